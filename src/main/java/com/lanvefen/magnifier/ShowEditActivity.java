/*
 * Shows a captured image for editing and offers three actions on it: cropping a region and sending
 * it to text recognition, a circular magnifier whose zoom follows a seek bar, and saving the
 * original file to the photo album. The image path arrives in the launching intent, and both the
 * background image and the crop view are loaded from it. A successful recognition fills an
 * editable text panel, loads the saved text size and creates a speech player; copying, reading
 * aloud, sharing, collecting and resizing then work on that text. The fields mode, hasResult and
 * isCircleMode together decide whether the back button or back key closes the panel, leaves the
 * magnifier or exits.
 */
package com.lanvefen.magnifier;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.bumptech.glide.Glide;
import com.bytedance.applog.tracker.Tracker;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.lanvefen.magnifier.bean.TextBean;
import com.lanvefen.magnifier.event.CloseEvent;
import com.lanvefen.magnifier.manager.ExitManager;
import com.lanvefen.magnifier.service.HomeKeyWatcher;
import com.lanvefen.magnifier.util.BitmapUtils;
import com.lanvefen.magnifier.util.ClickUtils;
import com.lanvefen.magnifier.util.FileUtils;
import com.lanvefen.magnifier.util.ToastUtils;
import com.lanvefen.magnifier.uitils.OCRUtils;
import com.lanvefen.magnifier.uitils.TextToSpeechUtils;
import com.lafonapps.common.util.SharedPreferencesUtils;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;
import com.wm.common.analysis.AnalysisManager;

import java.io.File;
import java.io.FileNotFoundException;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>
 * 进行编辑的Activity
 * <p>
 */
public class ShowEditActivity extends Activity implements View.OnClickListener {

    /**
     * 放大镜模式状态
     */
    private static final int MODE_ORIGINAL = 0;
    private static final int MODE_TEXT = 1;
    private static final int MODE_MAGNIFIER = 2;

    /**
     * Current screen state, one of the MODE_ constants; it becomes MODE_TEXT only after a
     * recognition succeeds, and MODE_MAGNIFIER only from the circle button.
     */
    private int mode;
    private MagnifierView magnifierView;
    private CropImageView cropImageView;
    private IndicatorSeekBar magnifierSeekBar;
    private ImageView backIcon, bgImage;
    private LinearLayout textRecognizeButton, circleMagnifyButton, saveImageButton, itemMenu, seekBarContainer;
    private RelativeLayout rootLayout, textContainer;
    private ImageView increaseButton, shareButton, collectButton, lessButton, addButton;
    private TextView textSizeLabel, textView;
    private LinearLayout copyButton, readAloudButton;
    private EditText textEditor;
    private ImageView readingIcon, dismissIcon;
    /**
     * filePath comes from the intent; imagePath is where the cropped bitmap was written for
     * recognition and is stored with a collected entry; recognizedText is the raw result, which
     * reading aloud speaks even after edits, while copy, share and collect take the editor's
     * current text.
     */
    private String filePath, imagePath, recognizedText;

