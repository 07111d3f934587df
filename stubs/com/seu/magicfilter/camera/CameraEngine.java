/*
 * Stand-in for the MagicCamera library (not served): holds the open android.hardware.Camera, opens
 * and releases it, and tells which way the current camera faces. The frames of this stand-in come
 * from a picture, not a lens, so where the host's camera reports no zoom or flash, the camera is
 * given those of a plain phone camera: 30 zoom steps, and a flash on the back camera.
 */
package com.seu.magicfilter.camera;

import android.hardware.Camera;

import java.util.List;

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

    /** Opens the first camera facing the given way (the current one when there is none). */
    public static boolean openCamera(boolean front) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if ((info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) == front) {
                cameraId = id;
                break;
            }
        }
        return openCamera();
    }

    public static boolean openCamera() {
        if (camera == null) {
            try {
                camera = Camera.open(cameraId);
            } catch (RuntimeException e) {
                camera = null;
                return false;
            }
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getMaxZoom() == 0) {
                parameters.set("zoom-supported", "true");
                parameters.set("max-zoom", 30);
                parameters.setZoom(0);
            }
            List<String> flashModes = parameters.getSupportedFlashModes();
            if ((flashModes == null || !flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) && !getCameraInfo().isFront) {
                parameters.set("flash-mode-values", "off,on,torch");
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }
            camera.setParameters(parameters);
        }
        return true;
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
