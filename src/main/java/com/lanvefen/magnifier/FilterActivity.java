/*
 * Runs a full-screen magnifier. It shows a live camera preview drawn through GPU filters, and the
 * user can zoom, brighten, light and switch that preview, or freeze it into a still image that can
 * be filtered, saved and handed on for text extraction. onCreate measures the screen, builds the
 * GL view and camera recorder, then binds the views. onStop or a lens switch tears the camera
 * down, and onRestart or the recorder's thread-finish callback builds it again. zoomLevel holds
 * zoom in 0..maxZoom units, maps onto the 0..20 zoom bar and sets the camera scale. mode decides
 * whether the bar scales the camera or the frozen PhotoView.
 */
package com.lanvefen.magnifier;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLException;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.applog.tracker.Tracker;
import com.daasuu.gpuv.camerarecorder.CameraRecordListener;
import com.daasuu.gpuv.camerarecorder.GPUCameraRecorder;
import com.daasuu.gpuv.camerarecorder.GPUCameraRecorderBuilder;
import com.daasuu.gpuv.camerarecorder.LensFacing;
import com.daasuu.gpuv.egl.filter.GlExposureFilter;
import com.daasuu.gpuv.egl.filter.GlFilter;
import com.daasuu.gpuv.egl.filter.GlGrayScaleFilter;
import com.daasuu.gpuv.egl.filter.GlInvertFilter;
import com.daasuu.gpuv.egl.filter.GlSepiaFilter;
import com.daasuu.gpuv.egl.filter.GlSobelFilter;
import com.daasuu.gpuv.egl.filter.GlVignetteFilter;
import com.lanvefen.magnifier.adapter.FilterAdapter;
import com.lanvefen.magnifier.adapter.ThumbnailAdapter;
import com.lanvefen.magnifier.util.BitmapUtils;
import com.lanvefen.magnifier.uitils.GPUImageUtil;
import com.lanvefen.magnifier.view.TouchGLView;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;
import com.seu.magicfilter.filter.helper.MagicFilterType;
import com.wm.common.analysis.AnalysisManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.IntBuffer;
import java.text.DecimalFormat;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Handles its own buttons and tabs as the click listener. As the thumbnail list's selection
 * listener, it also sets the live camera filter.
 */
public class FilterActivity extends Activity implements View.OnClickListener, ThumbnailAdapter.FilterSelectListener {

    /**
     * Its range is 0..20, set in initViews. In camera mode, progress p gives scale 1 + 0.4p, so
     * the top of the bar is 9x.
     */
    private IndicatorSeekBar zoomSeekBar;
    private IndicatorSeekBar brightnessSeekBar;

    /**
     * In cameraType the live preview is shown and the zoom bar scales the camera. In photoType a
     * captured frame is shown in photoView and the bar scales that image instead.
     */
    public enum CameraMode {
        cameraType, photoType
    }

    private RecyclerView imageFilterList;
    private RecyclerView videoFilterList;
    private TextView adjustTextView;
    private TextView filterTextView;
    private View adjustLine;
    private View filterLine;
    private LinearLayout precisionLayout;
    private RelativeLayout videoAboutLayout;
    private ImageButton imageToTextButton;
    private ImageView focusImageView;
    private TextView lockTipView;
    private TextView scaleTipView;

    /**
     * Used only to filter the frozen frame in photo mode, never the live preview.
     */
    private GPUImage gpuImage;
    /**
     * The last captured frame. captureFrame writes it on the GL thread and the UI thread reads it.
     * Every still-image filter starts from this unfiltered copy.
     */
    private Bitmap currentBitmap;
    private PhotoView photoView;

    private CameraMode mode;
    private LinearLayoutManager layoutManager;
    private FilterAdapter filterAdapter;
    /**
     * Seven thumbnails, in the same order as the cases 0..6 of setFilterType.
     */
    private int[] filterThumbs;

    private TouchGLView glView;

    private GPUCameraRecorder gpuCamera;
    private Button changeCameraButton;
    private Button backButton;
    private Button lightButton;
    private ImageButton photoButton;
    private boolean lightOn;
    /**
     * Upper bound of zoomLevel. Bar progress 20 corresponds to it, so one bar step is 5 zoom
     * units.
     */
    private int maxZoom = 100;
    private int screenWidth;
    private int screenHeight;
    private FrameLayout wrapView;

    /**
     * Where the current gesture's first finger landed. The 25-pixel travel thresholds in
     * updateTouchState are measured from here.
     */
    private float downX, downY;
    /**
     * Position at the previous move event, so each move's delta covers only that step.
     */
    private float lastDownX, lastDownY;
    private float moveX, moveY;

