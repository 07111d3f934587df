/*
 * Stand-in for GPUImage (its OpenGL rendering is not available here): outlines the edges in black and reduces the colours to a few levels.
 */
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Color;

public class GPUImageToonFilter extends KernelFilter {
    private static final float THRESHOLD = 0.2f;
    private static final float LEVELS = 10f;

    @Override
    int filter(int x, int y) {
        int c = pixel(x, y);
        if (sobel(x, y) > THRESHOLD) {
            return Color.argb(Color.alpha(c), 0, 0, 0);
        }
        return Color.argb(Color.alpha(c), level(Color.red(c)), level(Color.green(c)), level(Color.blue(c)));
    }

    private static int level(int channel) {
        return ColorFilter.to255((float) Math.floor(channel / 255f * LEVELS + 0.5f) / LEVELS);
    }
}
