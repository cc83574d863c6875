/*
 * Draws a red, optionally shadowed badge with white bold text over a radio button whose drawable
 * and label are centred by its parent class. init sets up both paints and takes the top compound
 * drawable as the anchor icon. updateBadge re-measures the badge text and invalidates. onDraw lets
 * the parent draw first, clamps the vertical offset, then draws a circle for one character or a
 * rounded pill for more, followed by the text. The badge is drawn only while badgeText is
 * non-null.
 */
package com.velnovio.proxy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

public class BadgeRadioButton extends DrawableOffsetButton {
    private Paint textPaint;
    private String badgeText;
    private int textColor;
    private float textSize;
    private int badgePadding;
    private int offsetX;
    /**
     * Vertical pixel shift of the badge; onDraw may raise it but never lowers it, and the raised
     * value persists across draws.
     */
    private int offsetY;
    /**
     * Measured width of badgeText in textPaint; both the badge shape and the text position derive
     * from it.
     */
    private float textWidth;
    /**
     * Measured text height, used as the badge diameter before padding and as the baseline offset;
     * see measureBadgeText.
     */
    private float textHeight;
    private RectF badgeRect;
    private Paint backgroundPaint;
    private int badgeColor;
    /**
     * Top compound drawable captured in init; when present, the badge is anchored to its right
     * edge instead of the label's.
     */
    private Drawable iconDrawable;
    private int gravity = Gravity.CENTER;//对齐位置
    private boolean showShadow;
    private Drawable[] compoundDrawables;