    /**
     * One of these is picked on each move by updateTouchState or by the pinch check. AUTO_FOCUS is
     * the default set on touch-down and only leads to the focus marker.
     */
    private static final int TOUCH_MODE_AUTO_FOCUS = 1;
    private static final int TOUCH_MODE_ZOOM_UP = 2;
    private static final int TOUCH_MODE_ZOOM_IN = 3;
    private static final int TOUCH_MODE_ZOOM_OUT = 4;
    private static final int TOUCH_MODE_BRIGHTNESS_UP = 5;
    private static final int TOUCH_MODE_BRIGHTNESS_DOWN = 6;

    private int touchMode;
    /**
     * Once a gesture starts zooming or brightening, the other axis is locked out until the finger
     * lifts.
     */
    private boolean isZoomDragging;
    private boolean isBrightnessDragging;
    /**
     * Finger spread at the last pinch step, in pixels. It is first set when the second finger
     * lands.
     */
    private float startFingerDistance;
    /**
     * Zoom step per move from a vertical drag, in zoomLevel units. It is at least 1 in size for a
     * drag step.
     */
    private int zoomDelta;
    /**
     * Brightness step per move from a horizontal drag, in the 0..255 units of the brightness bar.
     */
    private int brightnessDelta;

    private FrameLayout maskView;

    /**
     * Read only when the recorder is built, so a change takes effect on the next initCamera.
     */
    protected LensFacing cameraFacing = LensFacing.BACK;
    /**
     * Set by changeCamera so that the recorder's thread-finish callback rebuilds the camera.
     */
    private boolean cameraSwitched = false;
    float zoomLevel = 0;
    /**
     * The last live-filter position, reapplied by initCamera so a rebuilt camera keeps the filter.
     */
    private int selectedIndex;

    /**
     * The still-image filters, in list order. getScrollDistance also uses the count to find the
     * list's full width at 60 dp per item.
     */
    private final MagicFilterType[] filterTypes = {
            MagicFilterType.NONE,
            MagicFilterType.CONTRAST,
            MagicFilterType.INVERT,
            MagicFilterType.HUE,
            MagicFilterType.BRIGHTNESS,
            MagicFilterType.GRAYSCALE,
            MagicFilterType.SEPIA,
            MagicFilterType.SHARPEN,
            MagicFilterType.SOBEL_EDGE_DETECTION,
            MagicFilterType.EMBOSS,
            MagicFilterType.POSTERIZE,
            MagicFilterType.MONOCHROME,
            MagicFilterType.VIGNETTE,
            MagicFilterType.TONE_CURVE,
            MagicFilterType.LOOKUP_AMATORKA,
            MagicFilterType.SKETCHIMAGE,
            MagicFilterType.TOON,
            MagicFilterType.HAZE
    };

    /**
     * Acts only in photo mode. It scrolls the list so the chosen item is centred, then shows the
     * capture with that filter. Each filter is applied to currentBitmap, so filters never stack on
     * one another.
     */
    private FilterAdapter.onFilterChangeListener filterChangeListener = new FilterAdapter.onFilterChangeListener() {
        @Override
        public void onFilterChanged(MagicFilterType type, int position) {
            if (mode != CameraMode.cameraType) {
                imageFilterList.smoothScrollBy((int)getScrollDistance(position), 0);
                // Setting a new bitmap can reset PhotoView's zoom, so the scale is read first and
                // restored afterwards.
                float scale = photoView.getScale();
                if (type == MagicFilterType.NONE) {
                    photoView.setImageBitmap(currentBitmap);
                } else {
                    // The source is reset to the unfiltered capture each time, so the new filter
                    // replaces the old one.
                    gpuImage.setImage(currentBitmap);
                    gpuImage.setFilter(GPUImageUtil.getFilter(FilterActivity.this, type));
                    Bitmap bitmap = gpuImage.getBitmapWithFilterApplied();
                    photoView.setImageBitmap(bitmap);
                }
                photoView.setScale(scale);
            }
        }
    };

    /**
     * Serves both bars, told apart by view id in onSeeking.
     */
    private OnSeekChangeListener seekListener = new OnSeekChangeListener() {

        @Override
        public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

        }

        @Override
        public void onSeeking(SeekParams seekParams) {
            int progress = seekParams.progress;

            switch (seekParams.seekBar.getId()) {
                case R.id.zoomSeekBar:
                    // Only drags with fromUser set change zoom here. Code can move the bar to
                    // mirror gesture zoom without this branch scaling again.
                    if (seekParams.fromUser) {
                        switch (mode) {
                            case cameraType:
                                if (gpuCamera != null) {
                                    // Progress 0 gives 1.0, the same value the formula below
                                    // yields for 0.
                                    if (progress == 0) {
                                        gpuCamera.setScale(1.0f, 1.0f);
                                    } else {
                                        gpuCamera.setScale(
                                                (1.0f + (float) progress * 0.4f),
                                                (1.0f + (float) progress * 0.4f)
                                        );
                                    }
                                    // Keeps gesture zoom in step with the bar, in integer math.
                                    // Progress 4 gives scale 2.6 and zoomLevel 4·100/20 = 20, and
                                    // applyZoomDrag maps 20 back to 20/5·0.4 + 1 = 2.6.
                                    zoomLevel = progress * maxZoom / 20;
                                }
                                break;
                            case photoType:
                                // Raised so the bar's highest value, 1 + 0.4·20 = 9, stays within
                                // PhotoView's allowed scale.
                                photoView.setMaximumScale(20.0f);
                                // Progress 1 is treated as unscaled, like 0. The photo toggle sets
                                // the bar to 1 for this reason.
                                if (progress == 1) {
                                    photoView.setScale(1.0f);
                                } else {
                                    photoView.setScale(1.0f + (float) progress * 0.4f);
                                }
                                break;
                        }
                    }

                    break;

                case R.id.brightnessSeekBar:
                    // Progress is passed through as a 0..255 value. setScreenBrightness clamps it.
                    setScreenBrightness(progress);
                    break;
            }
        }

