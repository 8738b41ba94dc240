/*
 * Stateless helpers for streams and bytes.
 */
package com.miui.zeus.utils.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public final class IoUtils {
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private IoUtils() {
        // Empty
    }

    /**
     * Reads to the end of the stream in 8192-byte chunks; the caller keeps ownership of in and
     * must close it.
     */
    public static byte[] readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    /**
     * Ignores null and swallows a failing close, so it can sit in a finally block without masking
     * an earlier exception.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // Ignored
            }
        }
    }

    /**
     * Two hex digits a byte; null for null, as AesUtils.hexToBytes does the other way.
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The shift sign-extends, hence the mask. Byte 0xA5 is -91; -91 >> 4 is -6, and -6 &
            // 0xf is 10, giving "a"; then -91 & 0xf is 5, giving "5", so the result is "a5".
            sb.append(HEX_DIGITS[(b >> 4) & 0xf]).append(HEX_DIGITS[b & 0xf]);
        }
        return sb.toString();
    }
}
