/*
 * Shows one banner ad in a given RelativeLayout and tears it down again. showBanner stores the
 * container and builds the SDK banner view with a listener that forwards load, show, close, click
 * and error events to the caller's listener. It then adds the view and starts loading.
 * destroyBanner undoes this and clears both fields, so isCurrentAdContainer reports false
 * afterwards.
 */
package com.wm.adtencent;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.wm.common.ad.banner.BannerAdapter;
import com.wm.common.util.LogUtil;

final class TencentBanner implements BannerAdapter {

    private static final String TAG = TencentBanner.class.getSimpleName();

    private RelativeLayout adContainer;
    private UnifiedBannerView bannerAD;

    /**
     * Each step is null-checked, so calling this before showBanner, or twice in a row, only leaves
     * both fields null. The container is emptied and hidden, not removed from its parent.
     */
    @Override
    public final void destroyBanner() {
        if (bannerAD != null) {
            bannerAD.destroy();
        }
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
        }
        bannerAD = null;
        adContainer = null;
    }

    @Override
    public final boolean isCurrentAdContainer(final RelativeLayout ad) {
        // Uses equals, so it is true only for the container passed to the latest showBanner, and
        // false once destroyBanner has run.
        return adContainer != null && adContainer.equals(ad);
    }

    @Override
    public final void showBanner(final Activity activity, final RelativeLayout ad, final String adUnitId,
                                 final BannerListener bannerListener) {
        adContainer = ad;
        bannerAD = new UnifiedBannerView(activity, adUnitId, new UnifiedBannerADListener() {
            @Override
            public void onADReceive() {
                LogUtil.e(TAG, "loaded");
                if (bannerListener != null) {
                    bannerListener.onLoaded();
                }
            }

            @Override
            public void onADExposure() {
                LogUtil.e(TAG, "show");
                if (bannerListener != null) {
                    bannerListener.onShow();
                }
            }

            @Override
            public void onADClosed() {
                LogUtil.e(TAG, "close");
                if (bannerListener != null) {
                    bannerListener.onClose();
                }
            }

            @Override
            public void onADClicked() {
                LogUtil.e(TAG, "click");
                if (bannerListener != null) {
                    bannerListener.onClick();
                }
            }

            // Leaving the app and opening or closing the ad's web page are only logged; the
            // caller's listener gets no event for them.
            @Override
            public void onADLeftApplication() {
                LogUtil.e(TAG, "banner jump out");
            }

            @Override
            public void onADOpenOverlay() {
                LogUtil.e(TAG, "banner in ad web");
            }

            @Override
            public void onADCloseOverlay() {
                LogUtil.e(TAG, "banner out ad web");
            }

            @Override
            public void onNoAD(AdError adError) {
                LogUtil.e(TAG, "类型-banner；错误码-" + adError.getErrorCode() + "；错误信息-" + adError.getErrorMsg());
                if (bannerListener != null) {
                    // The numeric error code is turned into a string for the listener.
                    bannerListener.onError(String.valueOf(adError.getErrorCode()), adError.getErrorMsg());
                }
            }
        });
        bannerAD.setRefresh(120);
        // The container is made visible again because destroyBanner hides it. The view is attached
        // before loadAD so that the received ad draws inside it.
        adContainer.setVisibility(View.VISIBLE);
        adContainer.addView(bannerAD);
        bannerAD.loadAD();
    }

}
