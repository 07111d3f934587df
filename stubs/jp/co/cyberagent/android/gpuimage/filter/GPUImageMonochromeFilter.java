/*
 * Stand-in for GPUImage (its OpenGL rendering is not available here): tints the luminance with one colour, mixed with the original by the intensity.
 */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageMonochromeFilter extends ColorFilter {
    private final float intensity;
    private final float[] color;

    public GPUImageMonochromeFilter(float intensity, float[] color) {
        this.intensity = intensity;
        this.color = color;
    }

    @Override
    void filter(float[] c) {
        float lum = luminance(c);
        for (int i = 0; i < 3; i++) {
            float tinted = lum < 0.5f ? 2 * lum * color[i] : 1 - 2 * (1 - lum) * (1 - color[i]);
            c[i] = mix(c[i], tinted, intensity);
        }
    }
}
