/*
 * Bridges the shared analytics adapter to the Baidu StatService SDK, using settings read from
 * CommonConfig. init() registers this object for activity lifecycle callbacks on the configured
 * Application, then sets tracing, app key, channel and debug logging. It calls StatService.start
 * only when the config is not in debug mode. After registration, every activity resume and pause
 * is forwarded to StatService, and the other lifecycle callbacks do nothing. The page and event
 * methods pass their arguments straight to the matching StatService calls. CommonConfig's context,
 * key, flavor and debug flag must be set before init() runs, because init() reads them at call
 * time.
 */
package com.wm.baiduanalysis;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.wm.common.CommonConfig;
import com.wm.common.analysis.BaiduAnalysisAdapter;

import java.util.Map;

public final class BaiduAnalysisManager implements BaiduAnalysisAdapter, Application.ActivityLifecycleCallbacks {

    @Override
    public final void init() {
        // If CommonConfig.setContext was never called, getContext() returns null and this call
        // throws a NullPointerException, so the config must be filled before init().
        CommonConfig.getInstance().getContext().registerActivityLifecycleCallbacks(this);

        StatService.autoTrace(CommonConfig.getInstance().getContext(), true, false);

        // 设置应用在百度mtj后台上申请的key
        StatService.setAppKey(CommonConfig.getInstance().getBaiduAnalysisAppKey());

        // 设置渠道，此渠道号会在百度mtj后台对应用的渠道来源进行统计显示
        StatService.setAppChannel(CommonConfig.getInstance().getContext(), CommonConfig.getInstance().getFlavor(), true);

        // 调试时开启，可以实时查看上报日志
        StatService.setDebugOn(CommonConfig.getInstance().isDebug());
        if (!CommonConfig.getInstance().isDebug()) {
           // 非调试模式下启动统计上报
            StatService.start(CommonConfig.getInstance().getContext());
        }
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public final void onActivityResumed(Activity activity) {
        // Together with onActivityPaused, this reports a visit for every activity from resume to
        // pause, with no tracking code needed in each activity.
        StatService.onResume(activity);
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {

    }

    @Override
    public final void onActivityStarted(Activity activity) {

    }

    @Override
    public final void onActivityPaused(Activity activity) {
        StatService.onPause(activity);
    }

    @Override
    public final void onActivityStopped(Activity activity) {

    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public final void onBaiduAnalysisPageStart(Context context, String id) {
        // Manual page tracking: callers should pair this with onBaiduAnalysisPageEnd and use the
        // same id for both.
        StatService.onPageStart(context, id);
    }

    @Override
    public final void onBaiduAnalysisPageEnd(Context context, String id) {
        StatService.onPageEnd(context, id);
    }

    @Override
    public final void onBaiduAnalysisEvent(Context context, String eventId, String label) {
        StatService.onEvent(context, eventId, label);
    }

    @Override
    public final void onBaiduAnalysisEvent(Context context, String eventId, String label, int acc) {
        // This overload adds the integer acc argument to the event, which is passed through
        // unchanged.
        StatService.onEvent(context, eventId, label, acc);
    }

    @Override
    public final void onBaiduAnalysisEvent(Context context, String eventId, String label, int acc, Map<String, String> kv) {
        // This overload also passes a map of string attributes to the event, forwarded as given.
        StatService.onEvent(context, eventId, label, acc, kv);
    }
}
