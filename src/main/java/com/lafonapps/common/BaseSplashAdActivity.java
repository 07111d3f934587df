package com.lafonapps.common;

import com.wm.common.ad.AdConstant;
import com.wm.common.ad.splash.BaseSplashActivity;

/**
 * The older name of the splash base: a subclass gives the image to show and the activity to open
 * afterwards, and the com.wm splash shows the splash ad in between.
 */
public abstract class BaseSplashAdActivity extends BaseSplashActivity {
    public abstract int getSplashImage();

    public abstract Class getTargetActivity();

    @Override
    public String getSplashTag() {
        return AdConstant.AD_TYPE_SPLASH;
    }

    @Override
    public int getBackgroundResId() {
        return getSplashImage();
    }

    @Override
    public Class getTargetClass() {
        return getTargetActivity();
    }
}
