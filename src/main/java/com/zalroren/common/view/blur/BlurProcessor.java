/*
 * Blurs bitmaps with RenderScript's intrinsic Gaussian blur, and prepare must run before blur.
 * prepare creates the RenderScript context and script once, applies the radius, and builds input
 * and output allocations shaped like the given bitmap. blur then copies a same-sized bitmap in,
 * runs the script and copies the result out. release destroys everything, so a later prepare
 * starts from scratch.
 */
package com.zalroren.common.view.blur;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class BlurProcessor {
    private RenderScript rs;
    private Allocation input;
    private Allocation output;
    private ScriptIntrinsicBlur blurScript;

    public BlurProcessor(){

    }

    public void blur(Bitmap input, Bitmap output) {
        // Both bitmaps must match the size and format of the bitmap given to prepare, since the
        // allocations were shaped from it.
        this.input.copyFrom(input);
        blurScript.setInput(this.input);
        blurScript.forEach(this.output);
        this.output.copyTo(output);
    }

    public boolean prepare(Context context,Bitmap mask, float radius) {
        if (rs == null) {
            try {
                rs = RenderScript.create(context);
                blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            } catch (Exception e) {
                e.printStackTrace();
                release();
                return false;
            }
        }
        blurScript.setRadius(radius);
        // Old allocations are destroyed before new ones are made on every call, so their size
        // follows the newest bitmap.
        if (input != null) input.destroy();
        if (output != null) output.destroy();
        input = Allocation.createFromBitmap(rs, mask, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        output = Allocation.createTyped(rs, input.getType());
        return true;
    }


    public void release() {
        if (input != null) {
            input.destroy();
            input = null;
        }
        if (output != null) {
            output.destroy();
            output = null;
        }
        if (blurScript != null) {
            blurScript.destroy();
            blurScript = null;
        }
        if (rs != null) {
            rs.destroy();
            rs = null;
        }
    }
}
