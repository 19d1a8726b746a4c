/*
 * Mutable state for one quiz: string lists of choices, hints and labels; integer lists of indices,
 * weights, offsets and positions; prompt, answer, source, category and title text; the numbers
 * index, total, level and count; and enabled, finished and ready flags. Nothing here checks values
 * or keeps the fields consistent with each other. Each list setter stores the caller's list object
 * and each getter returns that same object, so a change made through either side is seen by both.
 */
package com.dorvemex.english.pronunciation.model;

import java.util.ArrayList;

public class QuizSession {
    /**
     * All seven lists stay null until their setters run, so callers must set a list before
     * iterating it.
     */
    private ArrayList<String> choices;
    private ArrayList<String> hints;
    private ArrayList<String> labels;
    private ArrayList<Integer> indices;
    private ArrayList<Integer> weights;
    private ArrayList<Integer> offsets;
    private ArrayList<Integer> positions;
    private int index;
    private String category;
    private String prompt;
    private String source;
    private String answer;
    private int total;
    /**
     * level and title can be set but have no getter in this class.
     */
    private int level;
    private int count;
    private String title;
    /**
     * enabled, finished and ready all start false: enabled explicitly, the other two by the Java
     * default.
     */
    private boolean enabled = false, finished;
    private boolean ready;

    public int getTotal() {
        return total;
    }

    public String getPrompt() {
        return prompt;
    }

    public String getAnswer() {
        return answer;
    }

    public String getSource() {
        return source;
    }

    public String getCategory() {
        return category;
    }

    public int getIndex() {
        return index;
    }

    public ArrayList<Integer> getOffsets() {
        return offsets;
    }

    public int getCount() {
        return count;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isFinished() {
        return finished;
    }

    public ArrayList<String> getChoices() {
        return choices;
    }

    public void setOffsets(ArrayList<Integer> offsets) {
        this.offsets = offsets;
    }

    public ArrayList<String> getHints() {
        return hints;
    }

    public void setChoices(ArrayList<String> choices) {
        this.choices = choices;
    }

    public ArrayList<String> getLabels() {
        return labels;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public void setHints(ArrayList<String> hints) {
        this.hints = hints;
    }

    public ArrayList<Integer> getWeights() {
        return weights;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setLabels(ArrayList<String> labels) {
        this.labels = labels;
    }

    public ArrayList<Integer> getIndices() {
        return indices;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWeights(ArrayList<Integer> weights) {
        this.weights = weights;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setIndices(ArrayList<Integer> indices) {
        this.indices = indices;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isReady() {
        return ready;
    }

    public ArrayList<Integer> getPositions() {
        return positions;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setPositions(ArrayList<Integer> positions) {
        this.positions = positions;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }
}
