/*
 * Looks up which account placed a given payment order. Submit trims the typed order number,
 * rejects an empty one, and posts it with the package name to getUserByOrderId. A successful reply
 * fills the result panel with the order number, login way and user id. The login button appears
 * when nobody is logged in, and together with a tip when a different user is logged in. It stays
 * hidden when the found user is the current one. Tapping it opens UserManager's login dialog and
 * closes this screen after a successful login.
 */
package com.wm.common.user;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.wm.common.R;
import com.wm.common.user.bean.FindAccountBean;
import com.wm.common.user.util.UserJsonUtil;
import com.wm.common.util.AppInfoUtil;
import com.wm.common.util.HttpUtil;
import com.wm.common.util.LoadingUtil;
import com.wm.common.util.LogUtil;
import com.wm.common.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回账户
 */
public class FindAccountActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = FindAccountActivity.class.getSimpleName();

    private EditText orderInput;

    private LinearLayout resultLayout;
    private TextView resultOrderNo;
    private TextView loginType;
    private TextView userId;
    private TextView resultTip;
    private Button btnGoLogin;

    /**
     * Turns the server's platform tag into a display label for Alipay or WeChat; any other tag
     * yields null, which the caller replaces with a phone-number label.
     */
    private String getLoginPlatform(String loginPlatform) {
        String loginType = null;
        if (UserInfoManager.ALI_LOGIN_WAY_TAG.equals(loginPlatform)) {
            loginType = getString(R.string.pay_dialog_ali);
        } else if (UserInfoManager.WX_LOGIN_WAY_TAG.equals(loginPlatform)) {
            loginType = getString(R.string.pay_dialog_wx);
        }
        return loginType;
    }

    /**
     * 获取用户信息
     */
    private void getUserByOrderId(final String orderId) {
        Map<String, String> params = new HashMap<>();
        params.put("packageName", AppInfoUtil.getPackageName());
        params.put("orderId", orderId);
        HttpUtil.post(Api.url("user/info/getUserByOrderId"), null, params, new HttpUtil.Callback() {
            @Override
            public void onStart() {
                // When onStart runs, hiding the result views keeps an earlier lookup from staying
                // on screen while the new one runs or after it fails.
                LoadingUtil.showLoading(FindAccountActivity.this, getString(R.string.find_account_loading));
                resultLayout.setVisibility(View.GONE);
                resultTip.setVisibility(View.GONE);
                btnGoLogin.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.e(TAG, response);
                LoadingUtil.dismissLoading();
                FindAccountBean findAccountBean = UserJsonUtil.parseFindAccountResult(response);
                if (!findAccountBean.isSucc()) {
                    ToastUtil.show(findAccountBean.getMsg());
                    return;
                }

                String loginTypeStr = getLoginPlatform(findAccountBean.getLoginPlatform());
                // A null or empty label means a login way other than Alipay or WeChat, so the text
                // falls back to the phone-number string built from the order's pay account.
                if (TextUtils.isEmpty(loginTypeStr)) {
                    loginTypeStr = getString(R.string.find_account_phone, findAccountBean.getPayAccount());
                }

                resultLayout.setVisibility(View.VISIBLE);
                resultOrderNo.setText(orderId);
                loginType.setText(loginTypeStr);
                userId.setText(findAccountBean.getUserId());

                String loginTypeStrFinal = loginTypeStr;
                // resultTip and btnGoLogin were hidden in onStart, so a logged-in user whose id
                // matches the found one sees neither.
                if (UserManager.getInstance().isLogin()) {
                    if (!TextUtils.equals(UserInfoManager.getUserId(), findAccountBean.getUserId())) {
                        resultTip.setVisibility(View.VISIBLE);
                        btnGoLogin.setVisibility(View.VISIBLE);
                        resultTip.setText(getString(R.string.find_account_result_tip_detail, loginTypeStrFinal));
                        btnGoLogin.setText(getString(R.string.find_account_change_login_way));
                    }
                } else {
                    btnGoLogin.setVisibility(View.VISIBLE);
                    btnGoLogin.setText(getString(R.string.find_account_login));
                }
            }

            @Override
            public void onError() {
                LoadingUtil.dismissLoading();
                ToastUtil.show(getString(R.string.network_error));
            }
        });
    }

    private void initEvent() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        // btnGoLogin is assigned in initView, so onCreate must call initView before initEvent or
        // this line throws a NullPointerException.
        btnGoLogin.setOnClickListener(this);
    }

    private void initView() {
        orderInput = (EditText) findViewById(R.id.et_order);
        resultLayout = (LinearLayout) findViewById(R.id.ll_result);
        resultOrderNo = (TextView) findViewById(R.id.tv_resultOrderNo);
        loginType = (TextView) findViewById(R.id.tv_loginType);
        userId = (TextView) findViewById(R.id.tv_userId);
        resultTip = (TextView) findViewById(R.id.tv_resultTip);
        btnGoLogin = (Button) findViewById(R.id.btn_goLogin);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wm_activity_find_account);
        initView();
        initEvent();
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.btn_submit) {
            // Surrounding spaces are trimmed, so input made only of spaces counts as empty.
            String str = orderInput.getText().toString().trim();
            if (TextUtils.isEmpty(str)) {
                ToastUtil.show(getString(R.string.find_account_no_input));
                return;
            }
            getUserByOrderId(str);
        } else if (v.getId() == R.id.btn_goLogin) {
            // Both login ways are shown unless the starting intent sets showWeiXin or showAliPay
            // to false.
            boolean showWeiXin = getIntent().getBooleanExtra("showWeiXin", true);
            boolean showAliPay = getIntent().getBooleanExtra("showAliPay", true);
            UserManager.getInstance().getLoginDialog(this, new UserManager.Callback() {
                @Override
                public void onSuccess() {
                    // Finishing on success returns to the screen that opened this one; errors and
                    // cancel keep it open.
                    finish();
                }

                @Override
                public void onError() {

                }

                @Override
                public void onCancel() {

                }
            }).setWeixinVisible(showWeiXin).setAlipayVisible(showAliPay).show();
        }
    }
}
