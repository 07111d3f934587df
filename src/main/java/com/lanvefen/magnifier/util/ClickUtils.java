package com.lanvefen.magnifier.util;

import android.os.SystemClock;

/**
 * 防重复点击工具类
 */
public class ClickUtils {
    private static final long MIN_INTERVAL = 500;
    private static long lastClickTime = -MIN_INTERVAL;

    /**
     * False for a click that comes within half a second of the last valid one.
     */
    public static synchronized boolean isValidClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
