/*
 * Requests an interstitial ad and shows it as soon as it arrives, through one shared instance. The
 * first showInterstitial builds the SDK ad with a listener that maps its events onto the caller's
 * listener. When the ad is of pattern type 2, that listener also attaches a media listener for
 * video events. Every call then sets the play policy and starts a load. destroyInterstitial
 * releases the ad, so the next call builds a fresh one.
 */
package com.wm.adtencent;

import android.app.Activity;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;
import com.wm.common.ad.interstitial.InterstitialAdapter;
import com.wm.common.util.LogUtil;

final class TencentInterstitial implements InterstitialAdapter {

    private static final String TAG = TencentInterstitial.class.getSimpleName();

    /**
     * Holder class: the JVM creates INSTANCE when getInstance first touches this class, and class
     * initialisation runs only once, even across threads.
     */
    private static final class TencentInterstitialHolder {
        private static final TencentInterstitial INSTANCE = new TencentInterstitial();
    }

    static TencentInterstitial getInstance() {
        return TencentInterstitialHolder.INSTANCE;
    }

    /**
     * Shared by every caller, and stays set between calls until destroyInterstitial clears it.
     */
    private UnifiedInterstitialAD interstitialAD;

    private TencentInterstitial() {
    }

    @Override
    public final void destroyInterstitial() {
        // destroy is called on the SDK object before the reference is dropped, so a later
        // showInterstitial starts from a new ad.
        if (interstitialAD != null) {
            interstitialAD.destroy();
        }
        interstitialAD = null;
    }

    @Override
    public final void showInterstitial(final Activity activity, final String adUnitId,
                                       final InterstitialListener interstitialListener) {
        // The ad, and with it the listener and activity it captures, is built only when none
        // exists. Later calls with another listener still report to the first one until
        // destroyInterstitial runs.
        if (interstitialAD == null) {
            interstitialAD = new UnifiedInterstitialAD(activity, adUnitId,
                    new UnifiedInterstitialADListener() {
                        @Override
                        public void onADReceive() {
                            // Loading and showing are one step here: the caller hears onLoaded,
                            // the video listener is attached if needed, and then show is called
                            // right away.
                            LogUtil.e(TAG, "loaded");
                            if (interstitialListener != null) {
                                interstitialListener.onLoaded();
                            }
                            if (interstitialAD.getAdPatternType() == 2) {// 视频广告要设定MediaListener
                                // Only onVideoError reaches the caller, as onError; the other
                                // video callbacks just log.
                                interstitialAD.setMediaListener(new UnifiedInterstitialMediaListener() {
                                    @Override
                                    public void onVideoInit() {
                                        LogUtil.e(TAG, "interstitial video init");
                                    }

                                    @Override
                                    public void onVideoLoading() {
                                        LogUtil.e(TAG, "interstitial video loading");
                                    }

                                    @Override
                                    public void onVideoReady(long duration) {
                                        LogUtil.e(TAG, "interstitial video ready,duration:" + duration);
                                    }

                                    @Override
                                    public void onVideoStart() {
                                        LogUtil.e(TAG, "interstitial video start");
                                    }

                                    @Override
                                    public void onVideoPause() {
                                        LogUtil.e(TAG, "interstitial video pause");
                                    }

                                    @Override
                                    public void onVideoComplete() {
                                        LogUtil.e(TAG, "interstitial video play complete");
                                    }

                                    @Override
                                    public void onVideoError(AdError adError) {
                                        LogUtil.e(TAG, "interstitial video play error。code:" + adError.getErrorCode() + "-msg:" + adError.getErrorMsg());
                                        if (interstitialListener != null) {
                                            interstitialListener.onError(String.valueOf(adError.getErrorCode()), adError.getErrorMsg());
                                        }
                                    }

                                    @Override
                                    public void onVideoPageOpen() {
                                        LogUtil.e(TAG, "interstitial video page open");
                                    }

                                    @Override
                                    public void onVideoPageClose() {
                                        LogUtil.e(TAG, "interstitial video page close");
                                    }
                                });
                            }
                            interstitialAD.show();
                        }

                        @Override
                        public void onNoAD(AdError adError) {
                            // An empty fill is reported through the same onError as a video
                            // playback failure, with the code as a string.
                            LogUtil.e(TAG, "interstitial no ad。code:" + adError.getErrorCode() + "-msg" + adError.getErrorMsg());
                            if (interstitialListener != null) {
                                interstitialListener.onError(String.valueOf(adError.getErrorCode()), adError.getErrorMsg());
                            }
                        }

                        // The caller's onShow comes from onADOpened, not onADExposure. Exposure,
                        // leaving the app and video caching are only logged.
                        @Override
                        public void onADOpened() {
                            LogUtil.e(TAG, "show");
                            if (interstitialListener != null) {
                                interstitialListener.onShow();
                            }
                        }

                        @Override
                        public void onADExposure() {
                            LogUtil.e(TAG, "interstitial exposure");
                        }

                        @Override
                        public void onADClicked() {
                            LogUtil.e(TAG, "click");
                            if (interstitialListener != null) {
                                interstitialListener.onClick();
                            }
                        }

                        @Override
                        public void onADLeftApplication() {
                            LogUtil.e(TAG, "interstitial left application");
                        }

                        // After closing, the ad object is kept, so the next call reloads it rather
                        // than building a new one.
                        @Override
                        public void onADClosed() {
                            LogUtil.e(TAG, "close");
                            if (interstitialListener != null) {
                                interstitialListener.onClose();
                            }
                        }

                        @Override
                        public void onVideoCached() {
                            LogUtil.e(TAG, "interstitial video cached");
                        }
                    });
        }
        // Both lines run on every call, not only the first. Each showInterstitial therefore issues
        // a new request and, on success, a new show.
        interstitialAD.setVideoPlayPolicy(1);
        interstitialAD.loadAD();
    }

}
