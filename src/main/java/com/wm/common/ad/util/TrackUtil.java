package com.wm.common.ad.util;

import android.os.Bundle;

import com.wm.common.analysis.AnalysisManager;

import org.json.JSONObject;

/*
 * 广告统计事件\广告事件统计
 */
public final class TrackUtil {
    private TrackUtil() {
    }

    //广告事件统计
    private static void track(String event, String type, String platform) {
        // The same event, with ad_type and ad_platform, goes to Datarangers as JSON and to
        // Firebase as a Bundle. A failed JSON put is only logged and the event is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ad_type", type);
            jsonObject.put("ad_platform", platform);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AnalysisManager.getInstance().onDatarangersAnalysisEvent(event, jsonObject);

        Bundle bundle = new Bundle();
        bundle.putString("ad_type", type);
        bundle.putString("ad_platform", platform);
        AnalysisManager.getInstance().logFirebaseEvent(event, bundle);
    }

    /**
     * These public wrappers fix ad_type to banner, interstitial, reward_video or splash.
     */
    public static void trackBanner(String event, String platform) {
        track(event, "banner", platform);
    }

    public static void trackInterstitial(String event, String platform) {
        track(event, "interstitial", platform);
    }

    public static void trackRewardVideo(String event, String platform) {
        track(event, "reward_video", platform);
    }

    public static void trackSplash(String event, String platform) {
        track(event, "splash", platform);
    }
}
