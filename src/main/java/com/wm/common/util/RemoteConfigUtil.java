/*
 * Fetches the remote configuration from the main process and caches a successful response in
 * SharedPreferences. At startup initSdk feeds either that cache or the bundled defaultConfig.json
 * asset to JsonUtil, then initialises the ad SDK. A fetched result is only stored, not parsed, so
 * it takes effect on the next initSdk call.
 */
package com.wm.common.util;

import android.app.Application;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.wm.common.CommonConfig;
import com.wm.common.ad.AdManager;
import com.wm.common.flavor.FlavorConstant;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 远程配置工具类
 */
public class RemoteConfigUtil {
    /**
     * Preference key shared with JsonUtil, which clears it when the cached text cannot be parsed.
     */
    static final String REMOTE_CONFIG = "remoteConfig";
    private static final String TAG = RemoteConfigUtil.class.getSimpleName();

    private RemoteConfigUtil() {
    }

    /**
     * 获取远程配置信息
     */
    public static void getRemoteConfig() {
        // Only the main process sends the request.
        if (AppInfoUtil.isMainProcess()) {
            // 随机字符串
            String requestId = UUID.randomUUID().toString();
            // The token is derived from the fresh request id, so each request carries a new id and
            // token pair.
            String requestToken = MD5Util.md5Encrypt(String.format("%s%s%s", "k", requestId, 5));
            Map<String, String> headMap = new HashMap<>(4);
            headMap.put("request_id", requestId);
            headMap.put("request_token", requestToken);
            headMap.put("oaid", CommonConfig.getInstance().getOaid());
            headMap.put("phone_type", android.os.Build.MODEL);
            //Post请求体参数
            Map<String, String> paramMap = new HashMap<>(2);
            paramMap.put("marketFlag", FlavorConstant.getMarketFlag());
            paramMap.put("appFlag", CommonConfig.getInstance().getRemoteConfigAppFlag());
            HttpUtil.post(CommonConfig.getInstance().getRemoteConfigUrl(), headMap, paramMap, new HttpUtil.Callback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(String result) {
                    LogUtil.e(TAG, result);
                    boolean isSuccess = JsonUtil.remoteConfigResponseOk(result);
                    // Only responses whose code field is 200 replace the cache; errors and other
                    // codes leave the previous cache in place.
                    if (isSuccess) {
                        SPUtil.putString(REMOTE_CONFIG, result);
                    }

                }

                @Override
                public void onError() {

                }
            });
        }
    }

    /**
     * 判断远程配置信息是否存在
     */
    private static boolean hasRemoteConfig() {
        return !TextUtils.isEmpty(SPUtil.getString(REMOTE_CONFIG));
    }

    /**
     * 初始化第三方SDK
     *
     * @param application application
     */
    public static void initSdk(Application application) {
        // A non-empty cache takes priority over the bundled file.
        if (hasRemoteConfig()) {
            JsonUtil.parseConfig(SPUtil.getString(REMOTE_CONFIG));
        } else {
            parseLocalJsonFile(application.getAssets());
        }
        // Runs after parsing, so the ad entries are already in CommonConfig when the ad SDK
        // starts.
        AdManager.getInstance().initAdSdk(application);
    }

    /**
     * 读取assets下的默认配置json文件defaultConfig.json
     */
    private static void parseLocalJsonFile(AssetManager assetManager) {
        if (assetManager != null) {
            StringBuilder json = new StringBuilder();
            String line;
            try {
                InputStream inputStream = assetManager.open("defaultConfig.json");
                // The asset is decoded as GBK, so any non-ASCII text in the file must be saved in
                // that encoding.
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "GBK");
                BufferedReader reader = new BufferedReader(inputStreamReader);
                while ((line = reader.readLine()) != null) {
                    json.append(line);
                }
                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "未发现本地默认配置json文件\"defaultConfig.json\"");
            }
            // Runs even when reading failed: an empty string is logged and ignored by parseConfig,
            // and a partial read is parsed as it is.
            JsonUtil.parseConfig(json.toString());
        }
    }
}
