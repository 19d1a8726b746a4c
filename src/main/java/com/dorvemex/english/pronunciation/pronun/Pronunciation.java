/*
 * Namespace for PronunType, the value passed through ResultCallback.onPlayAudio to say which
 * action a row's control asked for.
 */
package com.dorvemex.english.pronunciation.pronun;

/**
 * Holds the kinds of pronunciation actions that the word lists report.
 */
public class Pronunciation {
    public enum PronunType {
        /** British audio */
        UK,
        /** American audio */
        US,
        /** Record the word */
        Record,
        /** Record the word from the row's record button; marks it as recorded */
        LayoutRecord,
        /** Play the user's recording of the word */
        Play
    }
}
