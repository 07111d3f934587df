package com.lanvefen.magnifier;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * A finger's or two fingers' moves over a view, as touch events in the order a screen sends them.
 */
final class Gestures {
    private Gestures() {
    }

    private static void send(View view, int action, long down, float[] xs, float[] ys) {
        int count = xs.length;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = ys[i];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, count, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** One finger down at x1, y1, moved in steps to x2, y2, and lifted. */
    static void drag(View view, float x1, float y1, float x2, float y2) {
        long down = SystemClock.uptimeMillis();
        send(view, MotionEvent.ACTION_DOWN, down, new float[]{x1}, new float[]{y1});
        for (int step = 1; step <= 5; step++) {
            send(view, MotionEvent.ACTION_MOVE, down, new float[]{x1 + (x2 - x1) * step / 5}, new float[]{y1 + (y2 - y1) * step / 5});
        }
        send(view, MotionEvent.ACTION_UP, down, new float[]{x2}, new float[]{y2});
    }

    /** Two fingers across the middle of the view, spread from one distance to another and lifted. */
    static void pinch(View view, float from, float to) {
        pinch(view, from, to, 0);
    }

    /** The same, with the fingers held still for some moves before they lift. */
    static void pinch(View view, float from, float to, int holds) {
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        send(view, MotionEvent.ACTION_DOWN, down, new float[]{cx - from / 2}, new float[]{cy});
        send(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), down,
                new float[]{cx - from / 2, cx + from / 2}, new float[]{cy, cy});
        for (int step = 1; step <= 5 + holds; step++) {
            float spread = from + (to - from) * Math.min(step, 5) / 5;
            send(view, MotionEvent.ACTION_MOVE, down, new float[]{cx - spread / 2, cx + spread / 2}, new float[]{cy, cy});
        }
        send(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), down,
                new float[]{cx - to / 2, cx + to / 2}, new float[]{cy, cy});
        send(view, MotionEvent.ACTION_UP, down, new float[]{cx - to / 2}, new float[]{cy});
    }

    /** A tap at x, y. */
    static void tap(View view, float x, float y) {
        long down = SystemClock.uptimeMillis();
        send(view, MotionEvent.ACTION_DOWN, down, new float[]{x}, new float[]{y});
        send(view, MotionEvent.ACTION_UP, down, new float[]{x}, new float[]{y});
    }
}
