/*
 * Base for managers that track the banners they show, so those banners can be destroyed all at
 * once or per container.
 */
package com.wm.common.ad;

import android.widget.RelativeLayout;

import com.wm.common.ad.banner.BannerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告处理管理器
 */
public abstract class BaseAdManager {

    /**
     * 广告展示集合
     */
    private List<BannerAdapter> banners = new ArrayList<BannerAdapter>();

    protected BaseAdManager() {

    }

    /**
     * 添加广告
     *
     * @param banner 广告展示
     */
    protected void addBanner(BannerAdapter banner) {
        banners.add(banner);
    }

    /**
     * 销毁广告
     */
    public void destroyBanner() {
        for (BannerAdapter banner : banners) {
            banner.destroyBanner();
        }
        // Clearing drops the destroyed banners so a later call does not destroy them twice.
        banners.clear();
    }

    /**
     * 删除当前广告container所有banner
     *
     * @param adContainer 广告容器
     */
    public void destroyBannerByContainer(RelativeLayout adContainer) {
        // Matches are collected and removed after the loop, because removing from banners while
        // iterating over it would throw ConcurrentModificationException.
        List<BannerAdapter> temp = new ArrayList<BannerAdapter>();
        for (BannerAdapter banner : banners) {
            if (banner.isCurrentAdContainer(adContainer)) {
                banner.destroyBanner();
                temp.add(banner);
            }
        }
        banners.removeAll(temp);
    }
}
