package com.base.utils;

import com.velnovio.base.encryption.Encryption;

/**
 * Hash used for passwords sent to the server and for derived file names: the MD5 of the UTF-8
 * text as 32 lowercase hex digits.
 */
public final class StringHashUtils {

    private StringHashUtils() {
    }

    public static String hash(String text) {
        return Encryption.md5OfString(text);
    }
}
