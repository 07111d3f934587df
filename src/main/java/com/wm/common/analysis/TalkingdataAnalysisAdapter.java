package com.wm.common.analysis;

import java.util.Map;

/**
 * AnalysisManager forwards its TalkingData calls to the adapter registered under the TalkingData
 * key.
 */
public interface TalkingdataAnalysisAdapter extends BaseAnalysisAdapter {

    void onTalkingdataAnalysisEvent(String eventId);

    void onTalkingdataAnalysisEvent(String eventId, String label);

    void onTalkingdataAnalysisEvent(String eventId, String label, Map<String, Object> params);

    void removeTalkingdataAnalysisGlobalKV(String key);

    void setTalkingdataAnalysisGlobalKV(String key, Object value);
}
