/*
 * Drives one android.hardware.Camera for face preview. Callers build the helper, then call init to
 * hook the TextureView and set its mirroring. start opens the camera, sets the orientation, the
 * NV21 format and the closest preview size, and streams into the view, or into an offscreen
 * texture until the view is ready. One reused frame buffer carries each frame to the listener and
 * is then handed back. stop closes the camera and can be followed by another start; release also
 * detaches the view and the listener.
 */
package com.ll.yunjian.util.camera;

import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;

import java.io.IOException;
import java.util.List;

/**
 * 基于 android.hardware.Camera 的相机辅助类：打开相机，以 NV21 预览到 TextureView，每一帧交给 CameraListener.onPreview。
 * 预览回调在调用 start() 的线程（主线程）上到达。
 */
public class DualCameraHelper {
    private final Point previewViewSize;
    private final int rotation;
    /**
     * Added to the computed display angle in degrees; it may be negative, since the result is
     * wrapped into 0..359.
     */
    private final int additionalRotation;
    private final Point specificPreviewSize;
    /**
     * The Builder's default is -1, which means camera 0 is used.
     */
    private final int specificCameraId;
    private final boolean isMirror;
    private TextureView previewView;
    private CameraListener cameraListener;

    private Camera camera;
    /**
     * 视图的 SurfaceTexture 尚不可用时先预览到这个离屏纹理，可用后再切换到视图上
     */
    private SurfaceTexture offscreenTexture;

    private DualCameraHelper(Builder builder) {
        previewViewSize = builder.previewViewSize;
        rotation = builder.rotation;
        additionalRotation = builder.additionalRotation;
        specificPreviewSize = builder.previewSize;
        specificCameraId = builder.specificCameraId;
        isMirror = builder.isMirror;
        previewView = builder.previewView;
        cameraListener = builder.cameraListener;
    }

    public static boolean hasDualCamera() {
        return Camera.getNumberOfCameras() >= 2;
    }

    public void init() {
        previewView.setSurfaceTextureListener(textureListener);
        // A scale of -1 flips the view horizontally; this view-level mirroring is separate from
        // the camera's display orientation.
        previewView.setScaleX(isMirror ? -1 : 1);
    }

    /**
     * 打开相机并开始预览，已打开时不做任何事
     */
    public void start() {
        if (camera != null) {
            return;
        }
        try {
            int count = Camera.getNumberOfCameras();
            // An id out of range, including the Builder's default -1, falls back to camera 0.
            int cameraId = specificCameraId >= 0 && specificCameraId < count ? specificCameraId : 0;
            camera = Camera.open(cameraId);
            Camera.CameraInfo info = new Camera.CameraInfo();
            if (cameraId < count) {
                Camera.getCameraInfo(cameraId, info);
            }
            // The double modulo keeps the angle in 0..359 even when additionalRotation is
            // negative. For example, 90 + (-180) = -90, then -90 % 360 = -90, then -90 + 360 =
            // 270, and 270 % 360 = 270.
            int displayOrientation = ((getCameraOrientation(info) + additionalRotation) % 360 + 360) % 360;
            camera.setDisplayOrientation(displayOrientation);

            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewFormat(ImageFormat.NV21);
            // A null size leaves the camera's default preview size in place.
            Camera.Size size = getBestSupportedSize(parameters.getSupportedPreviewSizes());
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            camera.setParameters(parameters);

            // If the view's texture is not yet available, the preview still starts at once on an
            // offscreen texture, and textureListener moves it to the view later.
            if (previewView.isAvailable()) {
                startPreview(previewView.getSurfaceTexture());
            } else {
                offscreenTexture = new SurfaceTexture(0);
                startPreview(offscreenTexture);
            }
            cameraListener.onCameraOpened(camera, cameraId, displayOrientation, isMirror);
        } catch (Exception e) {
            // On any failure, the half-opened camera and the offscreen texture are released, so a
            // later start begins from a clean state.
            if (camera != null) {
                camera.release();
                camera = null;
            }
            releaseOffscreenTexture();
            cameraListener.onCameraError(e);
        }
    }

    public void stop() {
        if (camera == null) {
            return;
        }
        // Clearing the callback first stops frames from reaching the listener while the camera is
        // being torn down.
        camera.setPreviewCallbackWithBuffer(null);
        camera.stopPreview();
        camera.release();
        camera = null;
        releaseOffscreenTexture();
        if (cameraListener != null) {
            cameraListener.onCameraClosed();
        }
    }

