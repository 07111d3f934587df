/*
 * Supplies BaseSplashAdActivity with the splash image resource and with HomeActivity as the screen
 * that follows.
 */
package com.lanvefen.magnifier;

import com.lafonapps.common.BaseSplashAdActivity;

public class SplashAdActivity extends BaseSplashAdActivity {
    @Override
    public int getSplashImage() {
        return R.mipmap.ic_fangdajing_normal;
    }

    @Override
    public Class getTargetActivity() {
        return HomeActivity.class;
    }
}
