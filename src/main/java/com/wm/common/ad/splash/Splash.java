/*
 * Preloads a splash ad for a config tag and later shows it in a container through the same
 * adapter. preloadSplash takes the adapter from the tag's primary config, stores it in
 * targetAdManager and wraps the caller's listener with tracking. A first load error preloads the
 * secondary config instead and moves targetAdManager there, and only an error on that second try
 * is forwarded. destroySplash clears both the adapter and the wrapper.
 */
package com.wm.common.ad.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.wm.common.ad.AdAdapter;
import com.wm.common.ad.AdConstant;
import com.wm.common.ad.AdConfigManager;
import com.wm.common.ad.AdManager;
import com.wm.common.ad.util.AdUtil;
import com.wm.common.ad.util.TrackUtil;
import com.wm.common.bean.AdBean;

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
     * Adapter that showSplash and destroySplash act on; replaced by each preload that finds an
     * adapter and by the fallback.
     */
    private AdAdapter targetAdManager;

    /**
     * A VIP user, a tag with no primary config or a platform with no adapter each leave state
     * unchanged and the listener uncalled.
     */
    public final void preloadSplash(final Activity activity, final String tag, final SplashAdapter.SplashListener splashListener) {
        if (AdUtil.isVip()) {
            return;
        }
        final AdBean adBean = AdConfigManager.getSplashConfig(tag, AdConstant.AD_TIME_FIRST);
        if (adBean != null) {
            final AdAdapter adManager = AdManager.adManagers.get(adBean.getPlatform());
            if (adManager != null) {
                this.targetAdManager = adManager;
                // Assigns mSplashListener, which the next call hands to the adapter.
                getSplashListener(activity, tag, splashListener, adBean);
                adManager.preloadSplash(activity, adBean.getAdId(), mSplashListener);
            }
        }
    }

    /**
     * With no stored adapter, the wrapper's onClose is called if one exists, so tracking logs a
     * close and the caller's onClose runs.
     */
    public final void showSplash(final ViewGroup adContainer) {
        if (this.targetAdManager != null) {
            this.targetAdManager.showSplash(adContainer);
        } else if (mSplashListener != null) {
            mSplashListener.onClose();
        }
    }

    /**
     * After this, showSplash does nothing until another preload finds an adapter.
     */
    public final void destroySplash() {
        if (this.targetAdManager != null) {
            this.targetAdManager.destroySplash();
            this.targetAdManager = null;
        }
        mSplashListener = null;
    }

    private SplashAdapter.SplashListener mSplashListener;

    private void getSplashListener(final Activity activity, final String tag, final SplashAdapter.SplashListener splashListener, final AdBean adBean) {
        TrackUtil.trackSplash(AdConstant.TRACK_AD_REQUEST, adBean.getPlatform());
        mSplashListener = new SplashAdapter.SplashListener() {
            // AD_TIME_FIRST while the primary config is tried, AD_TIME_SECOND once the fallback
            // is in use; each request's wrapper counts its own tries
            private int currentTimeIndex = AdConstant.AD_TIME_FIRST;

            @Override
            public void onLoaded() {
                TrackUtil.trackSplash(AdConstant.TRACK_AD_REQUEST_SUCCESS, adBean.getPlatform());
                if (splashListener != null) {
                    splashListener.onLoaded();
                }
            }

            @Override
            public void onError(String error, String msg) {
                TrackUtil.trackSplash(AdConstant.TRACK_AD_REQUEST_FAIL, adBean.getPlatform());
                if (currentTimeIndex == AdConstant.AD_TIME_FIRST) {
                    // Shadows the captured adBean inside this block; tracking outside it still
                    // reports the primary platform.
                    final AdBean adBean = AdConfigManager.getSplashConfig(tag, AdConstant.AD_TIME_SECOND);
                    if (adBean != null) {
                        final AdAdapter adManager = AdManager.adManagers.get(adBean.getPlatform());
                        if (adManager != null) {
                            // The later show step then goes through the fallback adapter.
                            targetAdManager = adManager;
                            TrackUtil.trackSplash(AdConstant.TRACK_AD_REQUEST, adBean.getPlatform());
                            currentTimeIndex = AdConstant.AD_TIME_SECOND;
                            // Made directly on the thread delivering the error, reusing this
                            // wrapper; its index is now AD_TIME_SECOND, so a second failure
                            // reaches the caller.
                            adManager.preloadSplash(activity, adBean.getAdId(), this);
                        }
                    }
                } else if (currentTimeIndex == AdConstant.AD_TIME_SECOND) {
                    if (splashListener != null) {
                        splashListener.onError(error, msg);
                    }
                }
            }

            @Override
            public void onClick() {
                TrackUtil.trackSplash(AdConstant.TRACK_AD_CLICK, adBean.getPlatform());
                if (splashListener != null) {
                    splashListener.onClick();
                }
            }

            @Override
            public void onShow() {
                TrackUtil.trackSplash(AdConstant.TRACK_AD_SHOW, adBean.getPlatform());
                if (splashListener != null) {
                    splashListener.onShow();
                }
            }

            @Override
            public void onClose() {
                TrackUtil.trackSplash(AdConstant.TRACK_AD_CLOSE, adBean.getPlatform());
                if (splashListener != null) {
                    splashListener.onClose();
                }
            }
        };
    }
}
