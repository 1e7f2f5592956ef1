package com.ll.yunjian.ui.model;

/**
 * A recognised person: the registered face's userName (the person's id) and the similarity.
 */
public class CompareResult {
    private final String userName;
    private final float similar;

    public CompareResult(String userName, float similar) {
        this.userName = userName;
        this.similar = similar;
    }

    public String getUserName() {
        return userName;
    }

    public float getSimilar() {
        return similar;
    }
}
