/*
 * Picks which configured ad entry serves a placement. Each get*Config method filters
 * CommonConfig's AdBean list to entries whose type equals the tag. getRandomPlatform then draws
 * one entry by weight, using getChances to read the first-round or second-round weight chosen by
 * showCount, and log reports the pick. getPlatforms and hasRewardConfig read the same list for SDK
 * start-up and for reward availability. All members are static and keep no state between calls.
 */
package com.wm.common.ad;

import android.text.TextUtils;

import com.wm.common.CommonConfig;
import com.wm.common.bean.AdBean;
import com.wm.common.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 封装根据应用配置，得到每个表现位的配置的类
 */
public final class AdConfigManager {
    private static final String TAG = AdConfigManager.class.getSimpleName();

    /**
     * Private so the class is used only through its static methods.
     */
    private AdConfigManager() {

    }

    /**
     * 得到相应广告横幅的配置
     * @param bannerTag 广告标记
     * @param showCount 显示次数
     * @return AdBean
     */
    public static AdBean getBannerConfig(String bannerTag, int showCount) {
        // Filtering is an exact, null-safe match via TextUtils.equals, so only entries whose type
        // string is identical to the tag are kept; an empty result makes getRandomPlatform return
        // null.
        List<AdBean> adBeans = CommonConfig.getInstance().getAdBeans();
        List<AdBean> tempAdBeans = new ArrayList<>();
        for (AdBean adBean : adBeans) {
            if (TextUtils.equals(bannerTag, adBean.getType())) {//符合当前的广告表现位
                tempAdBeans.add(adBean);
            }
        }
        AdBean adBean = getRandomPlatform(tempAdBeans, showCount);
        log(bannerTag, adBean);
        return adBean;
    }

    /**
     * 获取相应的第一次或者第二次的权重值
     * @param tempAdBeans 当前的广告
     * @param showCount 当前展示次数
     * @return 权重值
     */
    private static int[] getChances(List<AdBean> tempAdBeans, int showCount) {
        // Any showCount other than AD_TIME_FIRST or AD_TIME_SECOND leaves every slot at 0, which
        // getRandomPlatform treats as having no weights.
        int[] chances = new int[tempAdBeans.size()];
        for (int i = 0; i < tempAdBeans.size(); i++) {//逐个获取
            AdBean adBean = tempAdBeans.get(i);
            if (showCount == AdConstant.AD_TIME_FIRST) {//第一次
                chances[i] = adBean.getFirst();
            } else if (showCount == AdConstant.AD_TIME_SECOND) {//第二次
                chances[i] = adBean.getSecond();
            }
        }
        return chances;
    }

    /**
     * 获取插屏广告配置
     * @param interstitialTag 广告标记
     * @param showCount 显示顺序
     * @return 广告
     */
    public static AdBean getInterstitialConfig(String interstitialTag, int showCount) {
        List<AdBean> adBeans = CommonConfig.getInstance().getAdBeans();
        List<AdBean> tempAdBeans = new ArrayList<>();
        for (AdBean adBean : adBeans) {
            if (TextUtils.equals(interstitialTag, adBean.getType())) {//符合当前的广告表现位
                tempAdBeans.add(adBean);
            }
        }
        AdBean adBean = getRandomPlatform(tempAdBeans, showCount);
        log(interstitialTag, adBean);
        return adBean;
    }

    /**
     * 得到集合中的所有广告平台
     * @return Map
     */
    public static Map<String, String> getPlatforms() {
        // Maps each platform to its appId; if several entries share a platform, the last one in
        // list order sets the appId.
        Map<String, String> platforms = new HashMap<>();
        List<AdBean> adBeans = CommonConfig.getInstance().getAdBeans();
        for (AdBean adBean : adBeans) {
            platforms.put(adBean.getPlatform(), adBean.getAppId());
        }
        return platforms;
    }

    /**
     * 获取随机权重的广告位
     * @param tempAdBeans 符合条件的广告位集合
     * @param showCount 表现顺序
     * @return 广告位
     */
    private static AdBean getRandomPlatform(List<AdBean> tempAdBeans, int showCount) {
        // Weights are read per entry in list order, so chances[i] always belongs to
        // tempAdBeans.get(i).
        int[] chances = getChances(tempAdBeans, showCount);
        int chanceSum = 0;//总权重
        for (int chance : chances) {//获得总权重
            chanceSum += chance;
        }
        if (chanceSum == 0) {//无权重
            // When the requested round has no weight, the other round is tried: round 1 falls back
            // to round 2, and any other showCount falls back to round 1. An empty list sums to 0
            // both times and returns null.
            chances = getChances(tempAdBeans, showCount == AdConstant.AD_TIME_FIRST ? AdConstant.AD_TIME_SECOND : AdConstant.AD_TIME_FIRST);//获取其他的权重
            chanceSum = 0;
            for (int chance : chances) {//获取权重
                chanceSum += chance;
            }
            if (chanceSum == 0) {//都没有无法获取
                LogUtil.e(TAG, "概率总值为0");
                return null;
            }
        }
        if (chanceSum != 100) {//转化为100为基础概率
            // Scales the weights so they total about 100; the int cast truncates, e.g. weights 1
            // and 2 (sum 3) give a rate of 33.33 and become 33 and 66, totalling 99.
            double rate = 100F / chanceSum;
            for (int i = 0; i < chances.length; i++) {//根据比值进行转化
                chances[i] = (int) (chances[i] * rate);
            }
        }
        double rate = Math.random() * 100.0;//随机数
        chanceSum = 0;
        int index = 0;
        // Walks cumulative bounds: with weights 30 and 70 and a roll of 45.2, i=0 raises the bound
        // to 30 (45.2 is not below it), and i=1 raises it to 100 and picks index 1. A zero weight
        // never brackets the roll. A roll that lands on a boundary or past the truncated total
        // leaves index at 0, so the first entry is returned.
        for (int i = 0; i < chances.length; i++) {//从集合中进行随机数适配
            if (rate > chanceSum) {//增加更多几率
                chanceSum += chances[i];
                if (rate < chanceSum) {//落到范围内
                    index = i;
                    break;
                }
            }
        }
        return tempAdBeans.get(index);//返回广告位
    }

