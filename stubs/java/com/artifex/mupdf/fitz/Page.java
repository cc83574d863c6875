// Stand-in for MuPDF's com.artifex.mupdf.fitz.Page (native library, not served here): one PDF page
// read through Apache PDFBox; its bounds are the crop box in points, turned with the page rotation.
package com.artifex.mupdf.fitz;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

public class Page {

    private final PDPage page;

    Page(PDPage page) {
        this.page = page;
    }

    public Rect getBounds() {
        PDRectangle box = page.getCropBox();
        float w = box.getWidth();
        float h = box.getHeight();
        int rotation = ((page.getRotation() % 360) + 360) % 360;
        if (rotation == 90 || rotation == 270) {
            return new Rect(0, 0, h, w);
        }
        return new Rect(0, 0, w, h);
    }

    /** MuPDF frees the native page here; the PDFBox page holds nothing to free. */
    public void destroy() {
    }
}
