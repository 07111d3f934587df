/*
 * Shows a toast with the given text and length in one call.
 */
package com.lanvefen.magnifier.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具类
 */
public class ToastUtils {
    public static void show(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }
}
