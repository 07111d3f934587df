/*
 * Loads one express banner into a caller-supplied RelativeLayout. showBanner binds and shows the
 * container, measures it to pick the requested width, then requests ads asynchronously. On success
 * the first ad gets an interaction listener and is rendered, and the rendered view plus an empty
 * RelativeLayout acting as a close area are added to the container. A request error, an empty
 * result and a render failure each hide the container and report to the listener. destroyBanner
 * releases the ad, empties and hides the container and forgets both; the close area calls it too.
 */
package com.wm.adtoutiao;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.bytedance.applog.tracker.Tracker;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.wm.common.ad.banner.BannerAdapter;
import com.wm.common.util.LogUtil;

import java.util.List;

/**
 * 头条广告banner
 */
final class TouTiaoBanner implements BannerAdapter {
    private static final String TAG = TouTiaoBanner.class.getSimpleName();

    /**
     * Set only when ads arrive, so it stays null while the request is pending; destroyBanner
     * allows for that.
     */
    private TTNativeExpressAd bannerAd;
    /**
     * Bound in showBanner and cleared by destroyBanner, after which isCurrentAdContainer is false
     * for every container.
     */
    private RelativeLayout adContainer;

    @Override
    public final boolean isCurrentAdContainer(RelativeLayout adContainer) {
        // Compares by equals with the stored container; false before showBanner and after
        // destroyBanner because the field is null then.
        return this.adContainer != null && this.adContainer.equals(adContainer);
    }

    @Override
    public final void destroyBanner() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
        }
        // Both references are dropped after cleanup, so a second call does nothing.
        bannerAd = null;
        adContainer = null;
    }

    @Override
    public final void showBanner(Activity activity, RelativeLayout adContainer, String mTTAdSlotCodeId, BannerAdapter.BannerListener bannerListener) {
        // Stored before the request so destroyBanner can clear and hide it even if no ad ever
        // arrives.
        this.adContainer = adContainer;
        this.adContainer.setVisibility(View.VISIBLE);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        float density = metrics.density;
        // UNSPECIFIED specs in both directions measure the container without a parent limit; the
        // width used below comes from this measurement.
        adContainer.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Pixels are converted to dp, e.g. 1080 px at density 3.0 gives 360 dp. If the result is
        // 0, the screen width (widthPixels, converted the same way) is used instead.
        float width = adContainer.getMeasuredWidth() / density;
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mTTAdSlotCodeId)//广告位ID
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(width == 0 ? metrics.widthPixels / density : width, 60) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(640, 320)
                .build();
        //请求广告，对请求回调的广告作渲染处理
        TTAdSdk.getAdManager().createAdNative(activity).loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int errCode, String msg) {
                LogUtil.e(TAG, "类型-banner；错误码-" + errCode + "；错误信息-" + msg);
                // Failure hides the container but keeps both fields set until destroyBanner runs.
                adContainer.setVisibility(View.GONE);
                if (bannerListener != null) {
                    bannerListener.onError(String.valueOf(errCode), msg);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    LogUtil.e(TAG, "类型-banner；错误信息-未知错误，加载失败");
                    adContainer.setVisibility(View.GONE);
                    if (bannerListener != null) {
                        bannerListener.onError("无错误码", "头条广告view获取失败");
                    }
                } else {
                    LogUtil.e(TAG, "loaded");
                    if (bannerListener != null) {
                        // onLoaded fires before rendering, so a render failure can still follow it
                        // with onError.
                        bannerListener.onLoaded();
                    }
                    // Only the first ad is used; any others in the list are ignored.
                    bannerAd = ads.get(0);
                    // 30 * 1000 * 4 evaluates to 120000.
                    bannerAd.setSlideIntervalTime(30 * 1000 * 4);//设置轮播时间
                    bannerAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                        @Override
                        public void onAdShow(View view, int type) {
                            LogUtil.e(TAG, "show");
                            if (bannerListener != null) {
                                bannerListener.onShow();
                            }
                        }

                        @Override
                        public void onAdClicked(View view, int type) {
                            LogUtil.e(TAG, "click");
                            if (bannerListener != null) {
                                bannerListener.onClick();
                            }
                        }

                        @Override
                        public void onAdDismiss() {
                            LogUtil.e(TAG, "close");
                            if (bannerListener != null) {
                                bannerListener.onClose();
                            }
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            LogUtil.e(TAG, "类型-banner；错误码-" + code + ";错误信息-" + msg);
                            // Render failure hides the container like a load failure; the SDK code
                            // is only logged and the listener gets the placeholder code.
                            adContainer.setVisibility(View.GONE);
                            if (bannerListener != null) {
                                bannerListener.onError("无错误码", "头条广告渲染失败");
                            }
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            //返回view的宽高 单位 dp
                            RelativeLayout relativeLayout = new RelativeLayout(activity);
                            // A 60 by 60 area pinned to the top-right corner; LayoutParams sizes
                            // are pixels, so its physical size shrinks on denser screens.
                            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(60, 60);
                            rlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            relativeLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Tracker.onClick(v);
                                    // Closing through this area goes straight to destroyBanner;
                                    // the listener's onClose is not called on this path.
                                    destroyBanner();
                                }
                            });
                            adContainer.addView(view);
                            // Added after the ad view, so it draws above the ad and takes touches
                            // in that corner first.
                            adContainer.addView(relativeLayout, rlParams);
                        }
                    });
                    //调用render开始渲染广告
                    bannerAd.render();
                }
            }
        });
    }
}
