/*
 * Stand-in for the TalkingData analytics SDK (a remote analytics service): it records what it is
 * given in the log under the tag "TCAgent", one line a call; nothing is sent.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class TCAgent {
    private static final String TAG = "TCAgent";

    private TCAgent() {
    }

    private static void record(String what) {
        Log.i(TAG, what);
    }

    public static void init(Context context, String appId, String channel) {
        record("init " + appId + " " + channel);
    }

    public static void setReportUncaughtExceptions(boolean report) {
        record("reportUncaughtExceptions " + report);
    }

    public static void onPageStart(Context context, String page) {
        record("pageStart " + page);
    }

    public static void onPageEnd(Context context, String page) {
        record("pageEnd " + page);
    }

    public static void onEvent(Context context, String eventId) {
        record("event " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        record("event " + eventId + " " + label);
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, Object> params) {
        record("event " + eventId + " " + label + " " + params);
    }

    public static void setGlobalKV(String key, Object value) {
        record("globalKV " + key + "=" + value);
    }

    public static void removeGlobalKV(String key) {
        record("removeGlobalKV " + key);
    }
}
