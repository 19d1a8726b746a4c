/*
 * Pairs a text label with an int number, both set through setters. A new item has a null label and
 * number 0.
 */
package com.dorvemex.english.pronunciation.model;

public class SimpleItem {
    private String label;
    private int number;

    public String getLabel() {
        return label;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
