/*
 * Stand-in for GPUImage (its OpenGL rendering is not available here): shows the fine edges of the picture.
 */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageLaplacianFilter extends KernelFilter {
    private static final float[] KERNEL = {0.5f, 1, 0.5f, 1, -6, 1, 0.5f, 1, 0.5f};

    @Override
    int filter(int x, int y) {
        return convolve(x, y, KERNEL, 0);
    }
}
