/*
 * Stand-in for GPUImage (its OpenGL rendering is not available here): removes (positive distance) or adds a haze that grows toward the top.
 */
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Color;

public class GPUImageHazeFilter extends KernelFilter {
    private final float distance = 0.2f;
    private final float slope = 0f;

    @Override
    int filter(int x, int y) {
        int c = pixel(x, y);
        float d = ((float) y / height) * slope + distance;
        float keep = Math.max(0.01f, 1 - d);
        return Color.argb(Color.alpha(c), ColorFilter.to255((Color.red(c) / 255f - d) / keep),
                ColorFilter.to255((Color.green(c) / 255f - d) / keep), ColorFilter.to255((Color.blue(c) / 255f - d) / keep));
    }
}
