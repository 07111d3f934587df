/*
 * Shows a short toast through CommonConfig's context; the caller must be on a thread with a
 * looper.
 */
package com.wm.common.util;

import android.widget.Toast;

import com.wm.common.CommonConfig;

/**
 * Toast工具类
 */

public final class ToastUtil {
    private ToastUtil() {

    }

    public static void show(String msg) {
        Toast.makeText(CommonConfig.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
