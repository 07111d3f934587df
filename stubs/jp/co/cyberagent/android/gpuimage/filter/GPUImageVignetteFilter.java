/*
 * Stand-in for GPUImage (its OpenGL rendering is not available here): darkens the picture toward a colour from a start to an end distance from a centre.
 */
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Color;
import android.graphics.PointF;

public class GPUImageVignetteFilter extends KernelFilter {
    private final PointF center;
    private final float[] color;
    private final float start;
    private final float end;

    public GPUImageVignetteFilter(PointF center, float[] color, float start, float end) {
        this.center = center;
        this.color = color;
        this.start = start;
        this.end = end;
    }

    @Override
    int filter(int x, int y) {
        int c = pixel(x, y);
        float dx = (float) x / width - center.x, dy = (float) y / height - center.y;
        float t = Math.max(0, Math.min(1, ((float) Math.sqrt(dx * dx + dy * dy) - start) / (end - start)));
        t = t * t * (3 - 2 * t);
        return Color.argb(Color.alpha(c), ColorFilter.to255(ColorFilter.mix(Color.red(c) / 255f, color[0], t)),
                ColorFilter.to255(ColorFilter.mix(Color.green(c) / 255f, color[1], t)),
                ColorFilter.to255(ColorFilter.mix(Color.blue(c) / 255f, color[2], t)));
    }
}
