/*
 * Stand-in for GPUImage (its OpenGL rendering is not available here): replaces the colour by its luminance.
 */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageGrayscaleFilter extends ColorFilter {
    @Override
    void filter(float[] c) {
        c[0] = c[1] = c[2] = luminance(c);
    }
}
