/*
 * Stand-in for the Tencent GDT ad SDK: the reward video. loadAD reports load and cached (or
 * onError for an uninitialised SDK or an empty placement id); showAD opens a dialog with a
 * placeholder "video" that reports show and expose, then, after fifteen seconds of play, reward and
 * video complete; a tap reports a click, and closing the dialog reports close. A loaded ad expires
 * after thirty minutes.
 */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.PlaceholderAdView;

public class RewardVideoAD {
    private static final long PLAY_MILLIS = 15000;
    private static final long EXPIRE_MILLIS = 30 * 60 * 1000;

    private final Activity activity;
    private final String posId;
    private final RewardVideoADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long expireTimestamp;
    private boolean shown;

    public RewardVideoAD(Activity activity, String posId, RewardVideoADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AdError error = GDTADManager.getInstance().checkPlacement(posId);
                if (error != null) {
                    listener.onError(error);
                    return;
                }
                shown = false;
                expireTimestamp = SystemClock.elapsedRealtime() + EXPIRE_MILLIS;
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    public boolean hasShown() {
        return shown;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public void showAD() {
        shown = true;
        PlaceholderAdView adView = new PlaceholderAdView(activity, "视频广告");
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClick();
            }
        });
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.setContentView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        final Runnable complete = new Runnable() {
            @Override
            public void run() {
                listener.onReward();
                listener.onVideoComplete();
            }
        };
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                handler.removeCallbacks(complete);
                listener.onADClose();
            }
        });
        dialog.show();
        listener.onADShow();
        listener.onADExpose();
        handler.postDelayed(complete, PLAY_MILLIS);
    }
}
