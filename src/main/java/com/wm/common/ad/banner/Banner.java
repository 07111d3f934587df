/*
 * Shows a banner ad in a caller's container for a config tag. It picks the platform adapter from
 * AdManager.adManagers using the tag's primary config. Before each request it tears down whatever
 * any adapter has in that container, then wraps the caller's listener so each callback is tracked
 * before it is forwarded. The wrapper is kept in mBannerListener. A first load error switches to
 * the tag's secondary config, and only an error on that second try reaches the caller. VIP users
 * get no request and no callback.
 */
package com.wm.common.ad.banner;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.wm.common.ad.AdAdapter;
import com.wm.common.ad.AdConstant;
import com.wm.common.ad.AdConfigManager;
import com.wm.common.ad.AdManager;
import com.wm.common.ad.util.AdUtil;
import com.wm.common.ad.util.TrackUtil;
import com.wm.common.bean.AdBean;

/**
 * Singleton reached through getInstance; the holder class creates the instance on the first call
 * to getInstance, so no locking is needed.
 */
public final class Banner {
    private Banner() {
    }

    public static Banner getInstance() {
        return BannerHolder.INSTANCE;
    }

    private static final class BannerHolder {
        private static final Banner INSTANCE = new Banner();
    }

    /**
     * Nothing is requested and the listener is never called when the user is VIP, the tag has no
     * primary config, or no adapter is registered for its platform.
     */
    public final void showBanner(final Activity activity, final String tag, final RelativeLayout adContainer,
                                 final BannerAdapter.BannerListener bannerListener) {
        if (AdUtil.isVip()) {
            return;
        }
        // Runs before the config lookup, so the container is emptied and mBannerListener is
        // cleared even when no new request follows.
        destroyBannerByAdContainer(adContainer);
        final AdBean adBean = AdConfigManager.getBannerConfig(tag, AdConstant.AD_TIME_FIRST);
        if (adBean != null) {
            final AdAdapter adManager = AdManager.adManagers.get(adBean.getPlatform());
            if (adManager != null) {
                // Must come before the adapter call, because it assigns mBannerListener, which the
                // next line passes on.
                getBannerListener(activity, tag, adContainer, bannerListener, adBean);
                adManager.showBanner(activity, adContainer, adBean.getAdId(), mBannerListener);
            }
        }
    }

    /**
     * Asks each registered adapter to drop its banner, whatever container it is in, and forgets
     * the current wrapper; map entries whose value is null are skipped.
     */
    public final void destroyBanner() {
        for (String platform : AdManager.adManagers.keySet()) {
            final AdAdapter adManager = AdManager.adManagers.get(platform);
            if (adManager != null) {
                adManager.destroyBanner();
            }
        }
        mBannerListener = null;
    }

    private void destroyBannerByAdContainer(final RelativeLayout adContainer) {
        for (String platform : AdManager.adManagers.keySet()) {
            final AdAdapter adManager = AdManager.adManagers.get(platform);
            if (adManager != null) {
                adManager.destroyBannerByContainer(adContainer);
            }
        }
        mBannerListener = null;
    }

    /**
     * Wrapper for the latest request. It is set by getBannerListener and cleared by both destroy
     * methods, so it is null between a destroy and the next showBanner that finds an adapter.
     */
    private BannerAdapter.BannerListener mBannerListener;

    /**
     * Counts the primary request in tracking, then builds the wrapper into mBannerListener rather
     * than returning it. Each tracked event carries the platform of the adBean passed here.
     */
    private void getBannerListener(final Activity activity, final String tag, final RelativeLayout adContainer,
                                   final BannerAdapter.BannerListener bannerListener, final AdBean adBean) {
        TrackUtil.trackBanner(AdConstant.TRACK_AD_REQUEST, adBean.getPlatform());
        mBannerListener = new BannerAdapter.BannerListener() {
            // AD_TIME_FIRST while the primary config is tried, AD_TIME_SECOND once the fallback
            // is in use; each request's wrapper counts its own tries
            private int currentTimeIndex = AdConstant.AD_TIME_FIRST;

            @Override
            public void onLoaded() {
                TrackUtil.trackBanner(AdConstant.TRACK_AD_REQUEST_SUCCESS, adBean.getPlatform());
                if (bannerListener != null) {
                    bannerListener.onLoaded();
                }
            }

            @Override
            public void onError(String error, String msg) {
                TrackUtil.trackBanner(AdConstant.TRACK_AD_REQUEST_FAIL, adBean.getPlatform());
                // Only a failure while currentTimeIndex is AD_TIME_FIRST tries the tag's secondary
                // config. A failure once it is AD_TIME_SECOND reaches the caller. If there is no
                // secondary config or no adapter for its platform, the error is not forwarded.
                if (currentTimeIndex == AdConstant.AD_TIME_FIRST) {
                    // This local hides the captured primary adBean inside this block only; the
                    // retry below uses the secondary's platform and ad id.
                    final AdBean adBean = AdConfigManager.getBannerConfig(tag, AdConstant.AD_TIME_SECOND);
                    if (adBean != null) {
                        final AdAdapter adManager = AdManager.adManagers.get(adBean.getPlatform());
                        if (adManager != null) {
                            TrackUtil.trackBanner(AdConstant.TRACK_AD_REQUEST, adBean.getPlatform());
                            currentTimeIndex = AdConstant.AD_TIME_SECOND;
                            // The retry is posted to the activity's UI thread, so showBanner runs
                            // there whatever thread delivered the error. It keeps this wrapper,
                            // whatever another banner has put into mBannerListener meanwhile.
                            final BannerAdapter.BannerListener wrapper = this;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adManager.showBanner(activity, adContainer, adBean.getAdId(), wrapper);
                                }
                            });
                        }
                    }
                } else if (currentTimeIndex == AdConstant.AD_TIME_SECOND) {
                    if (bannerListener != null) {
                        bannerListener.onError(error, msg);
                    }
                }
            }

            @Override
            public void onClick() {
                TrackUtil.trackBanner(AdConstant.TRACK_AD_CLICK, adBean.getPlatform());
                if (bannerListener != null) {
                    bannerListener.onClick();
                }
            }

            @Override
            public void onShow() {
                TrackUtil.trackBanner(AdConstant.TRACK_AD_SHOW, adBean.getPlatform());
                if (bannerListener != null) {
                    bannerListener.onShow();
                }
            }

            @Override
            public void onClose() {
                TrackUtil.trackBanner(AdConstant.TRACK_AD_CLOSE, adBean.getPlatform());
                if (bannerListener != null) {
                    bannerListener.onClose();
                }
            }
        };
    }

}
