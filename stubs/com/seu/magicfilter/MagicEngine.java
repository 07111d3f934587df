/*
 * Stand-in for the MagicCamera library (not served): the engine over a MagicCameraView. It starts
 * the camera preview, takes the preview's current frame as the picture (the stand-in applies no
 * camera look, so the filtered and source pictures are the same), and saves pictures.
 */
package com.seu.magicfilter;

import android.graphics.Bitmap;

import com.seu.magicfilter.camera.CameraEngine;
import com.seu.magicfilter.helper.SavePictureTask;
import com.seu.magicfilter.widget.MagicCameraView;
import com.seu.magicfilter.widget.base.MagicBaseView;

import java.io.File;

public class MagicEngine {
    private final MagicCameraView view;

    private MagicEngine(MagicCameraView view) {
        this.view = view;
    }

    public static class Builder {
        public MagicEngine build(MagicCameraView view) {
            return new MagicEngine(view);
        }
    }

    public void startPreview() {
        CameraEngine.startPreview();
    }

    public void takePicture(MagicBaseView.TakePictureLisener listener) {
        Bitmap picture = CameraEngine.getCamera() == null ? null : view.currentFrame();
        listener.takePicture(picture, picture);
    }

    public void savePicture(File file, SavePictureTask.OnPictureSaveListener listener) {
        savePicture(file, listener, view.currentFrame());
    }

    public void savePicture(File file, SavePictureTask.OnPictureSaveListener listener, Bitmap bitmap) {
        new SavePictureTask(file, listener).execute(bitmap);
    }
}
