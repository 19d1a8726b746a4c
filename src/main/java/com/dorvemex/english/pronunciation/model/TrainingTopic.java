/*
 * Holds one training topic: title, description, example, hint and an integer level, each set after
 * the empty constructor. The quiz fragment gets one by vowel id through
 * PronunciationDatabase.getProById on the UI thread and shows only its description.
 */
package com.dorvemex.english.pronunciation.model;

public class TrainingTopic {
    private String title;
    private String description;
    private String example;
    private String hint;
    private int level;
    public TrainingTopic(){}

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHint() {
        return hint;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getExample() {
        return example;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setExample(String example) {
        this.example = example;
    }
}
