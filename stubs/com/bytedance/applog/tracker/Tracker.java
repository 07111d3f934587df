/*
 * Stand-in for the Datarangers AppLog analytics SDK: its view tracker, which records each click,
 * focus change, check, touch-down and page load it is given in the log under the tag "AppLog".
 */
package com.bytedance.applog.tracker;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;

public class Tracker {
    private Tracker() {
    }

    public static void onClick(View view) {
        Log.i("AppLog", "click " + name(view));
    }

    public static void onFocusChange(View view, boolean hasFocus) {
        Log.i("AppLog", "focus " + name(view) + " " + hasFocus);
    }

    public static void onCheckedChanged(CompoundButton button, boolean isChecked) {
        Log.i("AppLog", "checked " + name(button) + " " + isChecked);
    }

    public static void dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            Log.i("AppLog", "touch " + (int) event.getRawX() + "," + (int) event.getRawY());
        }
    }

    public static void onPageStarted(WebViewClient client, WebView view, String url, Bitmap favicon) {
        Log.i("AppLog", "page started " + url);
    }

    public static void onPageFinished(WebViewClient client, WebView view, String url) {
        Log.i("AppLog", "page finished " + url);
    }

    private static String name(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            // an id made in code has no name
            return String.valueOf(view.getId());
        }
    }
}
