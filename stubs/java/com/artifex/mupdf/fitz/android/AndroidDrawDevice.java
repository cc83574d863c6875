// Stand-in for MuPDF's com.artifex.mupdf.fitz.android.AndroidDrawDevice (native renderer, not served
// here): no renderer is rebuilt, a page patch is drawn as a plain white bitmap of the right size.
package com.artifex.mupdf.fitz.android;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.artifex.mupdf.fitz.Matrix;
import com.artifex.mupdf.fitz.Page;

public final class AndroidDrawDevice {

    private AndroidDrawDevice() {
    }

    /**
     * The band from patchTop to patchBottom (pixels, of the page drawn pageWidth by pageHeight) of
     * the page, scaled by ctm and scale.
     */
    public static Bitmap drawPage(Page page, Matrix ctm, int pageWidth, int pageHeight, int patchTop, int patchBottom, float scale) {
        float s = scale > 0 ? scale : 1f;
        int bottom = Math.min(patchBottom, pageHeight);
        int w = Math.max(1, Math.round(pageWidth * ctm.a * s));
        int h = Math.max(1, Math.round((bottom - patchTop) * ctm.d * s));
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        return bitmap;
    }
}
