/*
 * Stand-in for GPUImage (its OpenGL rendering is not available here): keeps only the pixels of the grey picture brighter than all their neighbours.
 */
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Color;

public class GPUImageNonMaximumSuppressionFilter extends KernelFilter {
    @Override
    int filter(int x, int y) {
        float v = grey(x, y);
        for (int j = -1; j <= 1; j++) {
            for (int i = -1; i <= 1; i++) {
                if ((i != 0 || j != 0) && grey(x + i, y + j) > v) {
                    return greyColor(0, Color.alpha(pixel(x, y)));
                }
            }
        }
        return greyColor(v, Color.alpha(pixel(x, y)));
    }
}
