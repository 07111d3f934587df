/*
 * Stand-in for GPUImage (its OpenGL rendering is not available here): turns on a pixel of an edge picture whose neighbours are strong enough, and off the others.
 */
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Color;

public class GPUImageWeakPixelInclusionFilter extends KernelFilter {
    @Override
    int filter(int x, int y) {
        float sum = 0;
        for (int j = -1; j <= 1; j++) {
            for (int i = -1; i <= 1; i++) {
                sum += grey(x + i, y + j);
            }
        }
        return greyColor(sum > 2f ? 1 : sum > 0.5f ? grey(x, y) : 0, Color.alpha(pixel(x, y)));
    }
}
