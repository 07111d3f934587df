/*
 * Stand-in for GPUImage (its OpenGL rendering is not available here): multiplies each channel by 2 to the power exposure.
 */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageExposureFilter extends ColorFilter {
    private final float exposure;

    public GPUImageExposureFilter(float exposure) {
        this.exposure = exposure;
    }

    @Override
    void filter(float[] c) {
        float factor = (float) Math.pow(2, exposure);
        for (int i = 0; i < 3; i++) {
            c[i] *= factor;
        }
    }
}