    public BadgeRadioButton(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    /**
     * Anchors the badge at the right edge of a horizontally centred icon: with width 100 and icon
     * width 40, the integer sum 140 halves to 70, the right edge of an icon spanning 30 to 70.
     */
    private void drawBadgeWithIcon(Canvas canvas) {
        // Zero or one character gives a circle of radius textHeight/2 + badgePadding centred on
        // the text band; longer text gives a pill.
        if (badgeText.length() <= 1) {
            if (gravity == Gravity.CENTER) {
                canvas.drawCircle((getWidth() + iconDrawable.getIntrinsicWidth()) / 2 + offsetX, textHeight / 2 + offsetY, textHeight / 2 + badgePadding, backgroundPaint);
            } else if (gravity == Gravity.RIGHT) {
                canvas.drawCircle(getWidth() - textWidth / 2 - badgePadding, textHeight / 2 + offsetY, textHeight / 2 + badgePadding, backgroundPaint);
            } else if (gravity == Gravity.LEFT) {
                canvas.drawCircle(textWidth / 2 + badgePadding, textHeight / 2 + offsetY, textHeight / 2 + badgePadding, backgroundPaint);
            }
        } else {
            // The pill is textWidth + 2*badgePadding wide, centred on the anchor, and textHeight +
            // 2*badgePadding tall, so the corner radius below rounds both ends fully.
            badgeRect.left = (getWidth() + iconDrawable.getIntrinsicWidth()) / 2 - textWidth / 2 - badgePadding + offsetX;
            badgeRect.right = (getWidth() + iconDrawable.getIntrinsicWidth()) / 2 + textWidth / 2 + badgePadding + offsetX;
            badgeRect.top = -badgePadding + offsetY;
            badgeRect.bottom = textHeight + badgePadding + offsetY;
            // RIGHT and LEFT replace only the horizontal span so it hugs the view's edge, ignoring
            // offsetX; the vertical span is kept.
            if (gravity == Gravity.RIGHT) {
                badgeRect.left = getWidth() - textWidth - badgePadding * 2;
                badgeRect.right = getWidth();
            } else if (gravity == Gravity.LEFT) {
                badgeRect.left = 0;
                badgeRect.right = textWidth + badgePadding * 2;
            }
            canvas.drawRoundRect(badgeRect, textHeight / 2 + badgePadding, textHeight / 2 + badgePadding, backgroundPaint);
        }
        // A baseline at textHeight + offsetY puts the text in the band from offsetY to offsetY +
        // textHeight, which the background shape is centred on.
        if (gravity == Gravity.RIGHT) {

            canvas.drawText(badgeText, getWidth() - textWidth - badgePadding, textHeight + offsetY, textPaint);
        } else if (gravity == Gravity.LEFT) {
            canvas.drawText(badgeText, badgePadding, textHeight + offsetY, textPaint);
        } else {
            canvas.drawText(badgeText, (getWidth() + iconDrawable.getIntrinsicWidth()) / 2 - textWidth / 2 + offsetX, textHeight + offsetY, textPaint);
        }
    }

    private void drawBadgeWithoutIcon(Canvas canvas) {
        // Without an icon, the anchor is the right edge of the centred label, measured with the
        // button's own paint; as a float it avoids the integer halving used with the icon.
        float textRealWidth = getPaint().measureText(getText().toString());
        if (badgeText.length() <= 1) {
            if (gravity == Gravity.CENTER) {
                canvas.drawCircle((getWidth() + textRealWidth) / 2 + offsetX, textHeight / 2 + offsetY, textHeight / 2 + badgePadding, backgroundPaint);
            } else if (gravity == Gravity.RIGHT) {
                canvas.drawCircle(getWidth() - textWidth / 2 - badgePadding, textHeight / 2 + offsetY, textHeight / 2 + badgePadding, backgroundPaint);
            } else if (gravity == Gravity.LEFT) {
                canvas.drawCircle(textWidth / 2 + badgePadding, textHeight / 2 + offsetY, textHeight / 2 + badgePadding, backgroundPaint);
            }
        } else {
            badgeRect.left = (getWidth() + textRealWidth) / 2 - textWidth / 2 - badgePadding + offsetX;
            badgeRect.right = (getWidth() + textRealWidth) / 2 + textWidth / 2 + badgePadding + offsetX;
            badgeRect.top = -badgePadding + offsetY;
            badgeRect.bottom = textHeight + badgePadding + offsetY;
            if (gravity == Gravity.RIGHT) {
                badgeRect.left = getWidth() - textWidth - badgePadding * 2;
                badgeRect.right = getWidth();
            } else if (gravity == Gravity.LEFT) {
                badgeRect.left = 0;
                badgeRect.right = textWidth + badgePadding * 2;
            }
            canvas.drawRoundRect(badgeRect, textHeight / 2 + badgePadding, textHeight / 2 + badgePadding, backgroundPaint);
        }
        if (gravity == Gravity.RIGHT) {

            canvas.drawText(badgeText, getWidth() - textWidth - badgePadding, textHeight + offsetY, textPaint);
        } else if (gravity == Gravity.LEFT) {
            canvas.drawText(badgeText, badgePadding, textHeight + offsetY, textPaint);
        } else {
            canvas.drawText(badgeText, (getWidth() + textRealWidth) / 2 - textWidth / 2 + offsetX, textHeight + offsetY, textPaint);
        }
    }

    /**
     * Returns this so setters can chain; measuring is skipped for null or empty text, which leaves
     * the last measured size in place.
     */
    private BadgeRadioButton updateBadge() {
        if (!TextUtils.isEmpty(badgeText)) {
            measureBadgeText();
        }
        invalidate();
        return this;
    }

    private void measureBadgeText() {
        // ascent is negative and descent positive, so the magnitude is ascent's size minus
        // descent: ascent -10 and descent 3 give 7.
        textHeight = Math.abs(textPaint.getFontMetrics().descent + textPaint.getFontMetrics().ascent);
        textWidth = textPaint.measureText(badgeText);
    }


    /**
     * Runs twice: the parent constructor dispatches to this override, then this class's
     * constructor calls it again after field initializers such as gravity have run; each pass
     * rebuilds both paints.
     */
    @Override
    void init() {
        super.init();
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        textSize = dpToPx(10);
        badgePadding = dpToPx(4);
        showShadow = true;
        badgeColor = Color.RED;
        textColor = Color.WHITE;
        offsetX = 0;
        offsetY = 0;
        textWidth = 0;
        textHeight = 0;

        badgeRect = new RectF(0, 0, 0, 0);

        // getCompoundDrawables is ordered left, top, right, bottom, so index 1 is the top
        // drawable; with none there, iconDrawable stays null and the label anchors the badge.
        compoundDrawables = getCompoundDrawables();
        if (compoundDrawables[1] != null) {
            iconDrawable = compoundDrawables[1];
        }
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setSubpixelText(true);
        textPaint.setFakeBoldText(true);
        // SRC_IN keeps text pixels only where something is already drawn, that is over the badge
        // background painted just before the text.
        textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setDither(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setDither(true);
        backgroundPaint.setColor(badgeColor);
        applyShadow(showShadow, backgroundPaint);
    }

    /**
     * A zero blur radius when showShadow is false clears the shadow; the 1dp and 1.5dp offsets
     * stay fixed.
     */
    private void applyShadow(boolean showShadow, Paint backgroundPaint) {
        int x = dpToPx(1);
        int y = dpToPx(1.5f);
        backgroundPaint.setShadowLayer(showShadow ? dpToPx(2) : 0, x, y, 0x33000000);
    }

    /**
     * Takes effect on the next draw, because onDraw re-applies the shadow from this flag every
     * time.
     */
    public BadgeRadioButton setShowShadow(boolean show) {
        showShadow = show;
        return updateBadge();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The parent call translates the canvas by getOffSize() before drawing the label.
        super.onDraw(canvas);
        if (iconDrawable != null && badgeText != null) {
            applyShadow(showShadow, backgroundPaint);
            float offSize = getOffSize();
            // Raises offsetY until offSize + offsetY - badgePadding is not negative: badgePadding
            // 8 and offSize 3 give offsetY 5, so that sum becomes 3 + 5 - 8 = 0.
            if (badgePadding > offSize && badgePadding - offSize > offsetY)
                offsetY = (int) (badgePadding - offSize);
            drawBadgeWithIcon(canvas);
        } else if (iconDrawable == null && badgeText != null) {
            applyShadow(showShadow, backgroundPaint);
            float offSize = getOffSize();
            if (badgePadding > offSize && badgePadding - offSize > offsetY)
                offsetY = (int) (badgePadding - offSize);
            drawBadgeWithoutIcon(canvas);
        }

    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 10dp at density 2.75 gives 27.5
     * + 0.5 = 28 px.
     */
    public int dpToPx(float dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) ((dp * scale) + 0.5f);
    }
}
