// Stand-in for MuPDF's com.artifex.mupdf.fitz.Rect (native library, not served here): a rectangle
// given by its corners (x0, y0) and (x1, y1).
package com.artifex.mupdf.fitz;

public class Rect {
    public float x0;
    public float y0;
    public float x1;
    public float y1;

    public Rect(float x0, float y0, float x1, float y1) {
        this.x0 = x0;
        this.y0 = y0;
        this.x1 = x1;
        this.y1 = y1;
    }
}
