/*
 * Stand-in for the Pangle (TouTiao) ad SDK: loads ads for a screen. An SDK started without an app
 * id, or an empty placement id, ends in onError (code 40006); otherwise the ad comes to the
 * listener on the main thread.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

public class TTAdNative {
    static final int NO_AD = 40006;

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoCached();

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }

    private final Activity activity;
    private final String appId;

    TTAdNative(Activity activity, String appId) {
        this.activity = activity;
        this.appId = appId;
    }

    private String error(AdSlot slot) {
        if (TextUtils.isEmpty(appId)) {
            return "SDK未初始化";
        }
        return TextUtils.isEmpty(slot.codeId) ? "广告位错误" : null;
    }

    /**
     * The timeout is ignored and onTimeout is never called, since the answer comes on the next
     * main-thread turn; the real SDK calls onTimeout once a load runs past the timeout.
     */
    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeout) {
        PlaceholderAd.MAIN.post(new Runnable() {
            @Override
            public void run() {
                String error = error(slot);
                if (error != null) {
                    listener.onError(NO_AD, error);
                } else {
                    listener.onSplashAdLoad(new TTSplashAd(activity));
                }
            }
        });
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, false);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, true);
    }

    private void loadExpress(final AdSlot slot, final NativeExpressAdListener listener, final boolean interstitial) {
        PlaceholderAd.MAIN.post(new Runnable() {
            @Override
            public void run() {
                String error = error(slot);
                if (error != null) {
                    listener.onError(NO_AD, error);
                } else {
                    listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(activity, interstitial)));
                }
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        PlaceholderAd.MAIN.post(new Runnable() {
            @Override
            public void run() {
                String error = error(slot);
                if (error != null) {
                    listener.onError(NO_AD, error);
                } else {
                    // The cached callback follows the load at once because there is no video to
                    // fetch, whereas the real SDK sends it only once the video has been stored.
                    listener.onRewardVideoAdLoad(new TTRewardVideoAd());
                    listener.onRewardVideoCached();
                }
            }
        });
    }
}
