/*
 * Loads and shows a splash ad through a lazily created instance that destroySplash discards.
 * preloadSplash builds a new SDK splash object with a listener that forwards dismiss, error,
 * present, click and load events to the caller. showSplash then asks that object to fetch and show
 * in a container.
 */
package com.wm.adtencent;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.wm.common.ad.splash.SplashAdapter;
import com.wm.common.util.LogUtil;

final class TencentSplash implements SplashAdapter {

    private static final String TAG = TencentSplash.class.getSimpleName();

    private static TencentSplash splash;

    /**
     * The instance is created on the first call, and again on the first call after destroySplash
     * clears this static field.
     */
    static TencentSplash getInstance() {
        if (splash == null) {
            splash = new TencentSplash();
        }
        return splash;
    }

    private SplashAD splashAD;

    private TencentSplash() {
    }

    @Override
    public final void destroySplash() {
        splashAD = null;
        splash = null;
    }

    @Override
    public final void preloadSplash(final Activity activity, final String adUnitId,
                                    final SplashListener splashListener) {
        // Each call replaces any earlier splash object, and the trailing 3000 is passed as is to
        // the SDK constructor. Nothing is shown until showSplash.
        splashAD = new SplashAD(activity, adUnitId, new SplashADListener() {
            @Override
            public void onADDismissed() {
                // The caller's onClose comes from onADDismissed.
                LogUtil.e(TAG, "close");
                if (splashListener != null) {
                    splashListener.onClose();
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                LogUtil.e(TAG, "类型-splash；错误码-" + adError.getErrorCode() + "；错误信息-" + adError.getErrorMsg());
                if (splashListener != null) {
                    splashListener.onError(String.valueOf(adError.getErrorCode()), adError.getErrorMsg());
                }
            }

            @Override
            public void onADPresent() {
                LogUtil.e(TAG, "show");
                if (splashListener != null) {
                    splashListener.onShow();
                }
            }

            @Override
            public void onADClicked() {
                LogUtil.e(TAG, "click");
                if (splashListener != null) {
                    splashListener.onClick();
                }
            }

            // The countdown is ignored.
            @Override
            public void onADTick(long millisUntilFinished) {
            }

            @Override
            public void onADExposure() {
                LogUtil.e(TAG, "exposure");
            }

            // The expiry timestamp is not used; only onLoaded is forwarded.
            @Override
            public void onADLoaded(long expireTimestamp) {
                LogUtil.e(TAG, "loaded");
                if (splashListener != null) {
                    splashListener.onLoaded();
                }
            }
        }, 3000);
    }

    @Override
    public final void showSplash(final ViewGroup adContainer) {
        // Without a prior preloadSplash, or after destroySplash, this does nothing and no callback
        // fires.
        if (splashAD != null) {
            splashAD.fetchAndShowIn(adContainer);
        }
    }

}
