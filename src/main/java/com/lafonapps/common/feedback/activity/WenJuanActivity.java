package com.lafonapps.common.feedback.activity;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lanvefen.magnifier.R;
import com.wm.common.privacy.WebActivity;

/**
 * Questionnaire screen: the questionnaire page in the web screen. The page reports a submitted
 * questionnaire by calling window.WenJuan.onSubmitSuccess(); the success callback then runs on the
 * page's script thread, not the UI thread.
 */
public class WenJuanActivity extends WebActivity {
    private static WenjuanSuccessPresent successPresent;

    public interface WenjuanSuccessPresent {
        void onSuccessfulPresent(WenJuanActivity obj);
    }

    public static void present(Context context, String url) {
        Intent intent = new Intent(context, WenJuanActivity.class);
        intent.putExtra(WEB_URL, url);
        intent.putExtra(TITLE, context.getString(R.string.setting_wenjuan));
        context.startActivity(intent);
    }

    public static void setOnSuccessPresent(WenjuanSuccessPresent present) {
        successPresent = present;
    }

    @Override
    protected void prepare(WebView webView) {
        webView.addJavascriptInterface(this, "WenJuan");
    }

    @JavascriptInterface
    public void onSubmitSuccess() {
        if (successPresent != null) {
            successPresent.onSuccessfulPresent(this);
        }
    }
}
