/*
 * Stand-in for GPUImage (its OpenGL rendering is not available here): twists the middle of the picture around its centre.
 */
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.PointF;

public class GPUImageSwirlFilter extends DistortionFilter {
    private static final float ANGLE = 1f;

    public GPUImageSwirlFilter() {
        super(0.5f);
    }

    @Override
    void source(PointF p, float distance) {
        float turn = (1 - distance / radius) * (1 - distance / radius) * ANGLE * 2;
        float dx = p.x - center.x, dy = p.y - center.y;
        float sin = (float) Math.sin(turn), cos = (float) Math.cos(turn);
        p.set(center.x + dx * cos - dy * sin, center.y + dx * sin + dy * cos);
    }
}
