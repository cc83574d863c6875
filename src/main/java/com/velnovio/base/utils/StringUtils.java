/*
 * Null-tolerant string checks, URL encoding and two-decimal float formatting.
 */
package com.velnovio.base.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;

public class StringUtils {
    /**
     * 判断字符串是否为null、空字符串或"null"
     */
    public static boolean isEmptyOrNull(String str) {
        return TextUtils.isEmpty(str) || TextUtils.equals("null", str);
    }

    public static String urlEncode(String str) {
        try {
            // Form-encodes as UTF-8, e.g. "a b&c" becomes "a+b%26c".
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only if UTF-8 is unsupported; the input then comes back unencoded.
        return str;
    }

    /**
     * 判断字符串是否既非null、非空字符串，也不是"null"
     */
    public static boolean isNotEmptyOrNull(String str) {
        return !isEmptyOrNull(str);
    }

    public static boolean containsChinese(String str) {
        if (str == null) {
            return false;
        }
        for (char c : str.toCharArray()) {
            if (isChineseChar(c)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否为中文字符
     */
    public static boolean isChineseChar(char c) {
        // Covers U+4E00 through U+9FA5 only, so CJK extension characters and Chinese punctuation
        // return false.
        return (c >= 0x4E00 && c <= 0x9FA5);
    }

    public static String formatFloat(float value) {
        // The # pattern drops a zero integer part: 0.5f gives ".50" here, while toDecimalFormat
        // gives "0.50".
        DecimalFormat df = new DecimalFormat("#.00");
        return df.format(value);
    }

    public static boolean isBlank(String str) {
        // Whitespace-only strings count as blank, unlike isEmptyOrNull.
        return str == null || str.trim().length() == 0;
    }

    /**
     * Returns false for a null target; sub must be non-null, because String.contains throws
     * NullPointerException on null.
     */
    public static boolean containsSubstring(String target, String sub) {
        // 检查目标字符串是否为null
        if (target == null) {
            return false;
        }

        // 直接使用contains方法检查子字符串
        return target.contains(sub);
    }


    /**
     * Behaves like containsSubstring: null text gives false.
     */
    public static boolean containsText(String text, String search) {
        if (text == null) {
            return false;
        }
        return text.contains(search); // 区分大小写
    }



    /**
     * Two decimals, e.g. 1.5f gives "1.50".
     */
    public static String toDecimalFormat(float value) {
        return new DecimalFormat("0.00").format(value);
    }
}
