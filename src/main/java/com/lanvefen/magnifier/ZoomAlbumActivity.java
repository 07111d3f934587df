/*
 * Copies a picked image into the app cache, decodes it upright from its EXIF orientation and shows
 * it in both a zoomable PhotoView and an ImageView. The PhotoView scale drives the other widgets.
 * A pinch updates the seek bar through progress = (scale − 1) × 10 and the mask through 1/scale. A
 * drag on the bar sets the scale back as 1 + progress / 10. Matrix changes move the mask's pierce
 * position as fractions of the displayed image size, and onCreate wires every listener before
 * displayImage loads the bitmap.
 */
package com.lanvefen.magnifier;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Shows the picked image of the "imageUri" extra in both a zoomable PhotoView and an ImageView,
 * keeping the seek bar and maskPierceView in step with the PhotoView scale.
 */
public class ZoomAlbumActivity extends AppCompatActivity {


    PhotoView photoView;
    ImageView imageView;
    MaskPierceView maskPierceView;
    SeekBar seekBar;
    private LinearLayout floating_ad;
    Button back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_album);


        photoView = (PhotoView) findViewById(R.id.photoView);
        imageView = (ImageView) findViewById(R.id.imageView);
        maskPierceView = (MaskPierceView) findViewById(R.id.maskPierceView);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        floating_ad = (LinearLayout) findViewById(R.id.floating_ad);

        // A pinch reads the resulting scale from the view rather than using scaleFactor, which is
        // only the step of this gesture. At scale 2.37 the bar gets (int) 13.7 = 13; that call is
        // not from the user, so onProgressChanged leaves the scale alone.
        photoView.setOnScaleChangeListener(new PhotoViewAttacher.OnScaleChangeListener() {
            @Override
            public void onScaleChange(float scaleFactor, float focusX, float focusY) {
                float scale = photoView.getScale();
                maskPierceView.setChangScale(0, 0, 1/scale);
                seekBar.setProgress((int) ((scale-1)*10));
            }
        });

        photoView.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(RectF rect) {
                float scale = photoView.getScale();
                // An empty rect would make the width or height zero and the divisions below
                // infinite or NaN, so such updates are skipped. A left edge of −300 on a displayed
                // image 1200 wide gives −0.25.
                if (!rect.isEmpty()){
                    maskPierceView.setPiercePosition(rect.left/rect.width(), rect.top/rect.height(),1/scale);
                }
            }
        });

        // Starts the mask at the origin with factor 1, matching the unzoomed view before any
        // listener fires.
        maskPierceView.setPiercePosition(0,0,1);
        photoView.setMaximumScale(12);


        // The bar range lines up with the maximum scale set above: 1 + 110 / 10 = 12, so the full
        // bar reaches the largest zoom.
        seekBar.setMax(110);


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            //触发操作，拖动
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags set the scale. Progress set from the scale listener arrives with
                // fromUser false, which keeps the two listeners from feeding each other. For
                // example, progress 35 gives scale 4.5.
                if (fromUser){
                    photoView.setScale(1+((float)progress/10));
                }
                // Reads the scale back from the view instead of reusing the computed value, so the
                // mask follows whatever PhotoView applied.
                float scale = photoView.getScale();

                maskPierceView.setChangScale(0,0,1/scale);
            }
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // Applies the final position once more when the drag ends, so the last progress
                // value reaches the view.
                photoView.setScale(1+((float)progress/10));
                float scale = photoView.getScale();
                Log.d("end","onStopTrackingTouch: "+progress+"  a"+scale);
                maskPierceView.setChangScale(0,0,1/scale);
            }
        });



        // The picker's content Uri comes in "imageUri"; its picture is read into a file first.
        String mPhotoPath = copyToCache((Uri) getIntent().getParcelableExtra("imageUri"));
        // A null path from copyToCache ends in the failure toast inside displayImage.
        displayImage(mPhotoPath);

        back = (Button) findViewById(R.id.back);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void displayImage(String imagePath) {
        if (imagePath!= null){
            ExifInterface exif = null;
            try {
                exif = new ExifInterface(imagePath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Orientation values other than the three rotations, including the mirrored ones, and
            // a missing EXIF block all leave degree at 0 and the bitmap as decoded.
            int degree = 0;
            if (exif != null) {
                // 读取图片中相机方向信息
                int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_UNDEFINED);
                switch (ori) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                }
            }


            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            // The rotated copy is made with filtering on; for 90 or 270 degrees its width and
            // height swap relative to the file's pixels. Both views get the same bitmap object in
            // either branch.
            if (degree != 0) {
                Matrix m = new Matrix();
                m.postRotate(degree);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                        bitmap.getWidth(), bitmap.getHeight(), m, true);
                photoView.setImageBitmap(bitmap);
                imageView.setImageBitmap(bitmap);
            } else {
                photoView.setImageBitmap(bitmap);
                imageView.setImageBitmap(bitmap);
            }

        }else {
            Toast.makeText(this, "failed to get image", Toast.LENGTH_LONG).show();
        }



    }

    /**
     * Copies the picture at a content Uri into the cache, for the path displayImage reads; null when
     * there is none or it cannot be read.
     */
    private String copyToCache(Uri uri) {
        if (uri == null) {
            return null;
        }
        // The fixed name means each opening overwrites the previous copy, so the cache holds one
        // picked image at a time.
        File file = new File(getCacheDir(), "zoom_album.jpg");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read reports no more bytes.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getPath();
        } catch (IOException | RuntimeException e) {
            // Runtime failures from the resolver, as well as I/O errors, map to null instead of
            // escaping into onCreate.
            return null;
        }
    }

    /**
     * Finishes the activity without setting a result. It takes a View, the signature Android
     * requires for an onClick handler declared in a layout.
     */
    public void back(View view){
        finish();
    }

    protected void onDestroy() {
        super.onDestroy();
    }
}
