/*
 * Stand-in for the SimpleCropView widget (not served). It loads a picture from a Uri, shows it
 * fitted in the view under a free crop frame (first the centre part given by the initial frame
 * scale), lets a touch move the frame's nearest edge or corner, or the whole frame from inside it,
 * rotates the picture by quarter turns and crops the frame's part of the picture read again from a
 * Uri. Results come to the callbacks on the main thread.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;

import java.io.InputStream;

/**
 * Only FREE cropping exists in this stub, and load and crop do all their work on the caller's
 * thread, while SimpleCropView also offers fixed-ratio, square and circle modes and runs these
 * requests on a background executor.
 */
public class CropImageView extends View {
    public enum ShowMode { SHOW_ALWAYS, SHOW_ON_TOUCH, NOT_SHOW }

    public enum CropMode { FREE }

    public enum RotateDegrees {
        ROTATE_90D(90), ROTATE_M90D(-90);

        private final int value;

        RotateDegrees(int value) {
            this.value = value;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private int degrees;
    private float initialFrameScale = 1f;
    private float touchPadding;
    private ShowMode guideShowMode = ShowMode.SHOW_ALWAYS;
    private ShowMode handleShowMode = ShowMode.SHOW_ALWAYS;
    /** The frame, in fractions of the shown (rotated) picture. */
    private final RectF frame = new RectF();
    private int dragEdges;
    private float lastX, lastY;
    private boolean touching;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchPadding = 16 * getResources().getDisplayMetrics().density;
    }

    public void setHandleShowMode(ShowMode mode) {
        handleShowMode = mode;
        invalidate();
    }

    public void setGuideShowMode(ShowMode mode) {
        guideShowMode = mode;
        invalidate();
    }

    public void setTouchPaddingInDp(int dp) {
        touchPadding = dp * getResources().getDisplayMetrics().density;
    }

    /**
     * The mode is ignored here; with FREE as the only mode, the frame is never held to an aspect
     * ratio.
     */
    public void setCropMode(CropMode mode) {
    }

    public void setInitialFrameScale(float scale) {
        initialFrameScale = Math.max(0.01f, Math.min(1f, scale));
        resetFrame();
    }

    public void rotateImage(RotateDegrees rotate) {
        degrees = ((degrees + rotate.value) % 360 + 360) % 360;
        resetFrame();
    }

    public LoadRequest load(Uri uri) {
        return new LoadRequest(uri);
    }

    public CropRequest crop(Uri uri) {
        return new CropRequest(uri);
    }

    /** Loads the picture at a Uri into the view. */
    public class LoadRequest {
        private final Uri uri;

        LoadRequest(Uri uri) {
            this.uri = uri;
        }

