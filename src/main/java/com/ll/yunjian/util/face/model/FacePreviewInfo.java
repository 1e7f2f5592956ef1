/*
 * Immutable pair of an ArcSoft FaceInfo and a track id. The FaceInfo reference is held as given,
 * so changes to that object show through the getter.
 */
package com.ll.yunjian.util.face.model;

import com.arcsoft.face.FaceInfo;

/**
 * A face found in a preview frame and the id of its track (the same while it stays in view).
 */
public class FacePreviewInfo {
    private final FaceInfo faceInfo;
    private final int trackId;

    public FacePreviewInfo(FaceInfo faceInfo, int trackId) {
        this.faceInfo = faceInfo;
        this.trackId = trackId;
    }

    public FaceInfo getFaceInfo() {
        return faceInfo;
    }

    public int getTrackId() {
        return trackId;
    }
}
