/*
 * Stand-in for GPUImage (its OpenGL rendering is not available here): stretches each channel around the middle grey by the contrast (1 leaves it).
 */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageContrastFilter extends ColorFilter {
    private final float contrast;

    public GPUImageContrastFilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    void filter(float[] c) {
        for (int i = 0; i < 3; i++) {
            c[i] = (c[i] - 0.5f) * contrast + 0.5f;
        }
    }
}
