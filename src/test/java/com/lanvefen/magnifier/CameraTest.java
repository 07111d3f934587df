/*
 * Tests MainActivity, the live camera magnifier, against Robolectric's shadow camera with a back
 * camera 0 and a front camera 1. Each test starts from a granted camera permission and a fresh
 * activity whose preview is already running, and the system property magicfilter.frame points at a
 * small blue PNG that a capture shows as the frozen picture. Gestures on the preview and on the
 * two SeekBars are checked against the camera's zoom parameter and the window's brightness, and
 * the captured photo is followed through filtering and the storage-permission path that opens the
 * crop screen.
 */
package com.lanvefen.magnifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.seu.magicfilter.camera.CameraEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import uk.co.senab.photoview.PhotoView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest {
    /**
     * The activity built before each test; the helpers below look views up in it.
     */
    private MainActivity magnifier;

    @Before
    public void openTheMagnifier() throws IOException {
        // Cameras must be registered before the activity opens one during setup.
        addBackAndFrontCameras();
        Bitmap frame = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLUE);
        File file = File.createTempFile("frame", ".png");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A capture in these tests is expected to show this file's picture, which is checked by
        // its blue pixels.
        System.setProperty("magicfilter.frame", file.getPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        magnifier = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets work posted during setup run, such as starting the preview checked below.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void noFramePicture() {
        // Cleared so the frame file does not reach other test classes run in the same JVM.
        System.clearProperty("magicfilter.frame");
    }

    /** The phone's cameras: 0 at the back, 1 at the front. */
    static void addBackAndFrontCameras() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // The ids match the CameraInfo facing, so opening id 1 later selects the front camera.
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
    }

    private View view(int id) {
        return magnifier.findViewById(id);
    }

    private int zoom() {
        // Reads the live zoom step from the camera CameraEngine holds, which changes after a
        // camera switch.
        return CameraEngine.getCamera().getParameters().getZoom();
    }

    @Test
    public void thePreviewFocusesWhereTapped() throws Exception {
        Camera camera = CameraEngine.getCamera();
        assertTrue(shadowOf(camera).isPreviewing());
        assertTrue(magnifier.canFocus);
        Gestures.tap(view(R.id.glsurfaceview_camera), 100, 200);
        assertEquals(View.VISIBLE, view(R.id.focusImageView).getVisibility());
        // Polls for the focus request for up to 40 x 10 ms = 400 ms before the callback is fired.
        for (int i = 0; i < 40 && !shadowOf(camera).hasRequestedAutoFocus(); i++) {
            Thread.sleep(10);
        }
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        // A successful focus callback hides the focus marker again.
        assertEquals(View.GONE, view(R.id.focusImageView).getVisibility());
    }

    @Test
    public void slidesAndPinchesZoomAndBrightenAndTheBarsFollow() {
        View preview = view(R.id.glsurfaceview_camera);
        SeekBar zoomBar = (SeekBar) view(R.id.zoomSeekBar);
        // An upward drag of 80 px zooms; the bar shows zoom on a 0..20 scale of the camera's 30
        // steps, so zoom 6 gives round(120 / 30) = 4.
        Gestures.drag(preview, 180, 500, 180, 420);
        assertTrue(zoom() > 1);
        assertEquals(Math.round(20f * zoom() / 30), zoomBar.getProgress());
        assertTrue(((TextView) view(R.id.scaleTip)).getText().toString().startsWith("x"));

        // Spread from 100 to 300 px, the step comes at 220 (+1.2), and from there the spread
        // grows by less than double, so fingers held still add no more.
        int before = zoom();
        Gestures.pinch(preview, 100, 300, 5);
        assertEquals(before + 1, zoom());

        SeekBar brightnessBar = (SeekBar) view(R.id.brightnessSeekBar);
        int brightness = brightnessBar.getProgress();
        Gestures.drag(preview, 60, 300, 300, 300);
        assertTrue(brightnessBar.getProgress() > brightness);
        // Window brightness is the bar's progress over 255, capped at 1; progress 128 gives about
        // 0.50.
        assertEquals(Math.min(255, brightnessBar.getProgress()) / 255f,
                magnifier.getWindow().getAttributes().screenBrightness, 0.01f);
    }

    @Test
    public void theZoomBarSetsCameraStepsInProportion() {
        SeekBar zoomBar = (SeekBar) view(R.id.zoomSeekBar);
        // Drags from the track's left edge to its middle, half of the bar's 20 steps.
        Gestures.drag(zoomBar, zoomBar.getPaddingLeft(), zoomBar.getHeight() / 2f,
                zoomBar.getPaddingLeft() + (zoomBar.getWidth() - zoomBar.getPaddingLeft() - zoomBar.getPaddingRight()) / 2f,
                zoomBar.getHeight() / 2f);
        assertEquals(10, zoomBar.getProgress());
        // Progress 10 of 20 becomes camera step 30 * 10 / 20 = 15.
        assertEquals(30 * 10 / 20, zoom());
    }

    @Test
    public void flashTogglesAndTheFrontCameraHasNone() {
        magnifier.clickLight(null);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, CameraEngine.getCamera().getParameters().getFlashMode());
        magnifier.clickLight(null);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, CameraEngine.getCamera().getParameters().getFlashMode());

        // Switching opens camera 1, the front one, which has no flash, so the light button is
        // hidden.
        magnifier.changeCamera(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(View.GONE, view(R.id.clickLight).getVisibility());
    }

    @Test
    public void captureLocksTheFrameAndASecondTapUnlocks() {
        magnifier.clickPhoto(view(R.id.clickPhoto));
        shadowOf(Looper.getMainLooper()).idle();
        PhotoView photo = (PhotoView) view(R.id.photoView);
        assertEquals(View.VISIBLE, photo.getVisibility());
        // The photo holds the frame file's picture, so the pixel is the blue painted in setup.
        assertEquals(Color.BLUE, ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(5, 5));
        assertEquals(View.VISIBLE, view(R.id.lockTip).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.imageToText_btn).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.lvjing_btn).getVisibility());

        // A second tap on the same button unlocks: the photo hides, the preview returns and
        // tap-to-focus is enabled again.
        magnifier.clickPhoto(view(R.id.clickPhoto));
        assertEquals(View.GONE, photo.getVisibility());
        assertEquals(View.VISIBLE, view(R.id.glsurfaceview_camera).getVisibility());
        assertTrue(magnifier.canFocus);
    }

    @Test
    public void aChosenFilterReachesThePhotoAndNoneGivesItBack() {
        magnifier.clickPhoto(view(R.id.clickPhoto));
        shadowOf(Looper.getMainLooper()).idle();
        PhotoView photo = (PhotoView) view(R.id.photoView);
        Bitmap original = ((BitmapDrawable) photo.getDrawable()).getBitmap();

        view(R.id.lvjing_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v7.widget.RecyclerView filters = (android.support.v7.widget.RecyclerView) view(R.id.filter_listView);
        // 18 filters; position 0 is none and position 2 inverts colours.
        assertEquals(18, filters.getAdapter().getItemCount());
        filters.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap inverted = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        assertNotSame(original, inverted);
        // Inversion maps each red value r to 255 - r; the blue frame has red 0, so the result is
        // 255.
        assertEquals(255 - Color.red(original.getPixel(5, 5)), Color.red(inverted.getPixel(5, 5)));

        filters.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing no filter shows the very Bitmap object captured, not a copy.
        assertSame(original, ((BitmapDrawable) photo.getDrawable()).getBitmap());
    }

    @Test
    public void imageToTextSavesTheFrameForTheCropScreenOnceWritingIsAllowed() {
        // Marks external storage as mounted before the frame is saved.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        magnifier.clickPhoto(view(R.id.clickPhoto));
        shadowOf(Looper.getMainLooper()).idle();
        view(R.id.imageToText_btn).performClick();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Request code 2 with the write permission denied (-1) gives the no-storage toast.
        magnifier.onRequestPermissionsResult(2, storage, new int[]{0, -1});
        assertEquals("没有存储权限，无法保存图片", ShadowToast.getTextOfLatestToast());

        magnifier.onRequestPermissionsResult(2, storage, new int[]{0, 0});
        shadowOf(Looper.getMainLooper()).idle();
        android.content.Intent crop = shadowOf(magnifier).getNextStartedActivity();
        // Skips started intents without an explicit component until the crop screen's intent is
        // found.
        while (crop.getComponent() == null) {
            crop = shadowOf(magnifier).getNextStartedActivity();
        }
        assertEquals(ImageCropActivity.class.getName(), crop.getComponent().getClassName());
        android.net.Uri uri = crop.getParcelableExtra("imageUri");
        // The imageUri extra is a file URI whose file holds the saved frame.
        assertTrue(new java.io.File(uri.getPath()).length() > 0);
    }
}
