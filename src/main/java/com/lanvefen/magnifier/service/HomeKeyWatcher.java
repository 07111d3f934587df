/*
 * startWatch registers a receiver for ACTION_CLOSE_SYSTEM_DIALOGS, and stopWatch removes it. The
 * receiver turns the broadcast's "reason" extra into one of two listener calls. The receiver field
 * also serves as the watching flag, which keeps start and stop paired.
 */
package com.lanvefen.magnifier.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Home键监听: the system closes its dialogs with the reason "homekey" when Home is pressed and
 * "recentapps" when it is held; the watcher tells its listener which, between startWatch and
 * stopWatch.
 */
public class HomeKeyWatcher {
    private static final String REASON = "reason";
    private static final String HOME_KEY = "homekey";
    private static final String RECENT_APPS = "recentapps";

    private final Context context;
    private OnHomePressedListener listener;
    private BroadcastReceiver receiver;

    public interface OnHomePressedListener {
        void onHomePressed();

        void onHomeLongPressed();
    }

    public HomeKeyWatcher(Context context) {
        this.context = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        this.listener = listener;
    }

    public void startWatch() {
        // A repeated startWatch keeps the one receiver, so a single stopWatch unregisters it.
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String reason = intent.getStringExtra(REASON);
                // The listener is read when a broadcast arrives, so it may be set after
                // startWatch. Broadcasts without a reason, or with any other reason, are ignored.
                if (listener == null || reason == null) {
                    return;
                }
                if (HOME_KEY.equals(reason)) {
                    listener.onHomePressed();
                } else if (RECENT_APPS.equals(reason)) {
                    listener.onHomeLongPressed();
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void stopWatch() {
        // Does nothing without a prior startWatch or when called twice. Clearing the field lets
        // startWatch register again.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
