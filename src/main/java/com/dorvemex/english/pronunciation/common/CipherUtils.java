/*
 * One static entry point. Callers must still handle GeneralSecurityException because the signature
 * declares it, though the body shown never throws.
 */
package com.dorvemex.english.pronunciation.common;

import java.security.GeneralSecurityException;

/**
 * Decryption of the app's hidden values.
 */
public class CipherUtils {
    /**
     * Decodes nothing: the app's hidden strings stay hidden, so the value is handed on unchanged
     * and the key is not used.
     */
    public static String decrypt(String key, String value) throws GeneralSecurityException {
        return value;
    }
}
