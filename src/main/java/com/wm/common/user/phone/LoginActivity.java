/*
 * Phone-and-password login screen. onCreate inflates the layout, then initView looks up the fields
 * and hides the clear and show/hide icons. initEvent then wires clicks and focus listeners, which
 * must run after the views exist. onClick dispatches by view id: login trims both inputs and hands
 * them to PhoneUserManager, which validates and posts them, and the screen closes only on success.
 * The forgot-password link opens VerifyPhoneActivity, which starts the recovery steps.
 */
package com.wm.common.user.phone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bytedance.applog.tracker.Tracker;
import com.wm.common.R;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText phone, password;
    private ImageView phoneDelete, passwordDelete, passwordShowOrHide;
    /**
     * Passed to showPwd and then flipped, so the first tap reveals the text and later taps
     * alternate.
     */
    private boolean showPassword = true;    // true时点击显示密码，false时点击隐藏密码

    private void forgetPassword() {
        startActivity(new Intent(this, VerifyPhoneActivity.class));
    }

    private void initEvent() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_forget_pwd).setOnClickListener(this);
        findViewById(R.id.tv_login).setOnClickListener(this);
        phoneDelete.setOnClickListener(this);
        passwordDelete.setOnClickListener(this);
        passwordShowOrHide.setOnClickListener(this);

        PhoneLoginUtil.observePhone(phone, phoneDelete);
        PhoneLoginUtil.observePassword(password, passwordDelete, passwordShowOrHide);
    }

    private void initView() {
        phone = findViewById(R.id.et_phone);
        phoneDelete = findViewById(R.id.iv_phone_delete);
        // Hidden until the field gains focus; observePhone then shows and hides it with focus.
        phoneDelete.setVisibility(View.INVISIBLE);

        password = findViewById(R.id.et_pwd);
        passwordDelete = findViewById(R.id.iv_pwd_delete);
        passwordShowOrHide = findViewById(R.id.iv_pwd_show_or_hide);
        passwordDelete.setVisibility(View.INVISIBLE);
        passwordShowOrHide.setVisibility(View.INVISIBLE);
    }

    private void login() {
        final String phoneStr = phone.getText().toString().trim();
        String passwordStr = password.getText().toString().trim();

        // PhoneUserManager shows its own toasts for bad input and server messages. onFail here is
        // reached only on a network error, and a reply the server marks as failed calls neither
        // method.
        PhoneUserManager.getInstance().login(this, phoneStr, passwordStr, new PhoneUserManager.Callback() {
            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess() {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_forget_pwd) {
            forgetPassword();
        } else if (v.getId() == R.id.tv_login) {
            login();
        } else if (v.getId() == R.id.iv_phone_delete) {
            phone.setText("");
        } else if (v.getId() == R.id.iv_pwd_delete) {
            password.setText("");
        } else if (v.getId() == R.id.iv_pwd_show_or_hide) {
            // Uses the flag before flipping it, so the icon and transformation match the state
            // being switched to.
            PhoneLoginUtil.showPwd(this, password, passwordShowOrHide, showPassword);

            showPassword = !showPassword;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wm_activity_login);

        initView();
        initEvent();
    }

}
