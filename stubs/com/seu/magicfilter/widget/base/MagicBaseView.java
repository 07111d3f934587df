/*
 * Stand-in for the MagicCamera library (not served; it draws the camera preview with OpenGL, which
 * the host here lacks): the preview view. It shows the camera's frame, magnified by the camera's
 * zoom, and redraws it ten times a second while a camera is open. The frame is the picture file
 * named by the system property "magicfilter.frame", else a plain grey frame.
 */
package com.seu.magicfilter.widget.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;

import com.seu.magicfilter.camera.CameraEngine;

public class MagicBaseView extends View {
    private static final int FRAME_WIDTH = 1280, FRAME_HEIGHT = 720;
    /** The zoom step at the camera's maximum zoom magnifies the frame this many times. */
    private static final float MAX_MAGNIFICATION = 4f;

    public interface OpenCameraLisener {
        void OpenCamera(Camera camera);
    }

    public interface ReleseCameraLisener {
        void releseCamera();
    }

    public interface TakePictureLisener {
        void takePicture(Bitmap filterBitmap, Bitmap sourceBitmap);
    }

    private Bitmap frame;

    public MagicBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The camera's frame as the preview shows it, magnified by the zoom. */
    public Bitmap currentFrame() {
        Bitmap source = frame();
        Rect shown = shownPart(source);
        return Bitmap.createBitmap(source, shown.left, shown.top, shown.width(), shown.height());
    }

    private Bitmap frame() {
        if (frame == null) {
            String path = System.getProperty("magicfilter.frame");
            frame = path == null ? null : BitmapFactory.decodeFile(path);
            if (frame == null) {
                frame = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
                frame.eraseColor(Color.GRAY);
            }
        }
        return frame;
    }

    private Rect shownPart(Bitmap source) {
        float magnification = 1f;
        Camera camera = CameraEngine.getCamera();
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getMaxZoom() > 0) {
                magnification += (MAX_MAGNIFICATION - 1) * parameters.getZoom() / parameters.getMaxZoom();
            }
        }
        int width = Math.max(1, Math.round(source.getWidth() / magnification));
        int height = Math.max(1, Math.round(source.getHeight() / magnification));
        int left = (source.getWidth() - width) / 2, top = (source.getHeight() - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (CameraEngine.getCamera() == null) {
            canvas.drawColor(Color.BLACK);
            return;
        }
        Bitmap source = frame();
        canvas.drawBitmap(source, shownPart(source), new Rect(0, 0, getWidth(), getHeight()), null);
        postInvalidateDelayed(100);
    }
}
