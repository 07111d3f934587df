/*
 * Stand-in for GPUImage (its OpenGL rendering is not available here): widens the light parts of each colour channel.
 */
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Color;

public class GPUImageRGBDilationFilter extends KernelFilter {
    @Override
    int filter(int x, int y) {
        int r = 0, g = 0, b = 0;
        for (int j = -1; j <= 1; j++) {
            for (int i = -1; i <= 1; i++) {
                int c = pixel(x + i, y + j);
                r = Math.max(r, Color.red(c));
                g = Math.max(g, Color.green(c));
                b = Math.max(b, Color.blue(c));
            }
        }
        return Color.argb(Color.alpha(pixel(x, y)), r, g, b);
    }
}
