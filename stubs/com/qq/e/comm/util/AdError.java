/*
 * Stand-in for the Tencent GDT ad SDK's error: a code and a message.
 */
package com.qq.e.comm.util;

public class AdError {
    /** The SDK was not initialised with an app id. */
    public static final int NOT_INITIALIZED = 2001;
    /** The placement id is empty. */
    public static final int NO_PLACEMENT = 4003;
    /** Video playback failed. */
    public static final int VIDEO_ERROR = 5002;

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
