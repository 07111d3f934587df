/*
 * Holds app-wide settings in one lazily created instance, which the host app fills through setters
 * before other modules read them back through getters. Most setters return the instance so calls
 * can be chained, but setOaid, setVersionBean and addAdBean return void. init() stores the result
 * of AppInfoUtil.isCN and then calls RemoteConfigUtil to fetch remote config and initialise SDKs.
 * The isCN flag decides whether the CN or EN variant of each protocol and policy URL and file name
 * is returned. The list and map getters hand out the live collections, so changes made through
 * them change the config itself.
 */
package com.wm.common;

import android.app.Application;

import com.wm.common.bean.AdBean;
import com.wm.common.bean.PermissionBean;
import com.wm.common.bean.VersionBean;
import com.wm.common.user.phone.LoginActivity;
import com.wm.common.util.AppInfoUtil;
import com.wm.common.util.RemoteConfigUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CommonConfig {

    private String baiduAnalysisAppKey;
    private String talkingDataAppId;
    private Application context;
    private String flavor;
    private String oaid;

    private String protocolUrlCN;
    private String protocolUrlEN;
    private String policyUrlCN;
    private String policyUrlEN;
    private String protocolCNFileName;
    private String protocolENFileName;
    private String policyCNFileName;
    private String policyENFileName;

    private String noticeUrl;
    private String noticeTestUrl;
    private String apiKey;

    /**
     * Defaults to LoginActivity until setPhoneLoginActivity replaces it.
     */
    private Class phoneLoginActivity = LoginActivity.class;
    private boolean isDirectDownload;

    /**
     * These start as empty strings instead of null, so their getters return null only if null is
     * passed to the setter.
     */
    private String wxAppId = "";
    private String wxSecret = "";

    /**
     * The prices stay 0.0 until setVipPrice runs, and they are stored exactly as given, with no
     * checks.
     */
    private double oneMonthPrice;
    private double threeMonthsPrice;
    private double oneYearPrice;
    private double permanentPrice;

    /**
     * Entries keep their insertion order, and adding the same permission twice stores two entries.
     */
    private List<PermissionBean> permissions = new ArrayList<>();

    private VersionBean versionBean;
    private String appName;

    private String datarangersAppId;
    private String aliAppId = "";
    private String aliRSA2 = "YOUR_ALI_RSA2_PRIVATE_KEY";
    private String aliPid = "";

    private String remoteConfigUrl;
    private String remoteConfigAppFlag;
    private boolean isDebug;
    /**
     * isCN is set only by init(), so it stays false until then and every CN/EN getter returns the
     * EN variant.
     */
    private boolean isCN;

    private List<AdBean> adBeans = new ArrayList<>();
    /**
     * This map is keyed by flavor, and adding a link for a flavor that already has one replaces
     * the earlier link.
     */
    private Map<String, String> sharedAppLinks = new HashMap<>();

    private CommonConfig() {
    }

    /**
     * The JVM initialises this holder class once, on the first getInstance() call, so the single
     * instance is created only when it is first needed.
     */
    private static final class CommonConfigHolder {
        private static final CommonConfig INSTANCE = new CommonConfig();
    }

    public static CommonConfig getInstance() {
        return CommonConfigHolder.INSTANCE;
    }

    /**
     * Both variants are stored, and getProtocolUrl chooses between them at read time using isCN.
     */
    public final CommonConfig setProtocolUrl(String cn, String en) {
        this.protocolUrlCN = cn;
        this.protocolUrlEN = en;
        return this;
    }

    public final CommonConfig setPolicyUrl(String cn, String en) {
        this.policyUrlCN = cn;
        this.policyUrlEN = en;
        return this;
    }

    public final CommonConfig setProtocolFileName(String cn, String en) {
        this.protocolCNFileName = cn;
        this.protocolENFileName = en;
        return this;
    }

    public final CommonConfig setPolicyFileName(String cn, String en) {
        this.policyCNFileName = cn;
        this.policyENFileName = en;
        return this;
    }

    public final CommonConfig setBaiduAnalysisAppKey(String baiduAnalysisAppKey) {
        this.baiduAnalysisAppKey = baiduAnalysisAppKey;
        return this;
    }

    public final CommonConfig setTalkingDataAppId(String talkingDataAppId) {
        this.talkingDataAppId = talkingDataAppId;
        return this;
    }

    /**
     * init() and BaiduAnalysisManager both read this Application, so set it before calling either
     * one.
     */
    public final CommonConfig setContext(Application context) {
        this.context = context;
        return this;
    }

    public final CommonConfig setApiKey(String apiKey) {
        this.apiKey = apiKey;
        return this;
    }

    public final CommonConfig setNoticeUrl(String noticeUrl) {
        this.noticeUrl = noticeUrl;
        return this;
    }

    public final CommonConfig setNoticeTestUrl(String noticeTestUrl) {
        this.noticeTestUrl = noticeTestUrl;
        return this;
    }

    public final CommonConfig setFlavor(String flavor) {
        this.flavor = flavor;
        return this;
    }

    /**
     * This setter returns void, so it cannot sit in a setter chain and must be called as a
     * separate statement.
     */
    public final void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public final CommonConfig setPhoneLoginActivity(Class phoneLoginActivity) {
        this.phoneLoginActivity = phoneLoginActivity;
        return this;
    }

    public final CommonConfig setDirectDownload(boolean directDownload) {
        this.isDirectDownload = directDownload;
        return this;
    }

    public final CommonConfig setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
        return this;
    }

    public final CommonConfig setWxSecret(String wxSecret) {
        this.wxSecret = wxSecret;
        return this;
    }

    /**
     * The argument order is one month, three months, one year, then permanent, and swapping two
     * doubles would not cause a compile error.
     */
    public final CommonConfig setVipPrice(double oneMonthPrice, double threeMonthsPrice, double oneYearPrice, double permanentPrice) {
        this.oneMonthPrice = oneMonthPrice;
        this.threeMonthsPrice = threeMonthsPrice;
        this.oneYearPrice = oneYearPrice;
        this.permanentPrice = permanentPrice;
        return this;
    }

    /**
     * Wraps the permission string and its display name in a PermissionBean and appends it to the
     * list.
     */
    public final CommonConfig addPermission(String permission, String permissionName) {
        permissions.add(new PermissionBean(permission, permissionName));
        return this;
    }

    public final void setVersionBean(VersionBean versionBean) {
        this.versionBean = versionBean;
    }

    public final CommonConfig setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public final CommonConfig setDatarangersAppId(String datarangersAppId) {
        this.datarangersAppId = datarangersAppId;
        return this;
    }

    public final CommonConfig setAliAppId(String aliAppId) {
        this.aliAppId = aliAppId;
        return this;
    }

    public final CommonConfig setAliPid(String aliPid) {
        this.aliPid = aliPid;
        return this;
    }

    public final CommonConfig setRemoteConfigUrl(String remoteConfigUrl) {
        this.remoteConfigUrl = remoteConfigUrl;
        return this;
    }

    public final CommonConfig setRemoteConfigAppFlag(String remoteConfigAppFlag) {
        this.remoteConfigAppFlag = remoteConfigAppFlag;
        return this;
    }

    public final CommonConfig setDebug(boolean debug) {
        isDebug = debug;
        return this;
    }

    /**
     * setContext must come first, because this method passes getContext() to AppInfoUtil and
     * RemoteConfigUtil. It sets isCN before the remote config calls, and calling it again
     * recomputes isCN.
     */
    public final void init() {
        isCN = AppInfoUtil.isCN(getContext());

        RemoteConfigUtil.getRemoteConfig();
        RemoteConfigUtil.initSdk(getContext());
    }

    public final void addAdBean(AdBean adBean) {
        adBeans.add(adBean);
    }

    /**
     * Stores the link under the flavor key and returns the instance for chaining.
     */
    public final CommonConfig addSharedAppLink(String flavor, String sharedAppLink) {
        sharedAppLinks.put(flavor, sharedAppLink);
        return this;
    }

    public final boolean isCN() {
        return isCN;
    }

    public final boolean isDebug() {
        return isDebug;
    }

    public final boolean isDirectDownload() {
        return isDirectDownload;
    }

    public final Application getContext() {
        return context;
    }

    public final String getFlavor() {
        return flavor;
    }

    public final String getProtocolFileName() {
        // For example, once init() has set isCN to true this returns protocolCNFileName, but
        // before init() it returns protocolENFileName.
        return isCN ? protocolCNFileName : protocolENFileName;
    }

    public final String getPolicyFileName() {
        return isCN ? policyCNFileName : policyENFileName;
    }

    public final String getProtocolUrl() {
        return isCN ? protocolUrlCN : protocolUrlEN;
    }

    public final String getPolicyUrl() {
        return isCN ? policyUrlCN : policyUrlEN;
    }

    public final String getBaiduAnalysisAppKey() {
        return baiduAnalysisAppKey;
    }

    public final String getTalkingDataAppId() {
        return talkingDataAppId;
    }

    public final String getNoticeUrl() {
        return noticeUrl;
    }

    public final String getNoticeTestUrl() {
        return noticeTestUrl;
    }

    public final String getApiKey() {
        return apiKey;
    }

    public final String getOaid() {
        return oaid;
    }

    public final Class getPhoneLoginActivity() {
        return phoneLoginActivity;
    }

    public final String getWxAppId() {
        return wxAppId;
    }

    public final String getWxSecret() {
        return wxSecret;
    }

    public final double getOneMonthPrice() {
        return oneMonthPrice;
    }

    public final double getThreeMonthsPrice() {
        return threeMonthsPrice;
    }

    public final double getOneYearPrice() {
        return oneYearPrice;
    }

    public final double getPermanentPrice() {
        return permanentPrice;
    }

    public final List<PermissionBean> getPermissions() {
        // Returns the backing list itself, so anything the caller adds or removes changes the
        // stored permissions.
        return permissions;
    }

    public final VersionBean getVersionBean() {
        return versionBean;
    }

    public final String getAppName() {
        return appName;
    }

    public final String getDatarangersAppId() {
        return datarangersAppId;
    }

    public final String getAliAppId() {
        return aliAppId;
    }

    public final String getAliRSA2() {
        return aliRSA2;
    }

    public final String getAliPid() {
        return aliPid;
    }

    public final String getRemoteConfigUrl() {
        return remoteConfigUrl;
    }

    public final String getRemoteConfigAppFlag() {
        return remoteConfigAppFlag;
    }

    public final List<AdBean> getAdBeans() {
        // Returns the live list that addAdBean appends to, not a copy.
        return adBeans;
    }

    public final Map<String, String> getSharedAppLinks() {
        // Returns the live map that addSharedAppLink writes into, so callers see later additions.
        return sharedAppLinks;
    }
}
