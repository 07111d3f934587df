/*
 * Stand-in for GPUImage (its OpenGL rendering is not available here): maps the luminance from a dark blue to red.
 */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageFalseColorFilter extends ColorFilter {
    private static final float[] FIRST = {0f, 0f, 0.5f};
    private static final float[] SECOND = {1f, 0f, 0f};

    @Override
    void filter(float[] c) {
        float lum = luminance(c);
        for (int i = 0; i < 3; i++) {
            c[i] = mix(FIRST[i], SECOND[i], lum);
        }
    }
}
