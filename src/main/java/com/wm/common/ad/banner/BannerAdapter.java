/*
 * Declares a banner operations contract and the BannerListener callbacks that Banner wraps with
 * tracking and one fallback retry before forwarding them to the caller.
 */
package com.wm.common.ad.banner;

import android.app.Activity;
import android.widget.RelativeLayout;

public interface BannerAdapter {
    void showBanner(Activity activity, RelativeLayout adContainer, String adId, BannerListener bannerListener);

    void destroyBanner();

    boolean isCurrentAdContainer(RelativeLayout adContainer);

    interface BannerListener {
        void onLoaded();

        void onError(String error, String msg);

        void onClick();

        void onShow();

        void onClose();
    }
}
