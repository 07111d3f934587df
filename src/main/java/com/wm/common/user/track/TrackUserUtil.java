/*
 * Reports one purchase outcome to three analytics channels through AnalysisManager: a Firebase
 * event, a Datarangers event and a TalkingData event, all named "purchase". The public trackAlipay
 * and trackWechat entry points only fix the payment platform and hand off to the private track
 * method. That method turns the VIP type code into a length label and formats the price once. The
 * same platform, length, amount and state values go into every channel. A cancel state reaches
 * Datarangers as a plain event rather than through its purchase call.
 */
package com.wm.common.user.track;

import android.os.Bundle;

import com.wm.common.analysis.AnalysisManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报用户行为
 */
public final class TrackUserUtil {

    /**
     * Sent as the purchase_mode value in every channel.
     */
    private static final String TRACK_PLATFORM_WECHAT = "wechat";
    private static final String TRACK_PLATFORM_ALIPAY = "alipay";

    /**
     * Expected values for the state argument. Only cancel and success are compared in track, so
     * fail and any other string take the non-cancel path with a false success flag.
     */
    public static final String TRACK_STATE_SUCCESS = "success";
    public static final String TRACK_STATE_FAIL = "fail";
    public static final String TRACK_STATE_CANCEL = "cancel";

    private TrackUserUtil() {
    }

    private static void track(String state, String platform, String vipType, double price) {
        // Maps the VIP type code to a length label: "1" is one_month, "3" is three_month, "12" is
        // one_year and "13" is permanent. Any other code leaves the label empty, and a null code
        // throws NullPointerException from the switch.
        String length = "";
        switch (vipType) {
            case "1":
                length = "one_month";
                break;
            case "12":
                length = "one_year";
                break;
            case "13":
                length = "permanent";
                break;
            case "3":
                length = "three_month";
                break;
        }
        // Rounds to two decimals before reporting. For example, 19.9 becomes "19.90" and is sent
        // as 19.9, and 9.999 becomes "10.00".
        // The point stays a point in every locale, so that Double.valueOf reads it back.
        DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        String amount = decimalFormat.format(price);

        Bundle bundle = new Bundle();
        try {
            bundle.putDouble("purchase_amount", Double.valueOf(amount));
            bundle.putString("purchase_length", length);
            bundle.putString("purchase_mode", platform);
            bundle.putString("purchase_state", state);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The Firebase event is sent for every state.
        AnalysisManager.getInstance().logFirebaseEvent("purchase", bundle);

        //Datarangers上报
        if (TRACK_STATE_CANCEL.equals(state)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("purchase_mode", platform);
                jsonObject.put("purchase_length", length);
                jsonObject.put("purchase_amount", Double.valueOf(amount));
                jsonObject.put("purchase_state", state);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AnalysisManager.getInstance().onDatarangersAnalysisEvent("purchase", jsonObject);
        } else {
            // Success and fail both come here, and the boolean is true only for success.
            AnalysisManager.getInstance().onDatarangersEventPurchase("purchase", length, null, 1, platform, "￥", TRACK_STATE_SUCCESS.equals(state), Double.valueOf(amount));
        }


        //TalkingData上报
        Map<String, Object> properties = new HashMap<>(3);
        try {
            properties.put("purchase_mode", platform);
            properties.put("purchase_length", length);
            properties.put("purchase_amount", Double.valueOf(amount));
            properties.put("purchase_state", state);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AnalysisManager.getInstance().onTalkingdataAnalysisEvent("purchase", null, properties);
    }

    /**
     * 上报购买结果
     * @param state     {@link #TRACK_STATE_SUCCESS}、{@link #TRACK_STATE_FAIL}、{@link #TRACK_STATE_CANCEL}
     */
    public static void trackAlipay(String state, String vipType, double price) {
        track(state, TRACK_PLATFORM_ALIPAY, vipType, price);
    }

    /**
     * 上报购买结果
     * @param state     {@link #TRACK_STATE_SUCCESS}、{@link #TRACK_STATE_FAIL}、{@link #TRACK_STATE_CANCEL}
     */
    public static void trackWechat(String state, String vipType, double price) {
        track(state, TRACK_PLATFORM_WECHAT, vipType, price);
    }
}
