/*
 * A single-method callback that hands a piece of text to the caller's handler.
 */
package com.dorvemex.english.pronunciation.callback;

/**
 * Receives a text, e.g. the word tapped in an explanation.
 */
public interface StringConsumer {
    void accept(String text);
}
