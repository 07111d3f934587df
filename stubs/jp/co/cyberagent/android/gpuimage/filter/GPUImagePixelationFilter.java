/*
 * Stand-in for GPUImage (its OpenGL rendering is not available here): shows the picture in square blocks of one colour.
 */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImagePixelationFilter extends KernelFilter {
    private static final float PIXEL = 1 / 50f;

    @Override
    int filter(int x, int y) {
        int block = Math.max(1, Math.round(Math.max(width, height) * PIXEL));
        return pixel(x / block * block + block / 2, y / block * block + block / 2);
    }
}
