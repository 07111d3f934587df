/*
 * Tests FilterActivity, the camera screen that previews through a GPU filter pipeline, under
 * Robolectric with the back and front cameras from CameraTest. The preview is the first child of
 * wrap_view, and the private gpuCamera object behind it is read by reflection for its current
 * filter and scale. Gestures and bar drags are checked against zoomLevel, the scale tip and the
 * window brightness, while lifecycle, flash, camera switching, filter tabs and the capture mode
 * switch are checked against visible views and CameraEngine's camera.
 */
package com.lanvefen.magnifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.daasuu.gpuv.egl.filter.GlFilter;
import com.daasuu.gpuv.egl.filter.GlInvertFilter;
import com.seu.magicfilter.camera.CameraEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The filter camera screen: the preview's gestures, its buttons, panels and live filters. */
@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest {
    /**
     * Kept so a test can pause, stop and restart the same activity.
     */
    private org.robolectric.android.controller.ActivityController<FilterActivity> controller;
    private FilterActivity screen;

    @Before
    public void openTheScreen() {
        CameraTest.addBackAndFrontCameras();
        controller = Robolectric.buildActivity(FilterActivity.class).setup();
        screen = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View view(int id) {
        return screen.findViewById(id);
    }

    private View preview() {
        // The preview view is replaced on a camera switch, so it is looked up on each call rather
        // than kept.
        return ((FrameLayout) view(R.id.wrap_view)).getChildAt(0);
    }

    private Object liveFilter() {
        // Reads gpuCamera.filter by reflection, as the screen does not expose it.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(screen, "gpuCamera"), "filter");
    }

    private float cameraScale() {
        // scaleX is the zoom the GPU camera draws with; the tests relate it to zoomLevel.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(screen, "gpuCamera"), "scaleX");
    }

    @Test
    public void verticalDragsZoomAndSideDragsBrighten() {
        SeekBar zoomBar = (SeekBar) view(R.id.zoomSeekBar);
        // A 200 px upward drag raises the zoom bar.
        Gestures.drag(preview(), 180, 500, 180, 300);
        assertTrue(zoomBar.getProgress() > 1);
        assertTrue(((TextView) view(R.id.scaleTip)).getText().toString().startsWith("x"));
        // The scale tip holds text such as x1.5 and is hidden again once the drag ends.
        assertEquals(View.GONE, view(R.id.scaleTip).getVisibility());

        SeekBar brightnessBar = (SeekBar) view(R.id.brightnessSeekBar);
        int brightness = brightnessBar.getProgress();
        Gestures.drag(preview(), 60, 300, 300, 300);
        assertTrue(brightnessBar.getProgress() > brightness);
        // Window brightness follows progress / 255; progress 200 gives about 0.78.
        assertEquals(brightnessBar.getProgress() / 255f, screen.getWindow().getAttributes().screenBrightness, 0.01f);
    }

    @Test
    public void theZoomBarSetsTheLevelADragGoesOnFrom() {
        SeekBar zoomBar = (SeekBar) view(R.id.zoomSeekBar);
        Gestures.drag(zoomBar, zoomBar.getPaddingLeft(), zoomBar.getHeight() / 2f,
                zoomBar.getPaddingLeft() + (zoomBar.getWidth() - zoomBar.getPaddingLeft() - zoomBar.getPaddingRight()) / 2f,
                zoomBar.getHeight() / 2f);
        // From the left of the track to its middle is half of the 20 steps.
        assertEquals(10, zoomBar.getProgress());
        // Level 10 * 100 / 20 = 50; a short drag up adds at least one step, and the tip maps the
        // level back onto x0..x20.
        Gestures.drag(preview(), 180, 500, 180, 470);
        String tip = ((TextView) view(R.id.scaleTip)).getText().toString();
        // Drops the leading x and parses the rest as the zoom factor.
        float shown = Float.parseFloat(tip.substring(1));
        assertTrue(tip, shown > 10f && shown < 11f);
    }

    @Test
    public void aPinchZoomsTheCameraOnceAndTheNextDragGoesOnFromIt() {
        Gestures.pinch(preview(), 100, 300, 5);
        // Each move adds the spread's growth since the last one: the level goes from the floor of 1
        // by about ln 3, and the fingers held still add nothing.
        float level = screen.zoomLevel;
        assertTrue(String.valueOf(level), level > 1.5f && level < 2f);
        // The camera scale is 1 + level / 5 * 0.4, so level 1.75 gives 1 + 0.35 * 0.4 = 1.14.
        assertEquals(1 + level / 5 * 0.4f, cameraScale(), 0.0001f);
        Gestures.drag(preview(), 180, 500, 180, 470);
        // The drag adds to the level the pinch left.
        assertTrue(screen.zoomLevel > level);
        assertEquals(1 + screen.zoomLevel / 5 * 0.4f, cameraScale(), 0.0001f);
    }

    @Test
    public void leavingReleasesTheCameraAndComingBackOpensItAgain() {
        // Leaving the screen must release the camera so CameraEngine holds none.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, CameraEngine.getCamera());
        controller.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CameraEngine.getCamera() != null);
        // Reopening must not stack a second preview in wrap_view.
        assertEquals(1, ((FrameLayout) view(R.id.wrap_view)).getChildCount());
    }

    @Test
    public void flashTogglesTheTorchAndSwitchingRebuildsOnTheFrontCamera() {
        assertTrue(view(R.id.bt_clickLight).isEnabled());
        // The first click turns the torch on and the second turns it off.
        view(R.id.bt_clickLight).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, CameraEngine.getCamera().getParameters().getFlashMode());
        view(R.id.bt_clickLight).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, CameraEngine.getCamera().getParameters().getFlashMode());

        View before = preview();
        view(R.id.bt_changeCamera).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(View.GONE, view(R.id.bt_clickLight).getVisibility());
        // Switching puts a new preview view in place of the old one, still as the only child.
        assertNotSame(before, preview());
        assertEquals(1, ((FrameLayout) view(R.id.wrap_view)).getChildCount());
    }

    @Test
    public void theTabsSwitchPanelsAndAThumbnailSetsTheLiveFilter() {
        // The filter tab hides the adjust panel and shows the live thumbnails, not the photo
        // filters.
        view(R.id.tv_lvjing).performClick();
        assertEquals(View.GONE, view(R.id.ll_precision).getVisibility());
        RecyclerView thumbnails = (RecyclerView) view(R.id.rl_filter_vedio);
        assertEquals(View.VISIBLE, thumbnails.getVisibility());
        assertEquals(View.GONE, view(R.id.rl_filter_image).getVisibility());
        // Lets the thumbnail list bind its rows before view holders are looked up.
        shadowOf(Looper.getMainLooper()).idle();

        thumbnails.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Thumbnail 2 sets an inverting filter, and thumbnail 0 the base GlFilter class itself.
        assertTrue(liveFilter() instanceof GlInvertFilter);
        thumbnails.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(GlFilter.class, liveFilter().getClass());

        view(R.id.tv_adjust).performClick();
        assertEquals(View.VISIBLE, view(R.id.ll_precision).getVisibility());
        assertEquals(View.GONE, thumbnails.getVisibility());
    }

    @Test
    public void captureSwitchesToPhotoModeWithTheImageFiltersAndASecondTapGoesBack() {
        // The frame itself is read on the GL thread, which this host cannot render; the mode
        // switch around it is the screen's own.
        view(R.id.tv_lvjing).performClick();
        view(R.id.clickPhoto).performClick();
        assertEquals(View.VISIBLE, view(R.id.ib_imageToText_btn).getVisibility());
        assertEquals(View.GONE, view(R.id.bt_changeCamera).getVisibility());
        assertEquals(View.GONE, view(R.id.bt_clickLight).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.rl_filter_image).getVisibility());
        assertEquals(View.GONE, view(R.id.rl_filter_vedio).getVisibility());
        // The preview is hidden only after a delay, so the clock is run on by one second.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(View.GONE, view(R.id.wrap_view).getVisibility());

        view(R.id.clickPhoto).performClick();
        assertEquals(View.VISIBLE, view(R.id.wrap_view).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.bt_changeCamera).getVisibility());
        assertEquals(View.GONE, view(R.id.ib_imageToText_btn).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.rl_filter_vedio).getVisibility());
    }

    @Test
    public void imageToTextWithoutACaptureSaysTheFileIsEmptyAndBackCloses() {
        view(R.id.ib_imageToText_btn).performClick();
        // With no frame captured, image-to-text only shows the empty-file toast.
        assertEquals("文件为空", ShadowToast.getTextOfLatestToast());
        view(R.id.bt_back).performClick();
        // The back button finishes the screen.
        assertTrue(screen.isFinishing());
    }
}
