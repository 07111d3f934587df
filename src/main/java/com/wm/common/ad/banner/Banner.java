package com.wm.common.ad.banner;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.wm.common.ad.AdAdapter;
import com.wm.common.ad.AdConfigManager;
import com.wm.common.ad.AdManager;
import com.wm.common.ad.util.AdUtil;
import com.wm.common.ad.util.TrackUtil;
import com.wm.common.bean.AdBean;

/**
 * Singleton that shows a banner for a tag through the platform named in the tag's primary config.
 * If that request fails, it falls back once to the secondary config.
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
     * Does nothing for VIP users. Nothing is shown when the tag has no config or its platform has
     * no registered adapter.
     */
    public final void showBanner(final Activity activity, final String tag, final RelativeLayout adContainer,
                                 final BannerAdapter.BannerListener bannerListener) {
        if (AdUtil.isVip()) {
            return;
        }
        // Empties adContainer first so it holds at most one banner. This also clears
        // mBannerListener, so it must run before the new wrapper is built.
        destroyBannerByAdContainer(adContainer);
        final AdBean adBean = AdConfigManager.getBannerConfig(tag, 1);
        if (adBean != null) {
            final AdAdapter adManager = AdManager.adManagers.get(adBean.getPlatform());
            if (adManager != null) {
                // Builds mBannerListener, which the next line passes on, so the two lines must
                // stay in this order.
                getBannerListener(activity, tag, adContainer, bannerListener, adBean);
                adManager.showBanner(activity, adContainer, adBean.getAdId(), mBannerListener);
            }
        }
    }

    public final void destroyBanner() {
        for (String platform : AdManager.adManagers.keySet()) {
            final AdAdapter adManager = AdManager.adManagers.get(platform);
            if (adManager != null) {
                adManager.destroyBanner();
            }
        }
        // Drops the shared wrapper; the next showBanner builds a new one.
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

    private BannerAdapter.BannerListener mBannerListener;

    private void getBannerListener(final Activity activity, final String tag, final RelativeLayout adContainer,
                                   final BannerAdapter.BannerListener bannerListener, final AdBean adBean) {
        TrackUtil.trackBanner("ad_request", adBean.getPlatform());
        mBannerListener = new BannerAdapter.BannerListener() {
            // 1 while the primary config is tried, 2 once the fallback config is in use; each
            // request's wrapper counts its own tries
            private int currentTimeIndex = 1;

            @Override
            public void onLoaded() {
                TrackUtil.trackBanner("ad_request_success", adBean.getPlatform());
                if (bannerListener != null) {
                    bannerListener.onLoaded();
                }
            }

            @Override
            public void onError(String error, String msg) {
                TrackUtil.trackBanner("ad_request_fail", adBean.getPlatform());
                // Only a failure while currentTimeIndex is 1 tries the tag's secondary config. A
                // failure once it is 2 reaches the caller. If there is no secondary config or no
                // adapter for its platform, the error is not forwarded.
                if (currentTimeIndex == 1) {
                    // This adBean shadows the captured one only inside this block. The other
                    // callbacks keep tracking the primary config's platform.
                    final AdBean adBean = AdConfigManager.getBannerConfig(tag, 2);
                    if (adBean != null) {
                        final AdAdapter adManager = AdManager.adManagers.get(adBean.getPlatform());
                        if (adManager != null) {
                            TrackUtil.trackBanner("ad_request", adBean.getPlatform());
                            currentTimeIndex = 2;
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
                } else if (currentTimeIndex == 2) {
                    if (bannerListener != null) {
                        bannerListener.onError(error, msg);
                    }
                }
            }

            @Override
            public void onClick() {
                TrackUtil.trackBanner("ad_click", adBean.getPlatform());
                if (bannerListener != null) {
                    bannerListener.onClick();
                }
            }

            @Override
            public void onShow() {
                TrackUtil.trackBanner("ad_show", adBean.getPlatform());
                if (bannerListener != null) {
                    bannerListener.onShow();
                }
            }

            @Override
            public void onClose() {
                TrackUtil.trackBanner("ad_close", adBean.getPlatform());
                if (bannerListener != null) {
                    bannerListener.onClose();
                }
            }
        };
    }

}
