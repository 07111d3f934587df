package com.lanvefen.magnifier;

import android.support.v7.app.AppCompatActivity;
import android.widget.RelativeLayout;

import com.wm.common.ad.AdConstant;
import com.wm.common.ad.AdManager;

/**
 * Base of the tab screens: a subclass names its banner place (getAdContainer, else getAdLayout),
 * and loadAd, loadBanner or getAdData puts a banner there through the com.wm AdManager.
 */
public class BaseActivity extends AppCompatActivity {

    public RelativeLayout getAdLayout() {
        return null;
    }

    public RelativeLayout getAdContainer() {
        return null;
    }

    public void loadAd() {
        RelativeLayout container = getAdContainer() != null ? getAdContainer() : getAdLayout();
        if (container != null) {
            AdManager.getInstance().showBanner(this, AdConstant.AD_TYPE_BANNER, container, null);
        }
    }

    public void loadBanner() {
        loadAd();
    }

    public void getAdData() {
        loadAd();
    }
}
