/*
 * Single-method callback; what each argument means depends on the list that calls it.
 */
package com.dorvemex.english.pronunciation.pronun;

/**
 * Asked by the stress lists to play the audio of a row: its index (or count), a flag (finished
 * sentence audio, or auto play), its group and its child (or list position).
 */
public interface ScoreListener {
    void onPlayRow(int index, boolean flag, int group, int child);
}
