package com.wm.common.ad;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.wm.common.ad.banner.BannerAdapter;
import com.wm.common.ad.interstitial.InterstitialAdapter;
import com.wm.common.ad.rewardvideo.RewardVideoAdapter;
import com.wm.common.ad.splash.SplashAdapter;

/**
 * Implemented once per ad platform. AdManager creates implementations by reflection with
 * Class.newInstance, so each needs a public no-argument constructor. The splash and reward video
 * show methods take no ad id or listener; those go to the matching preload call, which has to come
 * first.
 */
public interface AdAdapter {
    /**
     * 展示banner广告
     * @param activity Activity对象
     * @param adContainer 广告容器
     * @param listener 监听器
     */
    void showBanner(Activity activity, RelativeLayout adContainer, String adId, BannerAdapter.BannerListener listener);

    /**
     * 销毁banner广告
     */
    void destroyBanner();

    /**
     * 销毁指定页面的banner广告
     * @param adContainer 广告容器
     */
    void destroyBannerByContainer(RelativeLayout adContainer);

    /**
     * 展示插屏广告
     * @param activity Activity对象
     * @param listener 监听器
     */
    void showInterstitial(Activity activity, String adId, InterstitialAdapter.InterstitialListener listener);

    /**
     * 销毁插屏广告
     */
    void destroyInterstitial();

    /**
     * 展示启屏广告
     * @param adContainer 广告容器
     */
    void showSplash(ViewGroup adContainer);

    /**
     * 预加载启屏广告
     * @param activity Activity对象
     */
    void preloadSplash(Activity activity, String adId, SplashAdapter.SplashListener splashListener);

    /**
     * 销毁启屏广告
     */
    void destroySplash();

    /**
     * 加载激励广告
     * @param context 上下文
     * @param listener 监听器
     */
    void preloadRewardVideo(Activity context, String adId, RewardVideoAdapter.RewardVideoListener listener);

    /**
     * 展示激励广告
     * @param context 上下文
     */
    void showRewardVideo(Activity context);

    /**
     * 销毁激励广告
     */
    void destroyRewardVideo();

    /**
     * 初始化各平台广告sdk
     * @param application application
     * @param appId appId
     */
    void initAdSdk(Application application, String appId);
}