    /**
     * hasResult is true while the recognition panel counts as open; fromBackground comes from the
     * intent and makes each exit path also dismiss the magnifier, post a CloseEvent and move the
     * task to the back.
     */
    private boolean isCircleMode, hasResult, fromBackground;
    /**
     * Size passed to EditText.setTextSize, which treats it as sp; the minus and plus buttons stop
     * at 10 and 40 and each change is saved to preferences.
     */
    private int textSize;
    private TextBean textBean;
    private File imageFile;
    private OCRUtils ocrHelper;
    private TextToSpeechUtils ttsPlayer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title must be removed before setContentView, so both window calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_show_edit);
        initViews();
    }

    /**
     * Created anew on each resume and stopped on each pause, so home presses are only watched
     * while this screen is in the foreground.
     */
    private HomeKeyWatcher homeWatcher;

    @Override
    protected void onResume() {
        super.onResume();
        registerHomeWatcher();
    }

    private void registerHomeWatcher() {
        homeWatcher = new HomeKeyWatcher(this);
        homeWatcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                // A home press exits whatever the mode or panel state is; only when launched from
                // the background does it also close the magnifier and post a CloseEvent.
                if (fromBackground) {
                    magnifierView.dismiss();
                    EventBus.getDefault().post(new CloseEvent());
                    ExitManager.getInstance().onExit(MagnifierApplication.getContext());
                    // Sends the whole task to the background before finishing, so the user is not
                    // returned to an earlier screen of this app.
                    moveTaskToBack(true);
                    finish();
                } else {
                    ExitManager.getInstance().onExit(MagnifierApplication.getContext());
                    finish();
                }

            }

            @Override
            public void onHomeLongPressed() {
            }
        });
        homeWatcher.startWatch();
    }

    /**
     * 初始化View控件
     */
    private void initViews() {
        hasResult = false;
        mode = MODE_ORIGINAL;
        ocrHelper = new OCRUtils(this);
        // The file_path extra is required: new File(null) throws a NullPointerException, so a
        // launch without it fails here.
        filePath = getIntent().getStringExtra("file_path");
        fromBackground = getIntent().getBooleanExtra("isBackground", false);
        imageFile = new File(filePath);
        textView = (TextView) findViewById(R.id.tv_reading_text);
        backIcon = (ImageView) findViewById(R.id.iv_back);
        bgImage = (ImageView) findViewById(R.id.iv_bg);
        textRecognizeButton = (LinearLayout) findViewById(R.id.ll_1);
        circleMagnifyButton = (LinearLayout) findViewById(R.id.ll_2);
        saveImageButton = (LinearLayout) findViewById(R.id.ll_3);
        textContainer = (RelativeLayout) findViewById(R.id.rl_show_to_text);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_rootview);
        increaseButton = (ImageView) findViewById(R.id.iv_increase);
        shareButton = (ImageView) findViewById(R.id.iv_shard);
        collectButton = (ImageView) findViewById(R.id.iv_collection);
        lessButton = (ImageView) findViewById(R.id.iv_less);
        addButton = (ImageView) findViewById(R.id.iv_add);
        textSizeLabel = (TextView) findViewById(R.id.tv_text_size);
        copyButton = (LinearLayout) findViewById(R.id.ll_copy_text);
        readAloudButton = (LinearLayout) findViewById(R.id.ll_reading_aloud);
        textEditor = (EditText) findViewById(R.id.tv_context);
        textEditor.setCursorVisible(true);
        readingIcon = (ImageView) findViewById(R.id.iv_reading);
        dismissIcon = (ImageView) findViewById(R.id.iv_dismiss);
        seekBarContainer = (LinearLayout) findViewById(R.id.ll_magnifier_sb);
        magnifierSeekBar = (IndicatorSeekBar) findViewById(R.id.is_magnifier);
        itemMenu = (LinearLayout) findViewById(R.id.ll_item_menu);

        dismissIcon.setOnClickListener(this);
        increaseButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        lessButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        readAloudButton.setOnClickListener(this);

        // The magnifier is built over the rl_parent group and rootLayout but is only shown later,
        // by setMagnifierScale.
        magnifierView = new MagnifierView(this, (ViewGroup) findViewById(R.id.rl_parent), rootLayout);

        textRecognizeButton.setOnClickListener(this);
        circleMagnifyButton.setOnClickListener(this);
        saveImageButton.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        cropImageView = (CropImageView) findViewById(R.id.circle_view);
        // The same file is loaded twice: Glide fills the background image, and the crop view gets
        // its own decoded bitmap; execute(null) starts that load with no callback, so its
        // completion or failure is not reported.
        Glide.with(this).load(new File(filePath)).into(bgImage);
        cropImageView.load(BitmapUtils.fromFile(new File(filePath))).execute(null);
        cropImageView.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        cropImageView.setGuideShowMode(CropImageView.ShowMode.SHOW_ON_TOUCH);
        cropImageView.setTouchPaddingInDp(16);
        cropImageView.setCropMode(CropImageView.CropMode.FREE);
        // Starts with a free-form crop frame at 0.75 of the image size, handles always visible and
        // guides only while touching.
        cropImageView.setInitialFrameScale(0.75f);
        magnifierSeekBar.setOnSeekChangeListener(seekListener);

        // 拦截文本面板上的触摸，避免传递到下层
        textContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Records the click with the app log tracker before it is handled.
        Tracker.onClick(view);
        switch (view.getId()) {
            case R.id.iv_back:
                AnalysisManager.getInstance().onTalkingdataAnalysisEvent("悬浮窗-返回");
                // This branch must stay in step with onKeyDown and the home-key listener, which
                // follow the same mode and result rules, and post the same CloseEvent.
                if (mode == MODE_ORIGINAL || mode == MODE_TEXT) {
                    // With no result showing, the back button exits; with a panel showing it only
                    // closes the panel and clears hasResult, leaving mode at MODE_TEXT, so the
                    // next press exits.
                    if (!hasResult) {
                        if (fromBackground) {
                            magnifierView.dismiss();
                            EventBus.getDefault().post(new CloseEvent());
                            ExitManager.getInstance().onExit(MagnifierApplication.getContext());
                            moveTaskToBack(true);
                            finish();
                        } else {
                            ExitManager.getInstance().onExit(MagnifierApplication.getContext());
                            finish();
                        }
                    } else {
                        hideTextPanel();
                        hasResult = false;
                    }
                } else {
                    // Leaving magnifier mode restores the crop view and menu, the same steps as a
                    // second press of the circle button.
                    mode = MODE_ORIGINAL;
                    magnifierView.dismiss();
                    seekBarContainer.setVisibility(View.GONE);
                    itemMenu.setVisibility(View.VISIBLE);
                    cropImageView.setVisibility(View.VISIBLE);
                    isCircleMode = false;
                }

                break;
            case R.id.iv_shard:
                if (textEditor != null) {
                    // Writes the editor text to a file named by the current time in milliseconds
                    // in the WindowsText folder of the external cache directory, then shares that
                    // file; a null path from saveText means the write failed and nothing is
                    // shared.
                    String saveText = FileUtils.saveText(textEditor.getText().toString(), this.getExternalCacheDir() + "/WindowsText/", System.currentTimeMillis() + ".txt");
                    if (saveText == null) {
                        Toast.makeText(this, "保存失败！", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    FileUtils.shareFile(this, new File(saveText));
                }
                break;
            case R.id.iv_collection:
                collectText();
                break;
            case R.id.ll_reading_aloud:
                // recognizedText is only set by a successful recognition, the same step that
                // creates ttsPlayer, so this check keeps ttsPlayer from being used before it
                // exists.
                if (recognizedText != null) {
                    // Acts as a toggle: a press while speaking stops playback and restores the
                    // normal icon and grey label, and onSpeechFinish resets them the same way when
                    // playback ends by itself.
                    if (ttsPlayer.isSpeaking()) {
                        ttsPlayer.stopSpeak();
                        textView.setTextColor(Color.parseColor("#454545"));
                        Glide.with(this).load(R.mipmap.icon_play_normal).into(readingIcon);
                    } else {
                        Glide.with(this).load(R.mipmap.icon_play_highlight).into(readingIcon);
                        textView.setTextColor(Color.parseColor("#58CF93"));
                        ttsPlayer.speak(recognizedText);
                    }

                }
                break;
            case R.id.ll_copy_text:
                if (recognizedText != null) {
                    copyText(this, textEditor.getText().toString());
                }
                break;
            case R.id.iv_less:
                // The size moves by 1 per press; at 10 a minus press only shows a toast, e.g. 11
                // goes to 10 and then stays there; updateTextSize applies and saves the new value.
                if (textSize <= 10) {
                    ToastUtils.show(this, "已到最小值！", Toast.LENGTH_SHORT);
                    break;
                }
                textSize--;
                updateTextSize();
                break;
            case R.id.iv_add:
                if (textSize >= 40) {
                    ToastUtils.show(this, "已到最大值！", Toast.LENGTH_SHORT);
                    break;
                }
                textSize++;
                updateTextSize();
                break;
            case R.id.ll_1:
                AnalysisManager.getInstance().onTalkingdataAnalysisEvent("悬浮窗-文本识别");
                // Closes the magnifier, then crops using a freshly decoded bitmap of the file; the
                // cropped bitmap is handed to ocrCallback, which runs the recognition.
                magnifierView.dismiss();
                Toast.makeText(this, getResources().getString(R.string.text_22), Toast.LENGTH_SHORT).show();
                cropImageView.crop(BitmapUtils.fromFile(new File(filePath))).execute(ocrCallback);
                break;
            case R.id.ll_2:
                AnalysisManager.getInstance().onTalkingdataAnalysisEvent("悬浮窗-圆形放大镜");
                // isCircleMode decides between leaving and entering magnifier mode; entering shows
                // the magnifier at factor 3 and swaps the button menu for the seek bar.
                if (isCircleMode) {
                    mode = MODE_ORIGINAL;
                    magnifierView.dismiss();
                    cropImageView.setVisibility(View.VISIBLE);
                    seekBarContainer.setVisibility(View.GONE);
                    itemMenu.setVisibility(View.VISIBLE);
                    isCircleMode = false;
                } else {
                    mode = MODE_MAGNIFIER;
                    setMagnifierScale(3);
                    cropImageView.setVisibility(View.GONE);
                    seekBarContainer.setVisibility(View.VISIBLE);
                    itemMenu.setVisibility(View.GONE);
                    isCircleMode = true;
                }
                break;
            case R.id.ll_3:
                AnalysisManager.getInstance().onTalkingdataAnalysisEvent("悬浮窗-保存图片");
                magnifierView.dismiss();
                saveImageToAlbum();
                break;
            case R.id.iv_dismiss:
                // Closing the panel with the dismiss icon also resets mode to MODE_ORIGINAL,
                // unlike the back path, which leaves MODE_TEXT.
                if (ClickUtils.isValidClick()) {
                    mode = MODE_ORIGINAL;
                    hasResult = false;
                    hideTextPanel();
                }
                break;
        }
    }


    /**
     * 显示文本container
     */
    public void showTextPanel() {
        // Slides the panel up from one panel height below its place; it becomes visible after a
        // 500 ms delay and the 500 ms slide ends about 1000 ms after the call.
        final TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(500);
        textContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                textContainer.setVisibility(View.VISIBLE);
                textContainer.startAnimation(animation);
            }
        }, 500);

    }

    /**
     * 隐藏文本container
     */
    public void hideTextPanel() {
        // After 100 ms the panel is set GONE and a 400 ms slide down by its own height is started
        // on it.
        final TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        animation.setDuration(400);
        textContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                textContainer.setVisibility(View.GONE);
                textContainer.startAnimation(animation);
            }
        }, 100);

    }


    private void loadTextSize() {
        // 0 is the default returned when no size is stored and falls back to 18; otherwise the
        // stored value is read again for the field, the label and the editor.
        if ((int) SharedPreferencesUtils.get(ShowEditActivity.this, "textSize", 0) == 0) {
            textSize = 18;
            textSizeLabel.setText(18 + "");
            textEditor.setTextSize(18);
        } else {
            textSize = (int) SharedPreferencesUtils.get(ShowEditActivity.this, "textSize", 0);
            textSizeLabel.setText((int) SharedPreferencesUtils.get(ShowEditActivity.this, "textSize", 0) + "");
            textEditor.setTextSize((int) SharedPreferencesUtils.get(ShowEditActivity.this, "textSize", 0));

        }
    }


    private void initTtsPlayer() {
        // Each successful recognition builds a new player; only onSpeechFinish acts, and it
        // switches to the UI thread before touching the icon and label.
        ttsPlayer = new TextToSpeechUtils(this, new SpeechSynthesizerListener() {
            @Override
            public void onSynthesizeStart(String s) {

            }

            @Override
            public void onSynthesizeDataArrived(String s, byte[] bytes, int i, int i1) {

            }

            @Override
            public void onSynthesizeFinish(String s) {
            }

            @Override
            public void onSpeechStart(String s) {
            }

            @Override
            public void onSpeechProgressChanged(String s, int i) {
            }

            @Override
            public void onSpeechFinish(String s) {
                ShowEditActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(ShowEditActivity.this).load(R.mipmap.icon_play_normal).into(readingIcon);
                        textView.setTextColor(ShowEditActivity.this.getResources().getColor(R.color.blank_text));
                    }
                });

            }

            @Override
            public void onError(String s, SpeechError speechError) {

            }
        });
    }

    /**
     * 收集文字
     */
    private void collectText() {
        // Stores the editor text twice, along with the current time, the text size and the cropped
        // image path; the boolean from save() picks the success or failure toast.
        textBean = new TextBean(textEditor.getText().toString(),
                new java.util.Date(), textSize, imagePath, textEditor.getText().toString());
        if (textBean.save()) {
            Toast.makeText(ShowEditActivity.this, "收藏成功！", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(ShowEditActivity.this, getString(R.string.text_29), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 依据reduce和add的值更新文本大小
     */
    public void updateTextSize() {
        // Applies textSize to the label and editor and saves it under "textSize", where
        // loadTextSize reads it after the next recognition.
        textSizeLabel.setText(textSize + "");
        textEditor.setTextSize(textSize);
        SharedPreferencesUtils.put(this, "textSize", textSize);
    }


    public void copyText(Context context, String text) {

        android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Puts the given text on the system clipboard as a plain text clip labelled "simple text
        // copy".
        clipboardManager.setPrimaryClip(ClipData.newPlainText("simple text copy", text));
        Toast.makeText(context, getString(R.string.text_32), Toast.LENGTH_SHORT).show();

    }

    private void setMagnifierScale(int i) {
        // Sets the zoom factor and re-shows the magnifier centred on its own current centre, x +
        // width/2 and y + height/2; e.g. a view at x 100 with width 200 is centred at x 200.
        // Called with 3 when entering magnifier mode and with the seek bar value while dragging.
        isCircleMode = true;
        DisplayMetrics dm = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        magnifierView.setFACTOR(i);
        magnifierView.show(rootLayout, (int) magnifierView.getX() + magnifierView.getWidth() / 2, (int) magnifierView.getY() + magnifierView.getHeight() / 2);
        magnifierView.invalidate();

    }
    /**
     * Writes the cropped bitmap to a file and passes its path to recognition; on success the panel
     * opens with mode MODE_TEXT and hasResult true, while a crop or recognition failure only shows
     * the same error toast and leaves the state unchanged.
     */
    private CropCallback ocrCallback = new CropCallback() {
        @Override
        public void onSuccess(Bitmap result) {
            imagePath = FileUtils.saveBitmap(ShowEditActivity.this, result);
            ocrHelper.recognition(imagePath, new OCRUtils.RecognitionLisener() {
                @Override
                public void recognitionSucess(String result) {
                    Toast.makeText(ShowEditActivity.this, "识别成功", Toast.LENGTH_SHORT).show();
                    recognizedText = result;
                    showTextPanel();
                    hasResult = true;
                    mode = MODE_TEXT;
                    loadTextSize();
                    initTtsPlayer();
                    textEditor.setText(result);
                }

                @Override
                public void recognitionError(OCRError error) {
                    Toast.makeText(ShowEditActivity.this, getResources().getString(R.string.text_21), Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onError(Throwable e) {
            Toast.makeText(ShowEditActivity.this, getResources().getString(R.string.text_21), Toast.LENGTH_SHORT).show();
        }
    };

    private OnSeekChangeListener seekListener = new OnSeekChangeListener() {
        @Override
        public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

        }

        @Override
        public void onSeeking(SeekParams seekParams) {
            // The progress is passed straight as the zoom factor, so a seek bar value of 5 gives
            // factor 5; each move re-shows the magnifier.
            int progress = seekParams.progress;
            setMagnifierScale(progress);
        }

        @Override
        public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

        }
    };

    /**
     * This inserts the original image file, not the cropped one, and then requests a media scan of
     * that file. A file that cannot be read is reported and nothing else is done.
     */
    public void saveImageToAlbum() {
        try {
            MediaStore.Images.Media.insertImage(getContentResolver(), imageFile.getAbsolutePath(), imageFile.getName(), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "保存失败！", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile));
        sendBroadcast(intent);
        Toast.makeText(ShowEditActivity.this, "图片已保存到相册！", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with registerHomeWatcher in onResume so home presses are not handled while this
        // screen is paused.
        if (homeWatcher != null) {
            homeWatcher.stopWatch();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same mode and result rules as the back button in onClick.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mode == MODE_ORIGINAL || mode == MODE_TEXT) {
                if (!hasResult) {
                    if (fromBackground) {
                        magnifierView.dismiss();
                        EventBus.getDefault().post(new CloseEvent());
                        ExitManager.getInstance().onExit(MagnifierApplication.getContext());
                        moveTaskToBack(true);
                        finish();
                    } else {
                        ExitManager.getInstance().onExit(MagnifierApplication.getContext());
                        finish();
                    }
                } else {
                    hideTextPanel();
                    hasResult = false;
                }
            } else {
                mode = MODE_ORIGINAL;
                magnifierView.dismiss();
                seekBarContainer.setVisibility(View.GONE);
                itemMenu.setVisibility(View.VISIBLE);
                cropImageView.setVisibility(View.VISIBLE);
                isCircleMode = false;
            }
            // The back key never reaches the default handling, so the activity never closes
            // through the system back action; other keys, volume among them, do.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Closes the magnifier and stops any speech so neither continues after the screen is
        // destroyed.
        super.onDestroy();
        if (magnifierView != null) {
            magnifierView.dismiss();
        }
        if (ttsPlayer != null) {
            ttsPlayer.stopSpeak();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Passes each touch to the app log tracker before normal dispatch.
        Tracker.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }
}
