/*
 * Stand-in for GPUImage (its OpenGL rendering is not available here): shifts the midtones by a colour balance, neutral by default.
 */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageColorBalanceFilter extends ColorFilter {
    private final float[] midtones = {0f, 0f, 0f};

    @Override
    void filter(float[] c) {
        float weight = 1 - Math.abs(luminance(c) - 0.5f) * 2;
        for (int i = 0; i < 3; i++) {
            c[i] += midtones[i] * weight;
        }
    }
}
