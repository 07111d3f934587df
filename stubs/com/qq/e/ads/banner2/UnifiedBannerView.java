/*
 * Stand-in for the Tencent GDT ad SDK: the banner view. loadAD fills it with a placeholder ad and
 * reports receive, then exposure; a tap reports a click. An uninitialised SDK or an empty placement
 * id ends in onNoAD. Callbacks come later, on the main thread.
 */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.PlaceholderAdView;

public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                AdError error = GDTADManager.getInstance().checkPlacement(posId);
                if (error != null) {
                    listener.onNoAD(error);
                    return;
                }
                PlaceholderAdView adView = new PlaceholderAdView(getContext(), "广告");
                adView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onADClicked();
                    }
                });
                int height = (int) (50 * getResources().getDisplayMetrics().density);
                addView(adView, new LayoutParams(LayoutParams.MATCH_PARENT, height));
                listener.onADReceive();
                listener.onADExposure();
            }
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
