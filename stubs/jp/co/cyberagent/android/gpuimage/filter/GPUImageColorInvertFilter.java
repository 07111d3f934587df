/*
 * Stand-in for GPUImage (its OpenGL rendering is not available here): inverts each colour channel.
 */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageColorInvertFilter extends ColorFilter {
    @Override
    void filter(float[] c) {
        for (int i = 0; i < 3; i++) {
            c[i] = 1 - c[i];
        }
    }
}
