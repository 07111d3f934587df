/*
 * Stand-in for GPUImage (its OpenGL rendering is not available here): maps each channel through
 * tone curves read from a Photoshop curve (.acv) file: the composite curve, then one each for red,
 * green and blue, with straight lines between the curve's points.
 */
package jp.co.cyberagent.android.gpuimage.filter;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GPUImageToneCurveFilter extends ColorFilter {
    /** Composite, red, green, blue: each maps 0..255 to 0..1. */
    private final float[][] curves = new float[4][];

    public GPUImageToneCurveFilter() {
        for (int i = 0; i < 4; i++) {
            curves[i] = line(new int[]{0, 255}, new int[]{0, 255});
        }
    }

    public void setFromCurveFileInputStream(InputStream input) {
        try (DataInputStream in = new DataInputStream(input)) {
            in.readShort();
            int count = in.readShort();
            for (int curve = 0; curve < count; curve++) {
                int points = in.readShort();
                int[] xs = new int[points], ys = new int[points];
                for (int p = 0; p < points; p++) {
                    ys[p] = in.readShort();
                    xs[p] = in.readShort();
                }
                if (curve < 4) {
                    curves[curve] = line(xs, ys);
                }
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("not a curve file", e);
        }
    }

    private static float[] line(int[] xs, int[] ys) {
        float[] table = new float[256];
        for (int v = 0; v < 256; v++) {
            int p = 0;
            while (p < xs.length - 2 && v > xs[p + 1]) {
                p++;
            }
            float t = xs[p + 1] == xs[p] ? 0 : (float) (v - xs[p]) / (xs[p + 1] - xs[p]);
            table[v] = Math.max(0, Math.min(255, ys[p] + (ys[p + 1] - ys[p]) * Math.max(0, Math.min(1, t)))) / 255f;
        }
        return table;
    }

    @Override
    void filter(float[] c) {
        for (int i = 0; i < 3; i++) {
            c[i] = curves[0][to255(curves[i + 1][to255(c[i])])];
        }
    }
}
