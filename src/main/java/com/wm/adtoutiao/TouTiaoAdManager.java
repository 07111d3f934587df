/*
 * Connects the common ad interfaces to the TouTiao ad SDK. initAdSdk builds one SDK configuration
 * and initializes the SDK a single time, and every other method forwards to a per-format helper.
 * Splash, interstitial and reward video go to shared single instances, so their loaded ads and
 * listeners persist across calls. Each banner call instead creates its own TouTiaoBanner and hands
 * it to the base manager's addBanner. The helpers reach the SDK through TTAdSdk.getAdManager()
 * rather than through the field kept here.
 */
package com.wm.adtoutiao;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.wm.common.CommonConfig;
import com.wm.common.ad.AdAdapter;
import com.wm.common.ad.BaseAdManager;
import com.wm.common.ad.banner.BannerAdapter;
import com.wm.common.ad.interstitial.InterstitialAdapter;
import com.wm.common.ad.rewardvideo.RewardVideoAdapter;
import com.wm.common.ad.splash.SplashAdapter;

/**
 * 头条广告管理
 */
public final class TouTiaoAdManager extends BaseAdManager implements AdAdapter {
    /**
     * Holds the result of TTAdSdk.init; here it serves only as the guard against initializing
     * twice.
     */
    private TTAdManager ttAdManager;

    @Override
    public final void initAdSdk(Application application, String appId) {
        // Once a manager is stored the whole setup is skipped, so a later call with a different
        // appId changes nothing.
        if (ttAdManager == null) {
            TTAdConfig.Builder adConfigBuilder = new TTAdConfig.Builder()
                    .appId(appId)
                    // App名称
                    .appName(CommonConfig.getInstance().getAppName())
                    // 不使用 textureView 进行渲染
                    .useTextureView(false)
                    .titleBarTheme(1)
                    // 允许展示通知
                    .allowShowNotify(true)
                    // 允许在锁屏界面中展示页面
                    .allowShowPageWhenScreenLock(true)
                    // 是否使用debug
                    .debug(CommonConfig.getInstance().isDebug())
                    // 不支持多进程
                    .supportMultiProcess(false);
            // With direct download off, the call with no arguments passes an empty list of network
            // types.
            if (CommonConfig.getInstance().isDirectDownload()) {
                adConfigBuilder.directDownloadNetworkType(4,
                        3,
                        5);
            } else {
                // 不允许直接下载应用
                adConfigBuilder.directDownloadNetworkType();
            }
            // Stored so the null check above skips setup on later calls.
            ttAdManager = TTAdSdk.init(application, adConfigBuilder.build());
        }
    }

    @Override
    public final void destroySplash() {
        // Splash cleanup also drops the splash singleton, so the next preloadSplash works on a
        // fresh instance.
        TouTiaoSplash.getInstance().destroySplash();
    }

    @Override
    public final void destroyInterstitial() {
        TouTiaoInterstitial.getInstance().destroyInterstitial();
    }

    @Override
    public final void preloadSplash(Activity activity, String mTTAdSlotCodeId, SplashAdapter.SplashListener splashListener) {
        TouTiaoSplash.getInstance().preloadSplash(activity, mTTAdSlotCodeId, splashListener);
    }

    @Override
    public final void showSplash(ViewGroup splashContainer) {
        TouTiaoSplash.getInstance().showSplash(splashContainer);
    }

    @Override
    public final void destroyRewardVideo() {
        TouTiaoRewardVideo.getInstance().destroyRewardVideo();
    }

    @Override
    public final void showBanner(Activity activity, RelativeLayout adContainer, String mTTAdSlotCodeId, BannerAdapter.BannerListener bannerListener) {
        TouTiaoBanner banner = new TouTiaoBanner();
        banner.showBanner(activity, adContainer, mTTAdSlotCodeId, bannerListener);
        // Registered right after the asynchronous request starts, so the base manager holds the
        // banner while it loads and even if loading fails.
        addBanner(banner);
    }

    @Override
    public final void showInterstitial(Activity activity, String mTTAdSlotCodeId, InterstitialAdapter.InterstitialListener interstitialListener) {
        TouTiaoInterstitial.getInstance().showInterstitial(activity, mTTAdSlotCodeId, interstitialListener);
    }

    @Override
    public final void preloadRewardVideo(Activity activity, String mTTAdSlotCodeId, RewardVideoAdapter.RewardVideoListener rewardVideoListener) {
        TouTiaoRewardVideo.getInstance().preloadRewardVideo(activity, mTTAdSlotCodeId, rewardVideoListener);
    }

    @Override
    public final void showRewardVideo(Activity activity) {
        // Plays only what an earlier preloadRewardVideo stored; with nothing stored the call
        // returns silently.
        TouTiaoRewardVideo.getInstance().showRewardVideo(activity);
    }
}
