/*
 * Part of the stand-in for the Pangle (TouTiao) ad SDK: the plain placeholder shown where the SDK
 * would show an ad, and the main-thread handler its callbacks come on.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

final class PlaceholderAd {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private PlaceholderAd() {
    }

    static TextView view(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setTextSize(18);
        view.setBackgroundColor(Color.rgb(0xC6, 0x28, 0x28));
        view.setClickable(true);
        return view;
    }
}
