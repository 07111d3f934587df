/*
 * Stand-in for GPUImage (its OpenGL rendering is not available here): adds the brightness to each channel.
 */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageBrightnessFilter extends ColorFilter {
    private final float brightness;

    public GPUImageBrightnessFilter(float brightness) {
        this.brightness = brightness;
    }

    @Override
    void filter(float[] c) {
        for (int i = 0; i < 3; i++) {
            c[i] += brightness;
        }
    }
}
