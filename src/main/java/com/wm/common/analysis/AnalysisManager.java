/*
 * Acts as one entry point to four analytics platforms, each held in a separate module and found at
 * runtime by class name. The constructor records the class name per platform key; init, run only
 * in the main process, creates each class by reflection and stores it under its key. Every other
 * method looks up its platform's adapter and forwards the call unchanged, so any call made before
 * init, outside the main process, or for a platform whose class failed to load does nothing. The
 * whole object is reached through getInstance.
 */
package com.wm.common.analysis;

import android.content.Context;
import android.os.Bundle;

import com.wm.common.util.AppInfoUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Implementing all four adapter interfaces lets callers use one object for every platform while
 * each call is routed to just the matching loaded adapter.
 */
public final class AnalysisManager implements BaiduAnalysisAdapter, DatarangersAnalysisAdapter, FirebaseAnalysisAdapter, TalkingdataAnalysisAdapter {
    //各个统计
    private static final String ANALYSIS_PLATFORM_BAIDU = "baiduAnalysis";
    /**
     * These keys link each class name to its loaded adapter in the two maps below.
     */
    private static final String ANALYSIS_PLATFORM_DATARANGERS = "datarangersAnalysis";
    private static final String ANALYSIS_PLATFORM_FIREBASE = "firebaseAnalysis";
    private static final String ANALYSIS_PLATFORM_TALKINGDATA = "talkingdataAnalysis";

    /**
     * Platform key to the class name init tries to load; filled once in the constructor and never
     * changed afterwards.
     */
    private static HashMap<String, String> analysisManagerClassNames;
    /**
     * Platform key to the adapter instance created by init; empty until init runs, and a platform
     * whose class could not be created has no entry.
     */
    private static HashMap<String, BaseAnalysisAdapter> analysisManagers;

    /**
     * The maps are static but filled here, which works because the holder builds exactly one
     * instance.
     */
    private AnalysisManager() {
        analysisManagerClassNames = new HashMap<>();
        analysisManagerClassNames.put(ANALYSIS_PLATFORM_BAIDU, "com.wm.baiduanalysis.BaiduAnalysisManager");
        analysisManagerClassNames.put(ANALYSIS_PLATFORM_TALKINGDATA, "com.wm.talkingdataanalysis.TalkingdataAnalysisManager");
        analysisManagerClassNames.put(ANALYSIS_PLATFORM_DATARANGERS, "com.wm.datarangersanalysis.DatarangersAnalysisManager");
        analysisManagerClassNames.put(ANALYSIS_PLATFORM_FIREBASE, "com.wm.firebaseanalysis.FirebaseAnalysisManager");
        analysisManagers = new HashMap<>();
    }

    /**
     * The holder class is first loaded when getInstance runs, so the instance is created lazily
     * and only once, with the class loader providing thread safety.
     */
    private static final class AnalysisManagerHolder {
        private static final AnalysisManager INSTANCE = new AnalysisManager();
    }

    public static AnalysisManager getInstance() {
        return AnalysisManagerHolder.INSTANCE;
    }

    @Override
    public final <T> T getDatarangersAnalysisAbConfig(String key, T defaultValue) {
         // Each forwarding method looks up its platform by key and casts it. The cast assumes the
         // loaded class implements that interface. A platform that was never loaded gives null,
         // and the call is dropped; here the default comes back.
         DatarangersAnalysisAdapter adapter = (DatarangersAnalysisAdapter) analysisManagers.get(ANALYSIS_PLATFORM_DATARANGERS);
        if (adapter != null) {
            return adapter.getDatarangersAnalysisAbConfig(key, defaultValue);
        }
        return defaultValue;
    }

