/*
 * Stand-in for the GPUVideo library (not served; it renders with OpenGL, which the host lacks): the
 * recorder's listener.
 */
package com.daasuu.gpuv.camerarecorder;

public interface CameraRecordListener {
    void onGetFlashSupport(boolean flashSupport);

    void onRecordComplete();

    void onError(Exception exception);

    void onCameraThreadFinish();
}
