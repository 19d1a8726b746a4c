/*
 * Holds one word entry: the word, its phonetic form, translation, usage, an example with its
 * translation, an audio file name, counters, and learned, reviewed and favorite flags. Every field
 * is filled through setters after the empty constructor. The quiz fragment reads the word,
 * phonetic, translation and usage to build its card, and passes the example to playWord, which
 * builds the audio file name from it.
 */
package com.dorvemex.english.pronunciation.model;

public class PronunciationWord {
    private String word;
    private String phonetic;
    private int count;
    private String translation;
    private String exampleTranslation;
    private String usage;
    private String example;
    private String audioFile;
    private int rank;
    private int difficulty;
    private boolean favorite;
    /**
     * Both flags start false and change only through their setters.
     */
    private boolean learned = false;
    private boolean reviewed = false;
    private String spelling;
    public PronunciationWord(){

    }

    /**
     * Starts at 0 and changes only through setAttempts. No method here increments it.
     */
    private int attempts = 0;

    public String getSpelling() {
        return spelling;
    }

    public String getPhonetic() {
        return phonetic;
    }

    public String getWord() {
        return word;
    }

    public String getTranslation() {
        return translation;
    }

    public String getExample() {
        return example;
    }

    public String getExampleTranslation() {
        return exampleTranslation;
    }

    public void setAudioFile(String audioFile) {
        this.audioFile = audioFile;
    }

    /**
     * Returns the value stored by setAudioFile. The getter's name differs from the field's.
     */
    public String getSoundName() {
        return audioFile;
    }

    public String getUsage() {
        return usage;
    }

    public void setSpelling(String spelling) {
        this.spelling = spelling;
    }

    public int getCount() {
        return count;
    }

    public void setPhonetic(String phonetic) {
        this.phonetic = phonetic;
    }

    public int getRank() {
        return rank;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    public boolean isLearned() {
        return learned;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setExample(String example) {
        this.example = example;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public boolean isReviewed() {
        return reviewed;
    }

    public void setExampleTranslation(String exampleTranslation) {
        this.exampleTranslation = exampleTranslation;
    }

    public void setLearned(boolean learned) {
        this.learned = learned;
    }

    /**
     * Takes an int flag rather than a boolean. 0 clears favorite, and any other value, such as 1
     * or -1, sets it.
     */
    public void setFavorite(int favorite) {
        if (favorite == 0)
            this.favorite = false;
        else
            this.favorite = true;
    }

    public int getAttempts() {
        return attempts;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public void setReviewed(boolean reviewed) {
        this.reviewed = reviewed;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }
}
