package com.lanvefen.magnifier;

import android.content.Context;
import android.content.Intent;

import com.wm.common.privacy.WebActivity;

/**
 * The privacy policy or user protocol page, in the web screen.
 */
public class PrivacyPolicyWebActivity extends WebActivity {
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, PrivacyPolicyWebActivity.class);
        intent.putExtra(WEB_URL, url);
        context.startActivity(intent);
    }
}
