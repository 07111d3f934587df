/*
 * Collects a feedback message and a contact email, checks them, and posts them with app and device
 * details to the URL in the feedback_url string resource. onCreate has to run first: it binds the
 * two EditText fields that verifyInput and commit read, and routes the close, commit and email
 * views to onClick. While the request runs, commit shows a loading overlay. A response whose JSON
 * "code" is "200" shows a success toast and closes the screen; any other code, an unparsable body
 * or a network error leaves it open with a failure or network toast. The email view instead opens
 * a mail chooser addressed to the fixed support address.
 */
package com.wm.common.feedback;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bytedance.applog.tracker.Tracker;
import com.wm.common.CommonConfig;
import com.wm.common.R;
import com.wm.common.util.AppInfoUtil;
import com.wm.common.util.HttpUtil;
import com.wm.common.util.LoadingUtil;
import com.wm.common.util.LogUtil;
import com.wm.common.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText content;
    private EditText contact;
    private static final String EMAIL = "support@feedback.example";

    private static final String TAG = com.wm.common.feedback.FeedbackActivity.class.getSimpleName();

    /**
     * Sends nothing when verifyInput fails; the toast that verifyInput shows is then the only
     * feedback the user gets.
     */
    private void commit() {
        if (verifyInput()) {
            Map<String, String> map = new HashMap<>(10);
            map.put("product_name", CommonConfig.getInstance().getAppName());
            map.put("package_name", getPackageName());
            map.put("device_type", AppInfoUtil.getDeviceType());
            map.put("product_type", "Android");
            map.put("comments", content.getText().toString());
            // The timestamp uses the device's default time zone and locale, and HH gives a 24-hour
            // clock.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            map.put("comments_date", simpleDateFormat.format(new Date()));
            map.put("feedback_email", contact.getText().toString());
            // device_id is always sent as the four-letter text "null" rather than being left out.
            map.put("device_id", "null");
            map.put("product_version", AppInfoUtil.getVersionName(this));
            map.put("region", AppInfoUtil.getRegionCode());
            map.put("product_language", AppInfoUtil.getLanguageCode());
            HttpUtil.post(getString(R.string.feedback_url),
                    null,
                    map,
                    new HttpUtil.Callback() {
                        @Override
                        public void onError() {
                            // Both onError and onSuccess dismiss the overlay that onStart shows.
                            LoadingUtil.dismissLoading();
                            ToastUtil.show(getString(R.string.network_error));
                        }

                        @Override
                        public void onStart() {
                            LoadingUtil.showLoading(com.wm.common.feedback.FeedbackActivity.this, getString(R.string.feedback_commit_loading_text));
                        }

                        @Override
                        public void onSuccess(String result) {
                            LogUtil.e(TAG, result);
                            LoadingUtil.dismissLoading();
                            String code;
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // A body that isn't JSON or has no "code" field falls back to
                                // "-1", which takes the failure branch below.
                                code = jsonObject.getString("code");
                            } catch (JSONException e) {
                                code = "-1";
                                e.printStackTrace();
                            }
                            if (TextUtils.equals(code, "200")) {
                                ToastUtil.show(getString(R.string.feedback_success));
                                // Only a "200" code closes the activity; on failure the screen and
                                // the typed text stay as they were.
                                finish();
                            } else {
                                ToastUtil.show(getString(R.string.feedback_fail));
                            }
                        }
                    });
        }
    }

    private void jumpEmail() {
        Uri uri = Uri.parse("mailto:" + EMAIL);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        // The subject is the app name with the version in angle brackets, for example "Notes<1.2>"
        // for an app named Notes at version 1.2.
        intent.putExtra(Intent.EXTRA_SUBJECT, CommonConfig.getInstance().getAppName() + "<" + AppInfoUtil.getVersionName(this) + ">");
        startActivity(Intent.createChooser(intent,
                getString(R.string.feedback_please_select_email_app)));
    }

    /**
     * Checks the content, then whether a contact is present, then the email shape. Only the first
     * failing rule shows a toast, and the method returns true only when all three pass.
     */
    private boolean verifyInput() {
        boolean verifyPass = false;
        String feedbackContent = content.getText().toString();
        String feedbackContact = contact.getText().toString();
        if (TextUtils.isEmpty(feedbackContent)) {
            ToastUtil.show(getString(R.string.feedback_content_input_tip));
        } else if (TextUtils.isEmpty(feedbackContact)) {
            ToastUtil.show(getString(R.string.feedback_contact_input_tip));

        } else if (!feedbackContact.matches("^[a-zA-Z0-9_.+-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$")) {
            ToastUtil.show(getString(R.string.feedback_contact_input_not_match));
        } else {
            verifyPass = true;
        }
        return verifyPass;
    }

    @Override
    public void onClick(View view) {
        // Reports the click to the applog Tracker before dispatching on the view id.
        Tracker.onClick(view);
        if (view.getId() == R.id.iv_close) {
            finish();
        } else if (view.getId() == R.id.btn_commit) {
            commit();
        } else if (view.getId() == R.id.email) {
            jumpEmail();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wm_activity_feedback);
        content = findViewById(R.id.et_feedback_content);
        contact = findViewById(R.id.et_contact);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.btn_commit).setOnClickListener(this);
        findViewById(R.id.email).setOnClickListener(this);
    }
}
