/*
 * Turns the remote or bundled configuration JSON into app state. Privacy-policy values go to
 * SharedPreferences, while update info, ad entries, VIP prices and share links go into
 * CommonConfig. parseConfig reads the "data" object and runs each section parser in turn. Each
 * parser catches its own JSONException, so a missing or malformed section is skipped without
 * stopping the others; only a failure to read "data" itself clears the cached config.
 * remoteConfigResponseOk checks the envelope's code before RemoteConfigUtil caches a response.
 */
package com.wm.common.util;

import android.text.TextUtils;

import com.wm.common.CommonConfig;
import com.wm.common.ad.AdConstant;
import com.wm.common.bean.AdBean;
import com.wm.common.bean.VersionBean;
import com.wm.common.flavor.FlavorConstant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 解析工具类
 */
final class JsonUtil {
    private static final String TAG = JsonUtil.class.getSimpleName();

    private JsonUtil() {
    }

    /**
     * 解析json字符串中有关广告设置的内容
     */
    private static void parseAdConfig(JSONObject data) {
        try {
            JSONArray allAdConfig = data.getJSONArray("allAdConfig");
            for (int i = 0; i < allAdConfig.length(); i++) {
                // Each entry has its own try, so one bad entry is logged and the entries after it
                // still load.
                try {
                    Object object = allAdConfig.get(i);
                    // Elements that are not objects are skipped without a log.
                    if (object instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) object;
                        String platMarketFlag = jsonObject.getString("platMarketFlag");
                        if (TextUtils.equals(FlavorConstant.getMarketFlag(), platMarketFlag)) {
                            String platFlag = jsonObject.getString("platFlag");

                            boolean cn = CommonConfig.getInstance().isCN() && AdConstant.isCNAdPlatform(platFlag);
                            boolean overseas = !CommonConfig.getInstance().isCN() && !AdConstant.isCNAdPlatform(platFlag);
                            if (cn || overseas) {
                                AdBean adBean = new AdBean();
                                adBean.setType(jsonObject.getString("adTypeFlag"));
                                adBean.setPlatform(platFlag);
                                adBean.setAppId(jsonObject.getString("appId"));
                                adBean.setAdId(jsonObject.getString("adId"));
                                // Both probabilities must be integers; a missing or non-numeric
                                // field drops only this entry.
                                adBean.setFirst(jsonObject.getInt("adProbability"));
                                adBean.setSecond(jsonObject.getInt("adProbabilityBank"));
                                CommonConfig.getInstance().addAdBean(adBean);
                            }
                        }
                    }
                } catch (JSONException e) {
                    LogUtil.e(TAG, "json字符串异常");
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "json字符串异常");
            e.printStackTrace();
        }
    }

    static void parseConfig(String remoteConfig) {
        if (TextUtils.isEmpty(remoteConfig)) {
            LogUtil.e(TAG, "无json字符串");
            return;
        }
        try {
            // A string that is not JSON, or one without a "data" object, lands in the catch below
            // before any section is parsed.
            JSONObject jsonObject = new JSONObject(remoteConfig).getJSONObject("data");
            parsePrivacyConfig(jsonObject);
            parseUpdateConfig(jsonObject);
            parseAdConfig(jsonObject);
            parseVipPriceConfig(jsonObject);
            parseSharedAppLinksConfig(jsonObject);
        } catch (JSONException e) {
            LogUtil.e(TAG, "json字符串异常");
            // Clearing the cached string makes hasRemoteConfig false on the next start, so initSdk
            // falls back to the bundled file.
            SPUtil.putString(RemoteConfigUtil.REMOTE_CONFIG, null);
            e.printStackTrace();
        }
    }

    /**
     * Both values are required together; if either is missing, neither is stored and the previous
     * values stay.
     */
    private static void parsePrivacyConfig(JSONObject data) {
        try {
            JSONObject privacyPolicyConfig = data.getJSONObject("privacyPolicyConfig");
            int policyCode = privacyPolicyConfig.getInt("policyCode");
            boolean isExitWhenDisagreePrivacyPolicy = privacyPolicyConfig.getBoolean("isExitWhenDisagreePrivacyPolicy");
            // Stored under the key PrivacyManager compares with the agreed version.
            SPUtil.putInt("remotePrivacyPolicyVersion", policyCode);
            SPUtil.putBoolean("isExitWhenDisagreePrivacyPolicy", isExitWhenDisagreePrivacyPolicy);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Links are added one by one with no per-entry try, so a bad entry ends the loop and the links
     * added before it remain.
     */
    private static void parseSharedAppLinksConfig(JSONObject data) {
        try {
            JSONArray sharedAppLinks = data.getJSONArray("sharedAppLinks");
            for (int i = 0; i < sharedAppLinks.length(); i++) {
                JSONObject jsonObject = sharedAppLinks.getJSONObject(i);
                String flavor = jsonObject.getString("flavor");
                String link = jsonObject.getString("link");
                CommonConfig.getInstance().addSharedAppLink(flavor, link);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析json字符串中有关版本更新的内容
     */
    private static void parseUpdateConfig(JSONObject data) {
        // Any missing field, including updateLogs, discards the whole version bean and leaves
        // CommonConfig's version untouched. Example: updateLogs ["a","b"] gives a two-item list.
        try {
            JSONObject jsonObject = data.getJSONObject("appUpdate");
            int versionCode = jsonObject.getInt("versionCode");
            int updatePolicy = jsonObject.getInt("updatePolicy");
            JSONArray jsonArray = jsonObject.getJSONArray("updateLogs");
            List<String> updateLogs = new ArrayList<>(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                updateLogs.add(jsonArray.getString(i));
            }
            VersionBean versionBean = new VersionBean();
            versionBean.setVersionCode(versionCode);
            versionBean.setUpdatePolicy(updatePolicy);
            versionBean.setUpdateLogs(updateLogs);
            CommonConfig.getInstance().setVersionBean(versionBean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * All four prices must parse as numbers; if any is missing, none is set.
     */
    private static void parseVipPriceConfig(JSONObject data) {
        try {
            JSONObject jsonObject = data.getJSONObject("vipPrice");
            double oneMonthPrice = jsonObject.getDouble("oneMonthPrice");
            double threeMonthsPrice = jsonObject.getDouble("threeMonthsPrice");
            double oneYearPrice = jsonObject.getDouble("oneYearPrice");
            double permanentPrice = jsonObject.getDouble("permanentPrice");

            CommonConfig.getInstance().setVipPrice(oneMonthPrice, threeMonthsPrice, oneYearPrice, permanentPrice);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断远程配置请求响应是否ok
     */
    static boolean remoteConfigResponseOk(String remoteConfig) {
        // Example: {"code":200} gives true and {"code":500} gives false; invalid JSON or a missing
        // code field ends in the catch and gives false.
        try {
            JSONObject jsonObject = new JSONObject(remoteConfig);
            int code = jsonObject.getInt("code");
            return code == 200;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
