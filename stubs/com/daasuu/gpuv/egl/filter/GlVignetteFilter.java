/*
 * Stand-in for the GPUVideo library (not served): the vignette filter.
 */
package com.daasuu.gpuv.egl.filter;

public class GlVignetteFilter extends GlFilter {
}
