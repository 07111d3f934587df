/*
 * Stand-in for the Baidu Mobstat analytics SDK (a remote analytics service): it records what it
 * is given in the log under the tag "StatService", one line a call; nothing is sent.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class StatService {
    private static final String TAG = "StatService";

    private StatService() {
    }

    private static void record(String what) {
        Log.i(TAG, what);
    }

    /**
     * Only the autoTrace flag reaches the log, and the context and WebView flag are ignored; the
     * real SDK acts on these to start its automatic tracking, so no page or click lines appear
     * here unless the app sends them itself.
     */
    public static void autoTrace(Context context, boolean autoTrace, boolean autoTraceWebView) {
        record("autoTrace " + autoTrace);
    }

    public static void setAppKey(String appKey) {
        record("appKey " + appKey);
    }

    public static void setAppChannel(Context context, String channel, boolean withActivity) {
        record("channel " + channel);
    }

    public static void setDebugOn(boolean debugOn) {
        record("debug " + debugOn);
    }

    public static void start(Context context) {
        record("start");
    }

    public static void onResume(Context context) {
        record("resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        record("pause " + context.getClass().getSimpleName());
    }

    public static void onPageStart(Context context, String page) {
        record("pageStart " + page);
    }

    public static void onPageEnd(Context context, String page) {
        record("pageEnd " + page);
    }

    public static void onEvent(Context context, String eventId, String label) {
        record("event " + eventId + " " + label);
    }

    public static void onEvent(Context context, String eventId, String label, int acc) {
        record("event " + eventId + " " + label + " " + acc);
    }

    public static void onEvent(Context context, String eventId, String label, int acc, Map<String, String> attributes) {
        record("event " + eventId + " " + label + " " + acc + " " + attributes);
    }
}
