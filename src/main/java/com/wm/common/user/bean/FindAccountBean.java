/*
 * Holds one account found by the find-account feature, adding user id, login platform, pay account
 * and expiry to BaseBean through plain getters and setters. The expiry here is an int, unlike the
 * string expiry in LoginBean and RegisterBean.
 */
package com.wm.common.user.bean;

/**
 * 找回账号的bean类
 */
public class FindAccountBean extends BaseBean {
    //到期时间
    private int expirationTime;

    //登录平台
    private String loginPlatform;

    //支付账号
    private String payAccount;

    //用户ID
    private String userId;

    public int getExpirationTime() {
        return expirationTime;
    }

    public String getLoginPlatform() {
        return loginPlatform;
    }

    public String getPayAccount() {
        return payAccount;
    }

    public String getUserId() {
        return userId;
    }

    public void setExpirationTime(int expirationTime) {
        this.expirationTime = expirationTime;
    }

    public void setLoginPlatform(String loginPlatform) {
        this.loginPlatform = loginPlatform;
    }

    public void setPayAccount(String payAccount) {
        this.payAccount = payAccount;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
