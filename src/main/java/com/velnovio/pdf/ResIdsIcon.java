/*
 * Holds a single int constant in compiled Android resource id form.
 */
package com.velnovio.pdf;

public final class ResIdsIcon {
    public static final int iconId = 2131231671;
}
