/*
 * Wraps one MuPDF Document, opened from the given name, as a PdfCore; page count, page size and
 * rendering all read that shared document. close destroys it and raises the destroyed flag. After
 * that, page count returns 0, page size returns an empty PointF and rendering returns null. The
 * CoreHandle it hands out carries no state.
 */
package com.artifex.mupdf.pdf;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.Log;

import com.artifex.mupdf.fitz.Document;
import com.artifex.mupdf.fitz.Matrix;
import com.artifex.mupdf.fitz.Page;
import com.artifex.mupdf.fitz.android.AndroidDrawDevice;
import com.velnovio.proxy.PdfCore;

public class MuPdfContext  extends  PdfCore {
    Document document;
    /**
     * Set by close and never cleared, so a closed context stays closed.
     */
    boolean destroyed = false;

    public MuPdfContext(String name) {
        document = Document.openDocument(name);
        destroyed = false;
    }

    @Override
    public int getPageTotal() {
        if (document == null || destroyed) {
            return 0;
        }
        return document.countPages();
    }

    @Override
    public PointF getPageSize(int pageIndex) {
        if (document == null || destroyed) {
            return new PointF();
        }
        // Each call loads its own page and destroys it before returning, so no page stays open
        // between calls.
        Page page = document.loadPage(pageIndex);
        // The bounds' x1/y1 corner is returned as the size; for example, bounds of (0,0)-(612,792)
        // give a PointF of 612 x 792.
        PointF size = new PointF(page.getBounds().x1, page.getBounds().y1);
        page.destroy();
        return size;
    }

    @Override
    public void close() {
        if (document != null) {
            document.destroy();
        }
        // The flag is set even when document is null, so every later call takes its early-return
        // path.
        destroyed = true;
    }

    public Bitmap renderPage(int pageIndex, int width, int height,int subsetX, int subsetY, float fullScale) {
        if (destroyed) {
            return null;
        }
        Log.e("MuPDFContext", document.getMetaData("") + " page: " + document.countPages());
        Page page = document.loadPage(pageIndex);
        // A new Matrix is passed untransformed; sizing comes from width, height and fullScale.
        Matrix matrix = new Matrix();
        Bitmap bitmap = AndroidDrawDevice.drawPage(page, matrix, width, height, subsetX, subsetY + subsetX, fullScale);
        page.destroy();
        return bitmap;
    }

    @Override
    public Bitmap renderPage(int page, int w, int h, int patchX, int patchY, int patchW, int patchH, CoreHandle coreHandle, float zoom) {
        return renderPage(page, w, h, patchY, patchH, zoom);
    }

    @Override
    public CoreHandle newHandle() {
        // The handle wraps no native resource: release and destroy do nothing and getValue always
        // returns 0.
        return new CoreHandle() {
            @Override
            public void release() {
            }

            @Override
            public void destroy() {
            }

            @Override
            public long getValue() {
                return 0;
            }
        };
    }
}
