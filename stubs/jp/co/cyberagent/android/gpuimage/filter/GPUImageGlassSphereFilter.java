/*
 * Stand-in for GPUImage (its OpenGL rendering is not available here): shows the picture through a glass ball in its middle, magnified the right way up.
 */
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.PointF;

public class GPUImageGlassSphereFilter extends DistortionFilter {
    public GPUImageGlassSphereFilter() {
        super(0.25f);
    }

    @Override
    void source(PointF p, float distance) {
        float scale = 0.5f + 0.5f * distance / radius;
        p.set(center.x + (p.x - center.x) * scale, center.y + (p.y - center.y) * scale);
    }
}
