/*
 * Builds and shows a non-cancelable third-party login dialog offering WeChat, Alipay and phone
 * login. create inflates the layout and reads the last login way from UserInfoManager. It then
 * shows either a single shortcut for that way or the full list of platforms, and wires one click
 * listener for all controls. setWeixinVisible, setAlipayVisible and show must come after create. A
 * click routes to login, which delegates to the matching AccountAdapter or starts the configured
 * phone login activity, and the caller's callback receives the adapter's result.
 */
package com.wm.common.user.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.wm.common.CommonConfig;
import com.wm.common.R;
import com.wm.common.user.AccountAdapter;
import com.wm.common.user.UserInfoManager;
import com.wm.common.user.UserManager;

/**
 * 第三方登录窗口
 */
public final class LoginDialog {
    /**
     * Set by create. The visibility setters dereference wxBtn and aliBtn, so calling them before
     * create throws NullPointerException.
     */
    private AlertDialog loginDialog;
    private View wxBtn;
    private View aliBtn;

    /**
     * 登录
     * @param loginWay  登录方式：1 支付宝，2 微信，3 手机号
     */
    private void login(Activity activity, int loginWay, AccountAdapter weixin, AccountAdapter alipay, UserManager.Callback callback) {
        // A null adapter for the chosen way makes the click do nothing, as does a way code outside
        // the three handled.
        if (loginWay == UserInfoManager.WX_LOGIN_WAY) {
            if (weixin != null) {
                weixin.login(activity, new UserManager.Callback() {
                    @Override
                    public void onSuccess() {
                        // The dialog closes only on success. Cancel and error leave it open so
                        // another way can be tried, and just forward to the caller.
                        loginDialog.dismiss();
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }

                    @Override
                    public void onError() {
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                });
            }
        } else if (loginWay == UserInfoManager.ALI_LOGIN_WAY) {
            if (alipay != null) {
                alipay.login(activity, new UserManager.Callback() {
                    @Override
                    public void onSuccess() {
                        loginDialog.dismiss();
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }

                    @Override
                    public void onError() {
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                });
            }
        } else if (loginWay == UserInfoManager.PHONE_LOGIN_WAY){
            // Phone login closes the dialog at once, and no callback is invoked on this path.
            loginDialog.dismiss();
            activity.startActivity(new Intent(activity, CommonConfig.getInstance().getPhoneLoginActivity()));
        }
    }

    /**
     * Returns this so the setters and show can be chained after it.
     */
    public final LoginDialog create(Activity activity, AccountAdapter weixin, AccountAdapter alipay, UserManager.Callback callback) {
        View view = LayoutInflater.from(activity).inflate(R.layout.wm_dialog_login, null);
        loginDialog = new AlertDialog.Builder(activity)
                .setView(view)
                .create();
        // The back key and outside touches do not close it. Only the close icon, a successful
        // platform login or the phone path do.
        loginDialog.setCancelable(false);

        LinearLayout layoutLastLoginWay = view.findViewById(R.id.ll_last_login_way);
        LinearLayout layoutPlatform = view.findViewById(R.id.ll_platforms);
        RelativeLayout layoutPhone = view.findViewById(R.id.rl_phone_login);
        wxBtn = view.findViewById(R.id.rl_wx);
        aliBtn = view.findViewById(R.id.rl_ali);
        TextView tvLogin = view.findViewById(R.id.tv_login);

        // Read once here, and a value of zero or less means no previous login and selects the full
        // platform list below. The listener captures this value, so the shortcut keeps using it
        // even if the stored way changes while the dialog is open.
        final int loginLoginWayCode = UserInfoManager.getLastLoginWay();
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // Tracker.onClick reports each click before dispatching on the view id.
                if (v.getId() == R.id.iv_close) {
                    loginDialog.dismiss();
                } else if (v.getId() == R.id.iv_wx) {
                    login(activity, UserInfoManager.WX_LOGIN_WAY, weixin, alipay, callback);
                } else if (v.getId() == R.id.iv_ali) {
                    login(activity, UserInfoManager.ALI_LOGIN_WAY, weixin, alipay, callback);
                } else if (v.getId() == R.id.rl_phone_login) {
                    login(activity, UserInfoManager.PHONE_LOGIN_WAY, weixin, alipay, callback);
                } else if (v.getId() == R.id.tv_login || v.getId() == R.id.ll_last_login_way) {
                    login(activity, loginLoginWayCode, weixin, alipay, callback);
                } else if (v.getId() == R.id.tv_login_change) {
                    layoutLastLoginWay.setVisibility(View.GONE);
                    layoutPlatform.setVisibility(View.VISIBLE);
                    layoutPhone.setVisibility(View.VISIBLE);
                }
            }
        };
        // Click listeners go on iv_wx and iv_ali, while the visibility setters toggle rl_wx and
        // rl_ali.
        view.findViewById(R.id.iv_close).setOnClickListener(onClickListener);
        view.findViewById(R.id.ll_last_login_way).setOnClickListener(onClickListener);
        tvLogin.setOnClickListener(onClickListener);
        view.findViewById(R.id.tv_login_change).setOnClickListener(onClickListener);
        view.findViewById(R.id.iv_wx).setOnClickListener(onClickListener);
        view.findViewById(R.id.iv_ali).setOnClickListener(onClickListener);
        layoutPhone.setOnClickListener(onClickListener);

        // With no previous way, the phone row appears only when CommonConfig provides a phone
        // login activity class.
        if (loginLoginWayCode <= 0) {
            layoutLastLoginWay.setVisibility(View.GONE);
            layoutPlatform.setVisibility(View.VISIBLE);
            layoutPhone.setVisibility(CommonConfig.getInstance().getPhoneLoginActivity() == null? View.GONE: View.VISIBLE);
        } else {
            // With a previous way, only the shortcut is shown. Its icon, label and button text are
            // filled for the three known codes, and any other positive code keeps the layout's
            // defaults.
            layoutLastLoginWay.setVisibility(View.VISIBLE);
            layoutPlatform.setVisibility(View.GONE);
            layoutPhone.setVisibility(View.GONE);
            ImageView ivLastLoginWay = view.findViewById(R.id.iv_last_login_way);
            TextView tvLastLoginWay = view.findViewById(R.id.tv_last_login_way);

            if (loginLoginWayCode == UserInfoManager.ALI_LOGIN_WAY) {
                ivLastLoginWay.setImageResource(R.drawable.wm_ic_ali_1);
                tvLastLoginWay.setText(activity.getString(R.string.login_dialog_last_login_way, activity.getString(R.string.login_dialog_ali)));
                tvLogin.setText(activity.getString(R.string.login_dialog_use_last_login_way, activity.getString(R.string.login_dialog_ali)));
            } else if (loginLoginWayCode == UserInfoManager.WX_LOGIN_WAY) {
                ivLastLoginWay.setImageResource(R.drawable.wm_ic_wx_1);
                tvLastLoginWay.setText(activity.getString(R.string.login_dialog_last_login_way, activity.getString(R.string.login_dialog_wx)));
                tvLogin.setText(activity.getString(R.string.login_dialog_use_last_login_way, activity.getString(R.string.login_dialog_wx)));
            } else if (loginLoginWayCode == UserInfoManager.PHONE_LOGIN_WAY) {
                ivLastLoginWay.setImageResource(R.drawable.wm_ic_phone_1);
                tvLastLoginWay.setText(activity.getString(R.string.login_dialog_last_login_way, activity.getString(R.string.login_dialog_phone)));
                tvLogin.setText(activity.getString(R.string.login_dialog_use_last_login_way, activity.getString(R.string.login_dialog_phone)));
            }
        }
        return this;
    }

    /**
     * 是否可见微信登录
     */
    public final LoginDialog setWeixinVisible(boolean visible) {
        wxBtn.setVisibility(visible? View.VISIBLE: View.GONE);
        return this;
    }

    /**
     * 是否可见支付宝登录
     */
    public final LoginDialog setAlipayVisible(boolean visible) {
        aliBtn.setVisibility(visible? View.VISIBLE: View.GONE);
        return this;
    }

    /**
     * 显示登录窗口
     */
    public final void show() {
        // Does nothing if create was not called.
        if (loginDialog != null) {
            loginDialog.show();
        }
    }
}
