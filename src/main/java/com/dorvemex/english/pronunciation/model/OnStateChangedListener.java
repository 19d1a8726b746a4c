/*
 * Callback interface whose one method receives the new enabled state.
 */
package com.dorvemex.english.pronunciation.model;

public interface OnStateChangedListener {
    void onStateChanged(boolean enabled);
}
