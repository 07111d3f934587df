package com.lanvefen.magnifier;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 圆形放大镜: a round lens over the target view that shows the part of it under the lens magnified
 * FACTOR times. It lies in the given parent, above the target; a finger drags it around.
 */
public class MagnifierView extends View {
    private static final int SIZE_DP = 140;

    private final int size;
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path lens = new Path();
    private RelativeLayout target;
    private int factor = 2;
    private float lastX, lastY;

    public MagnifierView(Activity activity, ViewGroup parent, RelativeLayout target) {
        super(activity);
        this.target = target;
        size = (int) (SIZE_DP * activity.getResources().getDisplayMetrics().density);
        lens.addCircle(size / 2f, size / 2f, size / 2f, Path.Direction.CW);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(4);
        ring.setColor(Color.WHITE);
        // Laid out, hidden, in the middle of the parent, so that show() at its own centre first
        // shows it there.
        setVisibility(INVISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        parent.addView(this, params);
    }

    public void setFACTOR(int factor) {
        this.factor = Math.max(1, factor);
        invalidate();
    }

    /**
     * Shows the lens centred on x, y of the parent, over the given target.
     */
    public void show(RelativeLayout target, int x, int y) {
        this.target = target;
        setX(x - size / 2f);
        setY(y - size / 2f);
        setVisibility(VISIBLE);
        bringToFront();
        invalidate();
    }

    public void dismiss() {
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.clipPath(lens);
        canvas.drawColor(Color.BLACK);
        float centerX = getX() + size / 2f - target.getLeft();
        float centerY = getY() + size / 2f - target.getTop();
        canvas.translate(size / 2f, size / 2f);
        canvas.scale(factor, factor);
        canvas.translate(-centerX, -centerY);
        target.draw(canvas);
        canvas.restore();
        canvas.drawCircle(size / 2f, size / 2f, size / 2f - 2, ring);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                setX(getX() + event.getRawX() - lastX);
                setY(getY() + event.getRawY() - lastY);
                lastX = event.getRawX();
                lastY = event.getRawY();
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
