/*
 * Stand-in for GPUImage (its OpenGL rendering is not available here): reduces each channel to a few levels (10 by default).
 */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImagePosterizeFilter extends ColorFilter {
    private final int levels;

    public GPUImagePosterizeFilter() {
        this(10);
    }

    public GPUImagePosterizeFilter(int levels) {
        this.levels = levels;
    }

    @Override
    void filter(float[] c) {
        for (int i = 0; i < 3; i++) {
            c[i] = (float) Math.floor(c[i] * levels + 0.5f) / levels;
        }
    }
}
