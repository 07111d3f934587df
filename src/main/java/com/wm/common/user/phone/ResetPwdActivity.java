/*
 * Screen for entering a new password twice, reached from VerifyPhoneActivity with the verified
 * number in the "mobile" extra. onCreate builds the views, wires clicks and focus listeners, then
 * reads the extra. Tapping reset trims both entries and passes them to PhoneUserManager.resetPwd,
 * which requires both to have at least six characters and to match. The screen closes only on
 * success. Each field has its own clear icon, eye icon and visibility flag.
 */
package com.wm.common.user.phone;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bytedance.applog.tracker.Tracker;
import com.wm.common.R;

public class ResetPwdActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText newPwd, newPwd1;
    private ImageView newPwdDelete, newPwdDelete1, newPwdShowOrHide, newPwdShowOrHide1;

    private String mobile;
    /**
     * One flag per field, each passed to showPwd and then flipped, so the first tap on either eye
     * reveals only that field.
     */
    private boolean showPassword0 = true, showPassword1 = true;    // true时点击显示密码，false时点击隐藏密码

    private void initData() {
        if (getIntent() != null) {
            // If the extra is absent, mobile stays null and is passed on as is.
            mobile = getIntent().getStringExtra("mobile");
        }
    }

    private void initEvent() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        newPwdDelete.setOnClickListener(this);
        newPwdShowOrHide.setOnClickListener(this);
        newPwdDelete1.setOnClickListener(this);
        newPwdShowOrHide1.setOnClickListener(this);
        findViewById(R.id.tv_reset_pwd).setOnClickListener(this);

        PhoneLoginUtil.observePassword(newPwd, newPwdDelete, newPwdShowOrHide);
        PhoneLoginUtil.observePassword(newPwd1, newPwdDelete1, newPwdShowOrHide1);
    }

    private void initView() {
        newPwd = findViewById(R.id.et_new_pwd);
        newPwdDelete = findViewById(R.id.iv_new_pwd_delete);
        newPwdShowOrHide = findViewById(R.id.iv_new_pwd_show_or_hide);
        newPwdDelete.setVisibility(View.INVISIBLE);
        newPwdShowOrHide.setVisibility(View.INVISIBLE);

        newPwd1 = findViewById(R.id.et_new_pwd_1);
        newPwdDelete1 = findViewById(R.id.iv__new_pwd_delete_1);
        newPwdShowOrHide1 = findViewById(R.id.iv_new_pwd_show_or_hide_1);
        newPwdDelete1.setVisibility(View.INVISIBLE);
        newPwdShowOrHide1.setVisibility(View.INVISIBLE);
    }

    private void resetPwd() {
        // Both entries are trimmed, so " abc123 " and "abc123" count as the same six-character
        // password.
        String pwd = newPwd.getText().toString().trim();
        String pwd1 = newPwd1.getText().toString().trim();

        PhoneUserManager.getInstance().resetPwd(this, mobile, pwd, pwd1, new PhoneUserManager.Callback() {
            @Override
            public void onSuccess() {
                // 重置成功，关闭当前页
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
        } else if (v.getId() == R.id.iv_new_pwd_delete) {
            newPwd.setText("");
        } else if (v.getId() == R.id.iv_new_pwd_show_or_hide) {
            PhoneLoginUtil.showPwd(this, newPwd, newPwdShowOrHide, showPassword0);

            showPassword0 = !showPassword0;
        } else if (v.getId() == R.id.iv__new_pwd_delete_1) {
            newPwd1.setText("");
        } else if (v.getId() == R.id.iv_new_pwd_show_or_hide_1) {
            // Uses the second flag, which is independent of the first field's.
            PhoneLoginUtil.showPwd(this, newPwd1, newPwdShowOrHide1, showPassword1);

            showPassword1 = !showPassword1;
        } else if (v.getId() == R.id.tv_reset_pwd) {
            resetPwd();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wm_activity_reset_pwd);

        initView();
        initEvent();
        // Runs after the views are wired; mobile is only read when reset is tapped, so this order
        // does not affect it.
        initData();
    }

}
