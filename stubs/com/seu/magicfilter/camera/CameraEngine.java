/*
 * Stand-in for the MagicCamera library (not served): holds the open android.hardware.Camera, opens
 * and releases it, and tells which way the current camera faces.
 */
package com.seu.magicfilter.camera;

import android.hardware.Camera;

import com.seu.magicfilter.widget.base.MagicBaseView;

public class CameraEngine {
    private static Camera camera;
    private static int cameraId;

    /** What the library tells of the current camera. */
    public static class CameraInfo {
        public boolean isFront;
    }

    private CameraEngine() {
    }

    public static Camera getCamera() {
        return camera;
    }

    public static boolean openCamera() {
        if (camera == null) {
            try {
                camera = Camera.open(cameraId);
            } catch (RuntimeException e) {
                camera = null;
            }
        }
        return camera != null;
    }

    public static void startPreview() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    public static void nextCamera() {
        int count = Math.max(1, Camera.getNumberOfCameras());
        cameraId = (cameraId + 1) % count;
    }

    public static void releaseCamera(MagicBaseView.ReleseCameraLisener listener) {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (listener != null) {
            listener.releseCamera();
        }
    }

    public static CameraInfo getCameraInfo() {
        CameraInfo info = new CameraInfo();
        if (cameraId < Camera.getNumberOfCameras()) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, cameraInfo);
            info.isFront = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
        return info;
    }
}
