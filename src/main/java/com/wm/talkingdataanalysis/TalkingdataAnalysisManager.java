/*
 * Forwards analytics to the TalkingData TCAgent SDK and times screens automatically. init starts
 * TCAgent with the app id and flavor from CommonConfig. It also registers this object for activity
 * lifecycle callbacks, so every resumed activity opens a page and every paused one closes it.
 * Event and global key-value calls pass straight through and use the CommonConfig context rather
 * than any activity.
 */
package com.wm.talkingdataanalysis;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.tendcloud.tenddata.TCAgent;
import com.wm.common.CommonConfig;
import com.wm.common.analysis.TalkingdataAnalysisAdapter;

import java.util.Map;

public final class TalkingdataAnalysisManager implements Application.ActivityLifecycleCallbacks, TalkingdataAnalysisAdapter {

    @Override
    public final void init() {
        TCAgent.init(CommonConfig.getInstance().getContext(), CommonConfig.getInstance().getTalkingDataAppId(), CommonConfig.getInstance().getFlavor());
        // A second init would add this object again, and each page would then be reported twice.
        CommonConfig.getInstance().getContext().registerActivityLifecycleCallbacks(this);
        TCAgent.setReportUncaughtExceptions(true);
    }

    /**
     * The interface requires these empty callbacks; only resume and pause are tracked.
     */
    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public final void onActivityStarted(Activity activity) {

    }

    @Override
    public final void onActivityResumed(Activity activity) {
        // The page is named by the simple class name, so two instances of one activity class share
        // a page name; onActivityPaused closes the page under that same name.
        TCAgent.onPageStart(activity, activity.getClass().getSimpleName());
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        TCAgent.onPageEnd(activity, activity.getClass().getSimpleName());
    }

    @Override
    public final void onActivityStopped(Activity activity) {

    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public final void onActivityDestroyed(Activity activity) {

    }

    @Override
    public final void onTalkingdataAnalysisEvent(String event) {
        TCAgent.onEvent(CommonConfig.getInstance().getContext(), event);
    }

    @Override
    public final void onTalkingdataAnalysisEvent(String event, String label) {
        TCAgent.onEvent(CommonConfig.getInstance().getContext(), event, label);
    }

    @Override
    public final void onTalkingdataAnalysisEvent(String event, String label, Map<String, Object> map) {
        TCAgent.onEvent(CommonConfig.getInstance().getContext(), event, label, map);
    }

    @Override
    public final void removeTalkingdataAnalysisGlobalKV(String key) {
        TCAgent.removeGlobalKV(key);
    }

    @Override
    public final void setTalkingdataAnalysisGlobalKV(String key, Object value) {
        TCAgent.setGlobalKV(key, value);
    }
}
