/*
 * Stand-in for the Pangle (TouTiao) ad SDK: a loaded template ad, a banner or an interstitial.
 * render reports the placeholder view rendered; a banner reports show when it is on screen, an
 * interstitial when showInteractionExpressAd opens its dialog, whose closing reports dismiss. A tap
 * reports a click.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

public class TTNativeExpressAd {
    public interface AdInteractionListener {
        void onAdShow(View view, int type);

        void onAdClicked(View view, int type);

        void onAdDismiss();

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    private final Activity activity;
    private final boolean interstitial;
    private final View view;
    private AdInteractionListener listener;
    private Dialog dialog;

    TTNativeExpressAd(Activity activity, boolean interstitial) {
        this.activity = activity;
        this.interstitial = interstitial;
        view = PlaceholderAd.view(activity, "广告");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(v, interstitial ? 2 : 1);
                }
            }
        });
        if (!interstitial) {
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (listener != null) {
                        listener.onAdShow(v, 1);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    /**
     * The interval is ignored in this stub, so a banner never rotates; in the Pangle SDK it sets
     * how often a banner switches to its next ad.
     */
    public void setSlideIntervalTime(int millis) {
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        PlaceholderAd.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // Rendering here never fails and always reports a fixed size, 360 by 60 for a
                    // banner and 300 by 300 for an interstitial, where the SDK renders the
                    // template and reports its real size or calls onRenderFail.
                    listener.onRenderSuccess(view, interstitial ? 300 : 360, interstitial ? 300 : 60);
                }
            }
        });
    }

    public void showInteractionExpressAd(Activity activity) {
        int size = (int) (300 * activity.getResources().getDisplayMetrics().density);
        dialog = new Dialog(activity);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        dialog.setContentView(view, new ViewGroup.LayoutParams(size, size));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onAdDismiss();
                }
            }
        });
        dialog.show();
        if (listener != null) {
            listener.onAdShow(view, 2);
        }
    }

    public void destroy() {
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            dialog = null;
        }
        listener = null;
    }
}
