/*
 * Runs a camera magnifier screen: a live filtered preview with zoom, screen brightness, torch and
 * front/back switching, and a capture that freezes one frame into a zoomable photo view. In the
 * photo view, image filters can be applied, and the frame can be saved and passed to a crop
 * screen. On the preview, a tap focuses, a two-finger pinch zooms, a vertical drag zooms and a
 * horizontal drag changes window brightness. mCamera is set by the camera-open listener and
 * cleared by the release listener. canFocus gates camera calls, and seekBarType decides whether
 * the zoom bar drives camera zoom or photo scale. onCreate builds the views before the camera
 * view, and onResume reopens the camera that onStop releases.
 */
package com.lanvefen.magnifier;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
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
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lafonapps.common.BaseActivity;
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
import java.util.Calendar;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message codes for handler. BUFFERTAG, when a camera is open, schedules BUFFERTAG1 after
     * DELEY_DURATION + 200 = 600 ms.
     */
    public static final int BUFFERTAG = 10;
    public static final int BUFFERTAG1 = 11;
    public static final int DELEY_DURATION = 400;
    public static final int STATUS_STATIC = 1;
    public static final int STATUS_MOVE = 2;
    public static final int STATUS_NONE = 0;
    /**
     * Request codes that onRequestPermissionsResult uses to tell the camera request from the
     * storage request.
     */
    private final static int MY_PERMISSIONS_REQUEST_CAMERA = 1;

    private final static int REQUEST_EXTERNAL_STORAGE = 2;
    /**
     * Values held in mMode. Every press starts as FOCUS, a two-finger spread turns it into ZOOM,
     * vertical slides drive camera zoom and horizontal slides drive brightness.
     */
    static final int FOCUS = 1;            // 聚焦
    static final int ZOOM = 2;            // 缩放
    static final int SLIDEUP = 3;            // 缩放
    static final int SLIDEDOWN = 4;            // 缩放
    static final int SLIDELEFT = 5;            // 亮度
    static final int SLIDERIGHT = 6;            // 亮度
    /**
     * Asked for together by clickSave; index 1 of the grant results answers the write permission.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static int roateResult = 0;
    private LinearLayout adjust_ll;
    private TextView lvjing, adjust_tv, lockTip, scaleTip, textView2;
    private ImageButton imageToText_btn, lvjing_btn;
    private ImageView filter_down;
    private RelativeLayout imageView2;
    private IndicatorSeekBar zoomSeekBar, brightnessSeekBar;
    private MaskPierceView maskPierceView;
    private PhotoView photoView;
    private Button clickLight, changeCamera;
    private ImageView focusImageView;
    private ImageButton clickPhoto;
    private MagicCameraView mSurfaceView;
    private Camera mCamera;
    private Bitmap sourceBitmap;
    /**
     * Stays at 20 until the open listener replaces it with the camera's reported maximum. The zoom
     * bar's 20 steps are mapped onto 0..maxZoom with it.
     */
    private int maxZoom = 20;
    /**
     * Cached parameters; every method that changes a setting reads a fresh copy from the camera
     * first.
     */
    private Camera.Parameters mParameters;
    /**
     * Torch state as this activity last set it; clickLight flips it only after the camera accepts
     * the new flash mode.
     */
    private boolean isLighting = false;
    private boolean isSupportedLight = false;
    private GPUImage gpuImage;
    private long lastStaticStamp = 0;
    /**
     * mPointX/Y hold the press point, mLastPointX/Y the previous move event and mCurPointX/Y the
     * current one. Slide thresholds measure from the press point; deltas measure between events.
     */
    private float mPointX, mPointY, mCurPointX, mCurPointY, mLastPointX, mLastPointY;
    private int mMode;
    private RecyclerView mFilterListView;
    private FilterAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Finger spread in pixels, taken when the second finger goes down and moved to the current
     * spread each time a pinch step is applied.
     */
    private float mDist;
    private View lvjing_line, adjust_tv_line;
    private LinearLayout mFilterLayout;
    /**
     * Set while a capture is in flight so a second press cannot start another; cleared in both
     * branches of the capture result.
     */
    private boolean isTakePhotoing;
    boolean isFocusing = false;
    boolean canFocusIn = false;
    /**
     * True once the preview has started. It is false after pause, release or during a capture, and
     * stays false in photo mode until clickPhoto returns to the camera; zoom and focus calls are
     * skipped while it is false.
     */
    boolean canFocus = false;
    Calendar mCalendar;
    SensorManager mSensorManager;
    private Sensor mSensor;
    private MagicEngine magicEngine;
    private int STATUE = 0;
    private int mX, mY, mZ;
    /**
     * cameraType while the live preview is shown, photoType after a capture; it decides what the
     * zoom bar and the filter list act on.
     */
    private SeekBarType seekBarType;
    /**
     * Shared by both bars; the bar's view id picks the action.
     */
    private OnSeekChangeListener onSeekChangeListener = new OnSeekChangeListener() {
        @Override
        public void onSeeking(SeekParams seekParams) {
            int progress = seekParams.progress;
            switch (seekParams.seekBar.getId()) {
                case R.id.zoomSeekBar:
                    // Only drags by the user act here, because zoom gestures and the photo view
                    // also set this bar's progress from code to mirror zoom changed elsewhere.
                    if (seekParams.fromUser) {
                        switch (seekBarType) {
                            case cameraType:
                                if (mCamera != null) {
                                    if (canFocus) {
                                        try {
                                            if (mCamera == null) {
                                                return;
                                            }
                                            mParameters = mCamera.getParameters();
                                            // Integer arithmetic: with maxZoom 30 and progress 3,
                                            // 90 / 20 gives zoom 4.
                                            mParameters.setZoom(maxZoom * progress / 20);
                                            mCamera.setParameters(mParameters);
                                        } catch (Exception e) {

                                        }
                                        // Kept equal to the level just sent, so a later slide or
                                        // pinch continues from it.
                                        curZoomValue = (float) (maxZoom * progress / 20);
                                    }
                                }
                                break;
                            case photoType:
                                // In photo mode one bar step is one unit of scale; capture sets
                                // the photo view's maximum scale to 20 to match the bar.
                                photoView.setScale(progress);
                                break;
                        }

                    }

                    break;
                case R.id.brightnessSeekBar:
                    // The bar runs on the system's 0-255 brightness scale it was started from.
                    changeAppBrightness(progress);
                    break;
            }
        }

        @Override
        public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
            switch (seekBar.getId()) {
                case R.id.zoomSeekBar:
                    // Refocuses once the user lets go of the zoom bar, at the new zoom level.
                    if (canFocus) {
                        mCamera.autoFocus(autoFocusCallback);
                    }
                    break;
            }

        }
    };

    float curZoomValue = 0;
    private int zoomDelta;
    /**
     * Clearing mCamera and canFocus here makes the bars, gestures and torch skip the camera until
     * it is opened again.
     */
    private MagicBaseView.ReleseCameraLisener releseCameraLisener = new MagicBaseView.ReleseCameraLisener() {
        @Override
        public void releseCamera() {
            mCamera = null;
            canFocus = false;
            hidenFocusImageView();
        }
    };
    /**
     * View changes and starting the preview are posted to the UI thread, while the zoom reset and
     * first autofocus run on the thread that delivers the camera. maxZoom is read here before any
     * zoom mapping uses it.
     */
    private MagicBaseView.OpenCameraLisener openCameraLisener = new MagicBaseView.OpenCameraLisener() {
        @Override
        public void OpenCamera(Camera camera) {
            mCamera = camera;
            mParameters = mCamera.getParameters();
            maxZoom = mParameters.getMaxZoom();
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Bar and camera are both put back on their first step, so every open starts
                    // near the widest view.
                    zoomSeekBar.setProgress(1);
                    if (mCamera != null) {
                        magicEngine.startPreview();
                        canFocus = true;
                    }
                    // The torch button is hidden for the front camera.
                    if (CameraEngine.getCameraInfo().isFront) {
                        clickLight.setVisibility(View.GONE);
                    }
                }
            });
            mParameters.setZoom(1);
            curZoomValue = 1;
            mCamera.setParameters(mParameters);
            mCamera.autoFocus(autoFocusCallback);
        }
    };

    /**
     * Hides the focus marker when focusing ends, whether or not it succeeded; only a success is
     * followed by cancelAutoFocus.
     */
    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            hidenFocusImageView();
            if (success) {
                mCamera.cancelAutoFocus();
            }
        }
    };

    /**
     * Only BUFFERTAG1 is scheduled from inside; both cases act only while a camera is open, and
     * BUFFERTAG1 just logs.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BUFFERTAG:
                    if (mCamera != null) {
                        Log.i("molu", "isGetBuffer-ture");
                        handler.sendEmptyMessageDelayed(BUFFERTAG1, DELEY_DURATION + 200);
                    }
                    break;
                case BUFFERTAG1:
                    if (mCamera != null) {
                        Log.i("molu", "BUFFERTAG1");
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * The list the filter adapter starts with; lvjingClick replaces it with imageFilterTypes
     * before the strip is shown.
     */
    private final MagicFilterType[] cameraFilterTypes = {MagicFilterType.NONE, MagicFilterType.FAIRYTALE,
            MagicFilterType.SUNSET, MagicFilterType.WHITECAT, MagicFilterType.BLACKCAT,
            MagicFilterType.SKINWHITEN, MagicFilterType.HEALTHY, MagicFilterType.SWEETS,
            MagicFilterType.ROMANCE, MagicFilterType.SAKURA, MagicFilterType.WARM,
            MagicFilterType.ANTIQUE, MagicFilterType.NOSTALGIA, MagicFilterType.CALM,
            MagicFilterType.LATTE, MagicFilterType.TENDER, MagicFilterType.COOL, MagicFilterType.AMARO,
            MagicFilterType.BRANNAN, MagicFilterType.BROOKLYN, MagicFilterType.EARLYBIRD,
            MagicFilterType.FREUD, MagicFilterType.HEFE, MagicFilterType.HUDSON,
            MagicFilterType.INKWELL, MagicFilterType.KEVIN, MagicFilterType.N1977,
            MagicFilterType.NASHVILLE, MagicFilterType.PIXAR, MagicFilterType.RISE,
            MagicFilterType.SIERRA, MagicFilterType.SUTRO, MagicFilterType.TOASTER2,
            MagicFilterType.VALENCIA, MagicFilterType.WALDEN, MagicFilterType.XPROII};

    /**
     * Filters offered for a captured photo; getScrollx also uses this list's length to find the
     * end of the strip.
     */
    private final MagicFilterType[] imageFilterTypes = {MagicFilterType.NONE, MagicFilterType.CONTRAST,
            MagicFilterType.INVERT, MagicFilterType.HUE, MagicFilterType.BRIGHTNESS,
            MagicFilterType.GRAYSCALE, MagicFilterType.SEPIA, MagicFilterType.SHARPEN, MagicFilterType.SOBEL_EDGE_DETECTION,
            MagicFilterType.EMBOSS, MagicFilterType.POSTERIZE, MagicFilterType.MONOCHROME, MagicFilterType.VIGNETTE,
            MagicFilterType.TONE_CURVE, MagicFilterType.LOOKUP_AMATORKA, MagicFilterType.SKETCHIMAGE,
            MagicFilterType.TOON, MagicFilterType.HAZE};
    /**
     * Acts only on a captured photo. Each choice renders from the untouched sourceBitmap, so
     * filters do not stack; NONE shows that bitmap itself.
     */
    private FilterAdapter.onFilterChangeListener onFilterChangeListener = new FilterAdapter.onFilterChangeListener() {
        @Override
        public void onFilterChanged(MagicFilterType filterType, int position) {
            if (seekBarType != SeekBarType.cameraType) {
                // Scrolls the strip so the chosen item moves toward the screen centre; getScrollx
                // computes the distance.
                mFilterListView.smoothScrollBy((int) getScrollx(position), 0);
                // The scale is read before the new bitmap is set and written back after, so the
                // user keeps the zoom they had.
                float scale = photoView.getScale();
                if (filterType == MagicFilterType.NONE)
                    photoView.setImageBitmap(sourceBitmap);
                else {
                    gpuImage.setImage(sourceBitmap);
                    gpuImage.setFilter(GPUImageUtil.getFilter(MainActivity.this, filterType));
                    photoView.setImageBitmap(gpuImage.getBitmapWithFilterApplied());
                }
                photoView.setScale(scale);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Log.i("molu", "onCreate");
        // initCamera must run before initPermission, which changes the visibility of the camera
        // view initCamera looks up.
        initView();
        initCamera();
        initPermission();
        // Runs before the first layout, so the strip's height is still 0 and the animation moves
        // nothing; its effect is the INVISIBLE set when it ends.
        hideFilters();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opening is repeated on every resume because onStop releases the camera; without camera
        // permission nothing is opened.
        int hasCameraPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        if (hasCameraPermission == PackageManager.PERMISSION_GRANTED && mSurfaceView != null) {
            mSurfaceView.openCamera();
        }
    }

    @Override
    protected void onStop() {

        super.onStop();

        // The engine releases the camera and reports it through releseCameraLisener, which clears
        // mCamera.
        CameraEngine.releaseCamera(releseCameraLisener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Blocks zoom and focus calls between pause and the release in onStop.
        canFocus = false;
    }

    /**
     * The BaseActivity hooks below return no views and an empty type list.
     */
    @Override
    public ViewGroup getBannerView() {
        return null;
    }

    @Override
    public ViewGroup getFloatView() {
        return null;
    }

    @Override
    public ViewGroup getNativeLView() {
        return null;
    }

    @Override
    public ViewGroup getNativeMView() {
        return null;
    }

    @Override
    public ViewGroup getNativeSView() {
        return null;
    }

    @Override
    public ViewGroup getVedioView() {
        return null;
    }

    @Override
    public ViewGroup getInterstitalView() {
        return null;
    }

    @Override
    public String[] getAdType() {
        return new String[0];
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lvjing_btn:
                // Selecting shows the strip with image filters and hides the adjust bars;
                // deselecting hides the strip and shows the bars again.
                lvjing_btn.setSelected(!lvjing_btn.isSelected());
                if (lvjing_btn.isSelected()) {
                    showFilters();
                    lvjingClick();
                } else {
                    hideFilters();
                    adjustTvClick();
                }
                break;
            case R.id.imageToText_btn:
                imageToTextClick();
                break;
            case R.id.lvjing:
                lvjingClick();
                break;
            case R.id.adjust_tv:
                adjustTvClick();
                break;
            case R.id.filter_down:

                // Acts as a second press of lvjing_btn, so it closes the strip while it is open.
                onClick(lvjing_btn);
                break;


        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Centres lockTip horizontally, assuming it is 150 dp wide, and places it 55 dp from the
        // top. With width 1080 and density 3, the width is 450 and x is 540 - 225 = 315, y is 165.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        float density = metric.density;
        int kScreenWidth = metric.widthPixels;
        int lockTipWidth = (int) (150 * density);
        lockTip.setX(kScreenWidth / 2 - lockTipWidth / 2);
        lockTip.setY(55 * density);
    }

    /**
     * Swaps the strip to image filters and hides the adjust bars while the strip is open.
     */
    private void lvjingClick() {
        mAdapter.setFilters(imageFilterTypes);
        mAdapter.notifyDataSetChanged();
        adjust_ll.setVisibility(View.GONE);
    }


    private void adjustTvClick() {
        adjust_ll.setVisibility(View.VISIBLE);
    }

    private void initView() {
        mFilterLayout = (LinearLayout) findViewById(R.id.layout_filter);
        mFilterListView = (RecyclerView) findViewById(R.id.filter_listView);
        // Only logs scroll steps.
        mFilterListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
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
        mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterListView.setLayoutManager(mLinearLayoutManager);
        mAdapter = new FilterAdapter(this, cameraFilterTypes);
        mFilterListView.setAdapter(mAdapter);
        mAdapter.setOnFilterChangeListener(onFilterChangeListener);

        lvjing = (TextView) findViewById(R.id.lvjing);
        adjust_tv = (TextView) findViewById(R.id.adjust_tv);
        adjust_ll = (LinearLayout) findViewById(R.id.adjust_ll);
        lvjing_line = findViewById(R.id.lvjing_line);
        adjust_tv_line = findViewById(R.id.adjust_tv_line);
        imageToText_btn = (ImageButton) findViewById(R.id.imageToText_btn);
        lvjing_btn = (ImageButton) findViewById(R.id.lvjing_btn);
        focusImageView = (ImageView) findViewById(R.id.focusImageView);
        filter_down = (ImageView) findViewById(R.id.filter_down);
        lockTip = (TextView) findViewById(R.id.lockTip);
        scaleTip = (TextView) findViewById(R.id.scaleTip);
        textView2 = (TextView) findViewById(R.id.textView2);
        imageToText_btn.setOnClickListener(this);
        lvjing_btn.setOnClickListener(this);
        lvjing.setOnClickListener(this);
        adjust_tv.setOnClickListener(this);
        filter_down.setOnClickListener(this);
        gpuImage = new GPUImage(this);
        seekBarType = SeekBarType.cameraType;
        imageView2 = (RelativeLayout) findViewById(R.id.imageView2);
        maskPierceView = (MaskPierceView) findViewById(R.id.maskPierceView);
        photoView = (PhotoView) findViewById(R.id.photoView);
        // Mirrors pinch zoom on the photo into the bar; the cast truncates, so scale 2.7 shows
        // step 2.
        photoView.setOnScaleChangeListener(new PhotoViewAttacher.OnScaleChangeListener() {
            @Override
            public void onScaleChange(float scaleFactor, float focusX, float focusY) {
                zoomSeekBar.setProgress((int) photoView.getScale());
            }
        });
        // Passes the shown image's offset as a fraction of its size, and the inverse scale, to the
        // mask view. A rect with left -500, top -300, width 2000, height 1200 and scale 2 gives
        // -0.25, -0.25 and 0.5. An empty rect is skipped, since its width or height of 0 would be
        // a divisor.
        photoView.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(RectF rect) {
                float scale = photoView.getScale();
                if (!rect.isEmpty()) {
                    maskPierceView.setPiercePosition(rect.left / rect.width(), rect.top / rect.height(), 1 / scale);
                }
            }
        });
        zoomSeekBar = (IndicatorSeekBar) findViewById(R.id.zoomSeekBar);
        brightnessSeekBar = (IndicatorSeekBar) findViewById(R.id.brightnessSeekBar);
        zoomSeekBar.setOnSeekChangeListener(onSeekChangeListener);
        brightnessSeekBar.setOnSeekChangeListener(onSeekChangeListener);
        // The bar starts at the system brightness; 0 if that setting cannot be read.
        brightnessSeekBar.setProgress(getSystemBrightness());
        // Offset 0 and factor 1; capture sets the same values for each new photo.
        maskPierceView.setPiercePosition(0, 0, 1);
        clickLight = (Button) findViewById(R.id.clickLight);
        clickPhoto = (ImageButton) findViewById(R.id.clickPhoto);
        changeCamera = (Button) findViewById(R.id.changeCamera);
    }

    private void imageToTextClick() {
        clickSave();
    }

    private void initCamera() {
        mSurfaceView = (MagicCameraView) findViewById(R.id.glsurfaceview_camera);
        mSurfaceView.openCameraLisener = openCameraLisener;
        mSurfaceView.releseCameraLisener = releseCameraLisener;
        // Returns false so the view's own touch handling still runs. A tap focuses on release, and
        // moves pick a mode from direction and finger count.
        mSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Masking drops the pointer index, so a second finger's down and up match the
                // POINTER cases.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        mPointX = event.getX();
                        mPointY = event.getY();
                        mLastPointX = mPointX;
                        mLastPointY = mPointY;
                        mMode = FOCUS;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mCurPointX = event.getX();
                        mCurPointY = event.getY();
                        // getmModeType may switch to a slide mode first. A second finger overrides
                        // it with ZOOM once the spread taken at its press is over 10 px.
                        getmModeType();
                        if (event.getPointerCount() >= 2 && mDist > 10)
                            mMode = ZOOM;
                        Log.d("Camera", "Is support Zoom mMode:" + mMode);
                        switch (mMode) {
                            case ZOOM:
                                float newDist = spacing(event);
                                if (newDist > 10f) {
                                    // Relative change in finger spread since the second finger
                                    // went down or the last step. A step taken moves mDist to the
                                    // present spread, so fingers held still add nothing more.
                                    // Shrinking is multiplied by 10, and the int cast truncates:
                                    // with mDist 200, a spread of 500 gives 1.5, so +1 step; a
                                    // spread of 150 gives -0.25 × 10 = -2.5, so -2 steps; any
                                    // spread between about 180 and 400 adds nothing.
                                    float tScale = (newDist - mDist) / mDist;
                                    if (tScale < 0)
                                        tScale = tScale * 10;
                                    addZoomIn((int) (tScale));
                                    if ((int) tScale != 0) {
                                        mDist = newDist;
                                    }
                                }
                                break;

                            // zoomDelta was set by getmModeType for this event.
                            case SLIDEUP:
                            case SLIDEDOWN:
                                changeScale();
                                break;
                            case SLIDELEFT:
                            case SLIDERIGHT:
                                // The bar holds the current level, so each event's brightnessDelta
                                // adds to the last one.
                                int brightness = brightnessSeekBar.getProgress();
                                brightness += brightnessDelta;
                                changeAppBrightness(brightness);
                                brightnessSeekBar.setProgress(brightness);
                                Log.d("brightness", "onTouch: " + brightness);
                                break;
                        }
                        // Moved after handling so the next event's deltas are measured from this
                        // one.
                        mLastPointX = mCurPointX;
                        mLastPointY = mCurPointY;


                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:

                        // Only a press that never became a slide or pinch focuses.
                        if (mMode == FOCUS) {
                            try {
                                showFocusImageView();
                                autoFocus();
                            } catch (Exception e) {
                                Log.d(getClass().getSimpleName(), e.toString());
                            }

                        }
                        // Unlocked on each lift so the next gesture can choose its direction
                        // afresh.
                        mModeUPDownIsLocked = false;
                        mModeLeftRightIsLocked = false;
                        scaleTip.setVisibility(View.GONE);

                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // Baseline spread for the pinch; spacing returns 0 if fewer than two
                        // pointers are down.
                        mDist = spacing(event);
                        break;
                }
                return false;
            }
        });
        mSurfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The engine built on this view handles preview start, capture and saving below.
        MagicEngine.Builder builder = new MagicEngine.Builder();
        magicEngine = builder
                .build((MagicCameraView) mSurfaceView);
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    /**
     * Adds zoomDelta to the current zoom and clamps it to 1..maxZoom. With curZoomValue 10,
     * zoomDelta 3 and maxZoom 60, the level is 13, the bar goes to 13 / 60 × 20 ≈ 4.3 and the tip
     * reads x4.3. The bar and tip position change even without a camera; the zoom, curZoomValue
     * and tip text change only while canFocus holds.
     */
    private void changeScale() {
        float scale = curZoomValue;
        scale += zoomDelta;
        if (scale > maxZoom) {
            scale = maxZoom;
        } else if (scale < 1) {
            scale = 1;
        }
        zoomSeekBar.setProgress(((float) scale / maxZoom) * 20);
        scaleTip.setY(mCurPointY);
        scaleTip.setVisibility(View.VISIBLE);

        if (mCamera != null) {
            if (canFocus) {

                try {
                    mParameters = mCamera.getParameters();
                    mParameters.setZoom((int) scale);
                    mCamera.setParameters(mParameters);
                } catch (Exception e) {

                }
                curZoomValue = scale;
                DecimalFormat decimalFormat = new DecimalFormat("0.0");
                // Integer division: with maxZoom 60 any level up to 3, one bar step, reads x1.0.
                if (scale <= maxZoom / 20) {
                    scaleTip.setText("x" + "1.0");
                } else {
                    scaleTip.setText("x" + decimalFormat.format(((float) scale / maxZoom) * 20));
                }

            }
        }

    }

    boolean mModeLeftRightIsLocked;//判断模式是否锁定
    boolean mModeUPDownIsLocked;//判断模式是否锁定
    private int brightnessDelta;


    /**
     * Vertical movement is tested first unless a horizontal slide has locked the gesture, and a
     * vertical match locks out horizontal. A slide needs more than 25 px from the press point.
     * zoomDelta is -dy × 80 / height: with height 1920, 48 px up gives +2, and any move gives at
     * least one step. brightnessDelta is 765 × dx / width: with width 1080, 36 px right gives 25.
     */
    private void getmModeType() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        int height = metric.heightPixels;
        float currentDistanceY = mCurPointY - mLastPointY;//滑动改变的距离
        //判断是否点击手指上下滑动
        if (!mModeLeftRightIsLocked) {
            if (mCurPointY - mLastPointY > 0 && Math.abs(mCurPointY - mPointY) > 25)//向下滑动
            {
                mMode = SLIDEDOWN;
                mModeUPDownIsLocked = true;
                zoomDelta = (int) (-currentDistanceY * 20 * 4 / height);
                if (zoomDelta > -1) {
                    zoomDelta = -1;
                }

            } else if (mCurPointY - mLastPointY < 0 && Math.abs(mCurPointY - mPointY) > 25)//向上滑动
            {
                mMode = SLIDEUP;
                mModeUPDownIsLocked = true;
                zoomDelta = (int) (-currentDistanceY * 20 * 4 / height);
                if (zoomDelta < 1) {
                    zoomDelta = 1;
                }

            }
        }
        //判断是左右滑动还是上下滑动
        float currentDistanceX = mCurPointX - mLastPointX;//滑动改变的距离

        if (!mModeUPDownIsLocked) {
            if (mCurPointX - mLastPointX > 0 && Math.abs(mCurPointX - mPointX) > 25)//向右滑动
            {
                mMode = SLIDERIGHT;
                mModeLeftRightIsLocked = true;
                brightnessDelta = (int) (255 * 3 * currentDistanceX / width);
            } else if (mCurPointX - mLastPointX < 0 && Math.abs(mCurPointX - mPointX) > 25)//向左滑动
            {
                mMode = SLIDELEFT;
                mModeLeftRightIsLocked = true;
                brightnessDelta = (int) (255 * 3 * currentDistanceX / width);
            }
        }

    }

    /**
     * Centred on the press point, not on where the finger was lifted.
     */
    private void showFocusImageView() {

        focusImageView.setX(mPointX - focusImageView.getWidth() / 2);
        focusImageView.setY(mPointY - focusImageView.getHeight() / 2);
        focusImageView.setVisibility(View.VISIBLE);
    }

    private void hidenFocusImageView() {
        focusImageView.setVisibility(View.GONE);
    }

    /**
     * Adds delta to curZoomValue, clamped to 1 and the camera's maximum. With curZoomValue 5 and
     * delta -2, the level becomes 3. Smooth zoom is used where the camera supports it, else the
     * level is set directly. Any camera error is logged and leaves the preview as it was.
     */
    private void addZoomIn(int delta) {
        try {
            Camera.Parameters params = mCamera.getParameters();
            Log.d("Camera", "Is support Zoom " + params.isZoomSupported());
            if (!params.isZoomSupported()) {
                return;
            }
            curZoomValue += delta;
            if (curZoomValue < 1) {
                curZoomValue = 1;
            } else if (curZoomValue > params.getMaxZoom()) {
                curZoomValue = params.getMaxZoom();
            }
            Log.d("Camera", "addZoomIn: " + curZoomValue);
            zoomSeekBar.setProgress((curZoomValue / maxZoom) * 20);
            if (!params.isSmoothZoomSupported()) {
                params.setZoom((int) curZoomValue);
                mCamera.setParameters(params);
            } else {
                mCamera.startSmoothZoom((int) curZoomValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 计算2点间的距离
     */
    private float spacing(MotionEvent event) {
        if (event == null || event.getPointerCount() < 2)
            return 0;
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Focuses from a separate thread after 100 ms and rechecks mCamera there, since the camera can
     * be released during the wait: the field is read once, and a camera released between the check
     * and the call throws, which is caught.
     */
    private void autoFocus() {
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Camera camera = mCamera;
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


    /**
     * Toggles between capture and live view. From the camera it starts one capture, with focus
     * handling off until the result; from a photo it restores the live controls and drops the
     * captured frame.
     */
    public void clickPhoto(View v) {
        clickPhoto.setSelected(!clickPhoto.isSelected());
        if (seekBarType == SeekBarType.cameraType) {
            if (mCamera != null) {
                if (!isTakePhotoing) {
                    isTakePhotoing = true;
                    canFocus = false;
                    getPreViewImage();
                }

            }

        } else {
            adjustTvClick();
            // The capture turned focus handling off; the live camera takes it back.
            canFocus = true;
            photoView.setVisibility(View.GONE);
            mSurfaceView.setVisibility(View.VISIBLE);
            clickPhoto.setImageResource(R.mipmap.float_icon_unlock);
            clickLight.setVisibility(View.VISIBLE);
            // The torch stays as it was through the capture, and so does its icon.
            clickLight.setBackgroundResource(isLighting ? R.mipmap.nav_icon_light2 : R.mipmap.nav_icon_light1);
            changeCamera.setVisibility(View.VISIBLE);
            imageToText_btn.setVisibility(View.GONE);
            lvjing_btn.setVisibility(View.GONE);
            lvjing_btn.setSelected(false);
            seekBarType = SeekBarType.cameraType;
            lockTip.setVisibility(View.GONE);
            // Filters and saving read sourceBitmap, and both happen only in photo mode, which this
            // branch leaves.
            if (sourceBitmap != null) {
                sourceBitmap.recycle();
                sourceBitmap = null;
            }
        }
    }

    /**
     * All view changes from the capture result are posted to the UI thread; a null sourceBitmap
     * leaves the screen unchanged, with the live camera ready for the next capture.
     */
    private void getPreViewImage() {
        if (mCamera != null) {
            magicEngine.takePicture(new MagicBaseView.TakePictureLisener() {
                @Override
                public void takePicture(Bitmap filterBitmap, final Bitmap sourceBitmap) {
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (sourceBitmap != null) {
                                // The photo starts at bar step 1 with a maximum scale of 20,
                                // matching the bar's 20 steps.
                                zoomSeekBar.setProgress(1);
                                photoView.setMaximumScale(20);
                                MainActivity.this.sourceBitmap = sourceBitmap;
                                seekBarType = SeekBarType.photoType;
                                photoView.setVisibility(View.VISIBLE);
                                photoView.setImageBitmap(sourceBitmap);
                                isTakePhotoing = false;
                                maskPierceView.setPiercePosition(0, 0, 1);
                                clickPhoto.setImageResource(R.mipmap.float_icon_locked);
                                clickLight.setVisibility(View.INVISIBLE);
                                changeCamera.setVisibility(View.INVISIBLE);
                                mSurfaceView.setVisibility(View.INVISIBLE);
                                imageToText_btn.setVisibility(View.VISIBLE);
                                lvjing_btn.setVisibility(View.VISIBLE);
                                lockTip.setVisibility(View.VISIBLE);
                                // The lock tip is shown for 3 seconds after each capture.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        lockTip.setVisibility(View.GONE);
                                    }
                                }, 3000);
                            } else {
                                isTakePhotoing = false;
                                canFocus = true;
                            }
                        }
                    });

                }
            });


        }

    }

    public void clickBack(View v) {
        finish();
    }

    public void clickLight(View v) {
        if (mCamera != null) {
            // Reads the cached parameters the open listener set. The torch is offered only where
            // FLASH_MODE_ON is listed, and toggles between TORCH and OFF.
            List<String> features = mParameters.getSupportedFlashModes();
            if (features != null) {
                isSupportedLight = features.contains(Camera.Parameters.FLASH_MODE_ON);
            } else {
                isSupportedLight = false;
            }

            if (isSupportedLight) {
                String flashModel = isLighting ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH;
                try {
                    if (mCamera == null) {
                        return;
                    }
                    mParameters = mCamera.getParameters();
                    mParameters.setFlashMode(flashModel);
                    mCamera.setParameters(mParameters);
                } catch (Exception e) {
                    // The camera kept its flash mode, so the flag and the icon stay too.
                    return;
                }
                isLighting = isLighting ? false : true;
                if (isLighting) {
                    clickLight.setBackgroundResource(R.mipmap.nav_icon_light2);
                } else {
                    clickLight.setBackgroundResource(R.mipmap.nav_icon_light1);
                }

            }

        }
    }

    /**
     * 获取系统亮度
     *
     * @return 当前系统的亮度值(0-255)
     */
    private int getSystemBrightness() {
        int systemBrightness = 0;
        try {
            systemBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return systemBrightness;
    }

    /**
     * 设置应用亮度
     */
    public void changeAppBrightness(int brightness) {
        if (brightness > 255) {
            brightness = 255;
        } else if (brightness < 0) {
            brightness = 0;
        }
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = brightness / 255f;
        window.setAttributes(lp);
    }

    /**
     * The torch button follows the camera in use: hidden for the front one, shown for the back
     * one.
     */
    public void changeCamera(View v) {

        mSurfaceView.switchCamera();
        if (CameraEngine.getCameraInfo().isFront) {
            clickLight.setVisibility(View.GONE);
        } else {
            clickLight.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Does nothing unless external storage is mounted. Without the write permission it asks for
     * it, and a grant continues in onRequestPermissionsResult.
     */
    public void clickSave() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            } else {
                savePhoto();
            }
        }
    }

    /**
     * The file name is fixed, so each save goes to the same path. Returns null if the folder
     * cannot be created.
     */
    public File getOutputMediaFile() {

        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "magnifier");

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {

                return null;
            }

        }


        return new File(mediaStorageDir.getPath() + File.separator + "IMG_imageToText.jpg");
    }

    /**
     * Saves sourceBitmap, the captured frame as received, not the filtered image on screen. The
     * saved file's Uri opens the crop screen.
     */
    public void savePhoto() {


        magicEngine.savePicture(getOutputMediaFile(), new SavePictureTask.OnPictureSaveListener() {
            @Override
            public void onSaved(File result) {
                Uri uri = Uri.fromFile(result);
                jumpToImageCropActivity(uri);
            }
        }, sourceBitmap);
    }

    private void jumpToImageCropActivity(Uri imageUri) {
        Intent intent = new Intent(this, ImageCropActivity.class);
        // Uri is Parcelable, so it travels as an extra under the key "imageUri".
        intent.putExtra("imageUri", imageUri);
        startActivity(intent);
    }


    public enum SeekBarType {
        cameraType,
        photoType
    }

    private void restParams() {
        STATUE = STATUS_NONE;
        canFocusIn = false;
        mX = 0;
        mY = 0;
        mZ = 0;
    }

    /**
     * Returns the scroll distance that moves item position to the screen centre, with items 60 dp
     * wide and centred at 30 + 60 × position dp. With density 3, width 1080, position 10 and 300
     * px already scrolled, the centre is 1890 and the result is 1890 - 300 - 540 = 1050. An item
     * in the first half-screen scrolls back to the start. Near the end, the last visible item's
     * right edge is aligned to the screen edge plus 2.5 dp.
     */
    private float getScrollx(int position) {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        float density = metric.density;
        float currentPointX = (30 + position * 60) * density;
        float mFilterListViewCurrentScrollX = getScollXDistance(density);
        float x = currentPointX - mFilterListViewCurrentScrollX - width / 2;
        if (currentPointX <= width / 2) {
            x = -mFilterListViewCurrentScrollX;
        } else if (imageFilterTypes.length * 60 * density - currentPointX <= width / 2) {
            int lastPosition = mLinearLayoutManager.findLastVisibleItemPosition();
            View lastVisiableChildView = mLinearLayoutManager.findViewByPosition(lastPosition);
            x = lastVisiableChildView.getRight() - width + density * 2.5f;
        }
        return x;
    }

    /**
     * 利用LinearLayoutManager的findFirstVisibleItemPosition获取屏幕上第一个item的位置，
     * 再根据item宽度计算RecyclerView已滚动的距离
     */
    public float getScollXDistance(float density) {
        // With position 4, density 3 and a first child whose left is -60, the scrolled distance is
        // 4 × 180 + 60 = 780.
        int position = mLinearLayoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = mLinearLayoutManager.findViewByPosition(position);
        float itemWidth = 60 * density;
        return (position) * itemWidth - firstVisiableChildView.getLeft();
    }

    /**
     * The camera view stays hidden until the permission is held; onResume opens the camera only
     * when it is.
     */
    private void initPermission() {
        int hasCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
            Toast.makeText(MainActivity.this, this.getResources().getString(R.string.text_44), Toast.LENGTH_SHORT).show();
            mSurfaceView.setVisibility(View.GONE);
        } else {
            mSurfaceView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // A camera grant only makes the camera view visible again.
            case MY_PERMISSIONS_REQUEST_CAMERA: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mSurfaceView.setVisibility(View.VISIBLE);
                }
                break;
            }
            case REQUEST_EXTERNAL_STORAGE: {
                // PERMISSIONS_STORAGE asks for read, then write: saving needs the write grant.
                if (grantResults.length > 1
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    savePhoto();
                } else {
                    Toast.makeText(MainActivity.this, this.getResources().getString(R.string.text_45), Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    private void showFilters() {
        // Slides the strip up from its own height to 0 in 200 ms and makes it visible as the
        // animation starts.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mFilterLayout, "translationY", mFilterLayout.getHeight(), 0);
        animator.setDuration(200);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mFilterLayout.setVisibility(View.VISIBLE);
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
        animator.start();
    }

    private void hideFilters() {
        // Slides the strip down by its height in 200 ms; it becomes INVISIBLE when the animation
        // ends or is cancelled.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mFilterLayout, "translationY", 0, mFilterLayout.getHeight());
        animator.setDuration(200);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mFilterLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mFilterLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

}
