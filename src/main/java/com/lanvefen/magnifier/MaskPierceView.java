/*
 * Draws a translucent black mask with a clear rectangular window, in an area of fixed
 * density-pixel size. setChangScale rebuilds the window around the center at a scale, and
 * setPiercePosition moves it by fractions of its width and of the area height. Both invalidate,
 * and onDraw then rebuilds two bitmaps and composites them in an offscreen layer.
 */
package com.lanvefen.magnifier;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

public class MaskPierceView extends View {

    private static final String TAG = "MaskPierceView";
    // 穿透的圆的位置
    private int mPiercedX, mPiercedY;
    private int mPiercedRadius;
    private Bitmap mSrcRect;
    private Bitmap mDstCircle;

    private int mScreenWidth;
    private int mScreenHeight;
    private RectF mRect;
    private float mWidth;
    private float mHeight;
    private float mX;
    private float mY;
    private float mScale;
    private RectF mScaleRect;
    private float mScaleWidth;
    private float mScaleHeight;
    private float mWidthScale;


    public MaskPierceView(Context context) {
        this(context,null);

    }

    public MaskPierceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(param);
        // mScreenWidth is always 0 here, so this runs on every construction. With density 2 the
        // area is 280 by 180, the window spans x 70 to 210 at full height, and mWidth is 140.
        if (mScreenWidth == 0) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            mScreenWidth = (int) (dm.density * 140 + 0.5f);
            mScreenHeight = (int) (dm.density * 90 + 0.5f);
            mRect = new RectF((mScreenWidth - (int) (dm.density * 70 + 0.5f)) / 2, 0, (mScreenWidth + (int) (dm.density * 70 + 0.5f)) / 2, mScreenHeight);
            mWidth = mRect.width();
            // This is the same object as mRect, so offsetTo also moves mRect until setChangScale
            // assigns a new rectangle.
            mScaleRect = mRect;
        }
    }





    // 按相对位置平移可见矩形
    public void setPiercePosition(float x, float y, float scale) {
        mX = x;
        mY = y;
        mScale = scale;
        // The current size is kept and scale is only stored. With density 2, x 0.1 and y 0.2 give
        // left 70 - 14 = 56 and top -36, so the window's top is clipped.
        mScaleRect.offsetTo((mScreenWidth - mWidth) / 2 - mX * mWidth, -mY * mScreenHeight);
        invalidate();
    }

    // 以视图中心为基准按比例重建可见矩形
    public void setChangScale(float x, float y, float scale) {
        mX = x;
        mY = y;
        mScale = scale;
        // The window is recentered, which drops any offset from setPiercePosition; x and y are
        // only stored. With density 2 and scale 0.5 it runs from (105, 45) to (175, 135).
        mScaleRect = new RectF((mScreenWidth - mWidth * mScale) / 2, (mScreenHeight - mScreenHeight * mScale) / 2, (mScreenWidth + mWidth * mScale) / 2, (mScreenHeight + mScreenHeight * mScale) / 2);

        mScaleWidth = mScaleRect.width();

        mScaleHeight = mScaleRect.height();
        invalidate();
    }




    @SuppressLint("WrongConstant")
    @Override
    protected void onDraw(Canvas canvas) {
        // Both bitmaps are rebuilt on every draw so they match the current mScaleRect.
        mSrcRect = makeSrcRect();
        mDstCircle = makeDstCircle();

        Paint paint = new Paint();
        paint.setFilterBitmap(false);
        // The layer makes SRC_OUT combine the mask only with the white window, not with what lies
        // under the view; restoreToCount blends the result back onto the canvas.
        int layer = canvas.saveLayer(0, 0, mScreenWidth, mScreenHeight, null, Canvas.ALL_SAVE_FLAG);

        canvas.drawBitmap(mDstCircle, 0, 0, paint);
        // 半透明遮罩只保留在目标矩形之外的部分
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        // Alpha 160 of 255 sets how dark the mask is; inside the window SRC_OUT removes it
        // entirely.
        paint.setAlpha(160);
        canvas.drawBitmap(mSrcRect, 0, 0, paint);
        paint.setXfermode(null);
        canvas.restoreToCount(layer);
        paint.setAlpha(255);
    }

    private Bitmap makeDstCircle() {

        Bitmap bm = Bitmap.createBitmap(mScreenWidth, mScreenHeight, Bitmap.Config.ARGB_8888);

        Canvas canvcs = new Canvas(bm);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(0xFFFFFFFF);

        // 绘制目标图形——矩形

        canvcs.drawRect(mScaleRect, paint);

        return bm;

    }



    private Bitmap makeSrcRect() {

        // This fill is opaque black; the paint alpha of 160 in onDraw is what makes it
        // translucent.
        Bitmap bm = Bitmap.createBitmap(mScreenWidth, mScreenHeight, Bitmap.Config.ARGB_8888);

        Canvas canvcs = new Canvas(bm);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(0xFF000000);

        // 绘制图形——矩形

        canvcs.drawRect(new RectF(0, 0, mScreenWidth, mScreenHeight), paint);

        return bm;

    }


}
