/*
 * Preloads a reward video for a config tag and later shows it through the same adapter.
 * preloadRewardVideo picks the adapter from the tag's primary config, stores it in targetManager
 * and wraps the caller's listener with tracking. A first load error moves to the tag's secondary
 * config, and targetManager moves with it. showRewardVideo and destroyRewardVideo act on whatever
 * targetManager holds, so showing needs an earlier preload that found an adapter.
 */
package com.wm.common.ad.rewardvideo;

import android.app.Activity;

import com.wm.common.ad.AdAdapter;
import com.wm.common.ad.AdConstant;
import com.wm.common.ad.AdConfigManager;
import com.wm.common.ad.AdManager;
import com.wm.common.ad.util.TrackUtil;
import com.wm.common.bean.AdBean;

public final class RewardVideo {
    private RewardVideo() {
    }

    public static RewardVideo getInstance() {
        return RewardVideoHolder.INSTANCE;
    }

    private static final class RewardVideoHolder {
        private static final RewardVideo INSTANCE = new RewardVideo();
    }

    /**
     * Set by each preload that finds an adapter and by the fallback switch; showRewardVideo
     * depends on it.
     */
    private AdAdapter targetManager;

    /**
     * Unlike the other ad types here, there is no VIP check. If no config or adapter is found,
     * nothing is requested and targetManager keeps any earlier adapter.
     */
    public final void preloadRewardVideo(final Activity activity, final String tag,
                                         final RewardVideoAdapter.RewardVideoListener rewardVideoListener) {
        final AdBean adBean = AdConfigManager.getRewardConfig(tag, AdConstant.AD_TIME_FIRST);
        if (adBean != null) {
            final AdAdapter adManager = AdManager.adManagers.get(adBean.getPlatform());
            if (adManager != null) {
                targetManager = adManager;
                // Must precede the preload call because it assigns mRewardVideoListener.
                getRewardListener(activity, tag, rewardVideoListener, adBean);
                adManager.preloadRewardVideo(activity, adBean.getAdId(), mRewardVideoListener);
            }
        }
    }

    /**
     * Shows through the adapter held in targetManager. It does nothing when none was set or after
     * destroyRewardVideo, and it does not check that onLoaded has fired.
     */
    public final void showRewardVideo(Activity activity) {
        if (targetManager != null) {
            targetManager.showRewardVideo(activity);
        }
    }

    /**
     * Clears targetManager, so showRewardVideo does nothing until the next preload;
     * mRewardVideoListener is kept.
     */
    public final void destroyRewardVideo() {
        if (targetManager != null) {
            targetManager.destroyRewardVideo();
            targetManager = null;
        }
    }

    private RewardVideoAdapter.RewardVideoListener mRewardVideoListener;

    /**
     * Logs the request for the primary platform, then stores a new wrapper in
     * mRewardVideoListener; tracked events report that primary platform.
     */
    private void getRewardListener(final Activity activity, final String tag,
                                   final RewardVideoAdapter.RewardVideoListener rewardVideoListener, final AdBean adBean) {
        TrackUtil.trackRewardVideo(AdConstant.TRACK_AD_REQUEST, adBean.getPlatform());
        mRewardVideoListener = new RewardVideoAdapter.RewardVideoListener() {
            // AD_TIME_FIRST while the primary config is tried, AD_TIME_SECOND once the fallback
            // is in use; each request's wrapper counts its own tries
            private int currentTimeIndex = AdConstant.AD_TIME_FIRST;

            @Override
            public void onLoaded() {
                TrackUtil.trackRewardVideo(AdConstant.TRACK_AD_REQUEST_SUCCESS, adBean.getPlatform());
                if (rewardVideoListener != null) {
                    rewardVideoListener.onLoaded();
                }
            }

            @Override
            public void onError(String error, String msg) {
                TrackUtil.trackRewardVideo(AdConstant.TRACK_AD_REQUEST_FAIL, adBean.getPlatform());
                if (currentTimeIndex == AdConstant.AD_TIME_FIRST) {
                    // Shadows the captured adBean within this block, so the retry uses the
                    // secondary platform and ad id.
                    final AdBean adBean = AdConfigManager.getRewardConfig(tag, AdConstant.AD_TIME_SECOND);
                    if (adBean != null) {
                        final AdAdapter adManager = AdManager.adManagers.get(adBean.getPlatform());
                        if (adManager != null) {
                            // Pointing targetManager at the fallback adapter makes showRewardVideo
                            // and destroyRewardVideo use it.
                            targetManager = adManager;
                            currentTimeIndex = AdConstant.AD_TIME_SECOND;
                            TrackUtil.trackRewardVideo(AdConstant.TRACK_AD_REQUEST, adBean.getPlatform());
                            // Reuses the same wrapper. A failure here sees AD_TIME_SECOND and
                            // is forwarded.
                            adManager.preloadRewardVideo(activity, adBean.getAdId(), this);
                        }
                    }
                } else if (currentTimeIndex == AdConstant.AD_TIME_SECOND) {
                    if (rewardVideoListener != null) {
                        rewardVideoListener.onError(error, msg);
                    }
                }
            }

            // The only callback forwarded without a tracking event.
            @Override
            public void onReward() {
                if (rewardVideoListener != null) {
                    rewardVideoListener.onReward();
                }
            }

            @Override
            public void onClick() {
                TrackUtil.trackRewardVideo(AdConstant.TRACK_AD_CLICK, adBean.getPlatform());
                if (rewardVideoListener != null) {
                    rewardVideoListener.onClick();
                }
            }

            @Override
            public void onShow() {
                TrackUtil.trackRewardVideo(AdConstant.TRACK_AD_SHOW, adBean.getPlatform());
                if (rewardVideoListener != null) {
                    rewardVideoListener.onShow();
                }
            }

            @Override
            public void onClose() {
                TrackUtil.trackRewardVideo(AdConstant.TRACK_AD_CLOSE, adBean.getPlatform());
                if (rewardVideoListener != null) {
                    rewardVideoListener.onClose();
                }
            }
        };
    }
}
