package com.lafonapps.common;

import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.wm.common.ad.AdConstant;
import com.wm.common.ad.AdManager;
import com.wm.common.ad.banner.BannerAdapter;

/**
 * Base of the screens with ad places. A subclass names its places (null where it has none);
 * showBannerAd puts a banner into the banner place through the com.wm AdManager and reports its
 * exposure to onAdExposure.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /** The ad kind onAdExposure is given for a banner. */
    public static final int AD_EXPOSURE_BANNER = 9;

    public abstract ViewGroup getBannerView();

    public abstract ViewGroup getFloatView();

    public abstract ViewGroup getNativeLView();

    public abstract ViewGroup getNativeMView();

    public abstract ViewGroup getNativeSView();

    public abstract ViewGroup getVedioView();

    public abstract ViewGroup getInterstitalView();

    public abstract String[] getAdType();

    /**
     * Called when an ad of the given kind has been shown.
     */
    public void onAdExposure(int adType) {
    }

    public void showBannerAd() {
        ViewGroup bannerView = getBannerView();
        if (bannerView == null) {
            return;
        }
        RelativeLayout adContainer;
        if (bannerView instanceof RelativeLayout) {
            adContainer = (RelativeLayout) bannerView;
        } else {
            adContainer = new RelativeLayout(this);
            bannerView.addView(adContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        AdManager.getInstance().showBanner(this, AdConstant.AD_TYPE_BANNER, adContainer, new BannerAdapter.BannerListener() {
            @Override
            public void onLoaded() {
            }

            @Override
            public void onError(String error, String msg) {
            }

            @Override
            public void onClick() {
            }

            @Override
            public void onShow() {
                onAdExposure(AD_EXPOSURE_BANNER);
            }

            @Override
            public void onClose() {
            }
        });
    }
}
