/*
 * Singleton that runs each phone-account request: getting an SMS code, verifying it, logging in,
 * registering and resetting a password. Each public method first validates its inputs with private
 * checks that toast the first failure and stop there. It then posts a form of mobile, packageName
 * and action fields through HttpUtil. The HTTP callbacks show and dismiss a loading dialog, parse
 * the reply into a bean and toast its message, and on success may store user data through
 * UserInfoManager before calling the caller's Callback. A network error always dismisses the
 * dialog, toasts and calls onFail when a callback is given.
 */
package com.wm.common.user.phone;

import android.app.Activity;
import android.text.TextUtils;

import com.wm.common.CommonConfig;
import com.wm.common.R;
import com.wm.common.user.Api;
import com.wm.common.user.UserInfoManager;
import com.wm.common.user.bean.CodeBean;
import com.wm.common.user.bean.LoginBean;
import com.wm.common.user.bean.RegisterBean;
import com.wm.common.user.bean.ResetPwdBean;
import com.wm.common.user.bean.VerifyPhoneBean;
import com.wm.common.user.util.UserJsonUtil;
import com.wm.common.util.HttpUtil;
import com.wm.common.util.LoadingUtil;
import com.wm.common.util.LogUtil;
import com.wm.common.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public final class PhoneUserManager {

    /**
     * Log tag; every successful reply body is logged under it.
     */
    private static final String TAG = PhoneUserManager.class.getSimpleName();

    /**
     * Results reported to screens; a null Callback is allowed, and every call site checks for it.
     */
    public interface Callback {

        void onSuccess();

        void onFail();

    }

    /**
     * Holder idiom: INSTANCE is created when this class is first loaded, which happens on the
     * first getInstance call, and the JVM initializes it exactly once.
     */
    private static class PhoneUserManagerHolder {

        private static final PhoneUserManager INSTANCE = new PhoneUserManager();

    }

    private PhoneUserManager() {

    }

    /**
     * Compares with TextUtils.equals, so two nulls count as equal; on a mismatch it toasts and
     * returns false.
     */
    private boolean equalsTwicePwdInput(final Activity activity, String firstPwd, String secondPwd) {
        boolean isEquals = true;
        if (!TextUtils.equals(firstPwd, secondPwd)) {
            isEquals = false;
            ToastUtil.show(activity.getString(R.string.reset_pwd_old_not_equal_new));
        }
        return isEquals;
    }

    /**
     * Returns the one shared instance; it holds no instance fields, so every request depends only
     * on its arguments.
     */
    public static PhoneUserManager getInstance() {
        return PhoneUserManagerHolder.INSTANCE;
    }

    /**
     * smsType is sent as its decimal string; the phone is checked first, and nothing is posted if
     * it fails.
     */
    public final void getCode(final Activity activity, String mobile, final Callback callback, int smsType) {
        if (!isValidPhone(activity, mobile)) {
            return;
        }

        // The host app's package name is sent with every request in this class.
        String packageName = activity.getPackageName();

        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("packageName", packageName);
        params.put("smsType", String.valueOf(smsType));
        HttpUtil.post(Api.url("app/sms/getSecurityCode"), null, params, new HttpUtil.Callback() {
            @Override
            public void onStart() {
                // Shown in onStart and dismissed in both onSuccess and onError, so the dialog
                // closes on either outcome.
                LoadingUtil.showLoading(activity,
                        activity.getString(R.string.progress_dialog_get_code_loading));
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.e(TAG, result);
                LoadingUtil.dismissLoading();
                // The parsed bean supplies both the toast text and the success flag.
                CodeBean codeBean = UserJsonUtil.parseCodeResult(result);
                ToastUtil.show(codeBean.getMsg());
                // Only a code the server says it sent counts as success.
                if (callback != null) {
                    if (codeBean.isSucc()) {
                        callback.onSuccess();
                    } else {
                        callback.onFail();
                    }
                }
            }

            @Override
            public void onError() {
                LoadingUtil.dismissLoading();
                ToastUtil.show(activity.getString(R.string.network_error));
                if (callback != null) {
                    callback.onFail();
                }
            }
        });
    }

    /**
     * Requires exactly six characters with no digit check, so "12345" and "1234567" fail while
     * "abcdef" passes.
     */
    private boolean isValidCode(final Activity activity, String code) {
        boolean isValid = true;
        if (TextUtils.isEmpty(code) || code.length() != 6) {
            isValid = false;
            ToastUtil.show(activity.getString(R.string.code));
        }
        return isValid;
    }

    private boolean isValidLoginInput(final Activity activity, String phone, String pwd) {
        // && stops at the first failing check, so only one toast appears and a bad phone hides a
        // bad password.
        return isValidPhone(activity, phone) && isValidPwd(activity, pwd);
    }

    private boolean isValidPhone(final Activity activity, String phone) {
        boolean isValid = true;
        // Checks length only: any 11-character string passes, while a 10-digit number toasts and
        // fails.
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            isValid = false;
            ToastUtil.show(activity.getString(R.string.phone));
        }
        return isValid;
    }

    private boolean isValidPwd(final Activity activity, String pwd) {
        boolean isValid = true;
        // Minimum of six characters with no upper bound; the screens trim before calling, so
        // spaces at the ends do not count.
        if (TextUtils.isEmpty(pwd) || pwd.length() < 6) {
            isValid = false;
            ToastUtil.show(activity.getString(R.string.pwd));
        }
        return isValid;
    }

    private boolean isValidRegisterInput(final Activity activity, String phone, String pwd, String code) {
        return isValidPhone(activity, phone) && isValidPwd(activity, pwd) && isValidCode(activity, code);
    }

    private boolean isValidResetPwdInput(final Activity activity, String firstPwd, String secondPwd) {
        // Both entries must pass the length rule before they are compared, so a short password
        // never reaches the equality toast.
        return isValidPwd(activity, firstPwd) && isValidPwd(activity, secondPwd) && equalsTwicePwdInput(activity, firstPwd, secondPwd);
    }

    private boolean isValidVerifyPhoneInput(final Activity activity, String phone, String code) {
        return isValidPhone(activity, phone) && isValidCode(activity, code);
    }

    /**
     * The password is sent as given; the calling screen passes trimmed text.
     */
    public final void login(final Activity activity, final String mobile, String pwd, final Callback callback) {
        if (!isValidLoginInput(activity, mobile, pwd)) {
            return;
        }
        String packageName = activity.getPackageName();

        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("password", pwd);
        params.put("packageName", packageName);
        HttpUtil.post(Api.url("user/info/login"), null, params, new HttpUtil.Callback() {
            @Override
            public void onStart() {
                LoadingUtil.showLoading(activity,
                        activity.getString(R.string.progress_dialog_login_loading));
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.e(TAG, result);
                LoadingUtil.dismissLoading();
                LoginBean loginBean = UserJsonUtil.parseLoginResult(result);
                ToastUtil.show(loginBean.getMsg());
                // On success the phone number, login info and phone login way are stored before
                // the callback runs. A reply with isSucc false only toasts its message and calls
                // neither callback method.
                if (loginBean.isSucc()) {
                    UserInfoManager.setPhone(mobile);   // 保存用户手机号码到本地
                    UserInfoManager.saveLoginInfo(loginBean, false); // 保存用户登录信息到本地
                    UserInfoManager.setLastLoginWay(UserInfoManager.PHONE_LOGIN_WAY);  // 手机号登录
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            }

            @Override
            public void onError() {
                // A failed request still toasts the network error and reports onFail, unlike a
                // reply the server marks as failed.
                LoadingUtil.dismissLoading();
                ToastUtil.show(activity.getString(R.string.network_error));
                if (callback != null) {
                    callback.onFail();
                }
            }
        });
    }

    public final void register(final Activity activity, final String mobile, String pwd, String code, final Callback callback) {
        if (!isValidRegisterInput(activity, mobile, pwd, code)) {
            return;
        }

        String packageName = activity.getPackageName();

        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("password", pwd);
        params.put("packageName", packageName);
        // platformType adds the build flavor from CommonConfig; among these requests, only
        // registration sends it.
        params.put("platformType", CommonConfig.getInstance().getFlavor());
        HttpUtil.post(Api.url("user/info/registered"), null, params, new HttpUtil.Callback() {
            @Override
            public void onStart() {
                LoadingUtil.showLoading(activity,
                        activity.getString(R.string.progress_dialog_register_loading));
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.e(TAG, result);
                LoadingUtil.dismissLoading();
                RegisterBean registerBean = UserJsonUtil.parseRegisterResult(result);
                ToastUtil.show(registerBean.getMsg());
                // Saves the phone and registration info before notifying; a rejected registration
                // only toasts.
                if (registerBean.isSucc()) {
                    UserInfoManager.setPhone(mobile);     // 保存用户手机号码到本地
                    UserInfoManager.saveRegisterInfo(registerBean); // 保存用户注册信息到本地
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            }

            @Override
            public void onError() {
                LoadingUtil.dismissLoading();
                ToastUtil.show(activity.getString(R.string.network_error));
                if (callback != null) {
                    callback.onFail();
                }
            }
        });
    }

    /**
     * ResetPwdActivity passes its two new-password entries as oldPwd and newPwd. Both are
     * validated and must match, and only newPwd is posted. mobile is not validated here and is
     * sent as received.
     */
    public final void resetPwd(final Activity activity, final String mobile, String oldPwd, String newPwd, final Callback callback) {
        if (!isValidResetPwdInput(activity, oldPwd, newPwd)) {
            return;
        }

        String packageName = activity.getPackageName();

        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("password", newPwd);
        params.put("packageName", packageName);
        HttpUtil.post(Api.url("user/info/resetPassword"), null, params, new HttpUtil.Callback() {
            @Override
            public void onStart() {
                LoadingUtil.showLoading(activity,
                        activity.getString(R.string.progress_dialog_reset_pwd_loading));
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.e(TAG, result);
                LoadingUtil.dismissLoading();
                ResetPwdBean resetPwdBean = UserJsonUtil.parseResetPwdResult(result);
                ToastUtil.show(resetPwdBean.getMsg());
                // Nothing is stored locally; a reply with isSucc false only shows its message.
                if (resetPwdBean.isSucc() && callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError() {
                LoadingUtil.dismissLoading();
                ToastUtil.show(activity.getString(R.string.network_error));
                if (callback != null) {
                    callback.onFail();
                }
            }
        });
    }

    /**
     * Checks the 11-character phone and the six-character code, then posts the code as
     * securityCode.
     */
    public final void verifyPhone(final Activity activity, final String mobile, String code, final Callback callback) {
        if (!isValidVerifyPhoneInput(activity, mobile, code)) {
            return;
        }

        String packageName = activity.getPackageName();

        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("securityCode", code);
        params.put("packageName", packageName);
        HttpUtil.post(Api.url("app/sms/confirmSecurityCode"), null, params, new HttpUtil.Callback() {
            @Override
            public void onStart() {
                LoadingUtil.showLoading(activity,
                        activity.getString(R.string.progress_dialog_verify_phone_loading));
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.e(TAG, result);
                LoadingUtil.dismissLoading();
                VerifyPhoneBean verifyPhoneBean = UserJsonUtil.parseVerifyPhoneResult(result);
                ToastUtil.show(verifyPhoneBean.getMsg());
                // Success lets the caller go on (VerifyPhoneActivity opens the reset screen); no
                // user data is saved.
                if (verifyPhoneBean.isSucc() && callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError() {
                LoadingUtil.dismissLoading();
                ToastUtil.show(activity.getString(R.string.network_error));
                if (callback != null) {
                    callback.onFail();
                }
            }
        });
    }

}
