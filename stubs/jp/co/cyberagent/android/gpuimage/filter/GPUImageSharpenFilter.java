/*
 * Stand-in for GPUImage (its OpenGL rendering is not available here): sharpens by the sharpness (0 leaves the picture).
 */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageSharpenFilter extends KernelFilter {
    private float sharpness;

    public void setSharpness(float sharpness) {
        this.sharpness = sharpness;
    }

    @Override
    int filter(int x, int y) {
        return convolve(x, y, new float[]{0, -sharpness, 0, -sharpness, 1 + 4 * sharpness, -sharpness, 0, -sharpness, 0}, 0);
    }
}
