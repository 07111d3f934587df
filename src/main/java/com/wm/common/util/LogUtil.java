/*
 * Writes error-level log lines only while CommonConfig reports debug mode; otherwise messages are
 * dropped.
 */
package com.wm.common.util;

import android.util.Log;

import com.wm.common.CommonConfig;

/**
 * Log 工具类
 */
public final class LogUtil {
    private LogUtil() {
    }

    public static void e(String tag, String msg) {
        if (isShowLog()) {
            Log.e(tag, msg);
        }
    }

    private static boolean isShowLog() {
        return CommonConfig.getInstance().isDebug();
    }
}
