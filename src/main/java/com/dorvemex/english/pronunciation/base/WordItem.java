package com.dorvemex.english.pronunciation.base;

/**
 * Holds an id, an icon (drawable resource id) and a label; id has no getter.
 */
public class WordItem {
    private int id;
    private String label;
    private int iconId;

    public WordItem(int id, int iconId, String label) {
        this.id = id;
        this.iconId = iconId;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public int getIconId() {
        return iconId;
    }
}
