/*
 * Holder whose setters carry database column names and whose getters name the parts of the word
 * pair. Each setter writes exactly the field its paired getter returns, so PronunciationDatabase's
 * column order decides which word comes first. Fields that are never set stay null.
 */
package com.dorvemex.english.pronunciation.model;

/**
 * A pair of words told apart by one sound (ListenAndChooseWordActivity). PronunciationDatabase
 * fills it by column: spelling and phonetic are the first word and its pronunciation,
 * translation and usage the second word and its pronunciation, example and exampleTranslation
 * the two meanings.
 */
public class Word {
    private int id;
    /**
     * For example, setTranslation fills secondWord and setUsage fills secondPronunciation; neither
     * field holds a translation or a usage.
     */
    private String firstWord, firstPronunciation, secondWord, secondPronunciation, firstMeaning, secondMeaning;

    public void setId(int id) {
        this.id = id;
    }

    public String getFirstWord() {
        return firstWord;
    }

    public void setSpelling(String s) {
        firstWord = s;
    }

    public String getFirstPronunciation() {
        return firstPronunciation;
    }

    public void setPhonetic(String s) {
        firstPronunciation = s;
    }

    public String getSecondWord() {
        return secondWord;
    }

    public void setTranslation(String s) {
        secondWord = s;
    }

    public String getSecondPronunciation() {
        return secondPronunciation;
    }

    public void setUsage(String s) {
        secondPronunciation = s;
    }

    public String getFirstMeaning() {
        return firstMeaning;
    }

    public void setExample(String s) {
        firstMeaning = s;
    }

    public String getSecondMeaning() {
        return secondMeaning;
    }

    public void setExampleTranslation(String s) {
        secondMeaning = s;
    }
}
