/*
 * Stand-in for the GPUVideo library (not served; its OpenGL preview cannot be drawn on the host
 * here): the camera behind the preview, over the MagicCamera stand-in's camera, so that a screen
 * with both has one camera. It reports whether the camera has a flash, switches the torch,
 * focuses, keeps the filter and the preview scale it is given, and after stop reports that its
 * camera thread has finished.
 */
package com.daasuu.gpuv.camerarecorder;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import com.daasuu.gpuv.egl.filter.GlFilter;
import com.seu.magicfilter.camera.CameraEngine;

import java.util.List;

public class GPUCameraRecorder {
    private final CameraRecordListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final boolean ownCamera;
    private GlFilter filter = new GlFilter();
    private float scaleX = 1f, scaleY = 1f;
    private boolean torch;

    GPUCameraRecorder(final CameraRecordListener listener, LensFacing lensFacing) {
        this.listener = listener;
        ownCamera = CameraEngine.getCamera() == null;
        if (ownCamera) {
            CameraEngine.openCamera(lensFacing == LensFacing.FRONT);
        }
        final boolean flash = isFlashSupport();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetFlashSupport(flash);
                }
            }
        });
    }

    public void setFilter(GlFilter filter) {
        this.filter = filter;
    }

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public void changeAutoFocus() {
        Camera camera = CameraEngine.getCamera();
        if (camera != null) {
            camera.autoFocus(null);
        }
    }

    public boolean isFlashSupport() {
        Camera camera = CameraEngine.getCamera();
        if (camera == null) {
            return false;
        }
        List<String> modes = camera.getParameters().getSupportedFlashModes();
        return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void switchFlashMode() {
        Camera camera = CameraEngine.getCamera();
        if (camera == null || !isFlashSupport()) {
            return;
        }
        torch = !torch;
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(torch ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    public void stop() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCameraThreadFinish();
                }
            }
        });
    }

    public void release() {
        if (ownCamera) {
            CameraEngine.releaseCamera(null);
        }
    }
}
