/*
 * Stand-in for GPUImage (its OpenGL rendering is not available here): raises each channel to the power gamma.
 */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageGammaFilter extends ColorFilter {
    private final float gamma;

    public GPUImageGammaFilter(float gamma) {
        this.gamma = gamma;
    }

    @Override
    void filter(float[] c) {
        for (int i = 0; i < 3; i++) {
            c[i] = (float) Math.pow(c[i], gamma);
        }
    }
}
