/*
 * Preloads one reward video and shows it on demand through a single lazily created shared
 * instance. preloadRewardVideo requests a 1080 by 1920 ad and, when the SDK hands it over, stores
 * it and attaches a listener that maps SDK events onto the caller's listener: video completion
 * becomes onReward and playback errors become onError. showRewardVideo plays whatever was stored,
 * and destroyRewardVideo only forgets it. The expected order is preload, wait for onLoaded, then
 * show.
 */
package com.wm.adtoutiao;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.wm.common.ad.rewardvideo.RewardVideoAdapter;
import com.wm.common.util.LogUtil;

/**
 * 头条广告激励视频
 */
final class TouTiaoRewardVideo implements RewardVideoAdapter {
    private static final String TAG = TouTiaoRewardVideo.class.getSimpleName();

    private TouTiaoRewardVideo() {
    }

    static TouTiaoRewardVideo getInstance() {
        return TouTiaoRewardVideoHolder.INSTANCE;
    }


    /**
     * Set when a load completes and cleared only by destroyRewardVideo; showing does not clear it.
     */
    private TTRewardVideoAd ttRewardVideoAd;

    @Override
    public final void destroyRewardVideo() {
        // Only drops the reference; no SDK method is called on the ad.
        ttRewardVideoAd = null;
    }

    @Override
    public final void preloadRewardVideo(Activity activity, String mTTAdSlotCodeId, final RewardVideoListener rewardVideoListener) {
        //创建激励视频广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mTTAdSlotCodeId)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(1080, 1920)
                .setUserID("")//用户id
                .setOrientation(1)//期望视频的播放方向
                .build();
        //请求广告
        TTAdSdk.getAdManager().createAdNative(activity).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                LogUtil.e(TAG, "类型-rewardVideo；错误码-" + code + "；错误信息-" + msg);
                // Request failure stores nothing, so any ad from an earlier preload stays in the
                // field.
                if (rewardVideoListener != null) {
                    rewardVideoListener.onError(String.valueOf(code), msg);
                }
            }

            @Override
            public void onRewardVideoCached() {

                // Only logged; the caller's onLoaded comes from onRewardVideoAdLoad instead.
                LogUtil.e(TAG, "reward video has cached");
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // Stored before onLoaded fires, so a caller that calls showRewardVideo from
                // onLoaded finds the ad.
                ttRewardVideoAd = ad;
                LogUtil.e(TAG, "loaded");
                if (rewardVideoListener != null) {
                    rewardVideoListener.onLoaded();
                }
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        LogUtil.e(TAG, "show");
                        if (rewardVideoListener != null) {
                            rewardVideoListener.onShow();
                        }
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        LogUtil.e(TAG, "click");
                        if (rewardVideoListener != null) {
                            rewardVideoListener.onClick();
                        }
                    }

                    @Override
                    public void onAdClose() {
                        LogUtil.e(TAG, "close");
                        if (rewardVideoListener != null) {
                            rewardVideoListener.onClose();
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        LogUtil.e(TAG, "reward video play complete");
                        if (rewardVideoListener != null) {
                            // The reward is granted on playback completion; onRewardVerify below
                            // is only logged.
                            rewardVideoListener.onReward();
                        }
                    }

                    @Override
                    public void onVideoError() {
                        LogUtil.e(TAG, "类型-rewardVideo；错误信息-未知错误，加载失败");
                        if (rewardVideoListener != null) {
                            // Playback errors reuse onError with a placeholder code and message,
                            // so the caller sees them like load failures.
                            rewardVideoListener.onError("无错误码", "未知错误，加载失败");
                        }
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        LogUtil.e(TAG, "reward video play reward");
                    }

                    @Override
                    public void onSkippedVideo() {
                        // A skip produces no listener call and no reward from here.
                        LogUtil.e(TAG, "reward video has skipped");
                    }
                });

            }


        });
    }

    @Override
    public final void showRewardVideo(Activity activity) {
        if (ttRewardVideoAd == null) {
            // Without a stored ad the call is a silent no-op and the caller gets no error.
            return;
        }
        //在获取到广告后展示
        ttRewardVideoAd.showRewardVideoAd(activity);
    }

    private static final class TouTiaoRewardVideoHolder {
        private static final TouTiaoRewardVideo INSTANCE = new TouTiaoRewardVideo();
    }
}
