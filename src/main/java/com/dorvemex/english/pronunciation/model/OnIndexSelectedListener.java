/*
 * Callback interface whose one method receives a selected index.
 */
package com.dorvemex.english.pronunciation.model;

public interface OnIndexSelectedListener {
    void onIndexSelected(int selectedIndex);
}
