/*
 * Turns JSON response strings from user account calls into bean objects. Every public parser
 * creates its bean and fills the shared succ, statusCode, msg and time fields through
 * parseBaseResult. Some parsers then read extra fields from the nested "data" object. Parse errors
 * are printed and swallowed, so a malformed response still yields a bean, possibly only partly
 * filled.
 */
package com.wm.common.user.util;

import com.wm.common.user.bean.BaseBean;
import com.wm.common.user.bean.CodeBean;
import com.wm.common.user.bean.FindAccountBean;
import com.wm.common.user.bean.LoginBean;
import com.wm.common.user.bean.RegisterBean;
import com.wm.common.user.bean.ResetPwdBean;
import com.wm.common.user.bean.UnregisterBean;
import com.wm.common.user.bean.VerifyPhoneBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户-Json解析工具类
 */
public final class UserJsonUtil {
    private UserJsonUtil() {
    }

    /**
     * Fields are set in order and reading stops at the first missing or mistyped key. For example,
     * a response lacking "msg" keeps succ and statusCode but not msg or time. A null bean is
     * skipped.
     */
    private static void parseBaseResult(String result, BaseBean bean) {
        try {
            if (bean != null) {
                JSONObject obj = new JSONObject(result);
                bean.setSucc(obj.getBoolean("succ"));
                bean.setStatusCode(obj.getInt("statusCode"));
                bean.setMsg(obj.getString("msg"));
                bean.setTime(obj.getLong("time"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static CodeBean parseCodeResult(String result) {
        CodeBean bean = new CodeBean();
        parseBaseResult(result, bean);
        return bean;
    }

    /**
     * Re-parses the whole string to reach "data". A missing data object or key leaves the
     * remaining account fields unset. This parser catches any Exception, while the others catch
     * only JSONException.
     */
    public static FindAccountBean parseFindAccountResult(String result) {
        FindAccountBean bean = new FindAccountBean();
        parseBaseResult(result, bean);
        try {
            JSONObject data = new JSONObject(result).getJSONObject("data");
            bean.setExpirationTime(data.getInt("expirationTime"));
            bean.setPayAccount(data.getString("payAccount"));
            bean.setLoginPlatform(data.getString("loginPlatform"));
            bean.setUserId(data.getString("userId"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    public static LoginBean parseLoginResult(String result) {
        LoginBean bean = new LoginBean();
        parseBaseResult(result, bean);
        try {
            // "isR" and "isSync" must be JSON booleans and "isNewUser" an int, or reading stops at
            // that key.
            JSONObject data = new JSONObject(result).getJSONObject("data");
            bean.setTimeExpire(data.getString("timeExpire"));
            bean.setR(data.getBoolean("isR"));
            bean.setAccessToken(data.getString("accessToken"));
            bean.setUserId(data.getString("userId"));
            bean.setSync(data.getBoolean("isSync"));
            bean.setIsNewUser(data.getInt("isNewUser"));
            bean.setCreateDate(data.getString("createDate"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }

    public static RegisterBean parseRegisterResult(String result) {
        RegisterBean bean = new RegisterBean();
        parseBaseResult(result, bean);
        try {
            // Reads only the first four of the login fields.
            JSONObject data = new JSONObject(result).getJSONObject("data");
            bean.setTimeExpire(data.getString("timeExpire"));
            bean.setR(data.getBoolean("isR"));
            bean.setAccessToken(data.getString("accessToken"));
            bean.setUserId(data.getString("userId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Reset, unregister and verify responses carry only the shared fields.
     */
    public static ResetPwdBean parseResetPwdResult(String result) {
        ResetPwdBean bean = new ResetPwdBean();
        parseBaseResult(result, bean);
        return bean;
    }

    public static UnregisterBean parseUnregisterResult(String result) {
        UnregisterBean bean = new UnregisterBean();
        parseBaseResult(result, bean);
        return bean;
    }

    public static VerifyPhoneBean parseVerifyPhoneResult(String result) {
        VerifyPhoneBean bean = new VerifyPhoneBean();
        parseBaseResult(result, bean);
        return bean;
    }
}
