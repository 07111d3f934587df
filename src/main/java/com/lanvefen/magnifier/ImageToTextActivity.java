/*
 * Shows text recognized from an image in an editable field, where the user can resize, copy, read
 * aloud and save it. The text also sits beside a zoomable view of the source image. Input comes
 * through the Intent, either as a plain string and image path or as a saved TextBean. initView
 * wires the widgets, and initData then fills them and records the screen height and density that
 * later layout code reuses. onClick routes every button to its handler. save writes a new record
 * through LitePal and deletes the one being edited.
 */
package com.lanvefen.magnifier;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.bumptech.glide.Glide;
import com.lanvefen.magnifier.bean.TextBean;
import com.lanvefen.magnifier.uitils.TextToSpeechUtils;
import com.lanvefen.magnifier.uitils.ToolbarUtils;

import org.litepal.LitePal;

import java.util.Date;

import uk.co.senab.photoview.PhotoView;

/**
 * Registers itself as the click listener for the toolbar buttons, so onClick dispatches on the
 * view id.
 */
public class ImageToTextActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView back;
    private TextView complete;
    private TextView textSizeBigger;
    private TextView textSizeSmaller;
    private TextView cope;
    private TextView read_text;
    private EditText editText;
    private TextView jiaodui;
    /**
     * Set once the source image has been loaded into the PhotoView, so the image is decoded only
     * on the first comparison tap.
     */
    private PhotoView jiaoduiPhotoView;
    private boolean isImageSeted;
    private LinearLayout read_ll;
    private ImageView read_image;

    private ProgressDialog progressDialog;
    private String mImagePath;
    /**
     * textIsBigger and textIsSmaller make each limit toast show once, until the user presses the
     * opposite button and clears the flag.
     */
    private boolean textIsBigger;
    private boolean textIsSmaller;
    private TextToSpeechUtils speakUtils;
    private TextBean mTextBean;
    private AlertDialog alertDialog;
    private TextView textSize;
    /**
     * Display density copied in initData, used to turn the 119, 200 and 319 dp offsets into
     * pixels.
     */
    private float screenPixelDensity;
    private String TAG = "ImageToTextActivity";

    /**
     * The speech callbacks may arrive off the main thread, so onSpeechFinish posts its widget
     * changes through runOnUiThread before resetting the read button.
     */
    private SpeechSynthesizerListener speechSynthesizerListener = new SpeechSynthesizerListener() {
        @Override
        public void onSynthesizeStart(String s) {
            Log.d(TAG, "onSynthesizeStart: ->" + isMainThread());
        }

        @Override
        public void onSynthesizeDataArrived(String s, byte[] bytes, int i) {
            Log.d(TAG, "onSynthesizeDataArrived: ->" + isMainThread());
        }

        @Override
        public void onSynthesizeFinish(String s) {
            Log.d(TAG, "onSynthesizeFinish: ->" + isMainThread());
        }

        @Override
        public void onSpeechStart(String s) {
        }

        @Override
        public void onSpeechProgressChanged(String s, int i) {
            Log.d(TAG, "onSpeechProgressChanged: ->" + isMainThread());
        }

        @Override
        public void onSpeechFinish(String s) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "onSpeechStart: ->" + isMainThread());
                    read_text.setTextColor(Color.parseColor("#FFFFFF"));
                    Glide.with(ImageToTextActivity.this)
                            .load(R.mipmap.tab_icon_reading1)
                            .into(read_image);
                }
            });
            Log.d(TAG, "onSpeechFinish: ->" + isMainThread());
        }

        @Override
        public void onError(String s, SpeechError speechError) {

        }
    };
    /**
     * Static, so every instance shares it; it holds the last screen height read by initData.
     */
    private static int kScreenHeight;
    /**
     * Stays true until the save dialog has been shown once. A record opened for editing then
     * finishes on its first save. After the dialog has appeared, later saves show it again instead
     * of finishing.
     */
    private boolean shouldNotShowAlertView = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_to_text);
        ToolbarUtils.setStatusBar(this, Color.parseColor("#1F1F1F"));
        // The listener touches read_text and read_image, which are only assigned in initView.
        // Callbacks come after speaking starts, so creating it here is fine.
        speakUtils = new TextToSpeechUtils(this, speechSynthesizerListener);
        // initView must run before initData, which sets text and sizes on the views it finds.
        initView();
        initData();
    }

    private void setReadTvNormal() {
    }


    public boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        String resultText;
        mTextBean = (TextBean) getIntent().getSerializableExtra("TextBean");
        float textSize = 18;
        if (mTextBean == null) {
            // 如果是第一次传递过来的数据
            resultText = getIntent().getStringExtra("resultText");
            mImagePath = getIntent().getStringExtra("imagePath");
        } else {
            // 如果是当点击历史记录过来的数据
            resultText = mTextBean.message;
            textSize = mTextBean.textSize;
            mImagePath = mTextBean.imagePath;
            // Opened from a stored record, the field first looks read-only. Tapping it restores
            // the cursor and the complete button.
            editText.setCursorVisible(false);
            complete.setVisibility(View.GONE);
        }

        editText.setText(resultText, TextView.BufferType.EDITABLE);
        editText.setTextSize(textSize);
        // Puts the cursor at the end of the text, capped at 511. A 600-character text gets the
        // cursor at 511, a 300-character one at 300.
        int length = resultText.length();
        if (resultText.length() > 512) {
            length = 511;
        }
        editText.setSelection(length);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editText.setCursorVisible(true);
                complete.setVisibility(View.VISIBLE);
            }
        });

        // Shows the size as an integer, e.g. 18 for the default.
        this.textSize.setText("" + (int) textSize);

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int height = metric.heightPixels;
        float density = metric.density;
        // Leaves 119 dp for the bars. A 1920 px screen at density 3 gives 1920 - 357 = 1563 px.
        editText.setMaxHeight((int) (height - 119 * density));
        screenPixelDensity = density;
        jiaoduiPhotoView.setScale(2.5f);
        kScreenHeight = height;
    }


    private void initView() {
        back = (TextView) findViewById(R.id.back);
        complete = (TextView) findViewById(R.id.complete);
        textSizeBigger = (TextView) findViewById(R.id.textSizeBigger);
        textSize = (TextView) findViewById(R.id.textSize);
        textSizeSmaller = (TextView) findViewById(R.id.textSizeSmaller);
        cope = (TextView) findViewById(R.id.cope);
        read_text = (TextView) findViewById(R.id.read_text);
        editText = (EditText) findViewById(R.id.editText);
        jiaodui = (TextView) findViewById(R.id.jiaodui);
        jiaoduiPhotoView = (PhotoView) findViewById(R.id.jiaoduiPhotoView);
        read_ll = (LinearLayout) findViewById(R.id.read_ll);
        read_image = (ImageView) findViewById(R.id.read_image);
        back.setOnClickListener(this);
        complete.setOnClickListener(this);
        textSizeBigger.setOnClickListener(this);
        textSizeBigger.setLongClickable(true);
        // Returns false, so a long press is not consumed and has no effect of its own.
        textSizeBigger.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                return false;
            }
        });
        textSizeSmaller.setOnClickListener(this);
        cope.setOnClickListener(this);
        read_ll.setOnClickListener(this);
        jiaodui.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.back:
                // Tells the caller, through the isReuse extra, that the user went back.
                Intent intent = new Intent();
                intent.putExtra("isReuse", true);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.complete:
                save();
                break;
            case R.id.textSizeSmaller:
                textSizeSmaller();
                break;
            case R.id.textSizeBigger:
                textSizeBigger();
                break;
            case R.id.jiaodui:
                if (!isImageSeted) {
                    jiaoduiPhotoView.setImageURI(Uri.parse(mImagePath));
                    isImageSeted = true;
                }
                // Toggles the comparison mode. When selected, the text area shrinks by 319 dp and
                // the image grows to 200 dp. For example, 1920 - 319 * 3 = 963 px at density 3.
                jiaodui.setSelected(!jiaodui.isSelected());
                if (jiaodui.isSelected()) {
                    // 切换为选择

                    editText.setMaxHeight((int) (kScreenHeight - 319 * screenPixelDensity));
                    jiaodui.setTextColor(Color.parseColor("#58CF93"));
                    jiaodui.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.tab_icon_jiaodui2), null, null);
                    showView();
                } else {
                    jiaodui.setTextColor(Color.parseColor("#FFFFFF"));
                    jiaodui.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.tab_icon_jiaodui1), null, null);
                    // hideView restores the taller text limit only when its animation ends.
                    hideView();
                }

                break;
            case R.id.cope:
                putTextIntoClip(this, editText.getText().toString());
                break;
            case R.id.read_ll:
                // A tap while reading stops the reading; otherwise it reads the text aloud.
                if (speakUtils.isSpeaking()) {
                    speakUtils.stopSpeak();
                    read_text.setTextColor(Color.parseColor("#FFFFFF"));
                    Glide.with(this)
                            .load(R.mipmap.tab_icon_reading1)
                            .into(read_image);
                } else {
                    read_text.setTextColor(Color.parseColor("#58CF93"));
                    Glide.with(this)
                            .load(R.drawable.lang_du_dong_tu)
                            .asGif()
                            .into(read_image);
                    // Reads whatever the field holds now, including the user's edits.
                    speakUtils.speak(editText.getText().toString());
                }
                break;
        }
    }

    /**
     * 数据库操作
     */
    private void save() {
        String editTextString = editText.getText().toString();
        if (editTextString.length() <= 0) {
            Toast.makeText(this, getString(R.string.text_28), Toast.LENGTH_SHORT).show();
        } else {
            // mTextBean is non-null for a record opened from storage, and also after any earlier
            // save in this screen, because it is replaced below. A second save of new text
            // therefore deletes the first saved copy.
            boolean isEdit = mTextBean != null;
            // When editing, the old record is deleted once the new one is saved, so a failed save
            // keeps it.
            long editedId = isEdit ? mTextBean.id : 0;
            // The size is stored in the same units setTextSize takes.
            mTextBean = new TextBean(editTextString, new Date(), spOf(editText.getTextSize()), mImagePath, editTextString);
            // LitePal's save returns false on failure. In that case the old record stays and only
            // a toast is shown.
            boolean save = mTextBean.save();
            if (save) {
                if (isEdit) {
                    // 如果是重新编辑: the bean came through an Intent, which keeps its id but not LitePal's.
                    LitePal.delete(TextBean.class, editedId);
                }
                // The first save of a record opened for editing returns RESULT_OK and closes the
                // screen. Every other successful save opens the dialog and clears the flag.
                if (isEdit && shouldNotShowAlertView) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showAlertView();
                    shouldNotShowAlertView = false;
                }
            } else {
                Toast.makeText(this, getString(R.string.text_29), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void textSizeBigger() {
        // getTextSize is in pixels. The size is converted to sp, raised by 1 and capped at 40: 39
        // becomes 40, while 40 stays and triggers the one-time toast.
        float textsize = editText.getTextSize();
        // getTextSize returns pixels, and spOf gives back the value setTextSize expects.
        final float tempTextsize = spOf(textsize);
        Log.d(TAG, "textSizeBigger: " + textSize);
        textIsSmaller = false;
        if ((tempTextsize + 1) > 40) {
            if (!textIsBigger) {
                textIsBigger = true;
                Toast.makeText(this, getString(R.string.text_30), Toast.LENGTH_SHORT).show();
            }
        } else {
            editText.setTextSize(tempTextsize + 1);
            // The label truncates, so a converted size of 18.5 shows as 19 after the increase.
            textSize.setText("" + (int) (tempTextsize + 1));
        }
    }

    private void textSizeSmaller() {
        float textsize = editText.getTextSize();
        final float tempTextsize = spOf(textsize);
        textIsBigger = false;
        // The floor is 10: 11 drops to 10, while 10 is refused because 9 would fall below it.
        if ((tempTextsize - 1) < 10) {
            if (!textIsSmaller) {
                textIsSmaller = true;
                Toast.makeText(this, getString(R.string.text_31), Toast.LENGTH_SHORT).show();
            }
        } else {
            editText.setTextSize(tempTextsize - 1);
            textSize.setText("" + (int) (tempTextsize - 1));
        }
    }


    /**
     * The sp size that gives these pixels: the scaled density divides it, for example 54 px at 3
     * is 18, but from Android 14 large font scales grow sizes by a curve, which deriveDimension
     * undoes.
     */
    private float spOf(float pixels) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        if (Build.VERSION.SDK_INT >= 34) {
            return TypedValue.deriveDimension(TypedValue.COMPLEX_UNIT_SP, pixels, metrics);
        }
        return pixels / metrics.scaledDensity;
    }

    /**
     * 复制文本到剪切板
     */
    public void putTextIntoClip(Context context, String text) {
        // Replaces the primary clip with the full field text and confirms with a toast.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);

        // Creates a new text clip to put on the clipboard
        ClipData clip = ClipData.newPlainText("simple text copy", text);
        // Set the clipboard's primary clip.
        clipboard.setPrimaryClip(clip);
        Toast.makeText(context, getString(R.string.text_32), Toast.LENGTH_SHORT).show();
    }


    private void showView() {
        // Grows the image from 0 to 200 dp in 100 ms, e.g. to 600 px at density 3, sharing one
        // update listener with hideView.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, (int) (200 * screenPixelDensity));
        valueAnimator.setDuration(100);
        valueAnimator.setRepeatCount(0);
        valueAnimator.addUpdateListener(mAnimatorUpdateListener);
        valueAnimator.start();
    }

    /**
     * ValueAnimator动画监听
     */
    private ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Each frame writes the animated value into the layout height and requests a new
            // layout, so the image resizes in step with the animation.
            ViewGroup.LayoutParams params = jiaoduiPhotoView.getLayoutParams();
            params.height = (Integer) animation.getAnimatedValue();
            jiaoduiPhotoView.setLayoutParams(params);
            jiaoduiPhotoView.requestLayout();
        }
    };

    private void hideView() {
        // Runs the same 200 dp range in reverse. The text area's max height returns to the 119 dp
        // margin only in onAnimationEnd, so the text never overlaps the shrinking image.
        ValueAnimator valueAnimator = ValueAnimator.ofInt((int) (200 * screenPixelDensity), 0);
        valueAnimator.setDuration(100);
        valueAnimator.setRepeatCount(0);
        valueAnimator.addUpdateListener(mAnimatorUpdateListener);
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                editText.setMaxHeight((int) (kScreenHeight - 119 * screenPixelDensity));
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

    /**
     * 展示保存后的提示框
     */
    public void showAlertView() {
        // A fresh dialog is inflated on each call. The alertDialog field keeps the latest one,
        // which the cancel branch dismisses.
        View view = getLayoutInflater().inflate(R.layout.dialog_save, null);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.cancel:
                        // 取消
                        alertDialog.dismiss();
                        break;
                    case R.id.jilu: {
                        // 跳转到历史记录
                        Intent intent = new Intent(ImageToTextActivity.this, HistoryActivity.class);
                        startActivity(intent);
                    }
                    break;
                    case R.id.pingjia: {
                        shareAppShop();
                    }
                    break;
                }
            }
        };
        view.findViewById(R.id.cancel).setOnClickListener(onClickListener);
        view.findViewById(R.id.jilu).setOnClickListener(onClickListener);
        view.findViewById(R.id.pingjia).setOnClickListener(onClickListener);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so only the cancel button closes it; back presses and outside taps are
        // ignored.
        alertDialog = builder.setView(view).setCancelable(false).show();
    }


    /**
     * 打开在应用商店
     */
    private void shareAppShop() {
        try {
            // The market URI is built from this app's own package name. If no app handles it,
            // startActivity throws and the catch shows a toast instead.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {// 没有应用市场时提示
            Toast.makeText(this, getString(R.string.setting_no_app_market), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onDestroy() {
        // Stops any reading in progress so speech does not continue after the screen is gone.
        speakUtils.stopSpeak();
        super.onDestroy();
    }
}
