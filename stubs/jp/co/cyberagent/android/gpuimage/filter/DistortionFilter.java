/*
 * Part of the GPUImage stand-in: a filter that moves pixels. source gives, for a point of the
 * result in fractions of the picture, the point of the picture it shows.
 */
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.PointF;

abstract class DistortionFilter extends KernelFilter {
    final PointF center = new PointF(0.5f, 0.5f);
    float radius;

    DistortionFilter(float radius) {
        this.radius = radius;
    }

    abstract void source(PointF point, float distance);

    @Override
    int filter(int x, int y) {
        PointF p = new PointF((float) x / width, (float) y / height);
        float dx = p.x - center.x, dy = p.y - center.y;
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        if (distance < radius) {
            source(p, distance);
        }
        return pixel(Math.round(p.x * width), Math.round(p.y * height));
    }
}
