/*
 * Runs a full-screen filtered camera preview and lets the user freeze a frame into a zoomable
 * PhotoView. On the preview, vertical drags and two-finger pinches change the camera zoom,
 * horizontal drags change this window's brightness, and a plain tap focuses. The camera reaches
 * the activity only through cameraOpenCallback and leaves only through cameraCloseCallback. The
 * touch listener, the seek bar listener and the capture code all read the same state: camera,
 * cameraReady, currentZoom and maxZoom. While a frame is frozen, picking a list entry re-renders
 * it with GPUImage, and the image-to-text button saves the unfiltered frame and opens
 * ImageCropActivity on the saved file.
 */
package com.lanvefen.magnifier;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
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
import com.daasuu.gpuv.egl.filter.GlGrayScaleFilter;
import com.lanvefen.magnifier.adapter.FilterAdapter;
import com.lanvefen.magnifier.uitils.GPUImageUtil;
import com.seu.magicfilter.MagicEngine;
import com.seu.magicfilter.camera.CameraEngine;
import com.seu.magicfilter.filter.helper.MagicFilterType;
import com.seu.magicfilter.helper.SavePictureTask;
import com.seu.magicfilter.widget.MagicCameraView;
import com.seu.magicfilter.widget.base.MagicBaseView;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * captureMode decides where zoom input goes: in cameraType the zoom bar and gestures set the
 * camera's zoom index, and in photoType the zoom bar sets the PhotoView scale of the frozen frame.
 */
public class TestActivity extends Activity implements View.OnClickListener {
    /**
     * The unfiltered frozen frame. Every filter is rendered from this bitmap, so choosing a second
     * filter replaces the first instead of stacking on it. It is also the bitmap savePhoto writes,
     * and it is recycled and nulled when clickPhoto returns to the live camera.
     */
    private Bitmap originalBitmap;


    private LinearLayout filterLayout;
    private RecyclerView filterListView;
    private LinearLayoutManager layoutManager;
    private FilterAdapter filterAdapter;
    private TextView filterLabel;
    private TextView adjustLabel;
    private LinearLayout adjustLayout;
    private View filterLine;
    private View adjustLine;
    private MaskPierceView maskPierceView;
    private ImageButton imageToTextButton, filterButton;
    private ImageButton photoButton;
    private Button changeCameraButton;
    private RelativeLayout imageContainer;
    private ImageView focusView;
    private ImageView filterDownView;
    private TextView lockTipView;
    private TextView scaleTipView;
    private TextView hintView;
    private PhotoView photoView;

    private GPUImage gpuImage;
    private Button lightButton;
    /**
     * Set when a capture starts and cleared in the takePicture callback, so repeated presses of
     * the photo button cannot start a second capture while one is pending.
     */
    private boolean capturing;
    /**
     * Flips only after setParameters accepted the new flash mode, so it matches the mode the
     * camera last took.
     */
    private boolean torchOn = false;
    private boolean flashSupported = false;
    /**
     * Assigned only by cameraOpenCallback and cleared only by cameraCloseCallback, which is why
     * the code checks it for null before camera calls.
     */
    private Camera camera;
    private Camera.Parameters cameraParameters;
    private MagicCameraView cameraView;
    private IndicatorSeekBar zoomSeekBar;
    private Sensor accelerometer;
    private IndicatorSeekBar brightnessSeekBar;
    /**
     * A placeholder of 20 until cameraOpenCallback replaces it with the camera's own getMaxZoom.
     */
    private int maxZoom = 20;
    SensorManager sensorManager;
    private MainActivity.SeekBarType captureMode;
    private long lastClickTime = 0;
    boolean isFocusing = false;
    boolean canFocusIn = false;
    /**
     * Gates zoom changes from the seek bar and from vertical drags. It is true only after the
     * preview starts in cameraOpenCallback, after a capture yields no bitmap, or after clickPhoto
     * returns to the camera.
     */
    boolean cameraReady = false;
    private int unusedCounter = 0;

    protected LensFacing cameraFacing = LensFacing.BACK;
    private MagicEngine magicFilterHelper;
    @SuppressLint("HandlerLeak")


