// Stand-in for MuPDF's com.artifex.mupdf.fitz.Matrix (native library, not served here): the 2D
// transform [a b c d e f]; new Matrix() is the identity.
package com.artifex.mupdf.fitz;

public class Matrix {
    public float a = 1;
    public float b = 0;
    public float c = 0;
    public float d = 1;
    public float e = 0;
    public float f = 0;

    public Matrix() {
    }
}
