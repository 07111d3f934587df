/*
 * Stand-in for GPUImage (its OpenGL rendering is not available here): lifts the shadows (0 leaves them) and lowers the highlights (1 leaves them).
 */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageHighlightShadowFilter extends ColorFilter {
    private final float shadows;
    private final float highlights;

    public GPUImageHighlightShadowFilter(float shadows, float highlights) {
        this.shadows = shadows;
        this.highlights = highlights;
    }

    @Override
    void filter(float[] c) {
        float lum = luminance(c);
        float shadow = Math.max(0, 1 - lum * 2) * shadows * 0.5f;
        float highlight = Math.max(0, lum * 2 - 1) * (1 - highlights) * 0.5f;
        for (int i = 0; i < 3; i++) {
            c[i] += shadow - highlight;
        }
    }
}
