/*
 * Runs GET and POST requests on a new background thread per call and reports start, success and
 * error through a Callback posted to a Handler. Each request posts the start callback, then opens
 * the connection with timeouts and headers. For POST it also writes a JSON body that carries a
 * nonce, timestamp, signature and app head object. The body is read only on HTTP 200; any other
 * status or exception ends in onError, and the reader and connection are released in finally.
 * Callbacks run on the looper of the thread that first loads this class.
 */
package com.wm.common.util;

import android.os.Handler;

import com.wm.common.CommonConfig;
import com.wm.common.user.Api;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP请求工具类
 */
public final class HttpUtil {
    private static final String TAG = HttpUtil.class.getSimpleName();
    private static final String GET = "GET";
    private static final String POST = "POST";

    /**
     * Created with no looper argument, so it binds to the looper of the thread that initialises
     * this class; every callback below is delivered there.
     */
    private static final Handler handler = new Handler();

    private HttpUtil() {
    }

    /**
     * 创建JSON格式参数列表
     */
    private static String createParamsJson(Map<String, String> params) {
        if (params == null) {
            return "";
        }
        Set<String> keys = params.keySet();
        JSONObject jsonObject = new JSONObject();
        try {
            for (String key : keys) {
                jsonObject.put(key, params.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * GET请求方法
     *
     * @param urlStr   url地址
     * @param headers  头
     * @param callback 请求结果回调
     */
    public static void get(final String urlStr, final Map<String, String> headers, final Callback callback) {
        // Null params means no body is built or written.
        request(urlStr, GET, headers, null, callback);
    }

    /**
     * POST请求方法
     *
     * @param urlStr   url地址
     * @param headers  头
     * @param params   参数
     * @param callback 请求结果回调
     */
    public static void post(final String urlStr, final Map<String, String> headers, final Map<String, String> params, final Callback callback) {
        request(urlStr, POST, headers, params, callback);
    }

    /**
     * 请求方法
     *
     * @param urlStr     url地址
     * @param requestWay 请求方式
     * @param headers    头
     * @param params     参数
     * @param callback   请求结果回调
     */
    private static void request(final String urlStr, final String requestWay, final Map<String, String> headers, final Map<String, String> params, final Callback callback) {
        // Created outside the worker thread and captured, so the success runnable can read the
        // collected text.
        StringBuilder sb = new StringBuilder();
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;

                BufferedReader reader = null;

                try {
                    // Posting onStart first on the same handler keeps it ahead of onSuccess or
                    // onError in the handler's queue.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onStart();
                            }
                        }
                    });
                    URL url = new URL(urlStr);
                    // Logged only when LogUtil's debug check passes.
                    LogUtil.e(TAG, urlStr);
                    connection = (HttpURLConnection) url.openConnection();
                    // Set before anything connects: writing a POST body opens the connection.
                    connection.setConnectTimeout(8000);
                    connection.setReadTimeout(8000);
                    connection.setRequestMethod(requestWay);
                    if (headers != null) {
                        for (String key : headers.keySet()) {
                            // Headers are attached before the body is written, so they go out with
                            // the request; a null map sends only the defaults.
                            connection.addRequestProperty(key, headers.get(key));
                        }
                    }
                    // Only POST writes a body. A GET sends just the request line and headers.
                    if (POST.equals(requestWay)) {
                        //允许往外写
                        connection.setDoOutput(true);
                        //允许读进来
                        connection.setDoInput(true);
                        //使用POST请求不能使用缓存
                        connection.setUseCaches(false);

                        //设置传送的内容类型为json
                        connection.addRequestProperty("Content-Type", "application/json;charset=utf-8");
                        // 获得输出流（写参数）
                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), StandardCharsets.UTF_8));

                        JSONObject head = new JSONObject();
                        try {
                            // The head object is later stored as a string, so it is sent as a
                            // nested string value, e.g. "head":"{\"versioncode\":12,...}", not as
                            // a JSON object.
                            head.put("versioncode", AppInfoUtil.getVersionCode());
                            head.put("packagename", AppInfoUtil.getPackageName());
                            head.put("flavorName", CommonConfig.getInstance().getFlavor());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String nonceStr = Api.genNonceStr();
                        String timeStamp = Api.getTimeStamp();
                        Map<String, String> myParams = null;
                        if (params == null) {
                            myParams = new HashMap<>();
                            myParams.put("noncestr", nonceStr);
                            myParams.put("timestamp", timeStamp);
                            // The signature is computed only from the nonce and timestamp, not
                            // from the other parameters.
                            myParams.put("sign", Api.sign(nonceStr, timeStamp));
                            myParams.put("head", head.toString());
                        } else {
                            // A caller-supplied map gains these four entries, and any caller
                            // values under the same keys are replaced.
                            params.put("noncestr", nonceStr);
                            params.put("timestamp", timeStamp);
                            params.put("sign", Api.sign(nonceStr, timeStamp));
                            params.put("head", head.toString());
                        }
                        String paramsJson = createParamsJson(params == null ? myParams : params);
                        writer.write(paramsJson);
                        // Closing the writer flushes the body and sends it before the response
                        // code is requested.
                        writer.close();
                    }
                    // Only exactly 200 counts as success; e.g. 204 or 301 ends in onError.
                    if (connection.getResponseCode() == 200) {
                        // 获取返回值
                        InputStream inputStream = connection.getInputStream();
                        reader = new BufferedReader(new InputStreamReader(inputStream));
                        String temp;
                        // Lines are appended without separators, so a multi-line body comes back
                        // joined, e.g. "{" and "}" on two lines become "{}".
                        while ((temp = reader.readLine()) != null) {
                            sb.append(temp);
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onSuccess(sb.toString());
                                }
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onError();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // Covers bad URLs, timeouts after 8000 ms and I/O failures; onError carries no
                    // detail about the cause.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError();
                            }
                        }
                    });
                    e.printStackTrace();
                } finally {
                    // Runs on every path, so the reader and connection are released whether the
                    // request succeeded, failed or threw.
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * 请求回调
     */
    public interface Callback {
        void onStart();

        /**
         * 请求成功时回调
         *
         * @param result 请求结果
         */
        void onSuccess(String result);

        /**
         * 请求错误时回调（网络请求错误，或者服务器响应错误）
         */
        void onError();
    }
}
