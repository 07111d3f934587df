/*
 * Stand-in for the GPUVideo library (not served): the colour inversion filter.
 */
package com.daasuu.gpuv.egl.filter;

public class GlInvertFilter extends GlFilter {
}