    Handler frameHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // BUFFERTAG schedules BUFFERTAG1 after 600 ms, but only while a camera is open. Both
            // messages only log.
            switch (msg.what) {
                case MainActivity.BUFFERTAG:
                    if (camera != null) {
                        Log.i("molu", "isGetBuffer-ture");
                        frameHandler.sendEmptyMessageDelayed(MainActivity.BUFFERTAG1, MainActivity.DELEY_DURATION + 200);
                    }
                    break;
                case MainActivity.BUFFERTAG1:
                    if (camera != null) {
                        Log.i("molu", "BUFFERTAG1");
                    }
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        Log.i("molu", "onCreate");

        // initViews must run first because the touch listener and callbacks set up next use its
        // views, and checkCameraPermission needs cameraView, which initCameraView assigns.
        initViews();
        initCameraView();
        checkCameraPermission();
        // Before the first layout pass getHeight is 0, so this animation moves nothing and only
        // ends by leaving the panel INVISIBLE.
        hideFilterPanel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is opened only with the CAMERA grant. The opened camera arrives through
        // cameraOpenCallback, which initCameraView registered on the view.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            if (cameraView != null) {
                cameraView.openCamera();
            }
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Release runs through cameraCloseCallback, which clears camera and cameraReady, so later
        // zoom, torch and capture calls see no camera.
        CameraEngine.releaseCamera(cameraCloseCallback);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Zoom input is ignored from here until the preview restarts. The camera field itself
        // stays set until onStop releases it.
        cameraReady = false;
    }


    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        switch (v.getId()) {
            case R.id.lvjing_btn:
                // The button's selected state is the panel state. Selected slides the panel in
                // with the effect list and hides the adjust row; unselected slides the panel out
                // and shows the adjust row again.
                filterButton.setSelected(!filterButton.isSelected());
                if (filterButton.isSelected()) {
                    showFilterPanel();
                    showFilterList();
                } else {
                    hideFilterPanel();
                    showAdjustPanel();
                }
                break;
            case R.id.imageToText_btn:
                onImageToTextRequest();
                break;
            case R.id.filter_down:
                // Forwarding to the filter button keeps the toggle and its selected state in a
                // single place.
                onClick(filterButton);
                break;
        }
    }

    private void showFilterList() {
        // The adapter was built with filterTypes, but from the first opening of the panel onward
        // it shows effectTypes. getScrollOffset sizes the list from effectTypes.
        filterAdapter.setFilters(effectTypes);
        filterAdapter.notifyDataSetChanged();
        adjustLayout.setVisibility(View.GONE);
    }


    private void showAdjustPanel() {
        adjustLayout.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        filterLayout = (LinearLayout) findViewById(R.id.layout_filter);
        filterListView = (RecyclerView) findViewById(R.id.filter_listView);
        filterListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.d("RecyclerView", "onScrolled: " + dx + "," + dy);
            }
        });
        layoutManager = new LinearLayoutManager(this);
        // Horizontal layout. getScrollOffset and getFirstItemOffset assume each item is 60 dp
        // wide.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterListView.setLayoutManager(layoutManager);
        filterAdapter = new FilterAdapter(this, filterTypes);
        filterListView.setAdapter(filterAdapter);
        filterAdapter.setOnFilterChangeListener(filterSelectListener);

        filterLabel = (TextView) findViewById(R.id.lvjing);
        adjustLabel = (TextView) findViewById(R.id.adjust_tv);
        adjustLayout = (LinearLayout) findViewById(R.id.adjust_ll);
        filterLine = (View) findViewById(R.id.lvjing_line);
        adjustLine = (View) findViewById(R.id.adjust_tv_line);
        imageToTextButton = (ImageButton) findViewById(R.id.imageToText_btn);
        filterButton = (ImageButton) findViewById(R.id.lvjing_btn);
        focusView = (ImageView) findViewById(R.id.focusImageView);
        filterDownView = (ImageView) findViewById(R.id.filter_down);
        lockTipView = (TextView) findViewById(R.id.lockTip);
        scaleTipView = (TextView) findViewById(R.id.scaleTip);
        hintView = (TextView) findViewById(R.id.textView2);
        imageToTextButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        filterLabel.setOnClickListener(this);
        adjustLabel.setOnClickListener(this);
        filterDownView.setOnClickListener(this);
        // A single GPUImage instance is reused for every filter applied to the frozen frame.
        gpuImage = new GPUImage(this);
        captureMode = MainActivity.SeekBarType.cameraType;
        imageContainer = (RelativeLayout) findViewById(R.id.imageView2);
        maskPierceView = (MaskPierceView) findViewById(R.id.maskPierceView);
        photoView = (PhotoView) findViewById(R.id.photoView);
        photoView.setOnScaleChangeListener(new PhotoViewAttacher.OnScaleChangeListener() {
            @Override
            public void onScaleChange(float scaleFactor, float focusX, float focusY) {
                // In photo mode the zoom bar's progress is the PhotoView scale itself, truncated
                // to an int, so a scale of 2.7 shows as 2.
                zoomSeekBar.setProgress((int) photoView.getScale());
            }
        });
        photoView.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(RectF rect) {
                final float currScale = photoView.getScale();
                // An empty rect is skipped, which keeps the divisions below from running with a
                // zero width or height.
                if (!rect.isEmpty()) {
                    // The image's left and top offsets are passed as fractions of its displayed
                    // size, together with the inverse of the scale. For example, a 2000 px wide
                    // image at left -500 and scale 2 gives -0.25 and 0.5.
                    maskPierceView.setPiercePosition(rect.left / rect.width(), rect.top / rect.height(),
                            1.0f / currScale);
                }

            }
        });
        zoomSeekBar = (IndicatorSeekBar) findViewById(R.id.zoomSeekBar);
        brightnessSeekBar = (IndicatorSeekBar) findViewById(R.id.brightnessSeekBar);
        zoomSeekBar.setOnSeekChangeListener(seekBarListener);
        brightnessSeekBar.setOnSeekChangeListener(seekBarListener);
        // Starts the brightness bar at the system brightness setting (0 if the setting is
        // missing), the same 0 to 255 range that setBrightness accepts.
        brightnessSeekBar.setProgress(getScreenBrightness());
        // Resets the mask to the top-left origin at scale 1, the same values capturePhoto uses
        // when a new frame is frozen.
        maskPierceView.setPiercePosition(0, 0, 1);
        lightButton = (Button) this.findViewById(R.id.clickLight);
        photoButton = (ImageButton) this.findViewById(R.id.clickPhoto);
        changeCameraButton = (Button) this.findViewById(R.id.changeCamera);

    }

    private void onImageToTextRequest() {
        requestSavePhoto();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initCameraView() {
        cameraView = (MagicCameraView) findViewById(R.id.glsurfaceview_camera);
        // These callbacks are the only path by which camera is set or cleared.
        cameraView.openCameraLisener = cameraOpenCallback;
        cameraView.releseCameraLisener = cameraCloseCallback;
        cameraView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN://手指按下屏幕
                        // Each gesture starts in FOCUS with the last point at the down point, so
                        // the first move's deltas are measured from where the finger landed.
                        downX = event.getX();
                        downY = event.getY();
                        lastX = downX;
                        lastY = downY;
                        touchMode = MainActivity.FOCUS;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN://当屏幕上已经有触点（手指），再有一个手指压下屏幕
                        // The baseline spacing for pinch steps. It is reset each time a pinch step
                        // is taken.
                        pinchStartDistance = getFingerSpacing(event);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveX = event.getX();
                        moveY = event.getY();
                        handleSwipeGesture();
                        // This runs after handleSwipeGesture, so a second finger overrides any
                        // swipe mode set for this same event with pinch mode ZOOM. The 10 px floor,
                        // together with getFingerSpacing returning 0 for a single pointer, keeps a
                        // one-finger drag out of pinch mode.
                        if (event.getPointerCount() >= 2 && pinchStartDistance > 10f) {
                            touchMode = MainActivity.ZOOM;
                        }
                        Log.d("Camera", "Is support Zoom mMode:" + touchMode);
                        switch (touchMode) {
                            case MainActivity.ZOOM: {
                                float pinchESpace = getFingerSpacing(event);
                                if (pinchESpace > 10f) {
                                    // The pinch factor is the relative change in finger spacing
                                    // since the second finger went down, truncated to an int.
                                    // Spreading from 200 px to 300 px gives 0.5, which truncates
                                    // to 0, so zooming in needs the spacing to double before it
                                    // takes a step. Negative values are scaled by 10 first: 200 px
                                    // down to 150 px gives -0.25 * 10 = -2.5, which truncates to
                                    // -2. A step taken moves pinchStartDistance to the present
                                    // spacing, so fingers held still take no further step.
                                    float scale = (pinchESpace - pinchStartDistance) / pinchStartDistance;
                                    if (scale < 0) {
                                        scale *= 10;
                                    }
                                    adjustZoom((int) scale);
                                    if ((int) scale != 0) {
                                        pinchStartDistance = pinchESpace;
                                    }
                                }
                                break;
                            }
                            case MainActivity.SLIDEUP:
                            case MainActivity.SLIDEDOWN: {
                                updateZoomByDrag();
                                break;
                            }
                            case MainActivity.SLIDELEFT:
                            case MainActivity.SLIDERIGHT: {
                                int brightness = brightnessSeekBar.getProgress();
                                brightness += brightnessDelta;
                                setBrightness(brightness);
                                brightnessSeekBar.setProgress(brightness);
                                Log.d("brightness", "onTouch: " + brightness);
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                        // Storing the last point makes handleSwipeGesture's deltas per event, not
                        // totals from the down point.
                        lastX = moveX;
                        lastY = moveY;
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_UP:
                        // touchMode is still FOCUS only if no swipe or pinch was detected since
                        // ACTION_DOWN, so only a plain tap triggers focusing at the touch point.
                        if (touchMode == MainActivity.FOCUS) {
                            try {
                                showFocusIndicator();
                                scheduleAutoFocus();
                            } catch (Exception e) {
                                Log.d(getClass().getSimpleName(), e.toString());
                            }
                        }
                        // Clearing both axis locks lets the next gesture pick either direction
                        // again. touchMode itself is reset only at the next ACTION_DOWN.
                        verticalSwipe = false;
                        horizontalSwipe = false;
                        scaleTipView.setVisibility(View.GONE);
                        break;
                }

                // Returning false lets the view's own touch handling run as well. Because the view
                // has a click listener set just below, it is clickable and keeps receiving the
                // rest of each gesture.
                return false;
            }
        });
        cameraView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
            }
        });

        // The engine over this view starts the preview, takes pictures and saves bitmaps for this
        // activity.
        magicFilterHelper = new MagicEngine.Builder().build(cameraView);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // MagicEngine already drives this view's camera; a GPUCameraRecorder on the same view
        // would build a second camera and renderer on it, so initGpuRecorder is not called here.
    }

    private void initGpuRecorder() {
        // Builds a recorder on cameraView with 1280x720 video and camera sizes, the current lens
        // facing and a grayscale filter. Its listener only logs errors.
        gpuRecorder = new GPUCameraRecorderBuilder(this, cameraView)
                .cameraRecordListener(new CameraRecordListener() {
                    @Override
                    public void onGetFlashSupport(boolean isStarted) {
                    }

                    @Override
                    public void onRecordComplete() {
                    }

                    @Override
                    public void onError(Exception exception) {
                        Log.e("GPUCameraRecorder", exception.toString());
                    }

                    @Override
                    public void onCameraThreadFinish() {
                    }
                })
                .videoSize(1280, 720)
                .cameraSize(1280, 720)
                .lensFacing(cameraFacing)
                .build();

        if (gpuRecorder != null) {
            gpuRecorder.setFilter(new GlGrayScaleFilter());
        }
    }

    /**
     * Shared by both seek bars and dispatched by view id.
     */
    private OnSeekChangeListener seekBarListener = new OnSeekChangeListener() {
        @Override
        public void onSeeking(SeekParams seekParams) {
            int progress = seekParams.progress;
            switch (seekParams.seekBar.getId()) {
                case R.id.zoomSeekBar:

                    // Only user-made changes are acted on here. Gesture code moves the zoom bar
                    // itself and applies zoom directly.
                    if (seekParams.fromUser) {
                        switch (captureMode) {
                            case cameraType:
                                if (camera != null && cameraReady) {
                                    try {
                                        if (camera == null) {
                                            return;
                                        }
                                        cameraParameters = camera.getParameters();
                                        // Progress is mapped onto the camera's zoom range in
                                        // twentieths. Multiplying before dividing keeps integer
                                        // precision: with maxZoom 60 and progress 5, 60 * 5 / 20
                                        // gives index 15.
                                        cameraParameters.setZoom(maxZoom * progress / 20);
                                        camera.setParameters(cameraParameters);
                                    } catch (Exception Ex) {
                                    }
                                    currentZoom = (progress * maxZoom) / 20;
                                }
                                break;
                            case photoType:
                                // Progress is used directly as the PhotoView scale, which
                                // capturePhoto caps at 20.
                                photoView.setScale(progress);
                        }
                    }
                    break;
                case R.id.brightnessSeekBar:
                    // setBrightness clamps the value to 0..255.
                    setBrightness(progress);
                    break;
            }
        }

        @Override
        public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
            if (seekBar.getId() == R.id.zoomSeekBar) {
                if (cameraReady) {
                }
            }
        }
    };

    /**
     * The camera zoom index as a float. The drag and pinch paths keep it within 1..maxZoom, and
     * cameraOpenCallback starts it at 1.
     */
    float currentZoom = 0;

    private GPUCameraRecorder gpuRecorder;

    private MagicBaseView.ReleseCameraLisener cameraCloseCallback = new MagicBaseView.ReleseCameraLisener() {
        @Override
        public void releseCamera() {
            // Clearing both fields stops later zoom, torch and capture calls, and hiding the ring
            // keeps a pending focus ring from staying on screen.
            camera = null;
            cameraReady = false;
            hideFocusIndicator();
        }
    };

    private MagicBaseView.OpenCameraLisener cameraOpenCallback = new MagicBaseView.OpenCameraLisener() {
        @Override
        public void OpenCamera(Camera camera) {
            TestActivity.this.camera = camera;
            // maxZoom is read here, before any zoom input can be applied, so the later zoom
            // mappings use the real range.
            cameraParameters = TestActivity.this.camera.getParameters();
            maxZoom = cameraParameters.getMaxZoom();
            // View and preview changes are posted to the UI thread. The parameter calls below run
            // on the calling thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    zoomSeekBar.setProgress(1);
                    if (TestActivity.this.camera != null) {
                        magicFilterHelper.startPreview();
                        cameraReady = true;
                    }

                    // The torch button is hidden for a front camera.
                    if (CameraEngine.getCameraInfo().isFront) {
                        lightButton.setVisibility(View.GONE);
                    }
                }
            });

            // Each open starts at zoom index 1 with an autofocus pass, and currentZoom is set to
            // match so drag and pinch steps count from there.
            cameraParameters.setZoom(1);
            currentZoom = 1;
            TestActivity.this.camera.setParameters(cameraParameters);
            TestActivity.this.camera.autoFocus(autoFocusCallback);
        }
    };

    /**
     * Focus
     */
    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            // Serves both the focus after opening and each tap focus, and the ring is hidden
            // whether focusing succeeded or not.
            hideFocusIndicator();
            if (success) {
                TestActivity.this.camera.cancelAutoFocus();
            }
        }
    };
    /**
     * Lock a gesture to one axis: once a vertical swipe is seen, horizontal checks are skipped,
     * and the other way round, until the finger lifts.
     */
    boolean verticalSwipe, horizontalSwipe;
    private static final int SWIPE_ZOOM_SENSITIVITY = 4;
    private static final int SWIPE_BRIGHTNESS_SENSITIVITY = 3;
    private float downX, downY, moveX, moveY, lastX, lastY;
    /**
     * One of MainActivity's FOCUS, ZOOM or SLIDE constants. The move handler dispatches on it.
     */
    private int touchMode;
    private float pinchStartDistance;
    /**
     * 765, so a swipe across the full screen width adds three times the whole 0..255 brightness
     * range.
     */
    private static final int MAX_BRIGHTNESS = 255 * SWIPE_BRIGHTNESS_SENSITIVITY;
    /**
     * The steps computed from the latest move event. The move handler applies them.
     */
    private int zoomDelta, brightnessDelta;

    public static int sharedCounter = 0;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float density = displayMetrics.density;

        int screenWidth = displayMetrics.widthPixels;
        // Centres a view assumed to be 150 dp wide, 55 dp from the top. With a width of 1080 px
        // and density 3 this gives x = 540 - 225 = 315 and y = 165.
        lockTipView.setX(screenWidth / 2 - (int) (150 * density) / 2);
        lockTipView.setY(55 * density);
    }


    private void handleSwipeGesture() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        // No swipe mode is set until the finger is more than 25 px from its down point on that
        // axis. After that, the sign of the per-event delta picks the direction.
        float distanceY = moveY - lastY;
        if (!horizontalSwipe) {
            if (moveY - lastY > 0 && Math.abs(moveY - downY) > 25) {//下滑
                touchMode = MainActivity.SLIDEDOWN;
                verticalSwipe = true;
                // Down drags zoom out. With a 1920 px tall screen, a 30 px move gives -30 * 80 /
                // 1920 = -1.25, truncated to -1. The clamp makes every qualifying event move at
                // least one step.
                zoomDelta = (int) (-distanceY * 20 * SWIPE_ZOOM_SENSITIVITY / screenHeight);
                if (zoomDelta > -1) {
                    zoomDelta = -1;
                }
            } else if (moveY - lastY < 0 && Math.abs(moveY - downY) > 25) {//上滑
                touchMode = MainActivity.SLIDEUP;
                verticalSwipe = true;
                // Up drags zoom in. A 100 px move on a 1920 px screen gives 100 * 80 / 1920 =
                // 4.16, truncated to 4. The clamp makes the step at least 1.
                zoomDelta = (int) (-distanceY * 20 * SWIPE_ZOOM_SENSITIVITY / screenHeight);
                if (zoomDelta < 1) {
                    zoomDelta = 1;
                }
            }
        }

        float distanceX = moveX - lastX;
        // The vertical checks run first, so if both axes qualify on the same event, verticalSwipe
        // is already set and the horizontal branch is skipped.
        if (!verticalSwipe) {
            if (moveX - lastX > 0 && Math.abs(moveX - downX) > 25) {//右滑
                touchMode = MainActivity.SLIDERIGHT;
                horizontalSwipe = true;
                // There is no minimum step here. On a 1080 px wide screen, a 36 px move gives 36 *
                // 765 / 1080 = 25.5, truncated to 25, while a 1 px move gives 0.
                brightnessDelta = (int) (distanceX * MAX_BRIGHTNESS / screenWidth);

            } else if (moveX - lastX < 0 && Math.abs(moveX - downX) > 25) {
                touchMode = MainActivity.SLIDELEFT;
                horizontalSwipe = true;
                brightnessDelta = (int) (distanceX * MAX_BRIGHTNESS / screenWidth);
            }
        }
    }


    private void updateZoomByDrag() {
        float newZoom = 1;
        // Clamps the new index to 1..maxZoom. For example, with maxZoom 60 and currentZoom 59, a
        // step of 4 gives 60.
        if (currentZoom + zoomDelta > maxZoom) {
            newZoom = maxZoom;
        } else if (currentZoom + zoomDelta < 1) {
            newZoom = 1;
        } else {
            newZoom = currentZoom + zoomDelta;
        }
        // Puts the zoom bar in twentieths of the range, the inverse of the seek bar mapping: index
        // 15 of 60 gives progress 5.
        zoomSeekBar.setProgress(newZoom / maxZoom * 20);

        // The zoom tip follows the finger and is shown even before the camera is ready. It is
        // hidden again on ACTION_UP.
        scaleTipView.setY(moveY);
        scaleTipView.setVisibility(View.VISIBLE);

        if (camera == null || !cameraReady) {
            return;
        }

        try {
            cameraParameters = camera.getParameters();
            cameraParameters.setZoom((int) newZoom);
            camera.setParameters(cameraParameters);
        } catch (Exception Ex) {
        }
        currentZoom = newZoom;
        DecimalFormat df = new DecimalFormat("0.0");
        // maxZoom / 20 is an integer division. With maxZoom 60, indexes up to 3 show x1.0, and
        // index 15 shows x5.0.
        if (newZoom <= maxZoom / 20) {
            scaleTipView.setText("x1.0");
        } else {
            scaleTipView.setText("x" + df.format((newZoom / maxZoom * 20)));
        }
    }

    private void showFocusIndicator() {
        // The ring is centred on the down point. Focus runs only for taps, so the finger has not
        // moved from it.
        focusView.setX(downX - focusView.getWidth() / 2);
        focusView.setY(downY - focusView.getHeight() / 2);
        focusView.setVisibility(View.VISIBLE);
    }

    private void hideFocusIndicator() {
        focusView.setVisibility(View.GONE);
    }


    private void adjustZoom(int scaleFactor) {
        try {
            Camera.Parameters params = camera.getParameters();
            Log.d("Camera", "Is support Zoom " + params.isZoomSupported());
            if (params.isZoomSupported()) {
                // The pinch step is added to the index and clamped to 1..getMaxZoom as read from
                // the live parameters. Any exception from the camera calls, including when no
                // camera is open, is caught and printed.
                this.currentZoom += scaleFactor;
                if (this.currentZoom < 1) {
                    this.currentZoom = 1;
                } else if (this.currentZoom > params.getMaxZoom()) {
                    this.currentZoom = params.getMaxZoom();
                }
                Log.d("Camera", "addZoomIn: " + this.currentZoom);
                // Keeps the zoom bar in the same twentieths scale that updateZoomByDrag uses.
                zoomSeekBar.setProgress(this.currentZoom / maxZoom * 20);
                // Cameras that support smooth zoom animate to the index; the others jump to it
                // through setParameters.
                if (!params.isSmoothZoomSupported()) {
                    params.setZoom((int) this.currentZoom);
                    camera.setParameters(params);
                } else {
                    camera.startSmoothZoom((int) this.currentZoom);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private float getFingerSpacing(MotionEvent event) {
        float x = 0;
        float y = 0;
        // Returns the straight-line distance between the first two pointers, and 0 with fewer than
        // two. Pointers at (0,0) and (300,400) give 500.
        if (event != null && event.getPointerCount() >= 2) {
            x = event.getX(0) - event.getX(1);
            y = event.getY(0) - event.getY(1);
        }
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Focus is requested 100 ms later on a separate thread. The camera is read once and checked
     * for null again at that point; one released between the check and the call throws, which is
     * caught.
     */
    private void scheduleAutoFocus() {
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Camera camera = TestActivity.this.camera;
                if (camera != null) {
                    try {
                        camera.autoFocus(autoFocusCallback);
                    } catch (RuntimeException e) {
                        Log.d("Camera", "released before focusing: " + e);
                    }
                }
            }
        }.start();
    }

    public void clickPhoto(View view) {
        // The button's selected state flips on every press, even when no capture starts.
        photoButton.setSelected(!photoButton.isSelected());
        if (captureMode == MainActivity.SeekBarType.cameraType) {
            if (camera != null && !capturing) {
                capturing = true;
                // Clearing cameraReady stops zoom input from changing the camera while the picture
                // is taken.
                cameraReady = false;
                capturePhoto();
            }
        } else {
            showAdjustPanel();
            photoView.setVisibility(View.GONE);
            cameraView.setVisibility(View.VISIBLE);
            photoButton.setImageResource(R.mipmap.float_icon_unlock);
            // The live camera takes zoom again, and the torch keeps its state and its icon.
            cameraReady = true;
            lightButton.setVisibility(View.VISIBLE);
            lightButton.setBackgroundResource(torchOn ? R.mipmap.nav_icon_light2 : R.mipmap.nav_icon_light1);
            changeCameraButton.setVisibility(View.VISIBLE);
            imageToTextButton.setVisibility(View.GONE);
            filterButton.setVisibility(View.GONE);
            filterButton.setSelected(false);
            captureMode = MainActivity.SeekBarType.cameraType;
            lockTipView.setVisibility(View.GONE);
            // The frozen frame is released on the way back to the camera. A later capture supplies
            // a new one.
            if (originalBitmap != null) {
                originalBitmap.recycle();
                originalBitmap = null;
            }
        }
    }

    /**
     * The list the adapter is constructed with. showFilterList replaces it with effectTypes.
     */
    private final MagicFilterType[] filterTypes = {MagicFilterType.NONE, MagicFilterType.FAIRYTALE,
            MagicFilterType.SUNSET, MagicFilterType.WHITECAT, MagicFilterType.BLACKCAT, MagicFilterType.SKINWHITEN, MagicFilterType.HEALTHY, MagicFilterType.SWEETS,
            MagicFilterType.ROMANCE, MagicFilterType.SAKURA, MagicFilterType.WARM, MagicFilterType.ANTIQUE, MagicFilterType.NOSTALGIA, MagicFilterType.CALM,
            MagicFilterType.LATTE, MagicFilterType.TENDER, MagicFilterType.COOL, MagicFilterType.AMARO, MagicFilterType.BRANNAN, MagicFilterType.BROOKLYN,
            MagicFilterType.EARLYBIRD, MagicFilterType.FREUD, MagicFilterType.HEFE, MagicFilterType.HUDSON, MagicFilterType.INKWELL,
            MagicFilterType.KEVIN, MagicFilterType.N1977, MagicFilterType.NASHVILLE, MagicFilterType.PIXAR, MagicFilterType.RISE,
            MagicFilterType.SIERRA, MagicFilterType.SUTRO, MagicFilterType.TOASTER2, MagicFilterType.VALENCIA, MagicFilterType.WALDEN, MagicFilterType.XPROII
    };
    /**
     * Eighteen entries shown in the filter panel. getScrollOffset takes the list's full width as
     * 18 * 60 dp from this length.
     */
    private final MagicFilterType[] effectTypes = {MagicFilterType.NONE, MagicFilterType.CONTRAST, MagicFilterType.INVERT,
            MagicFilterType.HUE, MagicFilterType.BRIGHTNESS, MagicFilterType.GRAYSCALE, MagicFilterType.SEPIA, MagicFilterType.SHARPEN,
            MagicFilterType.SOBEL_EDGE_DETECTION, MagicFilterType.EMBOSS, MagicFilterType.POSTERIZE,
            MagicFilterType.MONOCHROME, MagicFilterType.VIGNETTE, MagicFilterType.TONE_CURVE,
            MagicFilterType.LOOKUP_AMATORKA, MagicFilterType.SKETCHIMAGE,
            MagicFilterType.TOON, MagicFilterType.HAZE
    };

    private void capturePhoto() {
        if (camera != null) {
            // Of the two bitmaps the engine returns, only originBitmap is kept. All view changes
            // are posted to the UI thread.
            magicFilterHelper.takePicture(new MagicBaseView.TakePictureLisener() {
                @Override
                public void takePicture(Bitmap showBitmap, final Bitmap originBitmap) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Entering photo mode resets the seek bar, the mask viewport and the
                            // lock UI. Without a bitmap the live camera stays, ready to capture.
                            if (originBitmap != null) {
                                zoomSeekBar.setProgress(1);
                                photoView.setMaximumScale(20);
                                TestActivity.this.originalBitmap = originBitmap;
                                captureMode = MainActivity.SeekBarType.photoType;
                                photoView.setVisibility(View.VISIBLE);
                                photoView.setImageBitmap(originBitmap);
                                capturing = false;
                                maskPierceView.setPiercePosition(0, 0, 1);
                                photoButton.setImageResource(R.mipmap.float_icon_locked);
                                lightButton.setVisibility(View.INVISIBLE);
                                changeCameraButton.setVisibility(View.INVISIBLE);
                                cameraView.setVisibility(View.INVISIBLE);
                                imageToTextButton.setVisibility(View.VISIBLE);
                                filterButton.setVisibility(View.VISIBLE);
                                lockTipView.setVisibility(View.VISIBLE);
                                // The Handler is created inside the UI runnable, so the lock tip
                                // is hidden on the UI thread 3 seconds after the frame freezes.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        lockTipView.setVisibility(View.GONE);
                                    }
                                }, 3000);
                            } else {
                                capturing = false;
                                cameraReady = true;
                            }
                        }
                    });
                }
            });
        }
    }


    public void clickBack(View view) {
        // Finishing leads to onStop, which releases the camera.
        finish();
    }

    public void clickLight(View view) {
        if (camera != null) {
            // Support is read from the cached parameters from the last open or parameter change.
            // Having FLASH_MODE_ON listed is the test, and the mode actually set is TORCH or OFF.
            List<String> modes = cameraParameters.getSupportedFlashModes();
            if (modes != null) {
                flashSupported = modes.contains(Camera.Parameters.FLASH_MODE_ON);
            } else {
                flashSupported = false;
            }
            boolean hasFlash = flashSupported;
            if (hasFlash) {
                String newMode = torchOn ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH;
                try {
                    if (camera == null) {
                        return;
                    }
                    cameraParameters = camera.getParameters();
                    cameraParameters.setFlashMode(newMode);
                    camera.setParameters(cameraParameters);
                } catch (Exception Ex) {
                    // The camera kept its flash mode, so the flag and the icon stay too.
                    return;
                }
                torchOn = !torchOn;
                if (torchOn)
                    lightButton.setBackgroundResource(R.mipmap.nav_icon_light2);
                else
                    lightButton.setBackgroundResource(R.mipmap.nav_icon_light1);
            }
        }
    }

    // 屏幕亮度
    private int getScreenBrightness() {
        // Returns the system brightness setting, or 0 if the setting is not found.
        int screenBrightness = 0;
        try {
            screenBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return screenBrightness;
    }

    public void setBrightness(int brightness) {
        // Clamps the value to 0..255 and turns it into the 0..1 fraction this window's brightness
        // override takes, so 128 gives about 0.502. The system setting itself is left unchanged.
        if (brightness > 255) {
            brightness = 255;
        } else if (brightness < 0) {
            brightness = 0;
        }
        //获取Window对象
        Window window = getWindow();
        //设置Window的屏幕亮度值，0为黑，1为亮
        WindowManager.LayoutParams lp = window.getAttributes();
        float fbrightness = (float) brightness / 255;
        lp.screenBrightness = fbrightness;
        window.setAttributes(lp);
    }

    public void changeCamera(View view) {
        // After switching, the torch button is shown only for a back camera.
        cameraView.switchCamera();
        if (CameraEngine.getCameraInfo().isFront) {
            lightButton.setVisibility(View.GONE);
        } else {
            lightButton.setVisibility(View.VISIBLE);
        }
    }

    private FilterAdapter.onFilterChangeListener filterSelectListener = new FilterAdapter.onFilterChangeListener() {
        @Override
        public void onFilterChanged(MagicFilterType filterType, int pos) {
            // Filters apply only to a frozen frame. In camera mode picking an item does nothing
            // here.
            if (captureMode != MainActivity.SeekBarType.cameraType) {
                // Scrolls the list horizontally so the picked item moves towards the screen
                // centre.
                filterListView.smoothScrollBy((int) getScrollOffset(pos), 0);
                // setImageBitmap can reset PhotoView's zoom, so the scale read here is put back
                // after the swap.
                float scale = photoView.getScale();
                if (filterType == MagicFilterType.NONE) {
                    photoView.setImageBitmap(originalBitmap);
                } else {
                    // Each filter is rendered from originalBitmap, and NONE shows that bitmap
                    // directly.
                    gpuImage.setImage(originalBitmap);
                    gpuImage.setFilter(GPUImageUtil.getFilter(TestActivity.this, filterType));
                    photoView.setImageBitmap(gpuImage.getBitmapWithFilterApplied());
                }
                photoView.setScale(scale);
            }

        }
    };

    /**
     * The request sent by requestSavePhoto with code 2. Its results arrive in this same order.
     */
    private static String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    public void requestSavePhoto() {
        // Does nothing when external storage is not mounted. Without the write grant, permission
        // is requested and onRequestPermissionsResult saves once it is granted.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, storagePermissions, 2);
            } else {
                savePhoto();
            }
        }
    }


    public File getOutputFile() {
        File folder = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                , "magnifier");
        boolean success = true;
        // Returns null when the folder is missing and mkdirs fails.
        if (!folder.exists()) {
            success = folder.mkdirs();
        }
        if (!success) {
            return null;
        }
        // The name is fixed, so each save overwrites the previous image in the folder.
        String imageFileName = "IMG_imageToText.jpg";
        File file = new File(folder.getPath() + File.separator + imageFileName);
        return file;
    }


    public void savePhoto() {
        // Saves originalBitmap, the unfiltered frame, not the filtered image shown in PhotoView.
        // Once the file is written, the crop screen opens on its file Uri.
        magicFilterHelper.savePicture(getOutputFile(), new SavePictureTask.OnPictureSaveListener() {
            @Override
            public void onSaved(File file) {
                Uri uri = Uri.fromFile(file);
                openImageCrop(uri);
            }
        }, originalBitmap);
    }

    private void openImageCrop(Uri uri) {
        Intent intent = new Intent(this, ImageCropActivity.class);
        // Uri is Parcelable, so it travels in the intent as the extra "imageUri".
        intent.putExtra("imageUri", uri);
        startActivity(intent);
    }

    private float getScrollOffset(int pos) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        float density = dm.density;
        // The full list width, with 60 dp per item.
        float totalGuideWidth = effectTypes.length * 60 * density;
        float itemCenter = (pos * 60 + 30) * density;
        float firstVisibleItemOffset = getFirstItemOffset(density);
        // The scroll distance that brings the item's centre to the screen centre. With density 3,
        // a 1080 px screen, the list at its start and pos 10, the centre is 630 * 3 = 1890, giving
        // 1890 - 0 - 540 = 1350.
        float offset = itemCenter - firstVisibleItemOffset - screenWidth / 2;
        // Items whose centre lies in the first half screen scroll the list back to its start.
        if (itemCenter <= screenWidth / 2) {
            offset = -firstVisibleItemOffset;

        } else if (totalGuideWidth - itemCenter <= screenWidth / 2) {
            int lastItem = layoutManager.findLastVisibleItemPosition();
            View lastItemView = layoutManager.findViewByPosition(lastItem);
            offset = lastItemView.getRight() - screenWidth + 2.5f * density;

        }
        return offset;
    }

    public float getFirstItemOffset(float density) {
        int firstVisibleItemPostition = layoutManager.findFirstVisibleItemPosition();
        View firstVisibleItem = layoutManager.findViewByPosition(firstVisibleItemPostition);
        // The list's scroll distance is the width of the items scrolled off plus how far the first
        // visible item is cut off. Position 2 with left -30 at density 3 gives 360 + 30 = 390 px.
        float leftInvisibleItem = firstVisibleItemPostition * (60 * density);
        return leftInvisibleItem - firstVisibleItem.getLeft();
    }

    private void checkCameraPermission() {
        int permissionCamera = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA
        );
        // Without the grant the preview stays hidden and permission is requested with code 1.
        // Without the grant onResume does not open the camera.
        if (permissionCamera != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
            Toast.makeText(this, getResources().getString(R.string.text_44), Toast.LENGTH_SHORT).show();
            cameraView.setVisibility(View.GONE);

        } else {
            cameraView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                // Only shows the preview again. The camera itself is opened by onResume.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    cameraView.setVisibility(View.VISIBLE);
                }
                return;
            }
            case 2: {
                // storagePermissions asks for read, then write: saving needs the write grant.
                if (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    savePhoto();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.text_45), Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }


    private void showFilterPanel() {
        // Slides the panel up from one panel height below its place. It becomes visible as the
        // animation starts.
        ObjectAnimator showAnim =
                ObjectAnimator.ofFloat(filterLayout, "translationY", filterLayout.getHeight(), 0);
        showAnim.setDuration(200);
        showAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                filterLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        showAnim.start();
    }

    private void hideFilterPanel() {
        // Slides the panel down by its height and makes it INVISIBLE when the animation ends or is
        // cancelled.
        ObjectAnimator hideAnim =
                ObjectAnimator.ofFloat(filterLayout, "translationY", 0, filterLayout.getHeight());
        hideAnim.setDuration(200);
        hideAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                filterLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                filterLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        hideAnim.start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch is passed to the tracker before normal dispatch, so the camera touch
        // listener still receives it unchanged.
        Tracker.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }
}
