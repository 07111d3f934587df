/*
 * Stand-in for the Tencent GDT ad SDK: the interstitial. loadAD reports receive (or onNoAD for an
 * uninitialised SDK or an empty placement id); show opens a dialog with a placeholder ad and
 * reports opened and exposure; a tap reports a click, and closing the dialog reports closed.
 */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.PlaceholderAdView;

public class UnifiedInterstitialAD {
    /** Image ad; 2 would be a video ad. */
    private static final int PATTERN_IMAGE = 1;

    private final Activity activity;
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Dialog dialog;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void setVideoPlayPolicy(int policy) {
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
    }

    public int getAdPatternType() {
        return PATTERN_IMAGE;
    }

    public void loadAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AdError error = GDTADManager.getInstance().checkPlacement(posId);
                if (error != null) {
                    listener.onNoAD(error);
                } else {
                    listener.onADReceive();
                }
            }
        });
    }

    public void show() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        PlaceholderAdView adView = new PlaceholderAdView(activity, "广告");
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClicked();
            }
        });
        int size = (int) (300 * activity.getResources().getDisplayMetrics().density);
        dialog = new Dialog(activity);
        dialog.setContentView(adView, new ViewGroup.LayoutParams(size, size));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onADClosed();
            }
        });
        dialog.show();
        listener.onADOpened();
        listener.onADExposure();
    }

    public void destroy() {
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            dialog = null;
        }
    }
}
