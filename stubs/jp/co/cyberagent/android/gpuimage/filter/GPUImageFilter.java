/*
 * Stand-in for GPUImage (its OpenGL rendering is not available here): the base filter, which
 * leaves the picture as it is. The filters of this folder compute their effect on the CPU.
 */
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;

public class GPUImageFilter {
    /** A filtered copy of the picture. */
    public Bitmap apply(Bitmap source) {
        return source.copy(Bitmap.Config.ARGB_8888, true);
    }
}
