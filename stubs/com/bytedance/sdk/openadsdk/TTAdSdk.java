/*
 * Stand-in for the Pangle (TouTiao) ad SDK (an ad service, not rebuilt here): start-up and the
 * ad manager. The stand-in's ads are plain local placeholders; no network.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    public static TTAdManager init(Context context, TTAdConfig config) {
        MANAGER.appId = config.appId;
        return MANAGER;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
