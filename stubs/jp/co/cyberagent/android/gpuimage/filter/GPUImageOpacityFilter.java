/*
 * Stand-in for GPUImage (its OpenGL rendering is not available here): multiplies the alpha by the opacity.
 */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageOpacityFilter extends ColorFilter {
    private final float opacity;

    public GPUImageOpacityFilter(float opacity) {
        this.opacity = opacity;
    }

    @Override
    void filter(float[] c) {
        c[3] *= opacity;
    }
}
