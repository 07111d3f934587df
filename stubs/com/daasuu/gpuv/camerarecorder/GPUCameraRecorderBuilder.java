/*
 * Stand-in for the GPUVideo library (not served): builds a recorder over a preview view.
 */
package com.daasuu.gpuv.camerarecorder;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.view.View;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GPUCameraRecorderBuilder {
    private CameraRecordListener listener;
    private LensFacing lensFacing = LensFacing.BACK;

    public GPUCameraRecorderBuilder(Activity activity, View preview) {
        if (preview instanceof GLSurfaceView) {
            setEmptyRenderer((GLSurfaceView) preview);
        }
    }

    /** The preview gets a renderer, and with it the GL thread its owner queues work on; this one draws nothing. */
    private static void setEmptyRenderer(GLSurfaceView preview) {
        preview.setEGLContextClientVersion(2);
        preview.setRenderer(new GLSurfaceView.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
            }

            @Override
            public void onDrawFrame(GL10 gl) {
            }
        });
    }

    public GPUCameraRecorderBuilder cameraRecordListener(CameraRecordListener listener) {
        this.listener = listener;
        return this;
    }

    public GPUCameraRecorderBuilder videoSize(int width, int height) {
        return this;
    }

    public GPUCameraRecorderBuilder cameraSize(int width, int height) {
        return this;
    }

    public GPUCameraRecorderBuilder lensFacing(LensFacing lensFacing) {
        this.lensFacing = lensFacing;
        return this;
    }

    public GPUCameraRecorder build() {
        return new GPUCameraRecorder(listener, lensFacing);
    }
}
