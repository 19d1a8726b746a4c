/*
 * Describes a piece of text with its position, start and end offsets, length, prefix and suffix.
 * Each field is set on its own, and nothing here keeps length equal to endOffset minus startOffset
 * or checks the offsets against the text.
 */
package com.dorvemex.english.pronunciation.model;

public class TextSpan {
    private int position;
    private String text;

    private int startOffset;

    private int endOffset;

    private String prefix, suffix;

    private int length;

    public int getStartOffset() {
        return startOffset;
    }

    public int getEndOffset() {
        return endOffset;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }

    public String getText() {
        return text;
    }

    public void setEndOffset(int endOffset) {
        this.endOffset = endOffset;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Removes every <u> and </u> tag before storing, so "c<u>a</u>t" is kept as "cat". A null
     * argument throws NullPointerException.
     */
    public void setText(String text) {
        this.text = text.replace("<u>","").replace("</u>","");
    }
}
