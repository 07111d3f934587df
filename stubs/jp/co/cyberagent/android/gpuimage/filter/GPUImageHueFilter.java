/*
 * Stand-in for GPUImage (its OpenGL rendering is not available here): turns the hue by an angle in degrees.
 */
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Color;

public class GPUImageHueFilter extends ColorFilter {
    private final float hue;

    public GPUImageHueFilter(float hue) {
        this.hue = hue;
    }

    @Override
    void filter(float[] c) {
        float[] hsv = new float[3];
        Color.RGBToHSV(to255(c[0]), to255(c[1]), to255(c[2]), hsv);
        hsv[0] = ((hsv[0] + hue) % 360 + 360) % 360;
        int rgb = Color.HSVToColor(hsv);
        c[0] = Color.red(rgb) / 255f;
        c[1] = Color.green(rgb) / 255f;
        c[2] = Color.blue(rgb) / 255f;
    }
}
