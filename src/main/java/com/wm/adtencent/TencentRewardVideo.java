/*
 * Preloads a reward video ad and plays it later through one shared instance. preloadRewardVideo
 * builds the SDK ad once, wiring its events to the caller's listener, and starts a load on each
 * call. showRewardVideo plays the ad only while it exists, has not been shown and is more than a
 * second from expiry. destroyRewardVideo drops the reference, so the next preload builds a new ad.
 */
package com.wm.adtencent;

import android.app.Activity;
import android.os.SystemClock;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.wm.common.ad.rewardvideo.RewardVideoAdapter;
import com.wm.common.util.LogUtil;

final class TencentRewardVideo implements RewardVideoAdapter {

    private static final String TAG = TencentRewardVideo.class.getSimpleName();

    private static final class TencentRewardVideoHolder {
        private static final TencentRewardVideo INSTANCE = new TencentRewardVideo();
    }

    static TencentRewardVideo getInstance() {
        return TencentRewardVideoHolder.INSTANCE;
    }

    private RewardVideoAD rewardVideoAD;

    private TencentRewardVideo() {
    }

    @Override
    public final void destroyRewardVideo() {
        // Only the reference is cleared; nothing is called on the SDK object.
        rewardVideoAD = null;
    }

    @Override
    public final void preloadRewardVideo(final Activity activity, final String adUnitId,
                                         final RewardVideoListener rewardVideoListener) {
        // Built only on the first preload after creation or destroy. The listener from that call
        // receives every later event, even if a different one is passed afterwards.
        if (rewardVideoAD == null) {
            rewardVideoAD = new RewardVideoAD(activity, adUnitId, new RewardVideoADListener() {
                @Override
                public void onADLoad() {
                    LogUtil.e(TAG, "loaded");
                    if (rewardVideoListener != null) {
                        rewardVideoListener.onLoaded();
                    }
                }

                @Override
                public void onVideoCached() {
                    LogUtil.e(TAG, "reward video has cached");
                }

                @Override
                public void onADShow() {
                    LogUtil.e(TAG, "show");
                    if (rewardVideoListener != null) {
                        rewardVideoListener.onShow();
                    }
                }

                @Override
                public void onADExpose() {
                    LogUtil.e(TAG, "reward video has expose");
                }

                // The SDK's own reward callback only logs; the caller's onReward fires from
                // onVideoComplete instead.
                @Override
                public void onReward() {
                    LogUtil.e(TAG, "reward video play reward");
                }

                @Override
                public void onADClick() {
                    LogUtil.e(TAG, "click");
                    if (rewardVideoListener != null) {
                        rewardVideoListener.onClick();
                    }
                }

                @Override
                public void onVideoComplete() {
                    LogUtil.e(TAG, "reward video play complete");
                    if (rewardVideoListener != null) {
                        rewardVideoListener.onReward();
                    }
                }

                @Override
                public void onADClose() {
                    LogUtil.e(TAG, "close");
                    if (rewardVideoListener != null) {
                        rewardVideoListener.onClose();
                    }
                }

                @Override
                public void onError(AdError adError) {
                    LogUtil.e(TAG, "类型-rewardVideo；错误码-" + adError.getErrorCode() + "；错误信息-" + adError.getErrorMsg());
                    if (rewardVideoListener != null) {
                        rewardVideoListener.onError(String.valueOf(adError.getErrorCode()), adError.getErrorMsg());
                    }
                }
            });
        }
        // Runs on every preload, including repeats on an ad that already exists.
        rewardVideoAD.loadAD();
    }

    @Override
    public final void showRewardVideo(final Activity activity) {
        // Skips silently when there is no ad, when it was already shown, or when
        // SystemClock.elapsedRealtime is within 1000 ms of getExpireTimestamp. For example, with
        // an expiry of 60000, a call at 58999 shows the ad and one at 59000 does not.
        if (rewardVideoAD != null && !rewardVideoAD.hasShown() && SystemClock.elapsedRealtime() < (rewardVideoAD.getExpireTimestamp() - 1000)) {
            rewardVideoAD.showAD();
        }
    }

}
