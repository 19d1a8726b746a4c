/*
 * Holder whose setters are named after database columns while its getters name quiz roles. Each
 * setter writes exactly the field its paired getter returns, so PronunciationDatabase's column
 * order decides which choice is which.
 */
package com.dorvemex.english.pronunciation.model;

/**
 * Four words of which one is said differently (DifferentPronunChosenActivity). PronunciationDatabase
 * fills it by column: word, phonetic, usage and example are the four choices, difficulty the
 * number (1..4) of the right one, translation and exampleTranslation the pronunciations shown.
 */
public class PhoneticWord {
    /**
     * Choices that are never set stay null.
     */
    private String firstChoice, secondChoice, thirdChoice, fourthChoice;
    /**
     * One-based: 1 means getFirstChoice is the odd one and 4 means getFourthChoice; nothing here
     * checks the range.
     */
    private int correctIndex;
    private String correctPronunciation, wordPronunciation;

    public String getFirstChoice() {
        return firstChoice;
    }

    public void setWord(String s) {
        firstChoice = s;
    }

    public String getSecondChoice() {
        return secondChoice;
    }

    public void setPhonetic(String s) {
        secondChoice = s;
    }

    public String getThirdChoice() {
        return thirdChoice;
    }

    public void setUsage(String s) {
        thirdChoice = s;
    }

    public String getFourthChoice() {
        return fourthChoice;
    }

    public void setExample(String s) {
        fourthChoice = s;
    }

    public int getCorrectIndex() {
        return correctIndex;
    }

    public void setDifficulty(int i) {
        correctIndex = i;
    }

    public String getCorrectPronunciation() {
        return correctPronunciation;
    }

    public void setTranslation(String s) {
        correctPronunciation = s;
    }

    public String getWordPronunciation() {
        return wordPronunciation;
    }

    public void setExampleTranslation(String s) {
        wordPronunciation = s;
    }
}
