/*
 * Contract for the Datarangers adapter, which AnalysisManager both implements and loads by class
 * name, forwarding each method here to the loaded instance.
 */
package com.wm.common.analysis;

import org.json.JSONObject;

public interface DatarangersAnalysisAdapter extends BaseAnalysisAdapter{

    <T> T getDatarangersAnalysisAbConfig(String key, T defaultValue);

    void onDatarangersAnalysisEvent(String eventName);

    /**
     * TrackUtil reaches this form through the manager with the ad type and platform in the JSON.
     */
    void onDatarangersAnalysisEvent(String eventName, JSONObject param);

    void onDatarangersEventPurchase(String type, String name, String id, int count,
                                    String channel, String currency, boolean isSuccess, double amount);

}
