/*
 * Stand-in for GPUImage (its OpenGL rendering is not available here): gives the picture the brown tone of old photographs.
 */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageSepiaToneFilter extends ColorFilter {
    @Override
    void filter(float[] c) {
        float r = c[0], g = c[1], b = c[2];
        c[0] = 0.3588f * r + 0.7044f * g + 0.1368f * b;
        c[1] = 0.2990f * r + 0.5870f * g + 0.1140f * b;
        c[2] = 0.2392f * r + 0.4696f * g + 0.0912f * b;
    }
}