    @Override
    public final void init() {
         // Outside the main process nothing is loaded, so every forwarding call in that process
         // falls through to its null check.
         if (AppInfoUtil.isMainProcess()) {
            Set<String> keySet = analysisManagerClassNames.keySet();
            // HashMap order is not defined, so platforms are not set up in the order they were
            // registered.
            for (String key : keySet) {
                // Each platform has its own try block: a missing module throws here, is printed,
                // and the loop goes on to the next platform.
                try {
                    String className = analysisManagerClassNames.get(key);
                    if (className != null) {
                        Class<?> clas = Class.forName(className);
                        BaseAnalysisAdapter manager = (BaseAnalysisAdapter) clas.newInstance();
                        // The adapter is stored before its own init runs, so if that init throws,
                        // the entry stays and later calls still reach it; calling init again
                        // replaces every entry with a fresh instance.
                        analysisManagers.put(key, manager);
                        manager.init();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * TrackUtil sends its ad events through here with the type and platform in the Bundle.
     */
    @Override
    public final void logFirebaseEvent(String event, Bundle bundle) {
        FirebaseAnalysisAdapter adapter = (FirebaseAnalysisAdapter) analysisManagers.get(ANALYSIS_PLATFORM_FIREBASE);
        if (adapter != null) {
            adapter.logFirebaseEvent(event, bundle);
        }
    }

    /**
     * The name, currency and value go to the Firebase adapter as given, with no checks here.
     */
    @Override
    public final void logFirebaseEventForSpendVirtualCurrency(String item_name, String virtual_currency_name, double value) {
         FirebaseAnalysisAdapter adapter = (FirebaseAnalysisAdapter) analysisManagers.get(ANALYSIS_PLATFORM_FIREBASE);
        if (adapter != null) {
            adapter.logFirebaseEventForSpendVirtualCurrency(item_name, virtual_currency_name, value);
        }
    }

    /**
     * Three Baidu event overloads exist; this one passes an event id and label only.
     */
    @Override
    public final void onBaiduAnalysisEvent(Context mContext, String eventId, String label) {
         BaiduAnalysisAdapter adapter = (BaiduAnalysisAdapter) analysisManagers.get(ANALYSIS_PLATFORM_BAIDU);
        if (adapter != null) {
            adapter.onBaiduAnalysisEvent(mContext, eventId, label);
        }
    }

    /**
     * Same as the label form, with an extra int passed through to the adapter.
     */
    @Override
    public final void onBaiduAnalysisEvent(Context mContext, String eventId, String value, int du) {
         BaiduAnalysisAdapter adapter = (BaiduAnalysisAdapter) analysisManagers.get(ANALYSIS_PLATFORM_BAIDU);
         if (adapter != null) {
            adapter.onBaiduAnalysisEvent(mContext, eventId, value, du);
        }
    }

    /**
     * Adds a string map to the int form; the map goes to the adapter as is.
     */
    @Override
    public final void onBaiduAnalysisEvent(Context mContext, String eventId, String value, int du, Map<String, String> kv) {
         BaiduAnalysisAdapter adapter = (BaiduAnalysisAdapter) analysisManagers.get(ANALYSIS_PLATFORM_BAIDU);
         if (adapter != null) {
            adapter.onBaiduAnalysisEvent(mContext, eventId, value, du, kv);
        }
    }

    /**
     * Page start and end are forwarded separately, so the caller must pair them with the same page
     * name.
     */
    @Override
    public final void onBaiduAnalysisPageEnd(Context mContext, String pageName) {
         BaiduAnalysisAdapter adapter = (BaiduAnalysisAdapter) analysisManagers.get(ANALYSIS_PLATFORM_BAIDU);
         if (adapter != null) {
            adapter.onBaiduAnalysisPageEnd(mContext, pageName);
        }
    }

    @Override
    public final void onBaiduAnalysisPageStart(Context mContext, String pageName) {
         BaiduAnalysisAdapter adapter = (BaiduAnalysisAdapter) analysisManagers.get(ANALYSIS_PLATFORM_BAIDU);
         if (adapter != null) {
            adapter.onBaiduAnalysisPageStart(mContext, pageName);
        }
    }

    /**
     * Event with no parameters; ad tracking uses the JSON form below.
     */
    @Override
    public final void onDatarangersAnalysisEvent(String event) {
          DatarangersAnalysisAdapter adapter = (DatarangersAnalysisAdapter) analysisManagers.get(ANALYSIS_PLATFORM_DATARANGERS);
        if (adapter != null) {
            adapter.onDatarangersAnalysisEvent(event);
        }
    }

    @Override
    public final void onDatarangersAnalysisEvent(String event, JSONObject jsonObject) {
          DatarangersAnalysisAdapter adapter = (DatarangersAnalysisAdapter) analysisManagers.get(ANALYSIS_PLATFORM_DATARANGERS);
        if (adapter != null) {
            adapter.onDatarangersAnalysisEvent(event, jsonObject);
        }
    }

    /**
     * Every purchase field goes straight through; the success flag and amount are not checked
     * here.
     */
    @Override
    public final void onDatarangersEventPurchase(String type, String name, String id, int count, String channel, String currency, boolean isSuccess, double amount) {
          DatarangersAnalysisAdapter adapter = (DatarangersAnalysisAdapter) analysisManagers.get(ANALYSIS_PLATFORM_DATARANGERS);
        if (adapter != null) {
            adapter.onDatarangersEventPurchase(type, name, id, count, channel, currency, isSuccess, amount);
        }
    }



    /**
     * The Talkingdata methods forward events with zero, one or two extra arguments, plus global
     * key-values.
     */
    @Override
    public final void onTalkingdataAnalysisEvent(String eventId) {
          TalkingdataAnalysisAdapter adapter = (TalkingdataAnalysisAdapter) analysisManagers.get(ANALYSIS_PLATFORM_TALKINGDATA);
          if (adapter != null) {
            adapter.onTalkingdataAnalysisEvent(eventId);
        }
    }

    @Override
    public final void onTalkingdataAnalysisEvent(String eventId, String parameter) {
          TalkingdataAnalysisAdapter adapter = (TalkingdataAnalysisAdapter) analysisManagers.get(ANALYSIS_PLATFORM_TALKINGDATA);
          if (adapter != null) {
            adapter.onTalkingdataAnalysisEvent(eventId, parameter);
        }
    }

    @Override
    public final void onTalkingdataAnalysisEvent(String eventId, String parameter, Map<String, Object> params) {
          TalkingdataAnalysisAdapter adapter = (TalkingdataAnalysisAdapter) analysisManagers.get(ANALYSIS_PLATFORM_TALKINGDATA);
          if (adapter != null) {
            adapter.onTalkingdataAnalysisEvent(eventId, parameter, params);
        }
    }

    /**
     * With no Talkingdata adapter loaded, removing or setting a global key-value is dropped
     * silently.
     */
    @Override
    public final void removeTalkingdataAnalysisGlobalKV(String key) {
          TalkingdataAnalysisAdapter adapter = (TalkingdataAnalysisAdapter) analysisManagers.get(ANALYSIS_PLATFORM_TALKINGDATA);
          if (adapter != null) {
            adapter.removeTalkingdataAnalysisGlobalKV(key);
        }
    }

    @Override
    public final void setTalkingdataAnalysisGlobalKV(String key, Object value) {
          TalkingdataAnalysisAdapter adapter = (TalkingdataAnalysisAdapter) analysisManagers.get(ANALYSIS_PLATFORM_TALKINGDATA);
          if (adapter != null) {
            adapter.setTalkingdataAnalysisGlobalKV(key, value);
        }
    }

}
