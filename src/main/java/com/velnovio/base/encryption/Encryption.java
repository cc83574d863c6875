/*
 * Computes MD5 digests and returns them as lowercase hex text, for a byte array, a file read in
 * blocks, or a string encoded as UTF-8. Each method builds its own MessageDigest and shares no
 * state, so they may be called from any thread. They differ on empty input and failure. The byte
 * and file versions return an empty string and log through DebugLog. The string versions hand back
 * null or empty input unchanged, and return null only if MD5 is unavailable.
 */
package com.velnovio.base.encryption;

import android.text.TextUtils;

import com.velnovio.base.log.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import okio.ByteString;

public final class Encryption {
    /**
     * An empty array returns "" without hashing, while a null array throws on the length check. If
     * digesting fails, the error is logged and whatever hex was built so far is returned, normally
     * "".
     */
    public static String md5HexOfBytes(byte []bytes) {
        if (0 == bytes.length) {
            return "";
        }

        StringBuilder sb = new StringBuilder();

        try {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            messagedigest.update(bytes);

            byte[] bytesResult = messagedigest.digest();
            for (byte b : bytesResult) {
                // Masking turns the signed byte into 0 to 255, so byte -1 becomes 255 and prints
                // as "ff" rather than "ffffffff".
                int unit = b & 0xff;
                String hexUnit = Integer.toHexString(unit);

                // toHexString drops the leading zero: byte 0x0A gives "a", which is padded to
                // "0a". This keeps every digest 32 characters long.
                if (1 == hexUnit.length()) {
                    sb.append(0);
                }

                sb.append(hexUnit);
            }
        } catch (Exception e) {
            DebugLog.error(String.format(Locale.US, "md5Bin():calculate md5 value of specific memory block failed: %s", e.getMessage()));
            e.printStackTrace();
        }

        return sb.toString();
    }

    /**
     * A null or empty path gives "", and a path that is not a regular file is logged and also
     * gives "". An existing empty file still yields the MD5 of zero bytes, unlike an empty array
     * in md5HexOfBytes.
     */
    public static String md5OfFile(String pathName) {
        if ((null == pathName) || pathName.isEmpty()) {
            return "";
        }

        StringBuilder sb = new StringBuilder();

        try {
            File file = new File(pathName);

            /*
             * 不是有效文件，抛出异常
             * */
            if (!file.isFile()) {
                throw new Exception(String.format(Locale.US, "this is a invalid file with path=%s", pathName));
            }

            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            int len = 0;
            FileInputStream inputStream = new FileInputStream(file);
            try {
                // A 256 KiB buffer keeps memory use fixed however large the file is.
                byte []byBuffer = new byte[256 * 1024];

                while (-1 != (len = inputStream.read(byBuffer, 0, byBuffer.length)) ) {
                    messagedigest.update(byBuffer, 0, len);
                }
            } finally {
                inputStream.close();
            }

            byte[] bytesResult = messagedigest.digest();
            for (byte b : bytesResult) {
                int unit = b & 0xff;
                String hexUnit = Integer.toHexString(unit);

                if (1 == hexUnit.length()) {
                    sb.append(0);
                }

                sb.append(hexUnit);
            }
        } catch (Exception e) {
            DebugLog.error(String.format(Locale.US, "calculate md5 value of specific file failed: %s", e.getMessage()));
            e.printStackTrace();
        }

        return sb.toString();
    }

    /**
     * Null and "" are returned as given. The digest is hex-encoded by okio in lowercase.
     */
    public static String md5OfString(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(text.getBytes(StandardCharsets.UTF_8));
            ByteString byteString = ByteString.of(digest.digest());

            return byteString.hex();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String md5OfStringPadded(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] messageDigestBytes = messageDigest.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder stringBuilder = new StringBuilder();

            for (byte messageDigestByte : messageDigestBytes) {
                // ORing with 0xFFFFFF00 makes the int negative, so toHexString always gives eight
                // digits and substring(6) keeps the last two. For example, byte 0x05 gives
                // "ffffff05" and then "05", which matches md5OfString's output.
                stringBuilder.append(Integer.toHexString((messageDigestByte & 0xFF) | 0xFFFFFF00).substring(6));
            }

            return stringBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return null;
    }
}
