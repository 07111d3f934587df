/*
 * Stand-in for the GPUVideo library (not served): which camera the recorder uses.
 */
package com.daasuu.gpuv.camerarecorder;

public enum LensFacing { FRONT, BACK }
