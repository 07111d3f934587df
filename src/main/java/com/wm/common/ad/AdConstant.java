/*
 * String keys and numbers shared by the ad code: platform names used by AdBean entries and by
 * AdManager's class map, placement tags matched against AdBean types, the two weighting rounds,
 * and tracking names and values.
 */
package com.wm.common.ad;

public final class AdConstant {
    //国内适配广告平台
    public static final String AD_PLATFORM_TENCENT = "tencent";//腾讯平台
    public static final String AD_PLATFORM_TOUTIAO = "toutiao";//头条平台
    public static final String AD_PLATFORM_VIVO = "vivo";//vivo平台
    /**
     * These four values use the same text as the matching TRACK_AD_PLATFORM constants, and exactly
     * these four pass isCNAdPlatform.
     */
    public static final String AD_PLATFORM_OPPO = "oppo";//oppo平台

    /**
     * 判断是否为国内的广告平台
     *
     * @param platform 平台
     * @return boolean
     */
    public static boolean isCNAdPlatform(String platform) {
        // Calling equals on the constants makes a null platform return false rather than throw.
        return AD_PLATFORM_TENCENT.equals(platform) ||
                AD_PLATFORM_TOUTIAO.equals(platform) ||
                AD_PLATFORM_VIVO.equals(platform) ||
                AD_PLATFORM_OPPO.equals(platform);
    }

    //广告表现位
    public static final String AD_TYPE_BANNER = "banner";//横幅广告
    /**
     * Splash placements are matched by the text launch, not splash, in the configured type.
     */
    public static final String AD_TYPE_SPLASH = "launch";//启屏广告
    public static final String AD_TYPE_INTERSTITIAL = "interstitial";//插屏广告
    /**
     * hasRewardConfig matches this as a substring of the type, so any type containing reward
     * counts.
     */
    public static final String AD_TYPE_REWARD = "reward";//激励广告

    //广告权重设置顺序
    public static final int AD_TIME_FIRST = 1;
    /**
     * AdConfigManager reads AdBean.getFirst for round 1 and getSecond for round 2; any other value
     * selects no weight.
     */
    public static final int AD_TIME_SECOND = 2;

    //广点通平台
    public static final String TRACK_AD_PLATFORM_TENCENT = "tencent";
    //字节跳动；
    public static final String TRACK_AD_PLATFORM_TOUTIAO = "toutiao";
    //vivo平台；
    public static final String TRACK_AD_PLATFORM_VIVO = "vivo";
    //小米平台；
    public static final String TRACK_AD_PLATFORM_XIAOMI = "xiaomi";
    //oppo平台
    public static final String TRACK_AD_PLATFORM_OPPO = "oppo";
    public static final String TRACK_AD_PLATFORM_BIAN_XIAN_MAO = "bianxianmao";

    //激励视频广告
    public static final String TRACK_AD_TYPE_REWARD_VIDEO = "reward_video";
    //全屏视频广告
    public static final String TRACK_AD_TYPE_FULLSCREEN_VIDEO = "fullscreen_video";
    //banner广告
    public static final String TRACK_AD_TYPE_BANNER = "banner";
    //贴纸视频广告
    public static final String TRACK_AD_TYPE_STICKER_VIDEO = "sticker_video";
    //插屏广告
    public static final String TRACK_AD_TYPE_INTERSTITIAL = "interstitial";
    //自己设置的广告
    public static final String TRACK_AD_TYPE_DIY = "diy";
    //原生广告
    public static final String TRACK_AD_TYPE_NATIVE = "native";
    //splash广告
    public static final String TRACK_AD_TYPE_SPLASH = "splash";
    //float广告
    public static final String TRACK_AD_TYPE_FLOAT = "float";

    public static final String TRACK_AD_REQUEST = "ad_request";
    public static final String TRACK_AD_REQUEST_SUCCESS = "ad_request_success";
    public static final String TRACK_AD_REQUEST_FAIL = "ad_request_fail";
    public static final String TRACK_AD_SHOW = "ad_show";
    public static final String TRACK_AD_CLICK = "ad_click";
    public static final String TRACK_AD_PLATFORM = "ad_platform";
    public static final String TRACK_AD_CLOSE = "ad_close";
    public static final String TRACK_AD_TYPE = "ad_type";

    /**
     * Private because the class holds only constants and a static check.
     */
    private AdConstant() {

    }
}
