package com.dorvemex.english.pronunciation.codec;

/**
 * The same encoder under the package that the stress screens import: encode(byte[]) is
 * util.Base64Encoder's, so both give the same file names.
 */
public class Base64Encoder extends com.dorvemex.english.pronunciation.util.Base64Encoder {
}
