/*
 * Static text and drawing helpers. They cover font line height, dropping the last dot segment of a
 * name, putting a drawable at either end of a TextView's text, turning a stack trace into a
 * string, printing floats without trailing zeros, and loading the board typeface from assets.
 */
package com.base.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.velnovio.base.utils.DimensionUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

@Deprecated
public class ThrowableUtils {
    public static int fontHeight(Paint p) {
        if (p == null) return 0;
        Paint.FontMetricsInt fm = p.getFontMetricsInt();
        // Ascent is negative, so descent minus ascent plus leading gives the full line height; a
        // null paint yields 0.
        return fm.descent - fm.ascent + fm.leading;
    }

    /**
     * Drops the last dot-separated segment only when there are at least four, e.g. "a.b.c.d"
     * becomes "a.b.c" and "a.b.c" is returned as is; null or empty gives "".
     */
    public static String stripLastSegment(String name){
        if(TextUtils.isEmpty(name)){
            return "";
        }
        String[] segments = name.split("\\.");
        if(segments.length >= 4) {
            return name.substring(0,name.lastIndexOf("."));
        }
        return name;
    }


    public static void setDefaultDrawableSpan(int resId, TextView contentTextView,int direction,int offsetX,int offsetY) {
        setDrawableSpan(resId, contentTextView, direction, 2, offsetX, offsetY);
    }

    /**
     * Direction 0 puts the image before the text and 1 after it; any other value leaves the view
     * unchanged. A placeholder "s" is added and the span covers that character, so the image
     * replaces it.
     */
    public static void setDrawableSpan(int drawableRes, TextView contentTextView, int direction, int spaceDp, int offsetX, int offsetY){
        Drawable drawable = contentTextView.getResources().getDrawable(drawableRes);
        if(direction == 0) {
            // The dp spacing is turned into pixels and shifts the bounds left for a leading image.
            int space = DimensionUtils.dpToPxStatic(spaceDp);
            drawable.setBounds(0 - space, 0, drawable.getMinimumWidth() - space, drawable.getMinimumHeight());
            SpannableString spannableString = new SpannableString("s" + contentTextView.getText());
            ImageSpan imageSpan =  new CenteredImageSpan(drawable, offsetX, offsetY);
            spannableString.setSpan(imageSpan, 0, 1, 1);//加入图片
            contentTextView.setText(spannableString);
        }
        if(direction == 1) {
            int space = DimensionUtils.dpToPxStatic(spaceDp);
            // For a trailing image the bounds start space pixels to the right, opening a gap after
            // the text.
            drawable.setBounds(space, 0, space + drawable.getMinimumWidth(), drawable.getMinimumHeight());
            SpannableString spannableString = new SpannableString(contentTextView.getText() + "s");
            ImageSpan imageSpan =  new CenteredImageSpan(drawable, offsetX, offsetY);
            spannableString.setSpan(imageSpan, spannableString.length() - 1, spannableString.length(), 1);//加入图片
            contentTextView.setText(spannableString);
        }
    }

    /**
     * printStackTrace writes the trace, causes included, into an in-memory writer, which is
     * returned as text.
     */
    public static String stackTraceToString(Throwable throwable) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        pw.close();
        return sw.toString();
    }

    /**
     * Trims trailing zeros and then a bare point, e.g. 2.50f gives "2.5" and 3.0f gives "3". Forms
     * with E are skipped, since trimming "1.0E10" would change its value.
     */
    public static String formatFloat(float value) {
        String resStr =  String.valueOf(value);
        if (resStr.indexOf(".") > 0 && resStr.indexOf("E") < 0) {
            //正则表达
            resStr =  resStr.replaceAll("0+?$", "");//去掉多余的0
            resStr =  resStr.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return resStr;
    }

    /**
     * A new Typeface is created from the bundled asset on every call; nothing is cached.
     */
    public static Typeface loadBoardFont(Context context) {
        AssetManager assetManager = context.getAssets();
        String ttfPathString = "BoardDefaultFont.ttf";
        Typeface typeface = Typeface.createFromAsset(assetManager, ttfPathString);
        return typeface;
    }

}
