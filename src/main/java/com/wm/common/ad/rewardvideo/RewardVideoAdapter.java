package com.wm.common.ad.rewardvideo;

import android.app.Activity;

/**
 * Contract each reward video platform implements: preload by ad id, then show. Events, the reward
 * among them, come back through RewardVideoListener.
 */
public interface RewardVideoAdapter {
    void preloadRewardVideo(Activity activity, String adId, RewardVideoListener rewardVideoListener);

    void showRewardVideo(Activity activity);

    void destroyRewardVideo();

    interface RewardVideoListener {
        void onLoaded();

        void onError(String error, String msg);

        void onReward();

        void onClick();

        void onShow();

        void onClose();
    }
}
