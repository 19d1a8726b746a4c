package com.dorvemex.english.pronunciation.model;

/**
 * Holds a phoneme symbol, an example string and an integer weight, all filled through setters. The
 * strings stay null and the weight stays 0 until set.
 */
public class PhonemeInfo {
    private String symbol;
    private String example;
    private int weight;

    public String getSymbol() {
        return symbol;
    }

    public String getExample() {
        return example;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setExample(String example) {
        this.example = example;
    }
}
