package com.wm.common.ad.interstitial;

import android.app.Activity;

/**
 * Contract each interstitial platform implements: load and show by ad id in one call. Events come
 * back through InterstitialListener.
 */
public interface InterstitialAdapter {
    void showInterstitial(Activity activity, String adId, InterstitialListener interstitialListener);

    void destroyInterstitial();

    interface InterstitialListener {
        void onLoaded();

        void onError(String error, String msg);

        void onClick();

        void onShow();

        void onClose();
    }
}
