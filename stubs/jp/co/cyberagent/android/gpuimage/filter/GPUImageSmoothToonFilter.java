/*
 * Stand-in for GPUImage (its OpenGL rendering is not available here): a toon picture of the slightly blurred picture, for fewer stray edges.
 */
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;

public class GPUImageSmoothToonFilter extends GPUImageToonFilter {
    @Override
    public Bitmap apply(Bitmap source) {
        return super.apply(new GPUImageBoxBlurFilter().apply(source));
    }
}
