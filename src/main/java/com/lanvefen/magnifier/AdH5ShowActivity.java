package com.lanvefen.magnifier;

import android.os.Bundle;

import com.wm.common.privacy.WebActivity;

/**
 * 广告页: the web screen showing the ad page of the ad that was tapped, "type" 1 for the splash
 * picture and 2 for the floating ad. The pages are settings.
 */
public class AdH5ShowActivity extends WebActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int type = getIntent().getIntExtra("type", 2);
        getIntent().putExtra(WEB_URL, getString(type == 1 ? R.string.ad_page_splash_url : R.string.ad_page_float_url));
        getIntent().putExtra(TITLE, getString(R.string.ad_page_title));
        super.onCreate(savedInstanceState);
    }
}
