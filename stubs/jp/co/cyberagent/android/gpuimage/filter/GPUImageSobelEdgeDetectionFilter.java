/*
 * Stand-in for GPUImage (its OpenGL rendering is not available here): shows the edges of the grey picture light on black.
 */
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Color;

public class GPUImageSobelEdgeDetectionFilter extends KernelFilter {
    @Override
    int filter(int x, int y) {
        return greyColor(sobel(x, y), Color.alpha(pixel(x, y)));
    }
}
