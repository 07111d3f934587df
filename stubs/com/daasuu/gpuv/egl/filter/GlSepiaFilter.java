/*
 * Stand-in for the GPUVideo library (not served): the sepia filter.
 */
package com.daasuu.gpuv.egl.filter;

public class GlSepiaFilter extends GlFilter {
    private float value;

    public void setIntensity(float value) {
        this.value = value;
    }
}
