/*
 * Holds a labelled range from startIndex to endIndex plus a tag. The tag has no getter and is set
 * only by the four-argument constructor, and the empty constructor leaves both indexes at 0.
 */
package com.dorvemex.english.pronunciation.model;

public class Highlight {
    private int startIndex;
    private int endIndex;
    private String label;
    private String tag;

    public Highlight() {
    }

    public Highlight(int start, int end, String label, String tag) {
        this.startIndex = start;
        this.endIndex = end;
        this.label = label;
        this.tag = tag;
    }

    public String getLabel() {
        return label;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public int getStartIndex() {
        return startIndex;
    }
}
