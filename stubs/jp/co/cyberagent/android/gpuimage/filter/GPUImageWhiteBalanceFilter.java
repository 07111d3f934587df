/*
 * Stand-in for GPUImage (its OpenGL rendering is not available here): warms (above 5000 K) or cools (below) the picture and shifts its tint.
 */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageWhiteBalanceFilter extends ColorFilter {
    private final float temperature;
    private final float tint;

    public GPUImageWhiteBalanceFilter(float temperature, float tint) {
        this.temperature = temperature;
        this.tint = tint;
    }

    @Override
    void filter(float[] c) {
        float warmth = (temperature - 5000) / 5000 * 0.1f;
        c[0] += warmth;
        c[2] -= warmth;
        c[1] += tint / 100 * 0.1f;
    }
}
