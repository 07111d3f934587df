/*
 * Loads one express interstitial and shows it as soon as it renders, through a single lazily
 * created instance shared by every caller. Each showInterstitial first releases the previous ad,
 * then requests a 300 by 300 dp ad. When ads arrive, the first one gets an interaction listener
 * that relays show, click, close and render errors to the caller's listener, and render() is
 * started. The actual display happens in onRenderSuccess and is skipped if the activity is
 * finishing by then. The ad stays in a field until the next request or destroyInterstitial.
 */
package com.wm.adtoutiao;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.wm.common.ad.interstitial.InterstitialAdapter;
import com.wm.common.util.LogUtil;

import java.util.List;

/**
 * 头条广告插屏
 */
final class TouTiaoInterstitial implements InterstitialAdapter {
    private static final String TAG = TouTiaoInterstitial.class.getSimpleName();

    /**
     * Private so the holder's instance is the only one.
     */
    private TouTiaoInterstitial() {
    }

    static TouTiaoInterstitial getInstance() {
        // The holder class is initialized on first access, so the instance is created lazily and
        // once without locking.
        return TouTiaoInterstitialHolder.INSTANCE;
    }


    /**
     * The most recently loaded ad; replaced by each successful load and nulled by
     * destroyInterstitial.
     */
    private TTNativeExpressAd ttNativeExpressAd;

    @Override
    public final void destroyInterstitial() {
        if (ttNativeExpressAd != null) {
            ttNativeExpressAd.destroy();
        }
        ttNativeExpressAd = null;
    }

    @Override
    public final void showInterstitial(final Activity activity, String mTTAdSlotCodeId, final InterstitialAdapter.InterstitialListener interstitialListener) {

        // Releases the previous ad before asking for a new one, so an old ad is not kept alongside
        // its replacement.
        destroyInterstitial();
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mTTAdSlotCodeId)//广告位ID
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(300, 300)//期望个性化模板广告view的size,单位dp
                .build();
        //请求广告，对请求回调的广告作渲染处理
        TTAdSdk.getAdManager().createAdNative(activity).loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                LogUtil.e(TAG, "interstitial error。code:" + code + "-msg:" + msg);
                if (interstitialListener != null) {
                    // Nothing was added to any view yet, so failure only needs reporting, with the
                    // SDK code passed as text.
                    interstitialListener.onError(String.valueOf(code), msg);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result is reported as an error, so the caller can fall back.
                if (ads == null || ads.size() == 0) {
                    if (interstitialListener != null) {
                        interstitialListener.onError("无错误码", "头条广告view获取失败");
                    }
                    return;
                }
                LogUtil.e(TAG, "loaded");
                if (interstitialListener != null) {
                    // onLoaded precedes rendering, so onError can still follow if rendering fails.
                    interstitialListener.onLoaded();
                }
                // Only the first ad is kept.
                ttNativeExpressAd = ads.get(0);
                ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdShow(View view, int i) {
                        LogUtil.e(TAG, "show");
                        if (interstitialListener != null) {
                            interstitialListener.onShow();
                        }
                    }

                    @Override
                    public void onAdClicked(View view, int i) {
                        LogUtil.e(TAG, "click");
                        if (interstitialListener != null) {
                            interstitialListener.onClick();
                        }
                    }

                    @Override
                    public void onAdDismiss() {
                        LogUtil.e(TAG, "close");
                        if (interstitialListener != null) {
                            interstitialListener.onClose();
                        }
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        LogUtil.e(TAG, "interstitial render fail.code:" + code + "-msg:" + msg);
                        if (interstitialListener != null) {
                            // Render failure forwards the SDK's own code and message.
                            interstitialListener.onError(String.valueOf(code), msg);
                        }
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        LogUtil.e(TAG, "interstitial render success.");
                        //返回view的宽高 单位 dp
                        if (!activity.isFinishing()) {
                            ttNativeExpressAd.showInteractionExpressAd(activity);
                        }
                    }
                });
                //调用render开始渲染广告
                ttNativeExpressAd.render();
            }
        });
    }

    private static final class TouTiaoInterstitialHolder {
        private static final TouTiaoInterstitial INSTANCE = new TouTiaoInterstitial();
    }
}
