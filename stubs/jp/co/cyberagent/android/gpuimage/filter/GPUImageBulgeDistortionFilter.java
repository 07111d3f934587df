/*
 * Stand-in for GPUImage (its OpenGL rendering is not available here): swells the middle of the picture outward.
 */
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.PointF;

public class GPUImageBulgeDistortionFilter extends DistortionFilter {
    public GPUImageBulgeDistortionFilter() {
        super(0.25f);
    }

    @Override
    void source(PointF p, float distance) {
        float scale = 1 - (1 - distance / radius) * (1 - distance / radius) * 0.5f;
        p.set(center.x + (p.x - center.x) * scale, center.y + (p.y - center.y) * scale);
    }
}
