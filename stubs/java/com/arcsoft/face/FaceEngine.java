// Stand-in for the licensed face engine SDK: activation always refused; faces found, described and compared from the pixels (FacePixels).
package com.arcsoft.face;

import android.content.Context;
import android.graphics.Rect;

import java.util.List;

/**
 * Works on NV21 frames. At most one face per frame. In video mode a face keeps its id from frame to
 * frame while its box overlaps the last one and its feature still matches; otherwise it gets a new id.
 */
public class FaceEngine {
    private static final float TRACK_OVERLAP = 0.5f;
    private static final float TRACK_SIMILAR = 0.9f;

    private volatile boolean initialised;
    private boolean video;
    private int[] lastBox;
    private byte[] lastFeature;
    private int lastFaceId;
    private int nextFaceId;

    /** No licence server is reached and no key is checked: activation is always refused. */
    public static int activeOnline(Context context, String activeKey, String appId, String sdkKey) {
        return ErrorInfo.MERR_ASF_ACTIVATION_REFUSED;
    }

    public static int activeOffline(Context context, String filePath) {
        return ErrorInfo.MERR_ASF_ACTIVATION_REFUSED;
    }

    /** video: detectFaces tracks faces across calls; otherwise every face gets id 0. */
    public synchronized int init(Context context, boolean video) {
        this.video = video;
        initialised = true;
        lastBox = null;
        return ErrorInfo.MOK;
    }

    public synchronized int unInit() {
        if (!initialised) {
            return ErrorInfo.MERR_BAD_STATE;
        }
        initialised = false;
        lastBox = null;
        return ErrorInfo.MOK;
    }

    public synchronized int detectFaces(byte[] nv21, int width, int height, List<FaceInfo> faceInfoList) {
        int code = check(nv21, width, height);
        if (code != ErrorInfo.MOK) {
            return code;
        }
        faceInfoList.clear();
        int[] box = FacePixels.detect(nv21, width, height);
        if (box == null) {
            lastBox = null;
            return ErrorInfo.MOK;
        }
        int faceId = 0;
        if (video) {
            byte[] feature = FacePixels.feature(nv21, width, box);
            boolean same = lastBox != null && overlap(lastBox, box) >= TRACK_OVERLAP
                    && FacePixels.compare(lastFeature, feature) >= TRACK_SIMILAR;
            faceId = same ? lastFaceId : nextFaceId++;
            lastBox = box;
            lastFeature = feature;
            lastFaceId = faceId;
        }
        faceInfoList.add(new FaceInfo(new Rect(box[0], box[1], box[2], box[3]), faceId));
        return ErrorInfo.MOK;
    }

    public int extractFaceFeature(byte[] nv21, int width, int height, FaceInfo faceInfo, FaceFeature feature) {
        int code = check(nv21, width, height);
        if (code != ErrorInfo.MOK) {
            return code;
        }
        Rect r = faceInfo.getRect();
        if (r.left < 0 || r.top < 0 || r.right > width || r.bottom > height
                || r.width() < FacePixels.GRID || r.height() < FacePixels.GRID) {
            return ErrorInfo.MERR_INVALID_PARAM;
        }
        feature.featureData = FacePixels.feature(nv21, width, new int[]{r.left, r.top, r.right, r.bottom});
        return ErrorInfo.MOK;
    }

    public int compareFaceFeature(FaceFeature feature1, FaceFeature feature2, FaceSimilar similar) {
        if (!initialised) {
            return ErrorInfo.MERR_BAD_STATE;
        }
        similar.score = FacePixels.compare(feature1.getFeatureData(), feature2.getFeatureData());
        return ErrorInfo.MOK;
    }

    private int check(byte[] nv21, int width, int height) {
        if (!initialised) {
            return ErrorInfo.MERR_BAD_STATE;
        }
        if (nv21 == null || width < 2 || height < 2 || (width & 1) != 0 || (height & 1) != 0
                || nv21.length < width * height * 3 / 2) {
            return ErrorInfo.MERR_INVALID_PARAM;
        }
        return ErrorInfo.MOK;
    }

    /** Intersection over union of two boxes. */
    private static float overlap(int[] a, int[] b) {
        int w = Math.min(a[2], b[2]) - Math.max(a[0], b[0]);
        int h = Math.min(a[3], b[3]) - Math.max(a[1], b[1]);
        if (w <= 0 || h <= 0) {
            return 0;
        }
        float inter = (float) w * h;
        return inter / ((a[2] - a[0]) * (a[3] - a[1]) + (b[2] - b[0]) * (b[3] - b[1]) - inter);
    }
}
