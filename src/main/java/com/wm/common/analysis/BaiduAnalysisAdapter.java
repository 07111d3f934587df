package com.wm.common.analysis;

import android.content.Context;

import java.util.Map;

/**
 * AnalysisManager forwards its Baidu calls to the adapter registered under the Baidu key.
 */
public interface BaiduAnalysisAdapter extends BaseAnalysisAdapter {

    void onBaiduAnalysisEvent(Context context, String eventId, String label);

    void onBaiduAnalysisEvent(Context context, String eventId, String label, int acc);

    void onBaiduAnalysisEvent(Context context, String eventId, String label, int acc, Map<String, String> kv);

    void onBaiduAnalysisPageStart(Context context, String pageName);

    void onBaiduAnalysisPageEnd(Context context, String pageName);
}
