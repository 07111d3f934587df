/*
 * Stand-in for the Pangle (TouTiao) ad SDK: makes the ad loaders of a screen.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTAdManager {
    String appId;

    public TTAdNative createAdNative(Activity activity) {
        return new TTAdNative(activity, appId);
    }
}
