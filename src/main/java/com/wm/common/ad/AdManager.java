/*
 * Singleton entry point that hands each ad call to the Banner, Interstitial, RewardVideo or Splash
 * singletons and starts the per-platform SDK adapters. The constructor fills a
 * platform-to-class-name map only when CommonConfig reports a CN build, and it also creates the
 * shared adManagers map. initAdSdk then reflectively creates one AdAdapter for each configured
 * platform found in that map and stores it there. getInstance must run before adManagers is read,
 * because the field stays null until the constructor sets it.
 */
package com.wm.common.ad;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.wm.common.CommonConfig;
import com.wm.common.ad.banner.Banner;
import com.wm.common.ad.banner.BannerAdapter;
import com.wm.common.ad.interstitial.Interstitial;
import com.wm.common.ad.interstitial.InterstitialAdapter;
import com.wm.common.ad.rewardvideo.RewardVideo;
import com.wm.common.ad.rewardvideo.RewardVideoAdapter;
import com.wm.common.ad.splash.Splash;
import com.wm.common.ad.splash.SplashAdapter;
import com.wm.common.util.AppInfoUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告管理类
 */
public final class AdManager {
    private static HashMap<String, String> adManagerClassNames;

    private AdManager() {
        adManagerClassNames = new HashMap<>();
        // Keys must equal the platform strings in AdBean.
        if (CommonConfig.getInstance().isCN()) {
            // Outside CN builds the map stays empty, so initAdSdk loads no adapter.
            adManagerClassNames.put(AdConstant.AD_PLATFORM_TENCENT, "com.wm.adtencent.TencentAdManager");
            adManagerClassNames.put(AdConstant.AD_PLATFORM_TOUTIAO, "com.wm.adtoutiao.TouTiaoAdManager");
            adManagerClassNames.put(AdConstant.AD_PLATFORM_OPPO, "com.wm.adoppo.OppoAdManager");
            adManagerClassNames.put(AdConstant.AD_PLATFORM_VIVO, "com.wm.advivo.VivoAdManager");
        }
        adManagers = new HashMap<String, AdAdapter>();
    }

    private static final class AdManagerHolder {
        /**
         * The holder class is initialised on the first getInstance call, so the instance is built
         * lazily and only once, under the JVM's class-initialisation locking.
         */
        private static final AdManager INSTANCE = new AdManager();
    }

    public static AdManager getInstance() {
        return AdManagerHolder.INSTANCE;
    }

    public static HashMap<String, AdAdapter> adManagers;

    public final void destroyBanner() {
        Banner.getInstance().destroyBanner();
    }

    public final void destroyInterstitial() {
        Interstitial.getInstance().destroyInterstitial();
    }

    public final void destroyRewardVideo() {
        RewardVideo.getInstance().destroyRewardVideo();
    }

    public final void destroySplash() {
        Splash.getInstance().destroySplash();
    }

    public final boolean hasRewardVideo() {
        return AdConfigManager.hasRewardConfig();
    }

    public final void initAdSdk(Application application) {
        // Only the main process initialises SDKs; other processes return without loading any
        // adapter.
        if (AppInfoUtil.isMainProcess()) {
            Map<String, String> platforms = AdConfigManager.getPlatforms();
            for (String platform : platforms.keySet()) {
                try {
                    // Configured platforms that have no class name here are skipped silently.
                    String className = adManagerClassNames.get(platform);
                    if (className != null) {
                        String appId = platforms.get(platform);
                        Class clazz = Class.forName(className);
                        // newInstance needs a public no-argument constructor. A missing class, a
                        // failed cast or an init error is caught per platform, so the remaining
                        // platforms still load.
                        AdAdapter adManager = (AdAdapter) clazz.newInstance();
                        // The adapter is stored before its SDK init, so one whose initAdSdk throws
                        // stays in adManagers; calling initAdSdk again replaces each entry with a
                        // new instance.
                        adManagers.put(platform, adManager);
                        adManager.initAdSdk(application, appId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public final void preloadRewardVideo(Activity context, String tag, RewardVideoAdapter.RewardVideoListener listener) {
        RewardVideo.getInstance().preloadRewardVideo(context, tag, listener);
    }

    public final void preloadSplash(Activity context, String tag, SplashAdapter.SplashListener splashListener) {
        Splash.getInstance().preloadSplash(context, tag, splashListener);
    }

    public final void showBanner(Activity activity, String tag, RelativeLayout adContainer, BannerAdapter.BannerListener listener) {
        Banner.getInstance().showBanner(activity, tag, adContainer, listener);
    }

    public final void showInterstitial(Activity activity, String tag, InterstitialAdapter.InterstitialListener listener) {
        Interstitial.getInstance().showInterstitial(activity, tag, listener);
    }

    public final void showRewardVideo(Activity context) {
        RewardVideo.getInstance().showRewardVideo(context);
    }

    public final void showSplash(ViewGroup adContainer) {
        Splash.getInstance().showSplash(adContainer);
    }
}
