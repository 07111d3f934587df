/*
 * Stand-in for GPUImage (its OpenGL rendering is not available here): draws the edges dark on white, as a pencil sketch.
 */
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Color;

public class GPUImageSketchFilter extends KernelFilter {
    @Override
    int filter(int x, int y) {
        return greyColor(1 - sobel(x, y), Color.alpha(pixel(x, y)));
    }
}
