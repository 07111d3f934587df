/*
 * Stand-in for GPUImage (its OpenGL rendering is not available here): blurs the picture with a small gaussian kernel.
 */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageGaussianBlurFilter extends KernelFilter {
    private static final float[] KERNEL = {1 / 16f, 2 / 16f, 1 / 16f, 2 / 16f, 4 / 16f, 2 / 16f, 1 / 16f, 2 / 16f, 1 / 16f};

    @Override
    int filter(int x, int y) {
        return convolve(x, y, KERNEL, 0);
    }
}
