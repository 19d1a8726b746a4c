package com.dorvemex.english.pronunciation.base;

/**
 * Holds an id, a display position and a label; id has no getter.
 */
public class WordItem {
    private int id;
    private String label;
    private int position;

    public WordItem(int id, int position, String label) {
        this.id = id;
        this.position = position;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public int getPosition() {
        return position;
    }
}
