/*
 * Immutable recognition result shown in the result list; trackId ties it to the tracked face so
 * the entry can be dropped when that face leaves the view.
 */
package com.ll.yunjian.ui.model;

/**
 * A recognised person: the registered face's userName (the person's id), the similarity and the
 * track id of the face it was recognised in.
 */
public class CompareResult {
    private final String userName;
    private final float similar;
    private final int trackId;

    public CompareResult(String userName, float similar, int trackId) {
        this.userName = userName;
        this.similar = similar;
        this.trackId = trackId;
    }

    public String getUserName() {
        return userName;
    }

    public float getSimilar() {
        return similar;
    }

    public int getTrackId() {
        return trackId;
    }
}
