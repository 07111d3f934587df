/*
 * Routes the shared analytics adapter calls to the AppLog SDK. init builds an InitConfig from the
 * app id, flavor and context held by the CommonConfig singleton, then starts AppLog. The event,
 * purchase and A/B lookup methods forward their arguments unchanged to AppLog or GameReportHelper,
 * except that the purchase amount is scaled.
 */
package com.wm.datarangersanalysis;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.picker.Picker;
import com.wm.common.CommonConfig;
import com.wm.common.analysis.DatarangersAnalysisAdapter;

import org.json.JSONObject;

public final class DatarangersAnalysisManager implements DatarangersAnalysisAdapter {

    @Override
    public final void init() {
        InitConfig config = new InitConfig(CommonConfig.getInstance().getDatarangersAppId(), CommonConfig.getInstance().getFlavor());
        config.setUriConfig(0);
        AppLog.setEnableLog(false);
        config.setPicker(new Picker(CommonConfig.getInstance().getContext(), config));
        config.setAbEnable(true);
        config.setAutoStart(true);
        // Every setter above runs on config before this call, which hands the finished config to
        // AppLog.
        AppLog.init(CommonConfig.getInstance().getContext(), config);
    }

    @Override
    public final void onDatarangersAnalysisEvent(String event) {
        AppLog.onEventV3(event);
    }

    @Override
    public final void onDatarangersAnalysisEvent(String event, JSONObject paramsMap) {
        AppLog.onEventV3(event, paramsMap);
    }

    /**
     * The scaled amount is cast to int, which drops any fraction: 2.5 becomes 250, and 0.125
     * becomes 12.5 and then 12.
     */
    @Override
    public final void onDatarangersEventPurchase(String type, String name, String id, int count, String channel, String currency, boolean isSuccess, double amount) {
        // amount is reported in hundredths
        GameReportHelper.onEventPurchase(type, name, id, count, channel, currency, isSuccess, (int)(amount * 100));
    }

    @Override
    public final <T> T getDatarangersAnalysisAbConfig(String configName, T defaultValue) {
        return AppLog.getAbConfig(configName, defaultValue);
    }
}
