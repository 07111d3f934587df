/*
 * Lists the channel flavor names and maps the flavor set in CommonConfig to the market flag
 * returned by getMarketFlag.
 */
package com.wm.common.flavor;

import android.text.TextUtils;

import com.wm.common.CommonConfig;

public final class FlavorConstant {
    public static final String FLAVOR_HUAWEI = "huawei";
    public static final String FLAVOR_OPPO = "oppo";
    public static final String FLAVOR_VIVO = "vivo";
    public static final String FLAVOR_XIAOMI = "xiaomi";
    public static final String FLAVOR_TENCENT = "tencent";

    public static final String FLAVOR_QIHU360 = "qihu360";
    public static final String FLAVOR_BAIDU = "baidu";
    public static final String FLAVOR_SAMSUNG = "samsung";
    public static final String FLAVOR_OTHER = "other";

    private FlavorConstant() {
    }

    /**
     * Only huawei, oppo, vivo, xiaomi and tencent pass through unchanged; qihu360, baidu, samsung,
     * a null flavor and any unknown value all come back as "other".
     */
    public static String getMarketFlag() {
        String flavorVal = CommonConfig.getInstance().getFlavor();
        if (TextUtils.equals(flavorVal, FLAVOR_HUAWEI) || TextUtils.equals(flavorVal, FLAVOR_OPPO) ||
                TextUtils.equals(flavorVal, FLAVOR_VIVO) || TextUtils.equals(flavorVal, FLAVOR_XIAOMI) || TextUtils.equals(flavorVal, FLAVOR_TENCENT)) {
            return flavorVal;
        } else {
            return FLAVOR_OTHER;
        }
    }
}
