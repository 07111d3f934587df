/*
 * Stand-in for the Pangle (TouTiao) ad SDK: a loaded splash ad. Its view reports show once it is
 * on screen and time over five seconds later; a tap reports a click.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

public class TTSplashAd {
    private static final long SHOW_MILLIS = 5000;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    private final View view;
    private AdInteractionListener listener;

    TTSplashAd(Activity activity) {
        view = PlaceholderAd.view(activity, "广告");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(v, 1);
                }
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(final View v) {
                // Reported once the view is on screen, after the add that attached it returns.
                PlaceholderAd.MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        listener.onAdShow(v, 1);
                        PlaceholderAd.MAIN.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listener.onAdTimeOver();
                            }
                        }, SHOW_MILLIS);
                    }
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }
}
