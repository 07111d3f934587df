/*
 * Public entry point for account features, reached through one lazily created instance. At
 * construction it loads the Alipay and WeChat adapters by reflection and hands them to the login
 * and pay dialogs and to sharing. Account state queries and logout pass straight through to
 * UserInfoManager, while finding or deleting an account starts an activity for a result.
 */
package com.wm.common.user;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.wm.common.CommonConfig;
import com.wm.common.user.annotations.VipType;
import com.wm.common.user.annotations.WXShareTarget;
import com.wm.common.user.view.LoginDialog;
import com.wm.common.user.view.OtherDialogManager;
import com.wm.common.user.view.PayDialog;
import com.wm.common.util.AppInfoUtil;

/**
 * 用户管理类
 */
public final class UserManager {

    /**
     * Passed to the login and pay dialogs to report how they ended.
     */
    public interface Callback {

        void onCancel();

        void onError();

        void onSuccess();
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and JVM class
     * initialization makes that happen once.
     */
    private static class UserManagerHolder {
        private static final UserManager INSTANCE = new UserManager();
    }

    private AccountAdapter alipay;

    private AccountAdapter weixin;

    public static UserManager getInstance() {
        return UserManagerHolder.INSTANCE;
    }

    /**
     * Each adapter comes from its class's static getInstance, looked up by name, so this class has
     * no compile-time dependency on those modules. A failure is only printed. If the Alipay class
     * is missing, neither field is set. If only the WeChat class is missing, alipay is set and
     * weixin stays null. Callers receive these nulls as they are.
     */
    private UserManager() {
        try {
            alipay = (AccountAdapter) Class.forName("com.wm.alipay.AliManager")
                    .getMethod("getInstance").invoke(null);
            weixin = (AccountAdapter) Class.forName("com.wm.weixin.WxManager")
                    .getMethod("getInstance").invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 找回账号的功能
     */

    public final void findAccount(Activity activity, int requestCode) {
        // Shows both the WeChat and Alipay options.
        findAccount(activity, true, true, requestCode);
    }

    /**
     * 找回账号的功能
     *
     * @param showWeiXin 是否显示微信登录方式
     * @param showAliPay 是否显示阿里登录方式
     */
    public final void findAccount(Activity activity, boolean showWeiXin,
                                  boolean showAliPay, int requestCode) {
        Intent intent = new Intent(activity, FindAccountActivity.class);
        intent.putExtra("showWeiXin", showWeiXin).putExtra("showAliPay", showAliPay);
        activity.startActivityForResult(intent, requestCode);
    }

    public final LoginDialog getLoginDialog(Activity activity, Callback callback) {
        return new LoginDialog().create(activity, weixin, alipay, callback);

    }

    @SuppressWarnings("unused")
    public final PayDialog getPayDialog(Activity activity, @VipType String vipType, double price,
                                        Callback callback) {
        return new PayDialog().create(activity, vipType, price,
                weixin, alipay, callback);
    }

    public final PayDialog getPayDialog(Activity activity, @VipType String vipType, Callback callback) {
        return new PayDialog().create(activity, vipType, weixin, alipay, callback);
    }

    public final String getUserInfo(Activity activity) {
        return UserInfoManager.getUserInfo(activity);
    }

    /**
     * 获取VIP的结束时间
     *
     * @return 结束日期，格式为yyyy-MM-dd
     */
    public final String getVipTimeExpire() {
        return UserInfoManager.getTimeExpire();
    }

    /**
     * 已登录
     *
     * @return true已登录
     */
    public final boolean isLogin() {
        return UserInfoManager.isLogin();
    }

    /**
     * 永久VIP
     *
     * @return true永久VIP
     */
    @SuppressWarnings("unused")
    public final boolean isPermanentVip() {
        return UserInfoManager.isPermanentVip();
    }

    /**
     * VIP是否有效
     *
     * @return true是VIP
     */
    public final boolean isVip() {
        return UserInfoManager.isVip();
    }

    /**
     * VIP是否过期
     *
     * @return true 过期
     */
    @SuppressWarnings("WeakerAccess")
    public final boolean isVipOverdue() {
        return UserInfoManager.isOverdue();
    }

    /**
     * 登出用户
     */
    public final void logout() {
        // Clears the stored login state locally; no request is made here.
        UserInfoManager.clearLoginInfo();
    }

    /**
     * @param title 微信分享标题
     * @param desc  微信分享描述
     */
    public final void shareUrl(final Activity activity, String title, String desc, @WXShareTarget int shareTarget) {
        // The link is looked up in the shared-app-links map by the current flavor. With no link,
        // or when the WeChat adapter is absent or does not also implement ShareAdapter, the call
        // silently does nothing.
        String url = (String) CommonConfig.getInstance().getSharedAppLinks().get(CommonConfig.getInstance().getFlavor());
        if (TextUtils.isEmpty(url) || weixin == null
                || !(weixin instanceof ShareAdapter)) {
            return;
        }
        ((ShareAdapter) weixin).shareUrl(activity, title, desc, url, shareTarget);
    }

    /**
     * 显示过期后的弹窗
     *
     * @param toClass 过期弹窗关闭后，跳转的界面
     */
    public final void showVipOverdueDialogWhenOverdue(Activity activity, Class toClass) {
        OtherDialogManager.getInstance().showVipOverdueDialogWhenOverdue(activity, toClass);
    }

    /**
     * 注销用户
     */
    public final void unregister(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, UnregisterActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 在主进程中更新已登录用户的信息
     */
    public final void updateUserInfo() {
        // Calls AuthManager.updateUserInfo only in the main process and only when logged in, so
        // other processes and guests trigger no update.
        if (AppInfoUtil.isMainProcess()) {
            if (UserInfoManager.isLogin()) {
                AuthManager.updateUserInfo();
            }
        }
    }
}
