/*
 * Single-method callback; the implementer decides how the text is played.
 */
package com.dorvemex.english.pronunciation.pronun;

/**
 * Asked by the word lists to play the audio of a text in the given accent (UK or US).
 */
public interface ResultCallback {
    void onPlayAudio(Pronunciation.PronunType type, String text);
}
