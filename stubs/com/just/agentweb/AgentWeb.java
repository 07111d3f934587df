/*
 * Stand-in for the AgentWeb library (not served): a WebView put into a parent view with a top
 * progress line, built by the library's builder chain, with its settings, clients, download
 * listener and life cycle. Only what the app calls is here.
 */
package com.just.agentweb;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class AgentWeb {
    public enum SecurityType { DEFAULT_CHECK, STRICT_CHECK }

    private final WebView webView;
    private final IAgentWebSettings settings;
    private final PermissionInterceptor permissionInterceptor;
    private final ProgressBar indicator;

    private AgentWeb(CommonBuilder builder) {
        Activity activity = builder.activity;
        webView = new WebView(activity);
        settings = builder.settings != null ? builder.settings : new AbsAgentWebSettings() {
            @Override
            protected void bindAgentWebSupport(AgentWeb agentWeb) {
            }
        };
        permissionInterceptor = builder.permissionInterceptor;
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        indicator = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        indicator.setMax(100);
        if (builder.indicatorColor != -1) {
            indicator.getProgressDrawable().setTint(builder.indicatorColor);
        }
        int height = (int) (builder.indicatorHeight * activity.getResources().getDisplayMetrics().density);
        frame.addView(indicator, new FrameLayout.LayoutParams(-1, Math.max(1, height)));
        builder.parent.addView(frame, builder.index, builder.layoutParams);
        if (settings instanceof AbsAgentWebSettings) {
            ((AbsAgentWebSettings) settings).bindAgentWebSupport(this);
        }
        settings.toSetting(webView);
        WebViewClient client = builder.webViewClient != null ? builder.webViewClient : new WebViewClient();
        webView.setWebViewClient(builder.middlewareWebClient != null ? builder.middlewareWebClient.wrap(client) : client);
        final WebChromeClient chrome = builder.webChromeClient != null ? builder.webChromeClient : new WebChromeClient();
        webView.setWebChromeClient(builder.middlewareWebChrome != null ? builder.middlewareWebChrome.wrap(chrome, indicator) : chrome);
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public boolean back() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public PermissionInterceptor getPermissionInterceptor() {
        return permissionInterceptor;
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle(webView);
    }

    public void clearWebCache() {
        webView.clearCache(true);
    }

    public WebCreator getWebCreator() {
        return new WebCreator(webView);
    }

    public IAgentWebSettings getAgentWebSettings() {
        return settings;
    }

    public IndicatorController getIndicatorController() {
        return new IndicatorController(indicator);
    }

    /** The first step: the Activity. */
    public static class AgentBuilder {
        private final Activity activity;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public IndicatorBuilder setAgentWebParent(ViewGroup parent, int index, ViewGroup.LayoutParams layoutParams) {
            CommonBuilder builder = new CommonBuilder(activity);
            builder.parent = parent;
            builder.index = index;
            builder.layoutParams = layoutParams;
            return new IndicatorBuilder(builder);
        }
    }

    /** The second step: the progress line, in a colour (-1 for the default) and a height in dp. */
    public static class IndicatorBuilder {
        private final CommonBuilder builder;

        IndicatorBuilder(CommonBuilder builder) {
            this.builder = builder;
        }

        public CommonBuilder useDefaultIndicator(int color, int heightDp) {
            builder.indicatorColor = color;
            builder.indicatorHeight = heightDp;
            return builder;
        }
    }

    /** The rest of the settings, then createAgentWeb. */
    public static class CommonBuilder {
        private final Activity activity;
        private ViewGroup parent;
        private int index;
        private ViewGroup.LayoutParams layoutParams;
        private int indicatorColor = -1;
        private int indicatorHeight = 3;
        private IAgentWebSettings settings;
        private WebViewClient webViewClient;
        private WebChromeClient webChromeClient;
        private PermissionInterceptor permissionInterceptor;
        private MiddlewareWebChromeBase middlewareWebChrome;
        private MiddlewareWebClientBase middlewareWebClient;
        private int errorLayout = -1;

        CommonBuilder(Activity activity) {
            this.activity = activity;
        }

        public CommonBuilder setAgentWebWebSettings(IAgentWebSettings settings) {
            this.settings = settings;
            return this;
        }

        public CommonBuilder setWebViewClient(WebViewClient webViewClient) {
            this.webViewClient = webViewClient;
            return this;
        }

        public CommonBuilder setWebChromeClient(WebChromeClient webChromeClient) {
            this.webChromeClient = webChromeClient;
            return this;
        }

        public CommonBuilder setPermissionInterceptor(PermissionInterceptor permissionInterceptor) {
            this.permissionInterceptor = permissionInterceptor;
            return this;
        }

        /**
         * The security type is ignored in this stub; AgentWeb uses it to choose how strictly calls
         * between JavaScript and Java are checked.
         */
        public CommonBuilder setSecurityType(SecurityType securityType) {
            return this;
        }

        /**
         * Only the layout is kept, and clickId is ignored. The error view is added only when go
         * gets a null url, whereas AgentWeb shows it when the main frame fails to load and reloads
         * on a tap of clickId.
         */
        public CommonBuilder setMainFrameErrorView(int layout, int clickId) {
            this.errorLayout = layout;
            return this;
        }

        /**
         * Ignored in this stub, so links to other apps get no special handling; AgentWeb uses the
         * setting to decide whether such links open directly, ask first or are blocked.
         */
        public CommonBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            return this;
        }

        public CommonBuilder useMiddlewareWebChrome(MiddlewareWebChromeBase middleware) {
            this.middlewareWebChrome = middleware;
            return this;
        }

        public CommonBuilder useMiddlewareWebClient(MiddlewareWebClientBase middleware) {
            this.middlewareWebClient = middleware;
            return this;
        }

        /**
         * Does nothing here, so unknown url schemes go to the WebViewClient unchanged, unlike
         * AgentWeb, which intercepts them.
         */
        public CommonBuilder interceptUnkownUrl() {
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWeb(this), activity, errorLayout);
        }
    }

    /** A built AgentWeb, ready to load its first page. */
    public static class PreAgentWeb {
        private final AgentWeb agentWeb;
        private final Activity activity;
        private final int errorLayout;

        PreAgentWeb(AgentWeb agentWeb, Activity activity, int errorLayout) {
            this.agentWeb = agentWeb;
            this.activity = activity;
            this.errorLayout = errorLayout;
        }

        public PreAgentWeb ready() {
            return this;
        }

        public AgentWeb go(String url) {
            if (url != null) {
                agentWeb.webView.loadUrl(url);
            } else if (errorLayout != -1) {
                ((ViewGroup) agentWeb.webView.getParent()).addView(View.inflate(activity, errorLayout, null));
            }
            return agentWeb;
        }
    }
}
