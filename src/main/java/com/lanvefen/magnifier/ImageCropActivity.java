/*
 * Lets the user crop and rotate a picked image, saves the crop as a JPEG and runs text recognition
 * on it, then hands the text and file path to ImageToTextActivity. The picked Uri arrives as the
 * "imageUri" extra and is loaded into the crop view. When the complete button is pressed, it
 * either crops through mCropCallback or, while isReuse is set, reopens the result screen with the
 * stored resultString and imagePath without recognizing again. A progress dialog is shown before
 * cropping and is dismissed on each success and error path of the callback.
 */
package com.lanvefen.magnifier;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.ocr.sdk.exception.OCRError;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.lanvefen.magnifier.uitils.OCRUtils;
import com.lanvefen.magnifier.uitils.ToolbarUtils;

import java.io.File;
import java.io.FileOutputStream;

public class ImageCropActivity extends AppCompatActivity implements View.OnClickListener {
    private Uri mImageUri;
    private CropImageView mCropView;
    private String TAG = "ImageCropActivity";
    private TextView turnLeft;
    private TextView turnRight;
    private TextView complete;
    private TextView back;
    /**
     * Created only when complete starts a crop, and dismissed by the callback paths, so the
     * callback relies on complete having created it.
     */
    ProgressDialog progressDialog;
    /**
     * Set only from ImageToTextActivity's returned "isReuse" extra. It is cleared by any drag over
     * 25 px on the crop view and by a turn, so the next complete crops and recognizes again.
     */
    private boolean isReuse;
    /**
     * Together with resultString, holds the last saved crop and its text, which complete replays
     * while isReuse is true.
     */
    private String imagePath;
    private String resultString;
    /**
     * Drag origin recorded on ACTION_DOWN, against which spacing measures the current point.
     */
    private float startPointX;
    private float startPointY;
    private float currentPointX;
    private float currentPointY;
    private OCRUtils ocrUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);

        //设置状态栏颜色
        ToolbarUtils.setStatusBar(this, Color.parseColor("#1F1F1F"));

        // initData must run first, so that mImageUri and ocrUtils exist before initView loads the
        // image.
        initData();
        initView();

    }

    private void initData() {
        mImageUri = getIntent().getParcelableExtra("imageUri");
        ocrUtils = new OCRUtils(this);
    }

    private void initView() {
        mCropView = (CropImageView) findViewById(R.id.cropImageView);
        // A null callback means no completion callback is attached to the load.
        mCropView.load(mImageUri)
                .execute(null);
        mCropView.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        mCropView.setGuideShowMode(CropImageView.ShowMode.SHOW_ON_TOUCH);
        mCropView.setTouchPaddingInDp(16);

        mCropView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    startPointX = motionEvent.getX();
                    startPointY = motionEvent.getY();
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    // Example: a drag from (0,0) to (20,20) covers about 28.3 px, which is over
                    // 25, so the next complete crops afresh; a 15 px jitter keeps isReuse.
                    if (spacing(motionEvent) > 25) {
                        isReuse = false;
                    }
                }

                Log.d(TAG, "onTouch: ->>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                // Returning false leaves the event to the crop view's own handling of frame and
                // handle drags.
                return false;
            }
        });

        turnLeft = (TextView) findViewById(R.id.turnLeft);
        turnRight = (TextView) findViewById(R.id.turnRight);
        complete = (TextView) findViewById(R.id.complete);
        back = (TextView) findViewById(R.id.back);
        turnLeft.setOnClickListener(this);
        turnRight.setOnClickListener(this);
        complete.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    /**
     * 一个是当前的点（落点）的坐标跟起点的坐标的差,代公式得到一个值
     */
    private float spacing(MotionEvent event) {
        float x;
        float y;
        // A null event yields distance 0, which never clears isReuse.
        if (event == null) {
            return 0;
        } else {
            x = event.getX() - startPointX;
            y = event.getY() - startPointY;
        }
        return (float) Math.sqrt(x * x + y * y);//两点间距离算法
    }

    private CropCallback mCropCallback = new CropCallback() {
        @Override
        public void onSuccess(Bitmap cropped) {
            Log.d(TAG, "onSuccess: " + cropped);
            // The crop is written to a file first because recognition reads from a path; the field
            // copy lets complete replay the path later.
            String imagePath = saveBitmapToMagnifierData(cropped);
            ImageCropActivity.this.imagePath = imagePath;
            ocrUtils.recognition(imagePath, new OCRUtils.RecognitionLisener() {
                @Override
                public void recognitionSucess(String result) {
                    Log.d(TAG, "recognitionSucess: " + result);
                    progressDialog.dismiss();
                    resultString = result;
                    // Opens the result screen with request code 100, which onActivityResult
                    // matches to read back the isReuse extra.
                    jumpToImageToTextActivity(result, imagePath);
                }

                @Override
                public void recognitionError(OCRError ocrError) {
                    Toast.makeText(ImageCropActivity.this, getResources().getString(R.string.text_21) + ocrError.getMessage(), Toast.LENGTH_SHORT).show();
                    Log.e(TAG, "recognitionError: " + ocrError.getMessage());
                    progressDialog.dismiss();
                }
            });
        }

        @Override
        public void onError(Throwable e) {
            progressDialog.dismiss();
            Toast.makeText(ImageCropActivity.this, getResources().getString(R.string.text_21) + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    };

    private String saveBitmapToMagnifierData(Bitmap bitmap) {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/MagnifierData/";
        File localFile = new File(path);
//创建文件夹
        if (!localFile.exists()) {
            try {
                localFile.mkdir();

            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        // The file name is the current millisecond count plus .jpg; an existing file with that
        // name is deleted first.
        String imageName = System.currentTimeMillis() + "";
        File file = new File(path + imageName + ".jpg");// 图片命名
        if (file.exists()) {
            file.delete();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps the JPEG as close to the crop as possible for recognition. The
            // bitmap is recycled after writing, so it must not be used again.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file.getPath();
    }

    private void jumpToImageToTextActivity(String result, String imagePath) {
        Intent intent = new Intent(this, ImageToTextActivity.class);
        intent.putExtra("resultText", result);
        intent.putExtra("imagePath", imagePath);
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the result screen that carries data updates isReuse, and a missing extra
        // resets it to false.
        if (requestCode == 100 && data != null) {

            isReuse = data.getBooleanExtra("isReuse", false);

        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.turnLeft:
                // A turned picture gives another crop, so the last text is not reused.
                isReuse = false;
                mCropView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                break;
            case R.id.turnRight:
                isReuse = false;
                mCropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                break;
            case R.id.complete:

                // Reuse skips cropping, recognition and the progress dialog altogether.
                if (isReuse) {
                    jumpToImageToTextActivity(resultString, imagePath);
                } else {
                    progressDialog = ProgressDialog.show(this, null, getResources().getString(R.string.text_22));
                    mCropView.crop(mImageUri)
                            .execute(mCropCallback);
                }

                break;
        }

    }
}
