/*
 * Stand-in for the AgentWeb library (not served): a WebChromeClient placed before the app's own.
 * It moves the progress line, and hands every call on to the app's client.
 */
package com.just.agentweb;

import android.net.Uri;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class MiddlewareWebChromeBase extends WebChromeClient {
    private WebChromeClient next = new WebChromeClient();
    private ProgressBar indicator;

    WebChromeClient wrap(WebChromeClient next, ProgressBar indicator) {
        this.next = next;
        this.indicator = indicator;
        return this;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (indicator != null) {
            indicator.setProgress(newProgress);
            indicator.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
        }
        next.onProgressChanged(view, newProgress);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        next.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        return next.onShowFileChooser(webView, filePathCallback, params);
    }
}
