/*
 * Shows text recognised from a cropped image, passed in through the intent extras "text_context"
 * and "cut_image_path", and offers font sizing, copying, sharing as a .txt file, saving as a
 * TextBean record and reading aloud. onCreate first wires the views and restores the font size
 * from shared preferences under "textSize", then builds the speech helper. The play icon is
 * switched to highlighted when speech starts from a click, and back to normal either by a second
 * click or by the synthesizer's finish callback. Clicks and touches are also forwarded to Tracker,
 * and speech is stopped in onDestroy.
 */
package com.lanvefen.magnifier;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.bumptech.glide.Glide;
import com.bytedance.applog.tracker.Tracker;
import com.lanvefen.magnifier.bean.TextBean;
import com.lanvefen.magnifier.util.FileUtils;
import com.lafonapps.common.util.SharedPreferencesUtils;
import com.lanvefen.magnifier.uitils.TextToSpeechUtils;

import java.io.File;
import java.util.Date;

/**
 * 识别出来的文字
 */
public class IdentificationTextActivity extends Activity implements View.OnClickListener {
    /**
     * Image path from the launching intent; it is only stored in the saved TextBean.
     */
    private String imagePath;
    private String text;
    private ImageView increaseView;
    private ImageView shardView;
    private ImageView collectionView;
    private ImageView lessView;
    private ImageView addView;
    private TextView textSizeView;
    private TextView contentView;
    private LinearLayout copyTextLayout;
    private LinearLayout readingAloudLayout;
    private TextToSpeechUtils speechHelper;
    private TextBean textBean;
    /**
     * Current font size, used by the size buttons, the display, the persisted preference and the
     * saved TextBean; TextView.setTextSize(int) treats it as sp.
     */
    private int textSize;
    private ImageView readingIconView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Window features must be requested before content is set, so the title bar request stays
        // above setContentView.
        setContentView(R.layout.activity_identification);
        initViews();
        initSpeech();
    }

    private void initViews() {
        // Both extras are null when the launching intent omits them.
        imagePath = getIntent().getStringExtra("cut_image_path");
        text = getIntent().getStringExtra("text_context");
        increaseView = findViewById(R.id.iv_increase);
        shardView = findViewById(R.id.iv_shard);
        collectionView = findViewById(R.id.iv_collection);
        lessView = findViewById(R.id.iv_less);
        addView = findViewById(R.id.iv_add);
        textSizeView = findViewById(R.id.tv_text_size);
        copyTextLayout = findViewById(R.id.ll_copy_text);
        readingAloudLayout = findViewById(R.id.ll_reading_aloud);
        contentView = findViewById(R.id.tv_context);
        readingIconView = findViewById(R.id.iv_reading);

        contentView.setText(text);
        increaseView.setOnClickListener(this);
        shardView.setOnClickListener(this);
        collectionView.setOnClickListener(this);
        lessView.setOnClickListener(this);
        addView.setOnClickListener(this);
        copyTextLayout.setOnClickListener(this);
        readingAloudLayout.setOnClickListener(this);

        // Runs last because it writes into textSizeView and contentView, which are found above.
        initTextSize();
    }

    private void initTextSize() {
        // A result of 0 means no size has been stored, so the size falls back to 18; for example a
        // stored 22 takes the else branch and the screen shows 22.
        int s = (int) SharedPreferencesUtils.get(this, "textSize", 0);
        if (s == 0) {
            textSize = 18;
            textSizeView.setText("18");
            contentView.setTextSize(18);
        } else {
            // Each of these reads returns the same stored value as s.
            textSize = (int) SharedPreferencesUtils.get(this, "textSize", 0);
            textSizeView.setText((int) SharedPreferencesUtils.get(this, "textSize", 0) + "");
            contentView.setTextSize((int) SharedPreferencesUtils.get(this, "textSize", 0));
        }
    }

    private void initSpeech() {
        // Only onSpeechFinish acts; the other callbacks are left empty.
        speechHelper = new TextToSpeechUtils(this, new SpeechSynthesizerListener() {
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
                // Posted with runOnUiThread so the icon change happens on the UI thread, whichever
                // thread delivers the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(IdentificationTextActivity.this).load(R.mipmap.icon_play_normal).into(readingIconView);
                    }
                });
            }

            @Override
            public void onError(String s, SpeechError speechError) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        switch (v.getId()) {
            case R.id.iv_shard:
                // The file name comes from the current time in milliseconds, so each share writes
                // a new file in this cache subfolder.
                String path = getExternalCacheDir() + "/WindowsText/";
                String fileName = System.currentTimeMillis() + ".txt";
                String savePath = FileUtils.saveText(text, path, fileName);
                // A null path means saving failed; the method returns without sharing.
                if (savePath == null) {
                    Toast.makeText(this, "保存失败！", Toast.LENGTH_SHORT).show();
                    return;
                }
                File file = new File(savePath);
                FileUtils.shareFile(this, file);
                break;
            case R.id.iv_collection:
                collectText();
                break;
            case R.id.ll_reading_aloud:
                // Toggles reading: when speaking, stop and show the normal icon; otherwise show
                // the highlighted icon, then speak the whole text.
                if (speechHelper.isSpeaking()) {
                    speechHelper.stopSpeak();
                    Glide.with(IdentificationTextActivity.this).load(R.mipmap.icon_play_normal).into(readingIconView);
                } else {
                    Glide.with(IdentificationTextActivity.this).load(R.mipmap.icon_play_highlight).into(readingIconView);
                    speechHelper.speak(text);
                }
                break;
            case R.id.ll_copy_text:
                copyText(this, text);
                break;
            case R.id.iv_less:
                // Lower bound is 1; from 2 one click gives 1, and at 1 only the toast appears.
                if (textSize <= 1) {
                    Toast.makeText(this, "已到最小值！", Toast.LENGTH_SHORT).show();
                    return;
                }
                --textSize;
                updateTextSize();
                break;
            case R.id.iv_add:
                // Upper bound is 30; at 30 the click only shows the toast and the size stays
                // unchanged.
                if (textSize >= 30) {
                    Toast.makeText(this, "已到最大值！", Toast.LENGTH_SHORT).show();
                    return;
                }
                ++textSize;
                updateTextSize();
                break;
            default:
                break;
        }
    }

    private void collectText() {
        // The title is fixed, the date is the moment of saving, and the current font size goes
        // into the record; save() reports success as a boolean, which picks the toast.
        textBean = new TextBean("测试", new Date(), textSize, imagePath, text);
        if (textBean.save()) {
            Toast.makeText(this, "收藏成功！", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.text_29), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 更新文字大小
     */
    public void updateTextSize() {
        // Shows, applies and persists the size, so the next initTextSize restores it; for example
        // 18 plus one click is stored as 19.
        textSizeView.setText(textSize + "");
        contentView.setTextSize(textSize);
        SharedPreferencesUtils.put(this, "textSize", textSize);
    }

    /**
     * 复制文字
     *
     * @param context
     * @param text
     */
    public void copyText(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
        // The label "simple text copy" is the clip's description; only the plain text is placed on
        // the clipboard.
        ClipData myClip = ClipData.newPlainText("simple text copy", text);
        cm.setPrimaryClip(myClip);
        Toast.makeText(context, getString(R.string.text_32), Toast.LENGTH_SHORT).show();
    }

    /**
     * 关闭
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any ongoing speech so it does not continue after the screen is gone.
        if (speechHelper != null) {
            speechHelper.stopSpeak();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Each touch event goes to Tracker first; the return value comes from the normal dispatch.
        Tracker.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }
}