    public void release() {
        stop();
        if (previewView != null) {
            previewView.setSurfaceTextureListener(null);
            previewView = null;
        }
        cameraListener = null;
    }

    private void startPreview(SurfaceTexture texture) throws IOException {
        camera.setPreviewTexture(texture);
        Camera.Size size = camera.getParameters().getPreviewSize();
        camera.setPreviewCallbackWithBuffer(previewCallback);
        // NV21 uses 12 bits per pixel, so a 640x480 preview needs 640*480*3/2 = 460800 bytes. Only
        // this one buffer is queued, and previewCallback re-queues it after each frame.
        camera.addCallbackBuffer(new byte[size.width * size.height * 3 / 2]);
        camera.startPreview();
    }

    private void releaseOffscreenTexture() {
        if (offscreenTexture != null) {
            offscreenTexture.release();
            offscreenTexture = null;
        }
    }

    /**
     * 按屏幕方向计算预览显示角度（Camera.setDisplayOrientation 文档中的算法）
     */
    private int getCameraOrientation(Camera.CameraInfo info) {
        // Surface.ROTATION_0..ROTATION_270 为 0..3
        int degrees = rotation * 90;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // 前置摄像头先做镜像
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Back camera example: orientation 90 with rotation 1 (90°) gives (90 - 90 + 360) % 360 =
        // 0.
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * 取与指定预览尺寸（未指定时为视图尺寸）最接近的支持尺寸，都没有时用相机默认值
     */
    private Camera.Size getBestSupportedSize(List<Camera.Size> sizes) {
        Point asked = specificPreviewSize != null ? specificPreviewSize : previewViewSize;
        // If there is nothing to match, or the asked size is not positive, the camera's default
        // size is kept.
        if (sizes == null || asked == null || asked.x <= 0 || asked.y <= 0) {
            return null;
        }
        // 预览尺寸是横向的，按长边、短边比较
        int width = Math.max(asked.x, asked.y);
        int height = Math.min(asked.x, asked.y);
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            // Picks the smallest sum of width and height differences; on a tie, the earlier size
            // in the list wins. For an asked size of 1920x1080, a 1920x1080 size scores 0 and
            // beats 1280x720, which scores 640+360 = 1000.
            if (best == null || Math.abs(size.width - width) + Math.abs(size.height - height)
                    < Math.abs(best.width - width) + Math.abs(best.height - height)) {
                best = size;
            }
        }
        return best;
    }

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (cameraListener != null) {
                cameraListener.onPreview(data, camera);
            }
            // Handing the buffer back is what lets the next frame arrive. Without it, the single
            // buffer stays in use and frames stop.
            camera.addCallbackBuffer(data);
        }
    };

    private final TextureView.SurfaceTextureListener textureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // Acts only while the camera is running on the offscreen texture; if the preview went
            // straight to the view, nothing needs moving.
            if (camera == null || offscreenTexture == null) {
                return;
            }
            try {
                // The preview must stop before its texture changes. startPreview then registers
                // the callback again and queues a fresh buffer.
                camera.stopPreview();
                startPreview(surface);
                releaseOffscreenTexture();
            } catch (IOException e) {
                cameraListener.onCameraError(e);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Returning true lets the TextureView release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    /**
     * Collects the helper's options. Unset values stay null, 0 or false, except specificCameraId,
     * which starts at -1.
     */
    public static final class Builder {
        private Point previewViewSize;
        private int rotation;
        private int additionalRotation;
        private Point previewSize;
        private int specificCameraId = -1;
        private boolean isMirror;
        private TextureView previewView;
        private CameraListener cameraListener;

        public Builder previewViewSize(Point val) {
            previewViewSize = val;
            return this;
        }

        /**
         * A display rotation index from 0 to 3; getCameraOrientation multiplies it by 90.
         */
        public Builder rotation(int val) {
            rotation = val;
            return this;
        }

        public Builder additionalRotation(int val) {
            additionalRotation = val;
            return this;
        }

        public Builder previewSize(Point val) {
            previewSize = val;
            return this;
        }

        public Builder specificCameraId(int val) {
            specificCameraId = val;
            return this;
        }

        public Builder isMirror(boolean val) {
            isMirror = val;
            return this;
        }

        public Builder previewOn(TextureView val) {
            previewView = val;
            return this;
        }

        public Builder cameraListener(CameraListener val) {
            cameraListener = val;
            return this;
        }

        public DualCameraHelper build() {
            return new DualCameraHelper(this);
        }
    }
}
