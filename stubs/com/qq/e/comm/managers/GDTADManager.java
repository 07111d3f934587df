/*
 * Stand-in for the Tencent GDT ad SDK (an ad service, not rebuilt here): initialisation only
 * remembers the app id. The ads of this stand-in are plain local placeholder views; no network.
 */
package com.qq.e.comm.managers;

import android.content.Context;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

public class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();
    private String appId;

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public boolean initWith(Context context, String appId) {
        this.appId = appId;
        return isInitialized();
    }

    public boolean isInitialized() {
        return !TextUtils.isEmpty(appId);
    }

    /**
     * The error an ad request for this placement ends in, or null when it can be served.
     */
    public AdError checkPlacement(String posId) {
        if (!isInitialized()) {
            return new AdError(AdError.NOT_INITIALIZED, "SDK未初始化");
        }
        if (TextUtils.isEmpty(posId)) {
            return new AdError(AdError.NO_PLACEMENT, "广告位错误");
        }
        return null;
    }
}
