/*
 * Stand-in for GPUImage (its OpenGL rendering is not available here): reduces the picture to the black, white, cyan and magenta of CGA screens.
 */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageCGAColorspaceFilter extends ColorFilter {
    private static final float[][] PALETTE = {{0, 0, 0}, {1, 1, 1}, {0, 1, 1}, {1, 0, 1}};

    @Override
    void filter(float[] c) {
        float[] best = PALETTE[0];
        float bestDistance = Float.MAX_VALUE;
        for (float[] p : PALETTE) {
            float d = (c[0] - p[0]) * (c[0] - p[0]) + (c[1] - p[1]) * (c[1] - p[1]) + (c[2] - p[2]) * (c[2] - p[2]);
            if (d < bestDistance) {
                bestDistance = d;
                best = p;
            }
        }
        System.arraycopy(best, 0, c, 0, 3);
    }
}