        @Override
        public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window feature request is rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_filter);
        // Screen size must be known before initCamera, because the recorder is sized from it. The
        // views are bound afterwards, which is why initCamera checks zoomSeekBar for null.
        initScreenSize();
        initCamera();
        initViews();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop released the camera; the screen in front again gets it back.
        if (gpuCamera == null) {
            initCamera();
        }
    }

    private void initScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }


    private void initViews() {
        filterThumbs = new int[]{
                R.drawable.filter_thumb_original,
                R.drawable.filter2,
                R.drawable.filter8,
                R.drawable.filter9,
                R.drawable.filter4,
                R.drawable.filter17,
                R.mipmap.filter_19,
        };
        // Built here, and used only on the UI thread by the still-image filter listener.
        gpuImage = new GPUImage(FilterActivity.this);
        focusImageView = (ImageView) findViewById(R.id.focusImageView);
        lockTipView = (TextView) findViewById(R.id.lockTip);
        scaleTipView = (TextView) findViewById(R.id.scaleTip);
        videoAboutLayout = (RelativeLayout) findViewById(R.id.rl_video_about);
        precisionLayout = (LinearLayout) findViewById(R.id.ll_precision);
        videoFilterList = (RecyclerView) findViewById(R.id.rl_filter_vedio);
        imageFilterList = (RecyclerView) findViewById(R.id.rl_filter_image);
        adjustTextView = (TextView) findViewById(R.id.tv_adjust);
        filterTextView = (TextView) findViewById(R.id.tv_lvjing);
        adjustLine = findViewById(R.id.view_adjust_tv_line);
        filterLine = findViewById(R.id.view_lvjing_line);

        lightButton = (Button) findViewById(R.id.bt_clickLight);
        changeCameraButton = (Button) findViewById(R.id.bt_changeCamera);
        backButton = (Button) findViewById(R.id.bt_back);
        photoButton = (ImageButton) findViewById(R.id.clickPhoto);
        mode = CameraMode.cameraType;
        maskView = (FrameLayout) findViewById(R.id.maskView);
        photoView = (PhotoView) findViewById(R.id.iv_imageView);
        zoomSeekBar = (IndicatorSeekBar) findViewById(R.id.zoomSeekBar);
        // Twenty steps. The seek and gesture code both convert between progress and zoomLevel with
        // this value.
        zoomSeekBar.setMax(20);
        brightnessSeekBar = (IndicatorSeekBar) findViewById(R.id.brightnessSeekBar);

        imageToTextButton = (ImageButton) findViewById(R.id.ib_imageToText_btn);
        zoomSeekBar.setOnSeekChangeListener(seekListener);
        brightnessSeekBar.setOnSeekChangeListener(seekListener);

        imageToTextButton.setOnClickListener(this);
        lightButton.setOnClickListener(this);
        changeCameraButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        adjustTextView.setOnClickListener(this);
        filterTextView.setOnClickListener(this);

        // The camera already exists at this point, so this applies the plain pass-through filter.
        setFilterType(0);

        // The bar starts from the system brightness setting, which is 0 if the setting cannot be
        // read.
        brightnessSeekBar.setProgress(readScreenBrightness());
        photoView.setOnScaleChangeListener(new PhotoViewAttacher.OnScaleChangeListener() {
            @Override
            public void onScaleChange(float scaleFactor, float focusX, float focusY) {
                // The bar's progress p stands for scale 1 + 0.4p, so scale 3.0 shows progress 5.
                zoomSeekBar.setProgress((photoView.getScale() - 1.0f) / 0.4f);
            }
        });
        // Some build flavors hide the capture button, so those builds are not offered the
        // still-image mode from it.
        if (BuildConfig.FLAVOR.equals("huawei")
                || BuildConfig.FLAVOR.equals("samsung")) {
            photoButton.setVisibility(View.GONE);
        }
        initVideoFilterList();
        initImageFilterList();
    }

    private void initImageFilterList() {
        // Kept in a field because getScrollDistance and getScrollOffset query it for visible
        // items.
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageFilterList.setLayoutManager(layoutManager);
        filterAdapter = new FilterAdapter(this, filterTypes);
        filterAdapter.setOnFilterChangeListener(filterChangeListener);
        imageFilterList.setAdapter(filterAdapter);
    }


    /**
     * Returns the horizontal pixels to scroll so the item at position sits mid-screen. Each item
     * is taken as 60 dp wide, and left is the item's centre in list coordinates. Example at
     * density 2 on a 1080-pixel screen with no scroll, position 10: left = 630·2 = 1260, distance
     * = 1260 − 0 − 540 = 720. The end check is 18·60·2 − 1260 = 900, which exceeds 540, so 720
     * stands.
     */
    private float getScrollDistance(int position) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        float density = dm.density;
        float left = (position * 60 + 30) * density;
        float offset = getScrollOffset(density);
        float distance = left - offset;
        distance -= screenWidth / 2;
        // An item in the first half screen cannot be centred, so the list scrolls back to its
        // start instead.
        if (left <= screenWidth / 2) {
            distance = -offset;
        } else if (filterTypes.length * 60 * density - left <= screenWidth / 2) {
            int lastVisibility = layoutManager.findLastVisibleItemPosition();
            View lastView = layoutManager.findViewByPosition(lastVisibility);
            distance = lastView.getRight() - screenWidth + 2.5f * density;
        }
        return distance;
    }

    /**
     * Pixels already scrolled, found from the first visible item. With first position 3, its left
     * at −40 and density 2, the result is 3·120 + 40 = 400.
     */
    public float getScrollOffset(float density) {
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        View firstItem = layoutManager.findViewByPosition(firstPosition);
        int left = firstItem.getLeft();
        return firstPosition * (60 * density) - left;
    }

    private void initVideoFilterList() {
        LinearLayoutManager linearLayoutmanager = new LinearLayoutManager(this);
        linearLayoutmanager.setOrientation(LinearLayoutManager.HORIZONTAL);
        videoFilterList.setLayoutManager(linearLayoutmanager);
        // The thumbnails drive the live camera filter through onFilterSelected, separate from the
        // still-image list.
        ThumbnailAdapter filterAdapter = new ThumbnailAdapter(this, filterThumbs);
        videoFilterList.setAdapter(filterAdapter);
        filterAdapter.setFilterSelectListener(this);
    }

    @Override
    public void onFilterSelected(int position) {
        // Applied at once. The index is kept so a rebuilt camera gets the same filter.
        setFilterType(position);
        selectedIndex = position;
    }

    private void initCamera() {
        // Called on the main thread in every path here, where runOnUiThread runs its block at
        // once. The new glView therefore exists before the builder below uses it.
        initGlView();

        gpuCamera = new GPUCameraRecorderBuilder(this, glView)
                .cameraRecordListener(new CameraRecordListener() {
                    @Override
                    public void onGetFlashSupport(boolean hasFlash) {
                        // The flash report arrives off the main thread, so the button change is
                        // posted to it.
                        runOnUiThread(() -> findViewById(R.id.bt_clickLight).setEnabled(hasFlash));
                    }

                    @Override
                    public void onRecordComplete() {

                    }

                    @Override
                    public void onError(Exception e) {

                    }

                    @Override
                    public void onCameraThreadFinish() {
                        // After a switch this rebuilds both the GL view and the camera on the main
                        // thread, using the current cameraFacing; after onStop, onRestart does.
                        if (cameraSwitched) {
                            runOnUiThread(() -> initCamera());
                        }
                        cameraSwitched = false;
                    }
                })
                .videoSize(screenWidth, screenHeight)
                .cameraSize(screenWidth, screenHeight)
                .lensFacing(cameraFacing)
                .build();

        // A new recorder starts with its own default filter, so the chosen one is reapplied.
        setFilterType(selectedIndex);
        // On the first call from onCreate the views are not bound yet. On a rebuild the bar is
        // reset to step 1.
        if (zoomSeekBar != null) zoomSeekBar.setProgress(1);
    }

    private void initGlView() {
        runOnUiThread(() -> {
            wrapView = (FrameLayout) findViewById(R.id.wrap_view);
            // Clears any previous preview view before the new one is added.
            wrapView.removeAllViews();

            glView = null;
            glView = new TouchGLView(getApplicationContext());
            glView.setTouchListener((event, width, height) -> {
                // Ignores touches while no camera exists, such as between release and rebuild.
                if (gpuCamera == null) return;
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        lastDownX = downX;
                        lastDownY = downY;
                        // A touch counts as a tap until a move crosses a drag threshold or a pinch
                        // starts.
                        touchMode = TOUCH_MODE_AUTO_FOCUS;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                        // Only a gesture that never became a drag or pinch shows the focus marker,
                        // and only for 200 ms.
                        if (touchMode == TOUCH_MODE_AUTO_FOCUS) {
                            showFocusIndicator();

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    hideFocusIndicator();
                                }
                            }, 200);

                        }
                        // Lifting a finger ends the axis lock, so the next gesture may pick either
                        // axis.
                        isZoomDragging = false;
                        isBrightnessDragging = false;
                        scaleTipView.setVisibility(View.GONE);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveX = event.getX();
                        moveY = event.getY();

                        updateTouchState();

                        // A pinch overrides the drag mode that updateTouchState just chose.
                        if (event.getPointerCount() >= 2 && startFingerDistance > 10.0f) {
                            touchMode = TOUCH_MODE_ZOOM_UP;
                        }

                        switch (touchMode) {
                            case TOUCH_MODE_ZOOM_UP:
                                float dist = getFingerDistance(event);
                                if (dist > 10.0f) {
                                    // This is the relative change in spread since the last move
                                    // (or since the second finger landed). From 200 to 300 gives
                                    // +0.5; from 200 to 150 gives -0.25, scaled to -2.5 so
                                    // pinching in drops faster. zoomLevel is floored at 1, and the
                                    // drag zoom's path applies it to the camera and the bar.
                                    float change = (dist - startFingerDistance) / startFingerDistance;
                                    if (change < 0) {
                                        change *= 10;
                                    }
                                    zoomLevel += change;
                                    if (zoomLevel < 1) {
                                        zoomLevel = 1;
                                    }
                                    startFingerDistance = dist;
                                    // Cleared so applyZoomDrag adds only the pinch change, with no
                                    // drag step on top of it.
                                    zoomDelta = 0;
                                    applyZoomDrag();
                                }
                                break;
                            case TOUCH_MODE_ZOOM_OUT:
                            case TOUCH_MODE_ZOOM_IN:
                                // Uses the zoomDelta set by updateTouchState for this step.
                                applyZoomDrag();
                                break;
                            case TOUCH_MODE_BRIGHTNESS_DOWN:
                            case TOUCH_MODE_BRIGHTNESS_UP:
//                      再设置新的亮度
                                int targetProgress = brightnessSeekBar.getProgress() + brightnessDelta;
                                // brightnessDelta is added to the bar's current value, so each
                                // move step shifts brightness from where the previous step left
                                // it.
                                setScreenBrightness(targetProgress);
                                brightnessSeekBar.setProgress(targetProgress);
                        }
                        // Each following move measures its step from this point, not from the
                        // touch-down point.
                        lastDownX = moveX;
                        lastDownY = moveY;

                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // The spread when the second finger lands is the base for the first pinch
                        // step.
                        startFingerDistance = getFingerDistance(event);
                        break;
                }
            });
            wrapView.addView(glView);
        });
    }

    /**
     * 设置屏幕的亮度
     * */
    public void setScreenBrightness(int value) {
        // Window brightness only: value / 255 becomes the window's 0..1 override, so 128 gives
        // about 0.502. The system setting is left unchanged.
        if (value > 255) {
            value = 255;
        }else if (value < 0) {
            value = 0;
        }
        Window window = this.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.screenBrightness = value / 255.0f;
        window.setAttributes(layoutParams);
    }


    /**
     * Moves zoomLevel by zoomDelta, clamped to 1..maxZoom, then updates the bar, the camera scale
     * and the tip label. Example: zoomLevel 28 with delta 2 gives 30, bar progress 6, camera scale
     * 30/5·0.4 + 1 = 3.4, and label "x6.0".
     */
    private void applyZoomDrag() {
        float targetZoom = zoomLevel + zoomDelta;
        if (targetZoom > maxZoom) {
            targetZoom = maxZoom;
        } else if (targetZoom < 1) {
            targetZoom = 1;
        }

        // The bar's 0..20 stands for 0..maxZoom, as in the bar's own listener.
        zoomSeekBar.setProgress(targetZoom / maxZoom * 20);
        // The tip follows the finger vertically while zooming.
        scaleTipView.setY(moveY);
        scaleTipView.setVisibility(View.VISIBLE);

        if (targetZoom == 0) {
            gpuCamera.setScale(1.0f, 1.0f);
        } else {
            gpuCamera.setScale(targetZoom / 5 * 0.4f + 1.0f,
                    1.0f + targetZoom / 5 * 0.4f);
        }

        zoomLevel = targetZoom;
        DecimalFormat df = new DecimalFormat("0.0");
        // maxZoom / 20 is 5, so targets up to one bar step show "x1.0". Above that the label shows
        // bar units, not the camera scale.
        if (targetZoom <= (maxZoom / 20)) {
            scaleTipView.setText("x1.0");
        } else {
            scaleTipView.setText("x" + df.format(targetZoom / maxZoom * 20));
        }
    }


    /**
     * Returns the pixel distance between the first two pointers. With fewer pointers or no event
     * it returns 0, which the 10-pixel pinch checks treat as no pinch.
     */
    private float getFingerDistance(MotionEvent event) {
        if (event != null) {
            if (event.getPointerCount() >= 2) {
                float x = event.getX(0) - event.getX(1);
                float y = event.getY(0) - event.getY(1);
                return (float) Math.sqrt(x * x + y * y);
            }
        }
        return 0.0f;
    }


    /**
     * Turns the latest move step into a drag mode and a step size. The vertical check runs first,
     * so when neither axis is locked and both thresholds are crossed, the drag becomes a zoom. A
     * step with no movement on an axis leaves touchMode and the delta from the step before.
     */
    private void updateTouchState() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        float moveDeltaY = moveY - lastDownY;
        if (!isBrightnessDragging) {
            // Moving down, with over 25 pixels of total travel, zooms out. The step is
            // −dy·80/screenHeight: on a 1920-pixel screen a 10-pixel step gives −0.4, truncated to
            // 0 and forced to −1.
            if (moveY - lastDownY > 0 && Math.abs(moveY - downY) > 25) {
                touchMode = TOUCH_MODE_ZOOM_OUT;
                isZoomDragging = true;
                zoomDelta = (int) (-moveDeltaY * 20 * 4 / screenHeight);
                if (zoomDelta > -1) {
                    zoomDelta = -1;
                }
            } else if (moveY - lastDownY < 0 && Math.abs(moveY - downY) > 25) {
                touchMode = TOUCH_MODE_ZOOM_IN;
                isZoomDragging = true;
                zoomDelta = (int) (-moveDeltaY * 20 * 4 / screenHeight);
                if (zoomDelta < 1) {
                    zoomDelta = 1;
                }
            }
        }

        float moveDeltaX = moveX - lastDownX;
        if (!isZoomDragging) {
            if (moveX - lastDownX > 0 && Math.abs(moveX - downX) > 25) {
//        手指向右移动，增加亮度
                touchMode = TOUCH_MODE_BRIGHTNESS_DOWN;
                isBrightnessDragging = true;
                // A full screen width is 765, three times the 0..255 range. On a 1080-pixel screen
                // a 36-pixel step gives 25. Steps under 1.4 pixels give 0 and change nothing.
                brightnessDelta = (int) (moveDeltaX * 765 / screenWidth);
            } else if (moveX - lastDownX < 0 && Math.abs(moveX - downX) > 25) {
                touchMode = TOUCH_MODE_BRIGHTNESS_UP;
                isBrightnessDragging = true;
                brightnessDelta = (int) (moveDeltaX * 765 / screenWidth);
            }
        }
    }

    /**
     * Centres the marker on the touch-down point. It only positions and shows an image.
     */
    private void showFocusIndicator() {
        focusImageView.setX(downX - focusImageView.getWidth() / 2);
        focusImageView.setY(downY - focusImageView.getHeight() / 2);
        focusImageView.setVisibility(View.VISIBLE);
    }

    private void hideFocusIndicator() {
        focusImageView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Every click is reported to the tracker before it is handled.
        Tracker.onClick(v);
        switch (v.getId()) {
            case R.id.bt_clickLight:
                AnalysisManager.getInstance().onTalkingdataAnalysisEvent("放大镜-闪光");
                // The flag and icon flip here. toggleTorch acts only when the camera reports flash
                // support.
                if (lightOn) {
                    lightOn = false;
                    toggleTorch();
                    lightButton.setBackgroundResource(R.mipmap.nav_icon_light1);
                } else {
                    lightOn = true;
                    toggleTorch();
                    lightButton.setBackgroundResource(R.mipmap.nav_icon_light2);
                }
                break;

            case R.id.bt_changeCamera:
                AnalysisManager.getInstance().onTalkingdataAnalysisEvent("放大镜-切换摄像头");
                changeCamera();
                break;

            case R.id.bt_back:
                AnalysisManager.getInstance().onTalkingdataAnalysisEvent("放大镜-返回");
                finish();
                break;

            case R.id.clickPhoto:
                AnalysisManager.getInstance().onTalkingdataAnalysisEvent("放大镜-拍照");
                photoButton.setSelected(!photoButton.isSelected());
                // Capture runs asynchronously, so currentBitmap and imageFile are set later, not
                // by the end of this branch.
                if (mode == CameraMode.cameraType) {
                    takePhoto();
                    imageToTextButton.setVisibility(View.VISIBLE);
                    photoButton.setImageResource(R.mipmap.float_icon_locked);
                    mode = CameraMode.photoType;
                    changeCameraButton.setVisibility(View.GONE);
                    lightButton.setVisibility(View.GONE);
                    // Step 1 is the value the photo branch of the bar treats as scale 1.0.
                    zoomSeekBar.setProgress(1);

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // Not if a second tap went back to the camera meanwhile.
                            if (mode == CameraMode.photoType) {
                                wrapView.setVisibility(View.GONE);
                            }
                        }
                    }, 1000);

                    // photoButton is now selected, so the open filter tab switches to the
                    // still-image list.
                    if (filterLine.getVisibility() == View.VISIBLE) {
                        if (photoButton.isSelected()) {
                            imageFilterList.setVisibility(View.VISIBLE);
                            videoFilterList.setVisibility(View.GONE);
                        } else {
                            imageFilterList.setVisibility(View.GONE);
                            videoFilterList.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    mode = CameraMode.cameraType;
                    wrapView.setVisibility(View.VISIBLE);
                    photoButton.setImageResource(R.mipmap.float_icon_unlock);
                    changeCameraButton.setVisibility(View.VISIBLE);
                    lightButton.setVisibility(View.VISIBLE);
                    imageToTextButton.setVisibility(View.GONE);
                    photoView.setVisibility(View.GONE);
                    photoView.setImageDrawable(null);
                    // Restores the bar from the zoom kept while in photo mode. zoomLevel 40 gives
                    // progress 8.
                    zoomSeekBar.setProgress(zoomLevel / maxZoom * 20);

                    if (filterLine.getVisibility() == View.VISIBLE) {
                        if (photoButton.isSelected()) {
                            imageFilterList.setVisibility(View.VISIBLE);
                            videoFilterList.setVisibility(View.GONE);
                        } else {
                            imageFilterList.setVisibility(View.GONE);
                            videoFilterList.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;

            case R.id.ib_imageToText_btn:
                AnalysisManager.getInstance().onTalkingdataAnalysisEvent("放大镜-图片转文本");
                // imageFile is null before the first successful save or after a failed one.
                if (imageFile != null) {
                    mode = CameraMode.photoType;
                    Uri uri = BitmapUtils.getUriForFile(imageFile);
                    Intent intent = new Intent(FilterActivity.this, ImageCropActivity.class);
                    intent.putExtra("imagePath",imageFile.getAbsolutePath());
                    intent.putExtra("imageUri",uri);
                    startActivity(intent);
                } else {
                    Toast.makeText(FilterActivity.this, "文件为空", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.tv_adjust:
                AnalysisManager.getInstance().onTalkingdataAnalysisEvent("放大镜-缩放调整");
                // Shows the zoom and brightness controls and hides both filter lists.
                if (adjustLine.getVisibility() != View.VISIBLE) {
                    adjustLine.setVisibility(View.VISIBLE);
                    filterLine.setVisibility(View.GONE);

                    precisionLayout.setVisibility(View.VISIBLE);
                    videoFilterList.setVisibility(View.GONE);
                    imageFilterList.setVisibility(View.GONE);
                }
                break;

            case R.id.tv_lvjing:
                AnalysisManager.getInstance().onTalkingdataAnalysisEvent("放大镜-滤镜");
                if (filterLine.getVisibility() != View.VISIBLE) {
                    adjustLine.setVisibility(View.GONE);
                    filterLine.setVisibility(View.VISIBLE);

                    precisionLayout.setVisibility(View.GONE);
                    // The selected capture button means a still is shown, so the still-image list
                    // is offered. Otherwise the live-filter thumbnails are offered.
                    if (photoButton.isSelected()) {
                        imageFilterList.setVisibility(View.VISIBLE);
                        videoFilterList.setVisibility(View.GONE);
                    } else {
                        imageFilterList.setVisibility(View.GONE);
                        videoFilterList.setVisibility(View.VISIBLE);
                    }

                }
                break;
        }
    }

    private void takePhoto() {
        // The save is posted to the main looper, so it runs after the frame is shown.
        captureFrame(bitmap -> new Handler().post(() -> saveBitmap(bitmap, getCapturePath())));
    }

    private void captureFrame(BitmapCallback callback) {
        // glReadPixels needs the GL context, which is current only on the view's render thread, so
        // the read is queued there.
        glView.queueEvent(() -> {
            GL10 gl = (GL10) ((EGL10)EGLContext.getEGL()).eglGetCurrentContext().getGL();
            // The frame's size is the view's measured size. A failed read leaves currentBitmap
            // null, and then nothing is shown or saved.
            currentBitmap = readPixelsToBitmap(glView.getMeasuredWidth(), glView.getMeasuredHeight(), gl);
            runOnUiThread(() -> {
                if (currentBitmap != null) {
                    callback.onFrameReady(currentBitmap);
                    photoView.setImageBitmap(currentBitmap);
                    photoView.setVisibility(View.VISIBLE);
                }
            });
        });
    }

    /**
     * Reads the GL frame, flips it vertically and swaps the red and blue channels.
     */
    private Bitmap readPixelsToBitmap(int width, int height, GL10 gl) {
        // Two full-frame int buffers: one for the raw read, one for the flipped and swapped
        // result.
        int[] pixelArray = new int[width * height];
        int[] reverseArray = new int[width * height];
        IntBuffer buffer = IntBuffer.wrap(pixelArray);
        buffer.position(0);
        int temp, index, pixel, bx;
        try {
            gl.glReadPixels(0, 0, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buffer);
        } catch (GLException e) {
            Log.e("CreateBitmap", "createBitmapFromGLSurface: " + e.getMessage(), e);
            return null;
        }
        for (int y = 0; y < height; y++) {
            temp = y * width;
            // GL rows start at the bottom, so source row y goes to row height − 1 − y.
            index = (height - y - 1) * width;
            for (int x = 0; x < width; x++) {
                pixel = pixelArray[temp + x];
                bx = pixel << 16 & 0xff0000;
                // Alpha and green stay in place while the low and third bytes swap. Example:
                // 0xFF3366CC becomes 0xFF006600 | 0xCC0000 | 0x33 = 0xFFCC6633.
                reverseArray[index + x] = pixel & 0xff00ff00 | bx | (pixel >> 16 & 0xff);
            }
        }

        return Bitmap.createBitmap(reverseArray, width, height, Bitmap.Config.ARGB_8888);
    }

    private void changeCamera() {
        // The old camera and view are released first. The rebuild waits for the recorder's camera
        // thread to finish, which cameraSwitched makes happen.
        releaseCamera();
        if (cameraFacing == LensFacing.BACK) {
            cameraFacing = LensFacing.FRONT;
            // The front lens gets no light button. Switching back resets the torch flag and icon
            // to off.
            lightButton.setVisibility(View.GONE);
        } else {
            cameraFacing = LensFacing.BACK;
            lightOn = false;
            lightButton.setBackgroundResource(R.mipmap.nav_icon_light1);
            lightButton.setVisibility(View.VISIBLE);
        }
        cameraSwitched = true;
    }

    private void releaseCamera() {
        if (glView != null) {
            // The GL view is paused before the recorder stops, and removed from the layout after.
            glView.onPause();
        }

        if (gpuCamera != null) {
            gpuCamera.stop();
            gpuCamera.release();
            // Nulled so the touch handler, toggleTorch and setFilterType skip it, and so onRestart
            // knows to rebuild.
            gpuCamera = null;
        }
        if (glView != null) {
            ((FrameLayout)findViewById(R.id.wrap_view)).removeView(glView);
            glView = null;
        }
    }

    private void toggleTorch() {
        // Does nothing without a camera or flash. When it acts, it also toggles the recorder's
        // auto-focus alongside the flash.
        if (gpuCamera != null && gpuCamera.isFlashSupport()) {
            gpuCamera.switchFlashMode();
            gpuCamera.changeAutoFocus();
        }
    }

    public static String getCapturePath() {
        // A single fixed file name, so each capture overwrites the previous one.
        return BitmapUtils.getSavePath() + File.separator
                + "GPUCameraRecorder" + ".png";
    }
    private File imageFile;
    public void saveBitmap(Bitmap bitmap, String saveFile) {
        // imageFile names the capture only once it is written, so image-to-text never opens a
        // missing file.
        imageFile = null;
        try {
            File file = new File(saveFile);
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            imageFile = file;
        } catch (FileNotFoundException e) {
            // On any write failure imageFile stays null, which the image-to-text button reports as
            // an empty file.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置视频滤镜
     */
    public void setFilterType(int position) {
        // Does nothing while no camera exists. Positions outside 0..6 leave the current filter in
        // place.
        if (gpuCamera != null) {
            switch (position) {
                case 0:
                    gpuCamera.setFilter(new GlFilter());
                    break;
                case 1:
                    gpuCamera.setFilter(new GlGrayScaleFilter());
                    break;
                case 2:
                    gpuCamera.setFilter(new GlInvertFilter());
                    break;
                case 3:
                    GlSobelFilter sobelEdgeDetection = new GlSobelFilter();
                    sobelEdgeDetection.setLineWidth(4.0f);
                    gpuCamera.setFilter(sobelEdgeDetection);
                    break;
                case 4:
                    GlSepiaFilter sepia = new GlSepiaFilter();
                    sepia.setIntensity(0.2f);
                    gpuCamera.setFilter(sepia);
                    break;
                case 5:
                    GlExposureFilter effetctExposure = new GlExposureFilter();
                    effetctExposure.setExposure(2.5f);
                    gpuCamera.setFilter(effetctExposure);
                    break;
                case 6:
                    gpuCamera.setFilter(new GlVignetteFilter());
                    break;
            }
        }
    }

    private int readScreenBrightness() {
        int screenMode = 0;
        try {
            // The system brightness setting. If it is missing the method returns 0.
            screenMode = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return screenMode;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Frees the camera when the screen is hidden. onRestart rebuilds it when gpuCamera is
        // null.
        releaseCamera();
        // The torch flag and icon are reset so the next camera starts with both off.
        lightOn = false;
        lightButton.setBackgroundResource(R.mipmap.nav_icon_light1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes to the tracker before normal dispatch, including the gestures on the GL
        // view.
        Tracker.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Called on the UI thread with the captured frame, which is never null.
     */
    private interface BitmapCallback {
        void onFrameReady(Bitmap bitmap);
    }

}
