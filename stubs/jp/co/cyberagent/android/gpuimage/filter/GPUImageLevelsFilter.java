/*
 * Stand-in for GPUImage (its OpenGL rendering is not available here): maps each channel from its black point, through a gamma, to its white point.
 */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageLevelsFilter extends ColorFilter {
    private float min = 0f, gamma = 1f, max = 1f;

    public void setMin(float min, float gamma, float max) {
        this.min = min;
        this.gamma = gamma;
        this.max = max;
    }

    @Override
    void filter(float[] c) {
        for (int i = 0; i < 3; i++) {
            float v = Math.max(0, Math.min(1, (c[i] - min) / Math.max(0.0001f, max - min)));
            c[i] = (float) Math.pow(v, 1 / gamma);
        }
    }
}
