/*
 * Builds a form of app and device details plus the feedback text and contact, posts it with
 * HttpUtil to the address in the feedback_url string, and turns the reply into a single listener
 * call. Callers set the listener, contact and text before send(); each send() reads the fields at
 * that moment. A reply counts as accepted only when it is JSON whose integer "code" is 200. A
 * reply that cannot be read, any other code, or no reply at all ends in onSendFailed.
 */
package com.lafonapps.common.feedback;

import com.lanvefen.magnifier.R;
import com.wm.common.CommonConfig;
import com.wm.common.util.AppInfoUtil;
import com.wm.common.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Sends one feedback, its text and the sender's contact, to the feedback server, and tells the
 * listener on the main thread whether the server took it.
 */
public class FeedbackOperation {
    /**
     * Starts empty rather than null, so an unset contact is sent as an empty value.
     */
    private String contact = "";
    private String feedbackContent = "";
    private OnStatusListener listener;

    public interface OnStatusListener {
        void onSendSuccessful();

        void onSendFailed(Exception e);
    }

    public void setListener(OnStatusListener listener) {
        this.listener = listener;
    }

    public FeedbackOperation putContact(String contact) {
        this.contact = contact;
        return this;
    }

    public FeedbackOperation putFeedbackContent(String feedbackContent) {
        this.feedbackContent = feedbackContent;
        return this;
    }

    public void send() {
        CommonConfig config = CommonConfig.getInstance();
        Map<String, String> map = new HashMap<>();
        map.put("product_name", config.getAppName());
        map.put("package_name", config.getContext().getPackageName());
        map.put("device_type", AppInfoUtil.getDeviceType());
        map.put("product_type", "Android");
        map.put("comments", feedbackContent);
        // Stamped in local time on a 24-hour clock at the moment send() runs, not when the server
        // replies.
        map.put("comments_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
        map.put("feedback_email", contact);
        map.put("product_version", AppInfoUtil.getVersionName(config.getContext()));
        map.put("region", AppInfoUtil.getRegionCode());
        map.put("product_language", AppInfoUtil.getLanguageCode());
        HttpUtil.post(config.getContext().getString(R.string.feedback_url), null, map, new HttpUtil.Callback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String result) {
                try {
                    // The JSONObject constructor throws JSONException when the body is not JSON,
                    // and getInt throws it when "code" is missing or not a number. Both land in
                    // the catch below, so every reply leads to exactly one notifySent call.
                    if (new JSONObject(result).getInt("code") == 200) {
                        notifySent(null);
                    } else {
                        notifySent(new Exception("feedback refused: " + result));
                    }
                } catch (JSONException e) {
                    notifySent(e);
                }
            }

            @Override
            public void onError() {
                // The error callback carries no detail, so the failure is reported with a fixed
                // message.
                notifySent(new Exception("feedback server not reached"));
            }
        });
    }

    /**
     * A null error means success. When no listener is set, the result is dropped without any sign.
     */
    private void notifySent(Exception error) {
        if (listener == null) {
            return;
        }
        if (error == null) {
            listener.onSendSuccessful();
        } else {
            listener.onSendFailed(error);
        }
    }
}
