/*
 * Signs users in against the user server and keeps the stored login data current. login posts a
 * third-party open id, platform tag, package name and flavor to threePartiesLogin. On success it
 * saves the nickname, open id, login data and login way in UserInfoManager, then notifies the
 * callback. updateUserInfo reposts the saved access token to tokenLogin and quietly stores any
 * successful result. login dismisses the loading indicator on every reply but never shows one
 * itself.
 */
package com.wm.common.user;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.wm.common.CommonConfig;
import com.wm.common.R;
import com.wm.common.ad.AdManager;
import com.wm.common.user.bean.LoginBean;
import com.wm.common.user.util.UserJsonUtil;
import com.wm.common.util.HttpUtil;
import com.wm.common.util.LoadingUtil;
import com.wm.common.util.LogUtil;
import com.wm.common.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户认证管理
 */
public final class AuthManager {
    private static final String TAG = AuthManager.class.getSimpleName();

    private AuthManager() {
    }

    /**
     * Maps the Alipay and WeChat login ways to their tags. Any other loginWay sends an empty
     * loginPlatform.
     */
    private static String getLoginPlatform(int loginWay) {
        String loginPlatform = "";
        if (loginWay == UserInfoManager.ALI_LOGIN_WAY) {
            loginPlatform = UserInfoManager.ALI_LOGIN_WAY_TAG;
        } else if (loginWay == UserInfoManager.WX_LOGIN_WAY) {
            loginPlatform = UserInfoManager.WX_LOGIN_WAY_TAG;
        }
        return loginPlatform;
    }

    /**
     * 平台登陆验证
     */
    public static void login(final Activity activity, final String openId, final int loginWay, final String nickName, final UserManager.Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("openId", openId);
        params.put("loginPlatform", getLoginPlatform(loginWay));
        params.put("packageName", activity.getPackageName());
        params.put("platformType", CommonConfig.getInstance().getFlavor());
        // For Alipay, the nickName argument also travels as aliUserId.
        if (loginWay == UserInfoManager.ALI_LOGIN_WAY) {
            params.put("aliUserId", nickName);
        }
        HttpUtil.post(Api.url("user/info/threePartiesLogin"), null, params, new HttpUtil.Callback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {
                LogUtil.e(TAG, response);
                LoadingUtil.dismissLoading();
                LoginBean loginBean = UserJsonUtil.parseLoginResult(response);
                // A reply the server marks as failed only shows its message and leaves the stored
                // user data untouched.
                if (!loginBean.isSucc()) {
                    ToastUtil.show(loginBean.getMsg());
                    return;
                }

                // 保存用户信息
                UserInfoManager.setNickname(nickName);
                // For Alipay with a non-empty nickName, that value (also sent as aliUserId)
                // becomes the stored open id; every other case stores the openId argument.
                if (loginWay == UserInfoManager.ALI_LOGIN_WAY && !TextUtils.isEmpty(nickName)) {
                    UserInfoManager.setOpenId(nickName);
                } else {
                    UserInfoManager.setOpenId(openId);
                }
                UserInfoManager.saveLoginInfo(loginBean, false);
                UserInfoManager.setLastLoginWay(loginWay);

                // Runs after saveLoginInfo, so isVip sees the freshly stored data; a VIP login
                // removes the banner ad at once.
                if (UserInfoManager.isVip()) {
                    AdManager.getInstance().destroyBanner();
                }

                // callback may be null; it is then skipped here and in onError.
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError() {
                LoadingUtil.dismissLoading();
                ToastUtil.show(activity.getString(R.string.network_error));
                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }

    /**
     * 更新用户信息
     */
    static void updateUserInfo() {
        // 自动更新用户信息
        Context context = CommonConfig.getInstance().getContext();
        Map<String, String> params = new HashMap<>();
        // The request carries the access token saved by an earlier login; parsing and saving
        // happen only on a successful reply, and network errors are ignored without any UI.
        params.put("accessToken", UserInfoManager.getAccessToken());
        params.put("packageName", context.getPackageName());
        HttpUtil.post(Api.url("user/info/tokenLogin"), null, params, new HttpUtil.Callback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {
                LogUtil.e(TAG, "updateUserInfo:" + response);
                LoginBean loginBean = UserJsonUtil.parseLoginResult(response);
                if (loginBean.isSucc()) {
                    // 保存登录信息
                    UserInfoManager.saveLoginInfo(loginBean, true);
                }
            }

            @Override
            public void onError() {

            }
        });
    }
}
