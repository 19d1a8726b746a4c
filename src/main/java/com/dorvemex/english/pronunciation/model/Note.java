/*
 * Serializable holder of one dictionary or history row with plain getters and setters, some read
 * under other names. getRank and getId both return id, getTitle and getWord both return word, and
 * getContent returns the note set by setNote. Being Serializable, it can be put into an Intent or
 * Bundle whole. Nothing has a default, so unset strings are null and unset ints are 0.
 */
package com.dorvemex.english.pronunciation.model;

import java.io.Serializable;

/**
 * A dictionary entry or a history row (WordDao). The entry text comes in setMeaning (searchWord
 * and findWordById); its three further parts, D.w2/w4/w6, in setFirstPart, setSecondPart and
 * setThirdPart.
 */
public class Note implements Serializable {
    private int id;
    private String word;
    private String meaning;
    private String firstPart;
    private String secondPart;
    private String thirdPart;
    /**
     * Kept as a plain int; nothing here limits its values.
     */
    private int favorite;
    private String note;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /** The row id, whose range picks the order in which the screens join the parts. */
    public int getRank() {
        return id;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    /** The history row's word (HT.W). */
    public String getTitle() {
        return word;
    }

    /** The entry text that searchWord and findWordById load (T.C). */
    public String getMeaning() {
        return meaning;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }

    public void setFirstPart(String firstPart) {
        this.firstPart = firstPart;
    }

    public String getFirstPart() {
        return firstPart;
    }

    public void setSecondPart(String secondPart) {
        this.secondPart = secondPart;
    }

    public String getSecondPart() {
        return secondPart;
    }

    public void setThirdPart(String thirdPart) {
        this.thirdPart = thirdPart;
    }

    public String getThirdPart() {
        return thirdPart;
    }

    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /** The user's note (HT.NT). */
    public String getContent() {
        return note;
    }
}
