/*
 * Routes the common ad calls to the SDK adapters in this package. Splash, interstitial and reward
 * video each go to one process-wide instance, so their load, show and destroy calls share state
 * across every caller. Each banner request instead builds its own TencentBanner and hands it to
 * addBanner. Reward video and splash need their preload call before their show call, or the show
 * does nothing.
 */
package com.wm.adtencent;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.qq.e.comm.managers.GDTADManager;
import com.wm.common.ad.AdAdapter;
import com.wm.common.ad.BaseAdManager;
import com.wm.common.ad.banner.BannerAdapter;
import com.wm.common.ad.interstitial.InterstitialAdapter;
import com.wm.common.ad.rewardvideo.RewardVideoAdapter;
import com.wm.common.ad.splash.SplashAdapter;

public final class TencentAdManager extends BaseAdManager implements AdAdapter {

    @Override
    public final void initAdSdk(final Application context, final String adUnitId) {
        // Passes the application and the given id straight to the SDK's shared manager singleton.
        GDTADManager.getInstance().initWith(context, adUnitId);
    }

    @Override
    public final void destroySplash() {
        TencentSplash.getInstance().destroySplash();
    }

    @Override
    public final void preloadRewardVideo(final Activity activity, final String adUnitId,
                                         final RewardVideoAdapter.RewardVideoListener rewardVideoListener) {
        TencentRewardVideo.getInstance().preloadRewardVideo(activity, adUnitId, rewardVideoListener);
    }

    @Override
    public final void preloadSplash(final Activity activity, final String adUnitId,
                                    final SplashAdapter.SplashListener splashListener) {
        TencentSplash.getInstance().preloadSplash(activity, adUnitId, splashListener);
    }

    @Override
    public final void showBanner(final Activity activity, final RelativeLayout adContainer,
                                 final String adUnitId, final BannerAdapter.BannerListener bannerListener) {
        // A new banner object per call lets several containers hold banners at once. showBanner
        // runs before addBanner, so the banner already holds its container when it is handed over.
        TencentBanner tencentBanner = new TencentBanner();
        tencentBanner.showBanner(activity, adContainer, adUnitId, bannerListener);
        addBanner(tencentBanner);
    }

    @Override
    public final void showInterstitial(final Activity activity, final String adUnitId,
                                       final InterstitialAdapter.InterstitialListener interstitialListener) {
        TencentInterstitial.getInstance().showInterstitial(activity, adUnitId, interstitialListener);
    }

    @Override
    public final void showRewardVideo(final Activity activity) {
        // Does nothing unless preloadRewardVideo has created an ad that is still unshown and more
        // than a second from expiry.
        TencentRewardVideo.getInstance().showRewardVideo(activity);
    }

    @Override
    public final void showSplash(final ViewGroup adContainer) {
        // Does nothing unless preloadSplash has run since the last destroySplash.
        TencentSplash.getInstance().showSplash(adContainer);
    }

    @Override
    public final void destroyInterstitial() {
        TencentInterstitial.getInstance().destroyInterstitial();
    }

    @Override
    public final void destroyRewardVideo() {
        TencentRewardVideo.getInstance().destroyRewardVideo();
    }

}
