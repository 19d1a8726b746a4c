/*
 * Wraps the Android encoder with NO_WRAP, so the result is a single line with no trailing newline.
 */
package com.dorvemex.english.pronunciation.util;

/**
 * Standard Base64 (RFC 4648 alphabet with '+' and '/', '=' padding, no line breaks). The audio
 * file names on the content server and in the expansion file are built from it.
 */
public class Base64Encoder {
    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
