package com.wm.common.ad.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.wm.common.ad.AdAdapter;
import com.wm.common.ad.AdConfigManager;
import com.wm.common.ad.AdManager;
import com.wm.common.ad.util.AdUtil;
import com.wm.common.ad.util.TrackUtil;
import com.wm.common.bean.AdBean;

/**
 * Singleton that preloads a splash ad from the tag's primary config and retries once with the
 * secondary config. The ad is shown later in a container supplied by the caller.
 */
public final class Splash {
    private Splash() {
    }

    public static Splash getInstance() {
        return SplashHolder.INSTANCE;
    }

    private static final class SplashHolder {
        private static final Splash INSTANCE = new Splash();
    }

    /**
     * Adapter holding the preloaded ad; the fallback replaces it on retry.
     */
    private AdAdapter targetAdManager;

    /**
     * Returns without loading for VIP users, for a missing config, or for a platform with no
     * registered adapter.
     */
    public final void preloadSplash(final Activity activity, final String tag, final SplashAdapter.SplashListener splashListener) {
        if (AdUtil.isVip()) {
            return;
        }
        final AdBean adBean = AdConfigManager.getSplashConfig(tag, 1);
        if (adBean != null) {
            final AdAdapter adManager = AdManager.adManagers.get(adBean.getPlatform());
            if (adManager != null) {
                this.targetAdManager = adManager;
                getSplashListener(activity, tag, splashListener, adBean);
                adManager.preloadSplash(activity, adBean.getAdId(), mSplashListener);
            }
        }
    }

    /**
     * With no adapter, onClose is raised on the wrapper so the caller can move on. If no wrapper
     * was built either, nothing happens.
     */
    public final void showSplash(final ViewGroup adContainer) {
        if (this.targetAdManager != null) {
            this.targetAdManager.showSplash(adContainer);
        } else if (mSplashListener != null) {
            mSplashListener.onClose();
        }
    }

    public final void destroySplash() {
        if (this.targetAdManager != null) {
            this.targetAdManager.destroySplash();
            this.targetAdManager = null;
        }
        // A showSplash after this, without a new preload, does nothing.
        mSplashListener = null;
    }

    private SplashAdapter.SplashListener mSplashListener;

    private void getSplashListener(final Activity activity, final String tag, final SplashAdapter.SplashListener splashListener, final AdBean adBean) {
        TrackUtil.trackSplash("ad_request", adBean.getPlatform());
        mSplashListener = new SplashAdapter.SplashListener() {
            // 1 while the primary config is tried, 2 once the fallback config is in use; each
            // request's wrapper counts its own tries
            private int currentTimeIndex = 1;

            @Override
            public void onLoaded() {
                TrackUtil.trackSplash("ad_request_success", adBean.getPlatform());
                if (splashListener != null) {
                    splashListener.onLoaded();
                }
            }

            @Override
            public void onError(String error, String msg) {
                TrackUtil.trackSplash("ad_request_fail", adBean.getPlatform());
                // Only the first failure retries with config 2; a later failure reaches the
                // caller. With no secondary config or adapter, the error is not forwarded.
                if (currentTimeIndex == 1) {
                    final AdBean adBean = AdConfigManager.getSplashConfig(tag, 2);
                    if (adBean != null) {
                        final AdAdapter adManager = AdManager.adManagers.get(adBean.getPlatform());
                        if (adManager != null) {
                            targetAdManager = adManager;
                            TrackUtil.trackSplash("ad_request", adBean.getPlatform());
                            currentTimeIndex = 2;
                            // Preloads again through the same wrapper, so a second failure is
                            // forwarded.
                            adManager.preloadSplash(activity, adBean.getAdId(), this);
                        }
                    }
                } else if (currentTimeIndex == 2) {
                    if (splashListener != null) {
                        splashListener.onError(error, msg);
                    }
                }
            }

            @Override
            public void onClick() {
                TrackUtil.trackSplash("ad_click", adBean.getPlatform());
                if (splashListener != null) {
                    splashListener.onClick();
                }
            }

            @Override
            public void onShow() {
                TrackUtil.trackSplash("ad_show", adBean.getPlatform());
                if (splashListener != null) {
                    splashListener.onShow();
                }
            }

            @Override
            public void onClose() {
                TrackUtil.trackSplash("ad_close", adBean.getPlatform());
                if (splashListener != null) {
                    splashListener.onClose();
                }
            }
        };
    }
}
