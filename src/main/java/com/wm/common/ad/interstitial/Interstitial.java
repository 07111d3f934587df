/*
 * Requests an interstitial for a config tag through the platform adapter named by the tag's
 * primary config, and skips VIP users. The caller's listener is wrapped so each callback is
 * tracked first. A first load error retries once with the tag's secondary config, and only a
 * second error is forwarded. targetManager follows whichever adapter made the latest request, and
 * destroyInterstitial tears down only that one.
 */
package com.wm.common.ad.interstitial;

import android.app.Activity;

import com.wm.common.ad.AdAdapter;
import com.wm.common.ad.AdConstant;
import com.wm.common.ad.AdConfigManager;
import com.wm.common.ad.AdManager;
import com.wm.common.ad.util.AdUtil;
import com.wm.common.ad.util.TrackUtil;
import com.wm.common.bean.AdBean;

public final class Interstitial {
    private Interstitial() {
    }

    public static Interstitial getInstance() {
        return InterstitialHolder.INSTANCE;
    }

    private static final class InterstitialHolder {
        private static final Interstitial INSTANCE = new Interstitial();
    }

    /**
     * Adapter of the most recent request, primary or fallback; null before any request and after
     * destroyInterstitial.
     */
    private AdAdapter targetManager;

    /**
     * Does not destroy an earlier interstitial first. If the tag has no primary config or its
     * platform has no adapter, nothing is requested and targetManager keeps its old value.
     */
    public final void showInterstitial(final Activity activity, final String tag,
                                       final InterstitialAdapter.InterstitialListener interstitialListener) {
        if (AdUtil.isVip()) {
            return;
        }
        final AdBean adBean = AdConfigManager.getInterstitialConfig(tag, AdConstant.AD_TIME_FIRST);
        if (adBean != null) {
            final AdAdapter adManager = AdManager.adManagers.get(adBean.getPlatform());
            if (adManager != null) {
                targetManager = adManager;
                // Fills mInterstitialListener, so it has to run before the request that passes it.
                getInterstitialListener(activity, tag, interstitialListener, adBean);
                adManager.showInterstitial(activity, adBean.getAdId(), mInterstitialListener);
            }
        }
    }

    /**
     * Only the adapter stored in targetManager is told to destroy; mInterstitialListener is left
     * in place.
     */
    public final void destroyInterstitial() {
        if (targetManager != null) {
            targetManager.destroyInterstitial();
        }
        targetManager = null;
    }

    /**
     * Wrapper built for the latest showInterstitial that found an adapter; it is read only when
     * handed to that adapter.
     */
    private InterstitialAdapter.InterstitialListener mInterstitialListener;

    private void getInterstitialListener(final Activity activity, final String tag,
                                         final InterstitialAdapter.InterstitialListener interstitialListener, final AdBean adBean) {
        TrackUtil.trackInterstitial(AdConstant.TRACK_AD_REQUEST, adBean.getPlatform());
        mInterstitialListener = new InterstitialAdapter.InterstitialListener() {
            // AD_TIME_FIRST while the primary config is tried, AD_TIME_SECOND once the fallback
            // is in use; each request's wrapper counts its own tries
            private int currentTimeIndex = AdConstant.AD_TIME_FIRST;

            @Override
            public void onLoaded() {
                TrackUtil.trackInterstitial(AdConstant.TRACK_AD_REQUEST_SUCCESS, adBean.getPlatform());
                if (interstitialListener != null) {
                    interstitialListener.onLoaded();
                }
            }

            @Override
            public void onError(String error, String msg) {
                TrackUtil.trackInterstitial(AdConstant.TRACK_AD_REQUEST_FAIL, adBean.getPlatform());
                // Unlike the banner path, the fallback request is made directly on the thread that
                // delivered the error, not posted to the UI thread.
                if (currentTimeIndex == AdConstant.AD_TIME_FIRST) {
                    final AdBean adBean = AdConfigManager.getInterstitialConfig(tag, AdConstant.AD_TIME_SECOND);
                    if (adBean != null) {
                        final AdAdapter adManager = AdManager.adManagers.get(adBean.getPlatform());
                        if (adManager != null) {
                            // Switching targetManager here means a later destroyInterstitial
                            // reaches the fallback adapter rather than the one that failed.
                            targetManager = adManager;
                            currentTimeIndex = AdConstant.AD_TIME_SECOND;
                            TrackUtil.trackInterstitial(AdConstant.TRACK_AD_REQUEST, adBean.getPlatform());
                            // Reuses this wrapper, whose index is now AD_TIME_SECOND, so a failure
                            // of the fallback goes to the caller's onError.
                            adManager.showInterstitial(activity, adBean.getAdId(), this);
                        }
                    }
                } else if (currentTimeIndex == AdConstant.AD_TIME_SECOND) {
                    if (interstitialListener != null) {
                        interstitialListener.onError(error, msg);
                    }
                }
            }

            @Override
            public void onClick() {
                TrackUtil.trackInterstitial(AdConstant.TRACK_AD_CLICK, adBean.getPlatform());
                if (interstitialListener != null) {
                    interstitialListener.onClick();
                }
            }

            @Override
            public void onShow() {
                TrackUtil.trackInterstitial(AdConstant.TRACK_AD_SHOW, adBean.getPlatform());
                if (interstitialListener != null) {
                    interstitialListener.onShow();
                }
            }

            @Override
            public void onClose() {
                TrackUtil.trackInterstitial(AdConstant.TRACK_AD_CLOSE, adBean.getPlatform());
                if (interstitialListener != null) {
                    interstitialListener.onClose();
                }
            }
        };
    }
}
