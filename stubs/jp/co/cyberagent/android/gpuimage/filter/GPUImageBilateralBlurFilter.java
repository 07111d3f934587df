/*
 * Stand-in for GPUImage (its OpenGL rendering is not available here): blurs the picture but keeps its edges: only neighbours of a close colour are averaged.
 */
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Color;

public class GPUImageBilateralBlurFilter extends KernelFilter {
    private static final float DISTANCE = 0.1f;

    @Override
    int filter(int x, int y) {
        int center = pixel(x, y);
        float r = 0, g = 0, b = 0, n = 0;
        for (int j = -2; j <= 2; j++) {
            for (int i = -2; i <= 2; i++) {
                int c = pixel(x + i, y + j);
                if (Math.abs(grey(x + i, y + j) - grey(x, y)) <= DISTANCE) {
                    r += Color.red(c);
                    g += Color.green(c);
                    b += Color.blue(c);
                    n++;
                }
            }
        }
        return Color.argb(Color.alpha(center), Math.round(r / n), Math.round(g / n), Math.round(b / n));
    }
}
