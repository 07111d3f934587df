/*
 * Part of the GPUImage stand-in: a filter that computes each pixel from its neighbourhood. The
 * picture is read as grey levels or as colour channels, edges repeat the border pixel.
 */
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;
import android.graphics.Color;

abstract class KernelFilter extends GPUImageFilter {
    int width, height;
    int[] pixels;

    /** The new colour of the pixel at x, y. */
    abstract int filter(int x, int y);

    @Override
    public Bitmap apply(Bitmap source) {
        width = source.getWidth();
        height = source.getHeight();
        pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] out = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                out[y * width + x] = filter(x, y);
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, width, 0, 0, width, height);
        return result;
    }

    int pixel(int x, int y) {
        x = Math.max(0, Math.min(width - 1, x));
        y = Math.max(0, Math.min(height - 1, y));
        return pixels[y * width + x];
    }

    float grey(int x, int y) {
        int c = pixel(x, y);
        return (0.2125f * Color.red(c) + 0.7154f * Color.green(c) + 0.0721f * Color.blue(c)) / 255f;
    }

    /** The Sobel gradient strength of the grey picture at x, y. */
    float sobel(int x, int y) {
        float tl = grey(x - 1, y - 1), t = grey(x, y - 1), tr = grey(x + 1, y - 1);
        float l = grey(x - 1, y), r = grey(x + 1, y);
        float bl = grey(x - 1, y + 1), b = grey(x, y + 1), br = grey(x + 1, y + 1);
        float h = -tl - 2 * t - tr + bl + 2 * b + br;
        float v = -bl - 2 * l - tl + br + 2 * r + tr;
        return (float) Math.sqrt(h * h + v * v);
    }

    /** The colour channels around x, y weighted by a 3 x 3 kernel, plus an offset. */
    int convolve(int x, int y, float[] kernel, float offset) {
        float r = offset, g = offset, b = offset;
        for (int j = -1; j <= 1; j++) {
            for (int i = -1; i <= 1; i++) {
                int c = pixel(x + i, y + j);
                float k = kernel[(j + 1) * 3 + i + 1];
                r += k * Color.red(c) / 255f;
                g += k * Color.green(c) / 255f;
                b += k * Color.blue(c) / 255f;
            }
        }
        return Color.argb(Color.alpha(pixel(x, y)), ColorFilter.to255(r), ColorFilter.to255(g), ColorFilter.to255(b));
    }

    /** The mean colour of the square of the given radius around x, y. */
    int average(int x, int y, int radius) {
        int r = 0, g = 0, b = 0, n = 0;
        for (int j = -radius; j <= radius; j++) {
            for (int i = -radius; i <= radius; i++) {
                int c = pixel(x + i, y + j);
                r += Color.red(c);
                g += Color.green(c);
                b += Color.blue(c);
                n++;
            }
        }
        return Color.argb(Color.alpha(pixel(x, y)), r / n, g / n, b / n);
    }

    static int greyColor(float v, int alpha) {
        int g = ColorFilter.to255(v);
        return Color.argb(alpha, g, g, g);
    }
}
