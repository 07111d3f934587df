/*
 * Stand-in for GPUImage (its OpenGL rendering is not available here): draws the picture as pen hatching, denser where it is darker.
 */
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Color;

public class GPUImageCrosshatchFilter extends KernelFilter {
    private static final int SPACING = 6;

    @Override
    int filter(int x, int y) {
        float lum = grey(x, y);
        boolean ink = (lum < 0.8f && (x + y) % SPACING == 0)
                || (lum < 0.6f && (x - y + height) % SPACING == 0)
                || (lum < 0.4f && (x + y - SPACING / 2) % SPACING == 0)
                || (lum < 0.2f && (x - y + height - SPACING / 2) % SPACING == 0);
        return greyColor(ink ? 0 : 1, Color.alpha(pixel(x, y)));
    }
}
