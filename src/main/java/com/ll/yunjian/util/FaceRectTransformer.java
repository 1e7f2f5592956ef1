/*
 * Maps a face box from camera preview-frame coordinates to the coordinates of the view it is drawn
 * on. The constructor fixes the sizes and mirror settings and reads once whether the camera faces
 * front. adjustRect then, in this order, flips the box for a front camera, rotates it by the
 * display orientation, scales it to the canvas and applies the drawing mirrors. Only the
 * orientation and the vertical mirroring can change later, through their setters.
 */
package com.ll.yunjian.util;

import android.graphics.Rect;
import android.hardware.Camera;

/**
 * 把预览帧坐标中的人脸框换算到显示画布（FaceRectView）的坐标中
 */
public class FaceRectTransformer {
    private final int previewWidth;
    private final int previewHeight;
    private final int canvasWidth;
    private final int canvasHeight;
    private int cameraDisplayOrientation;
    private final boolean isFrontCamera;
    /**
     * 预览视图是否水平镜像显示
     */
    private final boolean isMirror;
    /**
     * 绘制时是否再做水平/垂直镜像
     */
    private final boolean mirrorHorizontal;
    private boolean mirrorVertical;

    public FaceRectTransformer(int previewWidth, int previewHeight, int canvasWidth, int canvasHeight,
                               int cameraDisplayOrientation, int cameraId, boolean isMirror,
                               boolean mirrorHorizontal, boolean mirrorVertical) {
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
        this.cameraDisplayOrientation = cameraDisplayOrientation;
        this.isMirror = isMirror;
        this.mirrorHorizontal = mirrorHorizontal;
        this.mirrorVertical = mirrorVertical;
        Camera.CameraInfo info = new Camera.CameraInfo();
        if (cameraId >= 0 && cameraId < Camera.getNumberOfCameras()) {
            Camera.getCameraInfo(cameraId, info);
        }
        // With an unknown camera id, info keeps facing 0, which is CAMERA_FACING_BACK, so the box
        // is treated as coming from a rear camera.
        isFrontCamera = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public void setMirrorVertical(boolean mirrorVertical) {
        this.mirrorVertical = mirrorVertical;
    }

    public void setCameraDisplayOrientation(int cameraDisplayOrientation) {
        this.cameraDisplayOrientation = cameraDisplayOrientation;
    }

    /**
     * @param previewRect 预览帧坐标中的框
     * @return 画布坐标中的框
     */
    public Rect adjustRect(Rect previewRect) {
        // Works on a copy, so the caller's rect is left unchanged.
        Rect rect = new Rect(previewRect);
        int width = previewWidth;
        int height = previewHeight;
        // 前置摄像头的画面先被系统水平镜像，再顺时针旋转显示
        if (isFrontCamera) {
            rect.set(width - rect.right, rect.top, width - rect.left, rect.bottom);
        }
        switch (cameraDisplayOrientation) {
            case 90:
                // A 90° turn swaps the axes. With a 640x480 preview, (100,50,200,150) becomes
                // (330,100,430,200) in a 480x640 frame, and width and height swap to match.
                rect.set(height - rect.bottom, rect.left, height - rect.top, rect.right);
                width = previewHeight;
                height = previewWidth;
                break;
            case 180:
                rect.set(width - rect.right, height - rect.bottom, width - rect.left, height - rect.top);
                break;
            case 270:
                rect.set(rect.top, width - rect.right, rect.bottom, width - rect.left);
                width = previewHeight;
                height = previewWidth;
                break;
            // Any other value, including 0 or an angle that is not a multiple of 90, leaves the
            // box unrotated.
            default:
                break;
        }
        // Scales from the rotated frame size. A 480x640 frame on a 960x1280 canvas gives 2 on both
        // axes, taking the box above to (660,200,860,400). Truncation to int can shift an edge by
        // less than one pixel.
        float scaleX = (float) canvasWidth / width;
        float scaleY = (float) canvasHeight / height;
        rect.set((int) (rect.left * scaleX), (int) (rect.top * scaleY), (int) (rect.right * scaleX), (int) (rect.bottom * scaleY));
        // 视图镜像显示与绘制时的水平镜像相互抵消
        if (isMirror != mirrorHorizontal) {
            rect.set(canvasWidth - rect.right, rect.top, canvasWidth - rect.left, rect.bottom);
        }
        if (mirrorVertical) {
            rect.set(rect.left, canvasHeight - rect.bottom, rect.right, canvasHeight - rect.top);
        }
        return rect;
    }
}
