/*
 * Immutable settings for opening the cameras; RecognizeViewModel.getPreviewConfig fills it with
 * camera 0 for RGB, camera 1 for IR and no extra rotation, and the screen adds each extra value to
 * that camera's own display orientation.
 */
package com.ll.yunjian.ui.model;

/**
 * The cameras to open and the rotation added to each camera's display orientation.
 */
public class PreviewConfig {
    private final int rgbCameraId;
    private final int irCameraId;
    private final int rgbAdditionalDisplayOrientation;
    private final int irAdditionalDisplayOrientation;

    public PreviewConfig(int rgbCameraId, int irCameraId, int rgbAdditionalDisplayOrientation, int irAdditionalDisplayOrientation) {
        this.rgbCameraId = rgbCameraId;
        this.irCameraId = irCameraId;
        this.rgbAdditionalDisplayOrientation = rgbAdditionalDisplayOrientation;
        this.irAdditionalDisplayOrientation = irAdditionalDisplayOrientation;
    }

    public int getRgbCameraId() {
        return rgbCameraId;
    }

    public int getIrCameraId() {
        return irCameraId;
    }

    public int getRgbAdditionalDisplayOrientation() {
        return rgbAdditionalDisplayOrientation;
    }

    public int getIrAdditionalDisplayOrientation() {
        return irAdditionalDisplayOrientation;
    }
}
