/*
 * Part of the GPUImage stand-in: a filter that changes each pixel by itself. filter gets the
 * pixel's red, green, blue and alpha as fractions of 1 and changes them in place.
 */
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;
import android.graphics.Color;

abstract class ColorFilter extends GPUImageFilter {
    abstract void filter(float[] rgba);

    @Override
    public Bitmap apply(Bitmap source) {
        int width = source.getWidth(), height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        float[] rgba = new float[4];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            rgba[0] = Color.red(c) / 255f;
            rgba[1] = Color.green(c) / 255f;
            rgba[2] = Color.blue(c) / 255f;
            rgba[3] = Color.alpha(c) / 255f;
            filter(rgba);
            pixels[i] = Color.argb(to255(rgba[3]), to255(rgba[0]), to255(rgba[1]), to255(rgba[2]));
        }
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }

    static int to255(float v) {
        return Math.round(Math.max(0f, Math.min(1f, v)) * 255f);
    }

    static float luminance(float[] rgba) {
        return 0.2125f * rgba[0] + 0.7154f * rgba[1] + 0.0721f * rgba[2];
    }

    static float mix(float a, float b, float t) {
        return a + (b - a) * t;
    }
}
