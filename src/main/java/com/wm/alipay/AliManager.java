/*
 * Implements the account adapter with Alipay. Login runs the SDK's authorisation on a new thread,
 * reads result_code and user_id from the result string, and passes the Alipay user id to
 * AuthManager for the server sign-in. Pay logs in first when nobody is signed in, then builds an
 * order string and runs the cashier the same way, saving the VIP type on success. Both post their
 * outcome through one main-looper handler, so the callbacks run on the main thread.
 */
package com.wm.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.wm.common.CommonConfig;
import com.wm.common.user.AccountAdapter;
import com.wm.common.user.AuthManager;
import com.wm.common.user.UserInfoManager;
import com.wm.common.user.UserManager;
import com.wm.common.user.annotations.VipType;
import com.wm.common.user.annotations.VipTypes;

import java.util.Map;

/**
 * 支付宝登录和支付: signs in through Alipay's account authorisation, then with the user server;
 * pays through Alipay's cashier. The Alipay calls block, so they run on a thread, and the results
 * come back on the main thread.
 */
public final class AliManager implements AccountAdapter {
    /**
     * The resultStatus Alipay gives for a finished authorisation or payment; CANCELLED is the one
     * for a user who backs out.
     */
    private static final String SUCCESS = "9000";
    private static final String CANCELLED = "6001";
    private static final AliManager INSTANCE = new AliManager();

    /**
     * Bound to the main looper, so results posted from the worker threads reach callbacks on the
     * UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private AliManager() {
    }

    public static AliManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void login(final Activity activity, final UserManager.Callback callback) {
        final CommonConfig config = CommonConfig.getInstance();
        // target_id is the current time in milliseconds, so each attempt carries a different one.
        final String authInfo = "apiname=com.alipay.account.auth&app_id=" + config.getAliAppId() + "&app_name=mc&auth_type=AUTHACCOUNT"
                + "&biz_type=openservice&method=alipay.open.auth.sdk.code.get&pid=" + config.getAliPid()
                + "&product_id=APP_FAST_LOGIN&scope=kuaijie&sign_type=RSA2&target_id=" + System.currentTimeMillis();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // authV2 blocks until the user leaves Alipay, which is why this runs off the main
                // thread; true asks the SDK to show its loading view.
                final Map<String, String> result = new AuthTask(activity).authV2(authInfo, true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Null when the result string or its user_id field is missing.
                        String userId = field(result.get("result"), "user_id");
                        // Success needs all three: status 9000, result_code 200 inside the result
                        // string, and a user id. For example, status 9000 with
                        // "result_code=200&user_id=u1" signs in as u1.
                        if (SUCCESS.equals(result.get("resultStatus")) && "200".equals(field(result.get("result"), "result_code"))
                                && userId != null) {
                            AuthManager.login(activity, userId, UserInfoManager.ALI_LOGIN_WAY, userId, callback);
                        } else if (CANCELLED.equals(result.get("resultStatus"))) {
                            callback.onCancel();
                        } else {
                            // Every other status ends here.
                            callback.onError();
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void pay(final Activity activity, @VipType final String vipType, final double fee, final UserManager.Callback callback) {
        // When nobody is signed in, login runs first. Cancel and error pass straight to the
        // caller, and success retries this pay.
        if (!UserInfoManager.isLogin()) {
            login(activity, new UserManager.Callback() {
                @Override
                public void onCancel() {
                    callback.onCancel();
                }

                @Override
                public void onError() {
                    callback.onError();
                }

                @Override
                public void onSuccess() {
                    pay(activity, vipType, fee, callback);
                }
            });
            return;
        }
        // out_trade_no is the user id, an underscore and the current milliseconds, so user 42 at
        // 1000 ms gives "42_1000". total_amount is the double's text, so a fee of 30 becomes
        // "30.0".
        final String orderInfo = "app_id=" + CommonConfig.getInstance().getAliAppId() + "&method=alipay.trade.app.pay"
                + "&biz_content={\"out_trade_no\":\"" + UserInfoManager.getUserId() + "_" + System.currentTimeMillis()
                + "\",\"total_amount\":\"" + fee + "\",\"subject\":\"" + CommonConfig.getInstance().getAppName() + " VIP " + vipType + "\"}";
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the cashier closes.
                final Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (SUCCESS.equals(result.get("resultStatus"))) {
                            // The VIP type is saved before onSuccess, so a callback that reads the
                            // VIP state already sees it.
                            UserInfoManager.saveVipInfo(vipType);
                            callback.onSuccess();
                        } else if (CANCELLED.equals(result.get("resultStatus"))) {
                            callback.onCancel();
                        } else {
                            callback.onError();
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void pay(Activity activity, @VipType String vipType, UserManager.Callback callback) {
        pay(activity, vipType, price(vipType), callback);
    }

    /**
     * Each comparison is constant.equals, so a null type is handled. Any type that is not one of
     * the three named ones, null included, gets the permanent price.
     */
    static double price(String vipType) {
        CommonConfig config = CommonConfig.getInstance();
        if (VipTypes.ONE_MONTH_VIP.equals(vipType)) {
            return config.getOneMonthPrice();
        } else if (VipTypes.THREE_MONTH_VIP.equals(vipType)) {
            return config.getThreeMonthsPrice();
        } else if (VipTypes.ONE_YEAR_VIP.equals(vipType)) {
            return config.getOneYearPrice();
        }
        return config.getPermanentPrice();
    }

    /** A value of an Alipay result string such as "success=true&user_id=2088...". */
    private static String field(String result, String name) {
        // For example, when the SDK's map has no "result" entry.
        if (result == null) {
            return null;
        }
        // Takes the first pair whose key matches exactly; the "=" keeps user_id from matching a
        // key such as user_idx. For example, "success=true&user_id=7" gives "7".
        for (String pair : result.split("&")) {
            if (pair.startsWith(name + "=")) {
                // Everything after the first "=", so for name a the pair "a=b=c" gives "b=c".
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }
}
