package com.lanvefen.magnifier.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

/**
 * The camera preview surface of the filter screen: every touch on it goes to its touch listener,
 * with the surface's size.
 */
public class TouchGLView extends GLSurfaceView {
    private TouchListener touchListener;

    public interface TouchListener {
        void onTouch(MotionEvent event, int width, int height);
    }

    public TouchGLView(Context context) {
        super(context);
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch(event, getWidth(), getHeight());
        }
        return true;
    }
}
