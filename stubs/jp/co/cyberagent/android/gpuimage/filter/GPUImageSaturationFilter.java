/*
 * Stand-in for GPUImage (its OpenGL rendering is not available here): moves each colour away from (above 1) or toward (below 1) its grey.
 */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageSaturationFilter extends ColorFilter {
    private final float saturation;

    public GPUImageSaturationFilter(float saturation) {
        this.saturation = saturation;
    }

    @Override
    void filter(float[] c) {
        float grey = luminance(c);
        for (int i = 0; i < 3; i++) {
            c[i] = mix(grey, c[i], saturation);
        }
    }
}
