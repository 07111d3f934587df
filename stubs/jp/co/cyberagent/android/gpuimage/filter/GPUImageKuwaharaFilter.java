/*
 * Stand-in for GPUImage (its OpenGL rendering is not available here): paints the picture in flat strokes: each pixel takes the mean of its calmest quarter.
 */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageKuwaharaFilter extends KernelFilter {
    private static final int RADIUS = 3;

    @Override
    int filter(int x, int y) {
        int best = pixel(x, y);
        float bestVariance = Float.MAX_VALUE;
        for (int q = 0; q < 4; q++) {
            int sx = q % 2 == 0 ? -1 : 1, sy = q < 2 ? -1 : 1;
            float sum = 0, squares = 0;
            int n = 0;
            for (int j = 0; j <= RADIUS; j++) {
                for (int i = 0; i <= RADIUS; i++) {
                    float v = grey(x + sx * i, y + sy * j);
                    sum += v;
                    squares += v * v;
                    n++;
                }
            }
            float variance = squares / n - (sum / n) * (sum / n);
            if (variance < bestVariance) {
                bestVariance = variance;
                best = average(x + sx * RADIUS / 2, y + sy * RADIUS / 2, RADIUS / 2);
            }
        }
        return best;
    }
}
