/*
 * First step of password recovery: the user enters a phone number, requests an SMS code and
 * submits it. getCode asks PhoneUserManager to send a code, and the 60-second countdown on the
 * get-code text starts only when the server reports success. verifyPhone checks the phone and
 * code. On success it opens ResetPwdActivity with the number in the "mobile" extra and closes this
 * screen. onDestroy cancels the countdown.
 */
package com.wm.common.user.phone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.wm.common.R;

public class VerifyPhoneActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText phone, phoneCode;
    private ImageView phoneDelete;
    private TextView getCode;

    /**
     * Created once in initView with 60,000 ms and started again after each successful code
     * request.
     */
    private GetCodeCountDown getCodeCountDown;

    private void getCode() {
        String phoneStr = phone.getText().toString().trim();

        PhoneUserManager.getInstance().getCode(this, phoneStr, new PhoneUserManager.Callback() {
            @Override
            public void onSuccess() {
                // 开始倒计时
                getCodeCountDown.start();
            }

            @Override
            public void onFail() {

            }
        }, 2);
    }

    private void initEvent() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        phoneDelete.setOnClickListener(this);
        getCode.setOnClickListener(this);
        findViewById(R.id.tv_verify_phone).setOnClickListener(this);

        PhoneLoginUtil.observePhone(phone, phoneDelete);
    }

    private void initView() {
        phone = findViewById(R.id.et_phone);
        phoneDelete = findViewById(R.id.iv_phone_delete);
        phoneDelete.setVisibility(View.INVISIBLE);

        phoneCode = findViewById(R.id.et_phone_code);
        getCode = findViewById(R.id.tv_get_code);
        // While it runs, onTick keeps the get-code text disabled, so taps do nothing until
        // onFinish enables it again.
        getCodeCountDown = new GetCodeCountDown(this, 60 * 1000, getCode);
    }

    private void verifyPhone() {
        final String phoneStr = phone.getText().toString().trim();
        String codeStr = phoneCode.getText().toString().trim();

        PhoneUserManager.getInstance().verifyPhone(this, phoneStr, codeStr, new PhoneUserManager.Callback() {
            @Override
            public void onSuccess() {
                // 校验成功，跳转到重置密码页面
                Intent intent = new Intent(VerifyPhoneActivity.this, ResetPwdActivity.class);
                // phoneStr is final so the anonymous callback can read it; this is the number
                // ResetPwdActivity posts.
                intent.putExtra("mobile", phoneStr);
                startActivity(intent);
                // Finishing here means pressing back on the reset screen skips this one.
                finish();
            }

            @Override
            public void onFail() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.iv_phone_delete) {
            phone.setText("");
        } else if (v.getId() == R.id.tv_get_code) {
            getCode();
        } else if (v.getId() == R.id.tv_verify_phone) {
            verifyPhone();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wm_activity_verify_phone);

        initView();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (getCodeCountDown != null) {
            // Stops pending ticks so they do not update the text of a destroyed screen.
            getCodeCountDown.cancel();
        }
    }

}
