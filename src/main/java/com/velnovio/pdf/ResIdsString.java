/*
 * Holds two int constants in compiled Android resource id form.
 */
package com.velnovio.pdf;

public final class ResIdsString {
    public static final int titleId = 2131558684;
    public static final int messageId = 2131558767;
}