        /**
         * Decoding runs on the calling thread in this stub, so a call from the main thread blocks
         * it until the picture is read; only the callback is posted to the main thread.
         */
        public void execute(final LoadCallback callback) {
            try {
                bitmap = decode(uri);
                degrees = 0;
                resetFrame();
                if (callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess();
                        }
                    });
                }
            } catch (final Exception e) {
                if (callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }
        }
    }

    /** Crops the frame's part of the picture at a Uri, turned as the view shows it. */
    public class CropRequest {
        private final Uri uri;

        CropRequest(Uri uri) {
            this.uri = uri;
        }

        /**
         * As with load, reading the Uri, rotating and cutting all happen on the calling thread
         * here rather than in the background; only the result is posted.
         */
        public void execute(final CropCallback callback) {
            try {
                Bitmap source = rotated(decode(uri));
                int left = Math.round(frame.left * source.getWidth());
                int top = Math.round(frame.top * source.getHeight());
                int width = Math.max(1, Math.round(frame.width() * source.getWidth()));
                int height = Math.max(1, Math.round(frame.height() * source.getHeight()));
                final Bitmap cropped = Bitmap.createBitmap(source, left, top,
                        Math.min(width, source.getWidth() - left), Math.min(height, source.getHeight() - top));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(cropped);
                    }
                });
            } catch (final Exception e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(e);
                    }
                });
            }
        }
    }

    private Bitmap decode(Uri uri) throws Exception {
        if (uri == null) {
            throw new IllegalArgumentException("no picture to load");
        }
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            Bitmap decoded = BitmapFactory.decodeStream(in);
            if (decoded == null) {
                throw new IllegalArgumentException("not a picture: " + uri);
            }
            return decoded;
        }
    }

    private Bitmap rotated(Bitmap source) {
        if (degrees == 0) {
            return source;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    private void resetFrame() {
        float margin = (1 - initialFrameScale) / 2;
        frame.set(margin, margin, 1 - margin, 1 - margin);
        invalidate();
    }

    /** Where the rotated picture is shown, fitted in the view. */
    private RectF imageRect() {
        boolean quarter = degrees % 180 != 0;
        float w = quarter ? bitmap.getHeight() : bitmap.getWidth();
        float h = quarter ? bitmap.getWidth() : bitmap.getHeight();
        float scale = Math.min(getWidth() / w, getHeight() / h);
        float left = (getWidth() - w * scale) / 2;
        float top = (getHeight() - h * scale) / 2;
        return new RectF(left, top, left + w * scale, top + h * scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        RectF image = imageRect();
        canvas.save();
        canvas.rotate(degrees, image.centerX(), image.centerY());
        RectF drawn = new RectF(image);
        if (degrees % 180 != 0) {
            drawn.set(image.centerX() - image.height() / 2, image.centerY() - image.width() / 2,
                    image.centerX() + image.height() / 2, image.centerY() + image.width() / 2);
        }
        canvas.drawBitmap(bitmap, null, drawn, null);
        canvas.restore();
        RectF crop = new RectF(image.left + frame.left * image.width(), image.top + frame.top * image.height(),
                image.left + frame.right * image.width(), image.top + frame.bottom * image.height());
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x88000000);
        canvas.drawRect(image.left, image.top, image.right, crop.top, paint);
        canvas.drawRect(image.left, crop.bottom, image.right, image.bottom, paint);
        canvas.drawRect(image.left, crop.top, crop.left, crop.bottom, paint);
        canvas.drawRect(crop.right, crop.top, image.right, crop.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.WHITE);
        canvas.drawRect(crop, paint);
        if (shows(guideShowMode)) {
            paint.setStrokeWidth(1);
            for (int i = 1; i < 3; i++) {
                float x = crop.left + crop.width() * i / 3;
                float y = crop.top + crop.height() * i / 3;
                canvas.drawLine(x, crop.top, x, crop.bottom, paint);
                canvas.drawLine(crop.left, y, crop.right, y, paint);
            }
        }
        if (shows(handleShowMode)) {
            paint.setStyle(Paint.Style.FILL);
            float r = 6 * getResources().getDisplayMetrics().density;
            canvas.drawCircle(crop.left, crop.top, r, paint);
            canvas.drawCircle(crop.right, crop.top, r, paint);
            canvas.drawCircle(crop.left, crop.bottom, r, paint);
            canvas.drawCircle(crop.right, crop.bottom, r, paint);
        }
    }

    private boolean shows(ShowMode mode) {
        return mode == ShowMode.SHOW_ALWAYS || (mode == ShowMode.SHOW_ON_TOUCH && touching);
    }

    private static final int LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8, ALL = 15;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        RectF image = imageRect();
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float left = image.left + frame.left * image.width(), right = image.left + frame.right * image.width();
                float top = image.top + frame.top * image.height(), bottom = image.top + frame.bottom * image.height();
                dragEdges = 0;
                if (Math.abs(x - left) < touchPadding) dragEdges |= LEFT;
                if (Math.abs(x - right) < touchPadding) dragEdges |= RIGHT;
                if (Math.abs(y - top) < touchPadding) dragEdges |= TOP;
                if (Math.abs(y - bottom) < touchPadding) dragEdges |= BOTTOM;
                if (dragEdges == 0 && x > left && x < right && y > top && y < bottom) dragEdges = ALL;
                lastX = x;
                lastY = y;
                touching = true;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                move((x - lastX) / image.width(), (y - lastY) / image.height());
                lastX = x;
                lastY = y;
                return true;
            default:
                touching = false;
                invalidate();
                return true;
        }
    }

    private void move(float dx, float dy) {
        // The frame cannot shrink below 0.05 of the shown picture's width or height, unlike the
        // library, whose minimum is a size in dp. For example, dragging the left edge of a frame
        // spanning 0.3 to 0.5 rightward by 0.4 stops it at 0.45.
        float min = 0.05f;
        if (dragEdges == ALL) {
            dx = Math.max(-frame.left, Math.min(1 - frame.right, dx));
            dy = Math.max(-frame.top, Math.min(1 - frame.bottom, dy));
            frame.offset(dx, dy);
        } else {
            if ((dragEdges & LEFT) != 0) frame.left = Math.max(0, Math.min(frame.right - min, frame.left + dx));
            if ((dragEdges & RIGHT) != 0) frame.right = Math.min(1, Math.max(frame.left + min, frame.right + dx));
            if ((dragEdges & TOP) != 0) frame.top = Math.max(0, Math.min(frame.bottom - min, frame.top + dy));
            if ((dragEdges & BOTTOM) != 0) frame.bottom = Math.min(1, Math.max(frame.top + min, frame.bottom + dy));
        }
        invalidate();
    }
}
