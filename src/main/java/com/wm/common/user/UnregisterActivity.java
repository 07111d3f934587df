/*
 * Account deletion screen with a two-step typed confirmation. Ticking the checkbox sets hasRead
 * and recolours the next button, and next opens the confirmation dialog only while hasRead is set.
 * In the dialog the user must type the exact agree string. The first tap on the sure text with a
 * match hides the input and shows a second warning, and the next tap posts the cancellation
 * request with the saved access token. On server success the dialog closes, the user is logged
 * out, RESULT_OK is set and the screen finishes.
 */
package com.wm.common.user;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.wm.common.R;
import com.wm.common.user.bean.UnregisterBean;
import com.wm.common.user.util.UserJsonUtil;
import com.wm.common.util.HttpUtil;
import com.wm.common.util.LoadingUtil;
import com.wm.common.util.LogUtil;
import com.wm.common.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class UnregisterActivity extends AppCompatActivity {
    private static final String logTag = "unregister";
    /**
     * Mirrors the checkbox; the next button opens the dialog only while this is true.
     */
    private boolean hasRead;
    /**
     * False while the dialog waits for the typed agree text, and true once the second warning is
     * showing, so that the next sure tap deletes the account.
     */
    private boolean agreeInputChecked;
    /**
     * Holds the dialog from the latest showDialog call, so a successful request can close it.
     */
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wm_activity_unregister);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                finish();
            }
        });

        final Button btNext = (Button) findViewById(R.id.bt_next);
        ((CheckBox) findViewById(R.id.cb_ok)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Tracker.onCheckedChanged(buttonView, isChecked);
                hasRead = isChecked;
                // Teal when ticked, grey otherwise; the button stays enabled either way, and its
                // click handler checks hasRead.
                btNext.setBackgroundColor(hasRead ? 0xff009788 : 0xff999999);
            }
        });

        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (hasRead) {
                    showDialog();
                } else {
                    ToastUtil.show(getString(R.string.unregister_agree_tip));
                }
            }
        });
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
            // Hiding uses the window token of the given view, which belongs to the dialog.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 显示提示对话框
     */
    private void showDialog() {
        // Each dialog asks for the typed confirmation afresh.
        agreeInputChecked = false;
        // 加载对话框视图
        View view = LayoutInflater.from(this).inflate(R.layout.wm_dialog_unregister, null);
        alertDialog = new AlertDialog.Builder(this).setView(view).create();
        // Outside touches no longer close the dialog; the cancel text or a back press still do.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        if (window != null) {
            // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog's text field receive the soft
            // keyboard, and the soft input mode opens the keyboard as soon as the window shows.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        // 设置响应事件
        final EditText etMessage = (EditText) view.findViewById(R.id.et_message);
        final TextView tvMessage = (TextView) view.findViewById(R.id.tv_message);

        // 设置"我同意"为彩色
        String iAgree = getString(R.string.unregister_dialog_i_agree);
        String message = getString(R.string.unregister_dialog_message, iAgree);
        SpannableString spannableString = new SpannableString(message);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xff009788);
        // The span covers the agree string where it appears inside the formatted message; for
        // example, a 4-character agree string at index 10 colours characters 10 to 13.
        int index = message.indexOf(iAgree);
        spannableString.setSpan(colorSpan, index, index + iAgree.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvMessage.setText(spannableString);

        final TextView sure = (TextView) view.findViewById(R.id.tv_sure);
        final TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
        // 确认之前不可点击
        sure.setClickable(false);

        etMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String iAgreeInput = s.toString();
                // The comparison is exact, so extra spaces or a different case leave the sure text
                // grey.
                if (getString(R.string.unregister_dialog_i_agree).equals(iAgreeInput)) {
                    sure.setTextColor(0xff009788);
                    sure.setClickable(true);
                } else {
                    sure.setTextColor(0xffcccccc);
                    sure.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 确认
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // The typed text is checked again on tap; a non-matching text leaves the dialog on
                // the first step.
                if (!agreeInputChecked) {
                    String iAgreeInput = etMessage.getText().toString();
                    if (getString(R.string.unregister_dialog_i_agree).equals(iAgreeInput)) {
                        agreeInputChecked = true;
                        // The keyboard is hidden while the field still exists; then the field is
                        // removed and the message switches to the second warning.
                        hideKeyboard(UnregisterActivity.this, sure);
                        etMessage.setVisibility(View.GONE);
                        tvMessage.setText(getString(R.string.unregister_dialog_second_tip));
                    }
                } else {
                    unregister();
                }
            }
        });

        // 取消
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                hideKeyboard(UnregisterActivity.this, cancel);
                alertDialog.dismiss();
            }
        });
    }

    /**
     * 注销网络请求
     */
    private void unregister() {
        String packageName = getPackageName();
        Map<String, String> params = new HashMap<>();
        params.put("packageName", packageName);
        params.put("accessToken", UserInfoManager.getAccessToken());
        HttpUtil.post(Api.url("user/info/theCancellation"), null, params, new HttpUtil.Callback() {
            @Override
            public void onStart() {
                // The loading indicator is dismissed in both onSuccess and onError.
                LoadingUtil.showLoading(UnregisterActivity.this, getString(R.string.progress_dialog_unregister_loading));
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.e(logTag, response);
                LoadingUtil.dismissLoading();
                UnregisterBean unregisterBean = UserJsonUtil.parseUnregisterResult(response);
                // A failed server result shows its message and keeps the dialog open at the second
                // step, so tapping sure again resends the request.
                if (!unregisterBean.isSucc()) {
                    ToastUtil.show(unregisterBean.getMsg());
                    return;
                }

                // 注销成功
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                // Logout runs only after the server has confirmed the deletion, and RESULT_OK
                // tells the calling screen the account is gone.
                UserManager.getInstance().logout();
                ToastUtil.show(getString(R.string.unregister_dialog_success));
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError() {
                LoadingUtil.dismissLoading();
                ToastUtil.show(getString(R.string.unregister_dialog_error));
            }
        });
    }
}
