/*
 * Stand-in for GPUImage (its OpenGL rendering is not available here): multiplies red, green and blue by their own factors.
 */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageRGBFilter extends ColorFilter {
    private final float red, green, blue;

    public GPUImageRGBFilter(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    void filter(float[] c) {
        c[0] *= red;
        c[1] *= green;
        c[2] *= blue;
    }
}
