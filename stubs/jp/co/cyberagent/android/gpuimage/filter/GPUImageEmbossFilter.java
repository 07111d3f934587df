/*
 * Stand-in for GPUImage (its OpenGL rendering is not available here): raises the picture like a relief.
 */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageEmbossFilter extends KernelFilter {
    private static final float[] KERNEL = {-2, -1, 0, -1, 1, 1, 0, 1, 2};

    @Override
    int filter(int x, int y) {
        return convolve(x, y, KERNEL, 0);
    }
}
