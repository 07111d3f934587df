/*
 * Stand-in for the GPUVideo library (not served): the edge (Sobel) filter.
 */
package com.daasuu.gpuv.egl.filter;

public class GlSobelFilter extends GlFilter {
    private float value;

    public void setLineWidth(float value) {
        this.value = value;
    }
}
