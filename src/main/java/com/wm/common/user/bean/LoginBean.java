/*
 * Carries a login result. UserInfoManager.saveLoginInfo copies each field into its own stored
 * entry, and the user id goes to openId or userId depending on the caller's flag. Accessors are
 * plain.
 */
package com.wm.common.user.bean;

/**
 * 登录的bean类
 */
public class LoginBean extends BaseBean {
    // accessToken
    private String accessToken;

    private String createDate;

    /**
     * Stored as is under isNewUser; clearLoginInfo writes -1 there on logout.
     */
    private int isNewUser;

    // 到期时间
    private String timeExpire;

    // 用户ID
    private String userId;

    // 该用户是否为vip
    private boolean isR;

    /**
     * Copied to the isSync entry on login and reset to false by clearLoginInfo.
     */
    private boolean isSync;

    public String getAccessToken() {
        return accessToken;
    }

    public String getCreateDate() {
        return createDate;
    }

    public int getIsNewUser() {
        return isNewUser;
    }

    /**
     * The expiry text; UserInfoManager parses only its first ten characters, as yyyy-MM-dd.
     */
    public String getTimeExpire() {
        return timeExpire;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isR() {
        return isR;
    }

    public boolean isSync() {
        return isSync;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setIsNewUser(int isNewUser) {
        this.isNewUser = isNewUser;
    }

    public void setR(boolean r) {
        isR = r;
    }

    public void setSync(boolean sync) {
        isSync = sync;
    }

    public void setTimeExpire(String timeExpire) {
        this.timeExpire = timeExpire;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
