/*
 * Runs a two-step splash flow over a lazily created shared instance. preloadSplash only builds the
 * ad request and the SDK's ad loader and remembers the listener. showSplash then starts the real
 * load with a 3000 ms timeout and, on success, replaces the container's contents with the splash
 * view. Load errors, timeouts and a null ad all become onError, while skip and time-over both
 * become onClose. destroySplash clears all stored state and drops the instance itself, so the next
 * getInstance builds a new one.
 */
package com.wm.adtoutiao;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.wm.common.ad.splash.SplashAdapter;
import com.wm.common.util.LogUtil;

/**
 * 头条开屏广告
 */
final class TouTiaoSplash implements SplashAdapter {
    private static final String TAG = TouTiaoSplash.class.getSimpleName();

    private TouTiaoSplash() {
    }

    /**
     * Created on demand in getInstance and reset to null by destroySplash.
     */
    private static TouTiaoSplash splash;

    static TouTiaoSplash getInstance() {
        if (splash == null) {
            splash = new TouTiaoSplash();
        }
        return splash;
    }

    @Override
    public final void destroySplash() {
        adSlot = null;
        ttAdNative = null;
        splashListener = null;
        // Callers still holding the old instance keep a cleared object, while getInstance builds a
        // new one.
        splash = null;
    }

    /**
     * Created in preloadSplash; showSplash loads only when it is set.
     */
    private TTAdNative ttAdNative;
    private AdSlot adSlot;
    private SplashAdapter.SplashListener splashListener;

    @Override
    public final void preloadSplash(Activity activity, String mTTAdSlotCodeId, SplashAdapter.SplashListener splashListener) {
        // Callbacks read this field, so a later preload swaps the listener even for a load already
        // in progress.
        this.splashListener = splashListener;
        adSlot = new AdSlot.Builder()
                .setCodeId(mTTAdSlotCodeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        // If the SDK returns no manager, ttAdNative is left as it was, null on a fresh instance,
        // and showSplash then skips loading.
        if (ttAdManager != null) {
            ttAdNative = ttAdManager.createAdNative(activity);
        }
    }

    @Override
    public final void showSplash(final ViewGroup splashContainer) {
        // Without a preload nothing is loaded and no listener call is made.
        if (ttAdNative != null) {
            ttAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
                @Override
                public void onError(int code, String message) {
                    LogUtil.e(TAG, "类型-splash；错误码-" + code + "；错误信息-" + message);
                    if (splashListener != null) {
                        splashListener.onError(String.valueOf(code), message);
                    }
                }

                @Override
                public void onTimeout() {
                    LogUtil.e(TAG, "类型-splash；错误信息-加载超时");
                    if (splashListener != null) {
                        // The timeout after the 3000 ms given below is reported as an error with
                        // the placeholder code.
                        splashListener.onError("无错误码", "加载超时");
                    }
                }

                @Override
                public void onSplashAdLoad(TTSplashAd ad) {
                    if (ad == null) {
                        LogUtil.e(TAG, "类型-splash；错误信息-未知错误");
                        if (splashListener != null) {
                            splashListener.onError("无错误码", "未知错误");
                        }
                        return;
                    }
                    LogUtil.e(TAG, "loaded");
                    if (splashListener != null) {
                        splashListener.onLoaded();
                    }
                    //获取SplashView
                    splashContainer.removeAllViews();
                    // The container was emptied first so the splash view is its only child; this
                    // runs after onLoaded has been called.
                    splashContainer.addView(ad.getSplashView());
                    ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            LogUtil.e(TAG, "click");
                            if (splashListener != null) {
                                splashListener.onClick();
                            }
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            LogUtil.e(TAG, "show");
                            if (splashListener != null) {
                                splashListener.onShow();
                            }
                        }

                        @Override
                        public void onAdSkip() {
                            LogUtil.e(TAG, "close");
                            if (splashListener != null) {
                                splashListener.onClose();
                            }
                        }

                        @Override
                        public void onAdTimeOver() {
                            // Time-over maps to onClose like a skip, so the caller cannot tell the
                            // two apart.
                            LogUtil.e(TAG, "close");
                            if (splashListener != null) {
                                splashListener.onClose();
                            }
                        }
                    });
                }

            }, 3000); //加载超时时间，单位毫秒
        }

    }
}
