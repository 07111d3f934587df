/*
 * Shows at most one blocking loading dialog at a time, held in a static field, and dismisses it
 * when the activity that owns it is destroyed. The static initialiser registers lifecycle
 * callbacks on CommonConfig's context the first time the class is used, so that context must be
 * available before the first call.
 */
package com.wm.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.wm.common.CommonConfig;
import com.wm.common.R;

/**
 * 加载页工具类
 */
public final class LoadingUtil {
    /**
     * Shared by all callers; showing a new dialog replaces the current one.
     */
    private static AlertDialog loading;

    static {
        Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // This fires for any activity that is destroyed; only the one that shows the
                // dialog closes it.
                if (loading != null && loading.getOwnerActivity() == activity) {
                    dismissLoading();//activity销毁时关闭loading页
                }
            }
        };
        // 注册生命周期监听
        CommonConfig.getInstance().getContext().registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    private LoadingUtil() {
    }

    /**
     * 关闭loading页
     */
    public static void dismissLoading() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }

    /**
     * 显示loading页
     */
    public static void showLoading(Activity activity, String message) {
        // A finishing activity gets no dialog, and any dialog already shown stays.
        if (activity.isFinishing()) {
            return;
        }
        // Dismisses any earlier dialog, even one owned by another activity, before building the
        // new one.
        dismissLoading();
        View loadingView = LayoutInflater.from(activity).inflate(R.layout.wm_dialog_loading, null);
        loading = new AlertDialog.Builder(activity).setView(loadingView).create();
        // Records the owner so onActivityDestroyed can match this dialog to its activity.
        loading.setOwnerActivity(activity);
        loading.setCancelable(false);
        loading.show();

        // Sized after show(). The width is 200 dp in pixels, e.g. density 3.0 gives 600 px, and
        // the transparent drawable replaces the default dialog background.
        Window window = loading.getWindow();
        if (window != null) {
            int width = (int) (200 * activity.getResources().getDisplayMetrics().density);
            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        TextView tvLoading = loadingView.findViewById(R.id.tv_loading_text);
        tvLoading.setText(message);
    }
}
