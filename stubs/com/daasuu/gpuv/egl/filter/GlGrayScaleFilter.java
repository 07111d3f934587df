/*
 * Stand-in for the GPUVideo library (not served): the grey filter.
 */
package com.daasuu.gpuv.egl.filter;

public class GlGrayScaleFilter extends GlFilter {
}
