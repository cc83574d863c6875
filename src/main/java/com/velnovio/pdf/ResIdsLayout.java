/*
 * Holds a single int constant in compiled Android resource id form.
 */
package com.velnovio.pdf;

public final class ResIdsLayout {
    public static final int layoutId = 2131362408;
}
