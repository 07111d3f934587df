/*
 * Stand-in for GPUImage (its OpenGL rendering is not available here): maps each colour through a
 * 512 x 512 lookup picture of 8 x 8 tiles, one tile per blue level, red across and green down.
 */
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;
import android.graphics.Color;

public class GPUImageLookupFilter extends ColorFilter {
    private Bitmap lookup;

    public void setBitmap(Bitmap lookup) {
        this.lookup = lookup;
    }

    @Override
    void filter(float[] c) {
        if (lookup == null) {
            return;
        }
        float blue = c[2] * 63;
        int low = (int) Math.floor(blue), high = (int) Math.ceil(blue);
        int a = sample(low, c[0], c[1]), b = sample(high, c[0], c[1]);
        float t = blue - low;
        c[0] = mix(Color.red(a), Color.red(b), t) / 255f;
        c[1] = mix(Color.green(a), Color.green(b), t) / 255f;
        c[2] = mix(Color.blue(a), Color.blue(b), t) / 255f;
    }

    private int sample(int tile, float red, float green) {
        int tileSize = lookup.getWidth() / 8;
        int x = (tile % 8) * tileSize + Math.round(red * (tileSize - 1));
        int y = (tile / 8) * tileSize + Math.round(green * (tileSize - 1));
        return lookup.getPixel(Math.min(x, lookup.getWidth() - 1), Math.min(y, lookup.getHeight() - 1));
    }
}
