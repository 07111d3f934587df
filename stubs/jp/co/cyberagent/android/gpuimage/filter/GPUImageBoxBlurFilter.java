/*
 * Stand-in for GPUImage (its OpenGL rendering is not available here): blurs the picture with the mean of each 5 x 5 square.
 */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageBoxBlurFilter extends KernelFilter {
    @Override
    int filter(int x, int y) {
        return average(x, y, 2);
    }
}
