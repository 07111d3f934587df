/*
 * Stand-in for the AgentWeb library (not served): the settings of the WebView and its downloads.
 */
package com.just.agentweb;

import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

public interface IAgentWebSettings {
    WebSettings getWebSettings();

    IAgentWebSettings toSetting(WebView webView);

    WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener);
}
