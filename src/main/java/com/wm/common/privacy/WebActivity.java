package com.wm.common.privacy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.wm.common.R;

/**
 * 网页页面: shows the page at "webUrl" under the title "title". When the page cannot be loaded,
 * the local copy in assets named by "fileName" is shown instead, if there is one.
 */
public class WebActivity extends AppCompatActivity {
    public static final String WEB_URL = "webUrl";
    public static final String TITLE = "title";
    public static final String FILE_NAME = "fileName";

    private WebView webView;

    public static void toWeb(Activity activity, String url, String title, String fileName) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra(WEB_URL, url);
        intent.putExtra(TITLE, title);
        intent.putExtra(FILE_NAME, fileName);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wm_activity_web);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra(TITLE));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final String localUrl = TextUtils.isEmpty(getIntent().getStringExtra(FILE_NAME)) ? null
                : "file:///android_asset/" + getIntent().getStringExtra(FILE_NAME);
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only a failed page, not a failed image or script, falls back to the local copy.
                if (request.isForMainFrame() && localUrl != null && !localUrl.equals(request.getUrl().toString())) {
                    view.loadUrl(localUrl);
                }
            }
        });
        prepare(webView);
        String url = getIntent().getStringExtra(WEB_URL);
        webView.loadUrl(TextUtils.isEmpty(url) && localUrl != null ? localUrl : url);
    }

    /**
     * Lets a subclass set up the web view before the page loads.
     */
    protected void prepare(WebView webView) {
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
