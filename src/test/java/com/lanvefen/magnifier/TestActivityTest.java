/*
 * Drives TestActivity under Robolectric with two fake cameras from CameraTest and the camera
 * permission granted, checking each job through real touches from Gestures and through the
 * activity's click handlers. openTheScreen builds and starts a fresh activity for every test and
 * drains the main looper, so the camera is already previewing. Most checks read the camera back
 * through CameraEngine's shared camera and so see whatever parameters the activity applied last.
 * The capture test and the image-to-text test both start from a frame locked by clickPhoto; the
 * latter goes on to the crop screen through a saved file.
 */
package com.lanvefen.magnifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.seu.magicfilter.camera.CameraEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import uk.co.senab.photoview.PhotoView;

/** The second magnifier screen, on activity_test: the same jobs as the magnifier, through its own code. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    /**
     * The activity under test, rebuilt by openTheScreen before each test.
     */
    private TestActivity magnifier;

    @Before
    public void openTheScreen() {
        // Cameras and permission must be in place before setup(), which runs the activity through
        // create, start and resume; the first test expects a live preview right after it.
        CameraTest.addBackAndFrontCameras();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        magnifier = Robolectric.buildActivity(TestActivity.class).setup().get();
        // Runs the work the activity posted to the main thread while starting, before any test
        // looks at it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View view(int id) {
        return magnifier.findViewById(id);
    }

    /**
     * Reads the zoom step from the camera CameraEngine holds, so it shows what the activity last
     * applied, not what a bar displays.
     */
    private int zoom() {
        return CameraEngine.getCamera().getParameters().getZoom();
    }

    @Test
    public void theScreenOpensOneCameraAndFocusesWhereTapped() throws Exception {
        Camera camera = CameraEngine.getCamera();
        assertTrue(shadowOf(camera).isPreviewing());
        Gestures.tap(view(R.id.glsurfaceview_camera), 100, 200);
        assertEquals(View.VISIBLE, view(R.id.focusImageView).getVisibility());
        // The focus request may come later than the tap, so this polls up to 40 times at 10 ms,
        // about 400 ms, before the test completes the focus by hand.
        for (int i = 0; i < 40 && !shadowOf(camera).hasRequestedAutoFocus(); i++) {
            Thread.sleep(10);
        }
        // A successful focus result should hide the focus marker shown by the tap.
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        assertEquals(View.GONE, view(R.id.focusImageView).getVisibility());
    }

    @Test
    public void dragsAndTheZoomBarZoomAndBrighten() {
        View preview = view(R.id.glsurfaceview_camera);
        SeekBar zoomBar = (SeekBar) view(R.id.zoomSeekBar);
        // An upward vertical drag of 80 px on the preview zooms in past step 1 and shows a tip
        // starting with "x".
        Gestures.drag(preview, 180, 500, 180, 420);
        assertTrue(zoom() > 1);
        assertTrue(((TextView) view(R.id.scaleTip)).getText().toString().startsWith("x"));

        SeekBar brightnessBar = (SeekBar) view(R.id.brightnessSeekBar);
        int brightness = brightnessBar.getProgress();
        // A rightward horizontal drag of 240 px changes brightness instead, raising the brightness
        // bar's progress.
        Gestures.drag(preview, 60, 300, 300, 300);
        assertTrue(brightnessBar.getProgress() > brightness);

        // Drags the thumb from the start of the track, just inside the left padding, to the middle
        // of the usable width between the paddings, so the bar lands on 10.
        Gestures.drag(zoomBar, zoomBar.getPaddingLeft(), zoomBar.getHeight() / 2f,
                zoomBar.getPaddingLeft() + (zoomBar.getWidth() - zoomBar.getPaddingLeft() - zoomBar.getPaddingRight()) / 2f,
                zoomBar.getHeight() / 2f);
        assertEquals(10, zoomBar.getProgress());
        // 30 * 10 / 20 = 15: progress 10 on the 20-step bar is expected to map linearly onto 30
        // zoom steps.
        assertEquals(30 * 10 / 20, zoom());

        // Pinched in from 200 to 160 px: one step out at 176 (-1.2), then held still.
        Gestures.pinch(preview, 200, 160, 5);
        assertEquals(30 * 10 / 20 - 1, zoom());
    }

    @Test
    public void flashTogglesAndTheFrontCameraHasNone() {
        // clickLight is called with a null view, so its handler must not use the view; two calls
        // switch torch on and then off.
        magnifier.clickLight(null);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, CameraEngine.getCamera().getParameters().getFlashMode());
        magnifier.clickLight(null);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, CameraEngine.getCamera().getParameters().getFlashMode());

        // Switching reopens camera id 1, and idling lets the posted switch finish before the check
        // that the light button is hidden.
        magnifier.changeCamera(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(View.GONE, view(R.id.clickLight).getVisibility());
    }

    @Test
    public void captureLocksTheFrameFiltersItAndASecondTapUnlocks() {
        // Unlike clickLight, the capture handler is given its button; after idling, the frozen
        // frame shows in the PhotoView along with the lock tip.
        magnifier.clickPhoto(view(R.id.clickPhoto));
        shadowOf(Looper.getMainLooper()).idle();
        PhotoView photo = (PhotoView) view(R.id.photoView);
        assertEquals(View.VISIBLE, photo.getVisibility());
        assertEquals(View.VISIBLE, view(R.id.lockTip).getVisibility());
        // Kept to compare by identity: a filter must produce a new Bitmap, and filter entry 0 must
        // hand back this very object.
        Bitmap original = ((BitmapDrawable) photo.getDrawable()).getBitmap();

        view(R.id.lvjing_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView filters = (RecyclerView) view(R.id.filter_listView);
        assertEquals(18, filters.getAdapter().getItemCount());
        // Entry 2 is expected to invert colours, checked at pixel (5, 5), where the red channel
        // must equal 255 minus the original red.
        filters.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap inverted = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        assertNotSame(original, inverted);
        assertEquals(255 - Color.red(original.getPixel(5, 5)), Color.red(inverted.getPixel(5, 5)));
        filters.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(original, ((BitmapDrawable) photo.getDrawable()).getBitmap());

        // A second capture tap unlocks: the photo hides, the preview returns and drags zoom again.
        magnifier.clickPhoto(view(R.id.clickPhoto));
        assertEquals(View.GONE, photo.getVisibility());
        assertEquals(View.VISIBLE, view(R.id.glsurfaceview_camera).getVisibility());
        Gestures.drag(view(R.id.glsurfaceview_camera), 180, 500, 180, 420);
        assertTrue(zoom() > 1);
    }

    @Test
    public void imageToTextSavesTheFrameForTheCropScreenOnceWritingIsAllowed() {
        // Marks external storage as mounted before the frame is saved to it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        magnifier.clickPhoto(view(R.id.clickPhoto));
        shadowOf(Looper.getMainLooper()).idle();
        view(R.id.imageToText_btn).performClick();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Answers request code 2 with read granted (0) and write denied (-1), which must give only
        // the no-storage toast and no crop screen.
        magnifier.onRequestPermissionsResult(2, storage, new int[]{0, -1});
        assertEquals("没有存储权限，无法保存图片", ShadowToast.getTextOfLatestToast());

        magnifier.onRequestPermissionsResult(2, storage, new int[]{0, 0});
        shadowOf(Looper.getMainLooper()).idle();
        // Other intents may be started first, some with no component, so this skips ahead to the
        // first one that names an activity.
        Intent crop = shadowOf(magnifier).getNextStartedActivity();
        while (crop.getComponent() == null) {
            crop = shadowOf(magnifier).getNextStartedActivity();
        }
        assertEquals(ImageCropActivity.class.getName(), crop.getComponent().getClassName());
        android.net.Uri uri = crop.getParcelableExtra("imageUri");
        // The crop screen receives the saved frame's file Uri under imageUri, and that file must
        // not be empty.
        assertTrue(new java.io.File(uri.getPath()).length() > 0);
    }
}
