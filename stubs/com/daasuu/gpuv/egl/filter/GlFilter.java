/*
 * Stand-in for the GPUVideo library (not served): a preview filter. The host cannot draw the
 * OpenGL preview, so the filters only keep their settings.
 */
package com.daasuu.gpuv.egl.filter;

public class GlFilter {
}
