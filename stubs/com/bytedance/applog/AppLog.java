/*
 * Stand-in for the Datarangers AppLog analytics SDK (a remote analytics service): it records what
 * it is given in the log under the tag "AppLog", one line a call; nothing is sent. With no A/B
 * server, every A/B setting is its default.
 */
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class AppLog {
    static final String TAG = "AppLog";

    private AppLog() {
    }

    static void record(String what) {
        Log.i(TAG, what);
    }

    public static void setEnableLog(boolean enableLog) {
    }

    public static void init(Context context, InitConfig config) {
        record("init " + config.getAppId() + " " + config.getChannel());
    }

    public static void onEventV3(String event) {
        record("event " + event);
    }

    public static void onEventV3(String event, JSONObject params) {
        record("event " + event + " " + params);
    }

    public static <T> T getAbConfig(String key, T defaultValue) {
        return defaultValue;
    }
}
