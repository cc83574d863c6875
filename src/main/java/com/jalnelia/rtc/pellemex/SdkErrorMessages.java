/*
 * Turns an SDK code into a user-facing string through two static lookups, one for error codes and
 * one for connection notice codes. Each is a switch that fetches a single string resource from the
 * given Context. Neither method caches, keeps state or falls back to a generic text. A code
 * without a case yields null, and so does a null Context, so callers must supply their own text in
 * both cases.
 */
package com.jalnelia.rtc.pellemex;

import android.content.Context;

import com.jalnelia.youkelib.StringIds;

/**
 * Maps numeric error and notice codes to localized strings.
 */
public class SdkErrorMessages {

    /**
     * 根据错误码，获取错误提示文案
     *
     * @param errorCode 错误码
     */
    public static String getErrorText(int errorCode, Context context) {
        // A null context yields null rather than throwing, so callers must handle a null message.
        if (context == null) return null;
        // msg stays null when no case matches, because the switch has no default branch.
        String msg = null;
        // Only codes 111 through 122 have text; any other code, including notice codes, returns
        // null.
        switch (errorCode) {
            // For example, getErrorText(115, ctx) jumps to case 115, loads errorMessage115, and
            // break stops it there. Without the breaks every later case would also run and
            // overwrite msg, so 111 would return the text of 122.
            case 111:
                msg = context.getString(StringIds.errorMessage111);
                break;
            case 112:
                msg = context.getString(StringIds.errorMessage112);
                break;
            case 113:
                msg = context.getString(StringIds.errorMessage113);
                break;
            case 114:
                msg = context.getString(StringIds.errorMessage114);
                break;
            case 115:
                msg = context.getString(StringIds.errorMessage115);
                break;
            case 116:
                msg = context.getString(StringIds.errorMessage116);
                break;
            case 117:
                msg = context.getString(StringIds.errorMessage117);
                break;
            case 118:
                msg = context.getString(StringIds.errorMessage118);
                break;
            case 119:
                msg = context.getString(StringIds.errorMessage119);
                break;
            case 120:
                msg = context.getString(StringIds.errorMessage120);
                break;
            case 121:
                msg = context.getString(StringIds.errorMessage121);
                break;
            case 122:
                msg = context.getString(StringIds.errorMessage122);
                break;
        }
        // The text comes back exactly as Context.getString returns it; nothing is formatted or
        // trimmed.
        return msg;
    }

    /**
     * 根据通知码，获取通知提示文案
     */
    public static String getConnectErrorText(int noticeCode, Context context) {
        // Same null-context rule as getErrorText: null is returned before any lookup.
        if (context == null) return null;
        String msg = null;
        // Covers 100 through 110 plus 900, 901, 902 and 1000; anything else returns null. Adding a
        // code needs both a case here and a matching StringIds entry.
        switch (noticeCode) {
            case 100:
                msg = context.getString(StringIds.noticeMessage100);
                break;
            case 101:
                msg = context.getString(StringIds.noticeMessage101);
                break;
            case 102:
                msg = context.getString(StringIds.noticeMessage102);
                break;
            case 103:
                msg = context.getString(StringIds.noticeMessage103);
                break;
            case 104:
                msg = context.getString(StringIds.noticeMessage104);
                break;
            case 105:
                msg = context.getString(StringIds.noticeMessage105);
                break;
            case 106:
                msg = context.getString(StringIds.noticeMessage106);
                break;
            case 107:
                msg = context.getString(StringIds.noticeMessage107);
                break;
            case 108:
                msg = context.getString(StringIds.noticeMessage108);
                break;
            case 109:
                msg = context.getString(StringIds.noticeMessage109);
                break;
            case 110:
                msg = context.getString(StringIds.noticeMessage110);
                break;
            // There is a gap between 110 and 900, so a code such as 500 returns null; 1000 is the
            // only four-digit code handled.
            case 900:
                msg = context.getString(StringIds.noticeMessage900);
                break;
            case 901:
                msg = context.getString(StringIds.noticeMessage901);
                break;
            case 902:
                msg = context.getString(StringIds.noticeMessage902);
                break;
            case 1000:
                msg = context.getString(StringIds.noticeMessage1000);
                break;
        }
        return msg;
    }
}
