package com.dorvemex.english.pronunciation.pronun;

/**
 * Recording and speech-test actions of a word list row.
 */
public interface SpeechCallback {
    /** type Record/LayoutRecord records the word at group/child, Play plays its recording. */
    void onResult(Pronunciation.PronunType type, String groupPosition, String itemPosition);

    /** Pauses the playback. */
    void pausePlayback();

    /** Starts the speech test of word. */
    void onSpeechTest(String word);
}
