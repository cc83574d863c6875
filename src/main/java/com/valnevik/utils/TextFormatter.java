/*
 * String helpers: list asset names, and turn emoji tags and newlines into HTML.
 */
package com.valnevik.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextFormatter {

    public static String[] listAssets(Context context, String path) {
        AssetManager assetManager = context.getAssets();

        String[] files = null;
        try {
            files = assetManager.list(path);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Null when the listing fails.
        return files;
    }

    public static String replaceEmojiTags(String text) {

        Pattern pattern = Pattern.compile("\\[:(\\d+):\\]");
        Matcher matcher = pattern.matcher(text);

        // There is one find per tag in the original text, and each replaceFirst swaps the leftmost
        // remaining tag, which is the one just found. Example: [:12:] becomes an img tag whose src
        // is 12.png.
        while (matcher.find()) {
            String str = matcher.group(1);
            text = text.replaceFirst("\\[:(\\d+):\\]", "<img src=\""+ str + ".png\"/>");
        }
        return text;
    }

    public static String replaceNewlines(String text) {

        Pattern pattern = Pattern.compile("\\n");
        Matcher matcher = pattern.matcher(text);

        while (matcher.find()) {
            // Each find matches one newline, and each replaceFirst turns the first remaining
            // newline into a br tag.
            text = text.replaceFirst("\\n", "<br>");
        }
        return text;
    }
}
