/*
 * Stand-in for GPUImage (its OpenGL rendering is not available here): widens the light parts of the grey picture.
 */
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Color;

public class GPUImageDilationFilter extends KernelFilter {
    @Override
    int filter(int x, int y) {
        float max = 0;
        for (int j = -1; j <= 1; j++) {
            for (int i = -1; i <= 1; i++) {
                max = Math.max(max, grey(x + i, y + j));
            }
        }
        return greyColor(max, Color.alpha(pixel(x, y)));
    }
}
