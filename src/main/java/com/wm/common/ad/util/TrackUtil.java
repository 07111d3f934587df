/*
 * Reports ad events to two analytics platforms through AnalysisManager. Each public method fixes
 * the ad type and passes the event name and platform to one private routine, which sends the same
 * pair once as JSON to Datarangers and once as a Bundle to Firebase. Nothing reaches either
 * platform unless AnalysisManager has loaded that adapter.
 */
package com.wm.common.ad.util;

import android.os.Bundle;

import com.wm.common.ad.AdConstant;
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
        // Both payloads carry the same two keys, so one event looks alike on both platforms.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(AdConstant.TRACK_AD_TYPE, type);
            jsonObject.put(AdConstant.TRACK_AD_PLATFORM, platform);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AnalysisManager.getInstance().onDatarangersAnalysisEvent(event, jsonObject);

        Bundle bundle = new Bundle();
        bundle.putString(AdConstant.TRACK_AD_TYPE, type);
        bundle.putString(AdConstant.TRACK_AD_PLATFORM, platform);
        AnalysisManager.getInstance().logFirebaseEvent(event, bundle);
    }

    /**
     * The four wrappers differ only in the type constant they pass, so callers never choose the
     * type string themselves.
     */
    public static void trackBanner(String event, String platform) {
        track(event, AdConstant.TRACK_AD_TYPE_BANNER, platform);
    }

    public static void trackInterstitial(String event, String platform) {
        track(event, AdConstant.TRACK_AD_TYPE_INTERSTITIAL, platform);
    }

    public static void trackRewardVideo(String event, String platform) {
        track(event, AdConstant.TRACK_AD_TYPE_REWARD_VIDEO, platform);
    }

    public static void trackSplash(String event, String platform) {
        track(event, AdConstant.TRACK_AD_TYPE_SPLASH, platform);
    }
}
