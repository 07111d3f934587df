/*
 * Stand-in for the Alipay SDK (a sign-in and payment service, not rebuilt here): account
 * authorisation. This phone's Alipay user is a local one, made on the first sign-in and kept in
 * the app's preferences; authV2 signs it in: resultStatus 9000, and in result its user_id and a new
 * auth_code. Like the SDK's, the call blocks, so it must not run on the main thread.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AuthTask {
    private final Activity activity;

    public AuthTask(Activity activity) {
        this.activity = activity;
    }

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        SharedPreferences preferences = activity.getSharedPreferences("alipay_stand_in", Activity.MODE_PRIVATE);
        String userId = preferences.getString("user_id", null);
        if (userId == null) {
            userId = "2088" + String.valueOf(Math.abs(UUID.randomUUID().getLeastSignificantBits())).substring(0, 12);
            preferences.edit().putString("user_id", userId).apply();
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "9000");
        result.put("memo", "处理成功");
        result.put("result", "success=true&result_code=200&auth_code=" + UUID.randomUUID().toString().replace("-", "")
                + "&user_id=" + userId);
        return result;
    }
}
