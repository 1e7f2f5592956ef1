/*
 * Callbacks that a DualCameraHelper sends as it opens, streams frames, closes or fails; they
 * arrive on the thread that drives the helper.
 */
package com.ll.yunjian.util.camera;

import android.hardware.Camera;

/**
 * DualCameraHelper 的相机事件回调
 */
public interface CameraListener {
    /**
     * 相机已打开并开始预览
     *
     * @param displayOrientation 预览画面的显示角度
     * @param isMirror           预览画面是否水平镜像显示
     */
    void onCameraOpened(Camera camera, int cameraId, int displayOrientation, boolean isMirror);

    /**
     * 一帧 NV21 预览数据，在打开相机的线程（主线程）上回调
     */
    void onPreview(byte[] nv21, Camera camera);

    void onCameraClosed();

    void onCameraError(Exception e);

    void onCameraConfigurationChanged(int cameraID, int displayOrientation);
}
