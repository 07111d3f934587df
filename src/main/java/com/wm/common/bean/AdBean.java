/*
 * Plain holder for one ad configuration entry: ad and app ids, ad type, platform and two int
 * fields, with getters and setters that store values as given with no checks.
 */
package com.wm.common.bean;

//广告配置的bean
public class AdBean {
    private String adId;
    private String appId;
    private String type;
    private String platform;
    /**
     * The two int fields default to 0 when never set; this class only stores them and gives them
     * no meaning.
     */
    private int first;
    private int second;

    public String getAdId() {
        return adId;
    }

    public String getAppId() {
        return appId;
    }

    public int getFirst() {
        return first;
    }

    public String getPlatform() {
        return platform;
    }

    public int getSecond() {
        return second;
    }

    public String getType() {
        return type;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public void setType(String type) {
        this.type = type;
    }
}
