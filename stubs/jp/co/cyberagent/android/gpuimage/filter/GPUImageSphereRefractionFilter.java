/*
 * Stand-in for GPUImage (its OpenGL rendering is not available here): shows the picture through a glass ball in its middle, upside down as a ball turns it.
 */
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.PointF;

public class GPUImageSphereRefractionFilter extends DistortionFilter {
    public GPUImageSphereRefractionFilter() {
        super(0.25f);
    }

    @Override
    void source(PointF p, float distance) {
        float depth = (float) Math.sqrt(1 - (distance / radius) * (distance / radius));
        float scale = -0.71f * depth + 0.71f * (1 - depth) - 0.5f;
        p.set(center.x + (p.x - center.x) * scale * 2, center.y + (p.y - center.y) * scale * 2);
    }
}
