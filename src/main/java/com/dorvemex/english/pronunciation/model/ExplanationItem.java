/*
 * Plain holder filled in two ways. WordTextParser makes rows with start and end 0, a label in
 * text, HTML in content, and a number equal to the count of rows kept before it. A tappable word
 * uses start and end as offsets in the shown text, with its span attached. text and content start
 * as "", so their lengths can be read without a null check.
 */
package com.dorvemex.english.pronunciation.model;

import android.text.Spannable;
import android.text.style.ClickableSpan;

/**
 * One row of a dictionary explanation (a label such as "noun" and its HTML content, where each
 * word in {braces} can be tapped), or one tappable word of a shown row (its number, its start and
 * end in the shown text, its text and span).
 */
public class ExplanationItem {
    private final int number;
    private final int start;
    private final int end;
    private String text = "";
    private String content = "";
    /**
     * spannable and clickableSpan stay null until they are set.
     */
    private Spannable spannable;
    private ClickableSpan clickableSpan;

    public ExplanationItem(int number, int start, int end) {
        this.number = number;
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Spannable getSpannable() {
        return spannable;
    }

    public void setSpannable(Spannable spannable) {
        this.spannable = spannable;
    }

    public ClickableSpan getClickableSpan() {
        return clickableSpan;
    }

    public void setClickableSpan(ClickableSpan clickableSpan) {
        this.clickableSpan = clickableSpan;
    }
}
