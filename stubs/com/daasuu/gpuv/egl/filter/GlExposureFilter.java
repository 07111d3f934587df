/*
 * Stand-in for the GPUVideo library (not served): the exposure filter.
 */
package com.daasuu.gpuv.egl.filter;

public class GlExposureFilter extends GlFilter {
    private float value;

    public void setExposure(float value) {
        this.value = value;
    }
}
