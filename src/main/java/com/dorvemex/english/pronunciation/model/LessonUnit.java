/*
 * Plain data holder for a numbered unit with a title, a subtitle and a count. The completed flag
 * starts false, and everything is filled through setters, so a new unit has 0 for number and count
 * and null strings.
 */
package com.dorvemex.english.pronunciation.model;

public class LessonUnit {
    private int number;
    private String title;
    private String subtitle;
    private int count;
    private boolean completed = false;

    public int getNumber() {
        return number;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getCount() {
        return count;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public boolean isCompleted() {
        return completed;
    }
}
