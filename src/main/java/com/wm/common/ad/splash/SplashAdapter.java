/*
 * Declares a preload-then-show splash contract with destroy, and the SplashListener callbacks that
 * Splash wraps with tracking and one fallback retry.
 */
package com.wm.common.ad.splash;

import android.app.Activity;
import android.view.ViewGroup;

public interface SplashAdapter {
    void preloadSplash(Activity activity, String adId, SplashListener splashListener);

    void showSplash(ViewGroup adContainer);

    void destroySplash();

    interface SplashListener {
        void onLoaded();

        void onError(String error, String msg);

        void onClick();

        void onShow();

        void onClose();
    }
}