    /**
     * 获取激励视频广告配置
     * @param rewardVideoTag 广告标记
     * @param showCount 展示顺序
     * @return 广告位
     */
    public static AdBean getRewardConfig(String rewardVideoTag, int showCount) {
        List<AdBean> adBeans = CommonConfig.getInstance().getAdBeans();
        List<AdBean> tempAdBeans = new ArrayList<>();
        for (AdBean adBean : adBeans) {
            if (TextUtils.equals(rewardVideoTag, adBean.getType())) {//符合当前的广告表现位
                tempAdBeans.add(adBean);
            }
        }
        AdBean adBean = getRandomPlatform(tempAdBeans, showCount);
        log(rewardVideoTag, adBean);
        return adBean;
    }

    /**
     * 获得开屏广告配置
     * @param splashTag 广告标记
     * @param showCount 展示顺序
     * @return 广告
     */
    public static AdBean getSplashConfig(String splashTag, int showCount) {
        List<AdBean> adBeans = CommonConfig.getInstance().getAdBeans();
        List<AdBean> tempAdBeans = new ArrayList<>();
        for (AdBean adBean : adBeans) {
            if (TextUtils.equals(splashTag, adBean.getType())) {//符合当前的广告表现位
                tempAdBeans.add(adBean);
            }
        }
        AdBean adBean = getRandomPlatform(tempAdBeans, showCount);
        log(splashTag, adBean);
        return adBean;
    }

    /**
     * 判断是否配置激励视频广告
     * @return 是否有 true:有  false:无
     */
    public static boolean hasRewardConfig() {
        List<AdBean> adBeans = CommonConfig.getInstance().getAdBeans();
        List<AdBean> rewardAdBeans = new ArrayList<>();
        Set<String> rewardTagMap = new HashSet<>();
        for (AdBean adBean : adBeans) {
            // Unlike the get*Config methods, this matches any type that contains the reward
            // constant as a substring, and skips entries with no type.
            if (adBean.getType() != null && adBean.getType().contains(AdConstant.AD_TYPE_REWARD)) {
                rewardAdBeans.add(adBean);
                rewardTagMap.add(adBean.getType());
            }
        }
        // Groups the matched entries by their exact type so that each reward tag is judged on its
        // own.
        Map<String, List<AdBean>> rewardAdBeansByTag = new HashMap<>();
        for (String rewardTag : rewardTagMap) {
            List<AdBean> rewardBeans = new ArrayList<>();
            rewardAdBeansByTag.put(rewardTag, rewardBeans);
        }
        for (AdBean rewardAdBean : rewardAdBeans) {
            List<AdBean> rewardBeans;
            if (rewardAdBeansByTag.containsKey(rewardAdBean.getType())) {
                rewardBeans = rewardAdBeansByTag.get(rewardAdBean.getType());
                rewardBeans.add(rewardAdBean);
            }
        }
        boolean hasReward = false;
        Iterator<String> tags = rewardTagMap.iterator();
        while (tags.hasNext()) {
            int firstTotal = 0;
            int secondTotal = 0;
            for (AdBean adBean : rewardAdBeansByTag.get(tags.next())) {
                firstTotal += adBean.getFirst();
                secondTotal += adBean.getSecond();
            }
            // A tag counts as configured when either round's weights sum above zero, the same test
            // under which getRandomPlatform returns an entry; the first such tag ends the search.
            if (firstTotal > 0 || secondTotal > 0) {
                hasReward = true;
                break;
            }
        }
        return hasReward;
    }

    /**
     * 打印日志
     * @param tag 标记
     * @param adBean 广告对象
     */
    private static void log(String tag, AdBean adBean) {
        // A null bean means that no entry matched the tag or that none of the matches had any
        // weight.
        if (adBean == null) {
            LogUtil.e(TAG, "无此tag的" + tag + "广告配置");
        } else {
            LogUtil.e(TAG, "type:" + adBean.getType() + ";platform:" + adBean.getPlatform() + ";appId:" + adBean.getAppId() + ";adId:" + adBean.getAdId());
        }
    }
}
