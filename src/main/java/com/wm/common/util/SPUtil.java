/*
 * Wraps one lazily opened private SharedPreferences file taken from CommonConfig's context. Every
 * getter returns its default and every setter does nothing while that context is null. Writes use
 * apply, so they are saved asynchronously.
 */
package com.wm.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.wm.common.CommonConfig;

/**
 * sharePreferences 缓存工具类
 */
public final class SPUtil {
    /**
     * Stays null until a context is available; getSp tries again on each call until then.
     */
    private static SharedPreferences sp;

    private SPUtil() {

    }

    public static boolean getBoolean(String key) {
        // Defaults when the key is absent or no context exists: false for booleans, -1 for ints,
        // "" for strings.
        return getSp() != null && getSp().getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getSp() != null ? getSp().getBoolean(key, defValue) : defValue;
    }

    public static int getInt(String key) {
        return getSp() != null ? getSp().getInt(key, -1) : -1;
    }

    public static int getInt(String key, int defValue) {
        return getSp() != null ? getSp().getInt(key, defValue) : defValue;
    }

    private static SharedPreferences getSp() {
        if (sp == null) {
            Context context = CommonConfig.getInstance().getContext();
            if (context != null) {
                sp = context.getSharedPreferences("", Context.MODE_PRIVATE);
            }
        }
        return sp;
    }

    public static String getString(String key) {
        return getSp() != null ? getSp().getString(key, "") : "";
    }

    public static void putBoolean(String key, boolean value) {
        if (getSp() != null) {
            SharedPreferences.Editor edit = getSp().edit();
            edit.putBoolean(key, value);
            edit.apply();
        }
    }

    public static void putInt(String key, int value) {
        if (getSp() != null) {
            SharedPreferences.Editor edit = getSp().edit();
            edit.putInt(key, value);
            edit.apply();
        }
    }

    /**
     * Passing null as the value removes the key, which is how JsonUtil clears the cached config.
     */
    public static void putString(String key, String value) {
        if (getSp() != null) {
            SharedPreferences.Editor edit = getSp().edit();
            edit.putString(key, value);
            edit.apply();
        }
    }
}
