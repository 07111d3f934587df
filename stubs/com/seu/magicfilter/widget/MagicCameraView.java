/*
 * Stand-in for the MagicCamera library (not served): the camera preview view. openCamera opens the
 * current camera through CameraEngine and hands it to openCameraLisener; switchCamera moves to the
 * next camera.
 */
package com.seu.magicfilter.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.seu.magicfilter.camera.CameraEngine;
import com.seu.magicfilter.widget.base.MagicBaseView;

public class MagicCameraView extends MagicBaseView {
    public OpenCameraLisener openCameraLisener;
    public ReleseCameraLisener releseCameraLisener;

    public MagicCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void openCamera() {
        if (CameraEngine.openCamera() && openCameraLisener != null) {
            openCameraLisener.OpenCamera(CameraEngine.getCamera());
        }
        invalidate();
    }

    public void switchCamera() {
        CameraEngine.releaseCamera(releseCameraLisener);
        CameraEngine.nextCamera();
        openCamera();
    }
}
