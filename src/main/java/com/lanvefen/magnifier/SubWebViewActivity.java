/*
 * Hosts a page whose URL, title and integer sign arrive as Intent extras, loading it in an
 * AgentWeb-managed WebView placed inside rl_info, under a bottom tab bar whose news tab is marked
 * current. onCreate reads the extras first, because initViews uses sign and title, and
 * setupAgentWeb needs the rlInfo container from initViews and the webUrl. The WebView client shows
 * a loading overlay between page start and finish, and sends non-web URL schemes to other apps.
 * The chrome client prompts for geolocation and opens an image chooser; the pending upload
 * callback is kept in a field until onActivityResult delivers the picked Uris and clears it.
 * Analytics entry and exit events depend on sign.
 */
package com.lanvefen.magnifier;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.MiddlewareWebChromeBase;
import com.just.agentweb.MiddlewareWebClientBase;
import com.just.agentweb.PermissionInterceptor;
import com.just.agentweb.WebListenerManager;
import com.just.agentweb.download.AgentWebDownloader;
import com.just.agentweb.download.DefaultDownloadImpl;
import com.just.agentweb.download.DownloadListenerAdapter;
import com.just.agentweb.download.DownloadingService;
import com.wang.avi.AVLoadingIndicatorView;
import com.wm.common.analysis.AnalysisManager;

import java.util.HashMap;

/**
 * The Activity itself receives the tab bar clicks, and getAdLayout supplies BaseActivity with the
 * container for ads.
 */
public class SubWebViewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Upload callback from the older openFileChooser overloads; onActivityResult hands it a single
     * Uri, or null, and then clears it.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Upload callback from onShowFileChooser; handleFileChooserResult hands it a Uri array, or
     * null, and then clears it.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;

    /**
     * Built in setupAgentWeb during onCreate; onPause, onResume and onDestroy dereference it
     * without a null check.
     */
    private AgentWeb agentWeb;
    /**
     * Set by downloadListener.onBindService and reset to null in onUnbindService.
     */
    private DownloadingService downloadCallback;
    private MiddlewareWebClientBase urlInterceptor;
    private MiddlewareWebChromeBase webCreator;
    RelativeLayout rlInfo;
    private String webUrl;
    /**
     * Stays -1 when the extra is absent; picks both the analytics screen name and the channel
     * label.
     */
    private int sign;

    AVLoadingIndicatorView loadingIndicator;
    TextView tvLoad;
    TextView tvNotice;
    RelativeLayout rlLoad;
    public RelativeLayout rlAd;

    private String title;

    private TextView tabMain;
    private TextView tabNews;
    private TextView tabMy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_base_web_view);

        if (getIntent() != null) {
            webUrl = getIntent().getStringExtra("webUrl");
            title = getIntent().getStringExtra("title");
            sign = getIntent().getIntExtra("sign", -1);
        }

        // Signs 3 and 4 log the entry event for one screen; every other value, -1 included, logs
        // the entry event for the other.
        if(sign == 3 || sign == 4){
            AnalysisManager.getInstance().onTalkingdataAnalysisEvent("新闻资讯界面_进入");
        }else{
            AnalysisManager.getInstance().onTalkingdataAnalysisEvent("领券购物界面_进入");
        }

        initViews();
        getAdData();

        setupAgentWeb();
    }

    @Override
    public RelativeLayout getAdLayout() {
        if (rlAd == null) {
            rlAd = findViewById(R.id.main_ll_ad);
        }
        return rlAd;
    }


    private void initViews() {

        // Signs outside 0–5 leave channel empty. For example, sign -1 with title "A" logs
        // "A界面__进入", and a null title is concatenated as the text "null".
        String channel = "";
        switch (sign){
            case 0:
                channel = "来自开屏淘宝";
                break;
            case 1:
                channel = "来自开屏京东";
                break;
            case 2:
                channel = "来自开屏大众点评";
                break;
            case 3:
                channel = "来自主界面新闻图标";
                break;
            case 4:
                channel = "来自主界面新闻上滑";
                break;
            case 5:
                channel = "来自主界面领券图标";
                break;
        }

        AnalysisManager.getInstance().onTalkingdataAnalysisEvent(title + "界面_" +channel+ "_进入");

        rlInfo = findViewById(R.id.rl_info);

        loadingIndicator = findViewById(R.id.avi);
        tvLoad = findViewById(R.id.tv_load);
        tvNotice = findViewById(R.id.tv_notice);
        rlLoad = findViewById(R.id.rl_load);

        tabMain = findViewById(R.id.main);
        tabNews = findViewById(R.id.news);
        tabMy = findViewById(R.id.my);

        tabMain.setOnClickListener(this);
        tabNews.setOnClickListener(this);
        tabMy.setOnClickListener(this);

        // Marks the news tab as the current one; onClick has no case for it, so tapping it does
        // nothing.
        tabNews.setSelected(true);

    }

    @Override
    public void onClick(View view) {
        // Reports the click to the analytics tracker before it is handled.
        Tracker.onClick(view);
        switch (view.getId()) {
            case R.id.main://主界面
                AnalysisManager.getInstance().onTalkingdataAnalysisEvent("tab栏-首页");
                startActivity(new Intent(SubWebViewActivity.this, HomeActivity.class));
                // Zero animations make the tab switch look instant; this Activity is not finished,
                // so it stays on the back stack.
                overridePendingTransition(0, 0);
                break;
            case R.id.my://我的
                AnalysisManager.getInstance().onTalkingdataAnalysisEvent("tab栏-我的");
                startActivity(new Intent(SubWebViewActivity.this, MyActivity.class));
                overridePendingTransition(0, 0);
                break;
        }
    }

    /**
     * The anonymous settings object receives the AgentWeb through bindAgentWebSupport so that
     * setDownloader can pass its permission interceptor to the download implementation, along with
     * downloadListener.
     */
    public IAgentWebSettings createWebClient() {
        return new AbsAgentWebSettings() {
            private AgentWeb mAgentWeb;

            @Override
            protected void bindAgentWebSupport(AgentWeb agent) {
                mAgentWeb = agent;
            }

            @Override
            public WebListenerManager setDownloader(WebView view, DownloadListener listener) {
                // mAgentWeb is only assigned in bindAgentWebSupport, so that must have run first. The
                // cast requires the WebView's context to be an Activity.
                return super.setDownloader(view, DefaultDownloadImpl.create((Activity) view.getContext(), view, downloadListener, downloadListener, mAgentWeb.getPermissionInterceptor()));
            }
        };
    }


    protected MiddlewareWebClientBase createUrlInterceptor() {
        // Also stores the middleware in urlInterceptor. It is chained ahead of webViewClient by
        // useMiddlewareWebClient.
        return urlInterceptor = new MiddlewareWebClientBase() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return url.startsWith("agentweb") || super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                return super.shouldOverrideUrlLoading(view, request);
            }
        };

    }


    private void setupAgentWeb() {

        // Width and height -1 are MATCH_PARENT, so the WebView fills rlInfo. go(webUrl) starts
        // loading the URL taken from the Intent.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(rlInfo, -1, new RelativeLayout.LayoutParams(-1, -1))
                .useDefaultIndicator(-1, 3)
                .setAgentWebWebSettings(createWebClient())
                .setWebViewClient(webViewClient)
                .setWebChromeClient(chromeClient)
                .setPermissionInterceptor(permissionInterceptor)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)
                .useMiddlewareWebChrome(createWebCreator())
                .useMiddlewareWebClient(createUrlInterceptor())
                .interceptUnkownUrl()
                .createAgentWeb()
                .ready()
                .go(webUrl);


        // When the WebView has history, Back steps back one page and is consumed. Otherwise
        // returning false lets the Activity handle Back as usual.
        agentWeb.getWebCreator().getWebView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (agentWeb.getWebCreator().getWebView().canGoBack()) {
                        agentWeb.back();
                        return true;
                    }
                    return false;
                } else {
                    return false;
                }


            }
        });

        // These settings are applied to the WebView built above. Geolocation is enabled so that
        // pages can reach onGeolocationPermissionsShowPrompt in chromeClient.
        WebSettings webSettings = agentWeb.getAgentWebSettings().getWebSettings();

        webSettings.setJavaScriptEnabled(true);

        webSettings.setDomStorageEnabled(true);

        webSettings.setGeolocationEnabled(true);


        // Turns off the overscroll edge effect at the ends of the page.
        agentWeb.getWebCreator().getWebView().setOverScrollMode(WebView.OVER_SCROLL_NEVER);

    }


    /**
     * Returns false for every URL and permission, so AgentWeb goes on with its own permission
     * handling instead of stopping the request here.
     */
    protected PermissionInterceptor permissionInterceptor = new PermissionInterceptor() {

        @Override
        public boolean intercept(String url, String[] permissions, String action) {
            return false;
        }
    };

    /**
     * An empty middleware that adds no behaviour of its own; it is stored in webCreator and passed
     * to useMiddlewareWebChrome.
     */
    protected MiddlewareWebChromeBase createWebCreator() {

        return webCreator = new MiddlewareWebChromeBase() {
        };
    }

    protected WebViewClient webViewClient = new WebViewClient() {
        // Maps each URL to the time its load started, written in onPageStarted and looked up in
        // onPageFinished. Loading the same URL again overwrites its entry.
        private HashMap<String, Long> timer = new HashMap<>();

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("http",url);
            boolean result = false;
            if(!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("file://")){
                // Non-web schemes are handed to an external app and never loaded in the WebView
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // NEW_TASK lets the external handler start in its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                result = true;
                // startActivity runs only if some activity resolves the intent. true is returned
                // either way, so a scheme with no handler is dropped without loading.
                if (!getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
                    startActivity(intent);
                }
            }
            return result;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            Tracker.onPageStarted(this, view, url, favicon);
            Log.i("url", "onPageStarted" + url);

            timer.put(url, System.currentTimeMillis());
            // Shows the loading overlay at every page start; onPageFinished hides it again.
            rlLoad.setVisibility(View.VISIBLE);
            tvLoad.setVisibility(View.VISIBLE);
            loadingIndicator.show();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Log.i("url", "onReceivedError");
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            Log.i("url", "onReceivedHttpError");
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            Tracker.onPageFinished(this, view, url);
            super.onPageFinished(view, url);

            // Sets the AgentWeb progress indicator to full when the page finishes.
            agentWeb.getIndicatorController().setProgress(100);
            rlLoad.setVisibility(View.GONE);
            tvLoad.setVisibility(View.GONE);
            loadingIndicator.hide();
            Log.i("url", "onPageFinished" + url);
            // null when no onPageStarted was recorded for exactly this URL string.
            Long start = timer.get(url);
            if (start != null) {
                Long current = System.currentTimeMillis();
                Long e = current -start;
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Log.i("url", "shouldOverrideUrlLoading");

            // Forwards the request's Uri, turned into a String, to the String overload, so both
            // overloads apply the same scheme rule.
            return shouldOverrideUrlLoading(view, request.getUrl() + "");
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Only logs; returning the super result leaves resource loading to the WebView.
            Log.i("url", "shouldInterceptRequest");
            return super.shouldInterceptRequest(view, request);
        }


    };

    private WebChromeClient chromeClient = new WebChromeClient() {


        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Log.i("url", "onProgressChanged:" + newProgress);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // Allow, Deny and cancelling the dialog each call the callback with retain set to
            // false, so the answer is not remembered and the origin is asked again next time.
            new AlertDialog.Builder(SubWebViewActivity.this)
                    .setMessage(origin + " 请求获取您的位置信息")
                    .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, true, false);
                        }
                    })
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .show();
            super.onGeolocationPermissionsShowPrompt(origin, callback);

        }

        // The three openFileChooser overloads are not part of the public WebChromeClient API, so
        // they carry no @Override. Older WebView versions call them by signature; all three store
        // the callback in uploadMessage.
        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            SubWebViewActivity.this.uploadMessage = valueCallback;
            openImageChooser();
        }

        public void openFileChooser(ValueCallback valueCallback, String acceptType) {
            SubWebViewActivity.this.uploadMessage = valueCallback;
            openImageChooser();
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            SubWebViewActivity.this.uploadMessage = valueCallback;
            openImageChooser();
        }


        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true tells the WebView that the app will call filePathCallback later,
            // which handleFileChooserResult does once the chooser returns.
            SubWebViewActivity.this.uploadMessageAboveL = filePathCallback;
            openImageChooser();
            return true;
        }


    };

    private void openImageChooser() {
        // Always asks for images; the page's accept type and fileChooserParams are not consulted.
        // Request code 10000 links the result to onActivityResult.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Image Chooser"), 10000);

    }


    /**
     * createWebClient passes this same adapter as both listener arguments of
     * DefaultDownloadImpl.create.
     */
    protected DownloadListenerAdapter downloadListener = new DownloadListenerAdapter() {

        @Override
        public void onBindService(String url, DownloadingService callback) {
            super.onBindService(url, callback);
            downloadCallback = callback;

        }

        @Override
        public boolean onStart(String downloadUrl, String userAgent, String contentDisposition, String mimetype, long contentLength, AgentWebDownloader.ExtraService extra) {
            // Each download is forced, runs without parallel parts, shows its notification
            // indicator, can resume after a break and opens when it completes.
            extra.setForceDownload(true)
                    .setIcon(R.drawable.ic_file_download_black_24dp)
                    .setConnectTimeOut(6000)
                    .setBlockMaxTime(600000)
                    .setDownloadTimeOut(Long.MAX_VALUE)
                    .setParallelDownload(false)
                    .setEnableIndicator(true)
                    .addHeader("Cookie", "xx")
                    .setAutoOpen(true)
                    .setOpenBreakPointDownload(true);

            // false leaves the download to AgentWeb's own download handling.
            return false;
        }


        @Override
        public void onUnbindService(String url, DownloadingService callback) {
            super.onUnbindService(url, callback);
            downloadCallback = null;
        }

        @Override
        public void onProgress(String url, long loaded, long length, long usedTime) {
            // For example, loaded 512 and length 2048 gives 25. A length of 0 gives a NaN or
            // infinite float, which the int cast turns into 0 or Integer.MAX_VALUE.
            int mProgress = (int) ((loaded) / Float.valueOf(length) * 100);
            super.onProgress(url, loaded, length, usedTime);
        }

        @Override
        public boolean onResult(String path, String url, Throwable extra) {
            return false;
        }


    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10000) {
            // Returns at once when no chooser is pending, e.g. for a duplicate result.
            if (uploadMessage == null && uploadMessageAboveL == null) {
                return;
            }

            // A cancelled pick, or a result with no Intent, yields null, which tells the older
            // callback that nothing was chosen.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            // When both callbacks are set, the newer array callback is used and uploadMessage is
            // left in place.
            if (uploadMessageAboveL != null) {
                handleFileChooserResult(requestCode, resultCode, data);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }

        }

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 10000 || uploadMessageAboveL == null)
            return;

        Uri[] results = null;

        // results stays null when the pick is cancelled, and passing null to the callback reports
        // the cancellation to the page.
        if (resultCode == Activity.RESULT_OK && data != null) {

            String dataString = data.getDataString();
            ClipData clipData = data.getClipData();

            // A multi-select result gives one Uri per ClipData item, e.g. three picked images give
            // a three-element array.
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }

            // When the Intent also has a single data string, that one Uri replaces any array built
            // from ClipData.
            if (dataString != null)
                results = new Uri[]{Uri.parse(dataString)};
        }

        uploadMessageAboveL.onReceiveValue(results);
        // Cleared after delivery so the next chooser starts fresh and the early return in
        // onActivityResult works.
        uploadMessageAboveL = null;
    }

    @Override
    public void onPause() {
        // Pauses the WebView through AgentWeb's lifecycle wrapper before the Activity itself
        // pauses.
        agentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        agentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {

        // Exit events use the same sign rule as the entry events in onCreate.
        if(sign == 3 || sign == 4){
            AnalysisManager.getInstance().onTalkingdataAnalysisEvent("新闻资讯界面_退出");
        }else{
            AnalysisManager.getInstance().onTalkingdataAnalysisEvent("领券购物界面_退出");
        }

        // Clears the cache while the WebView still exists, then destroys it through the lifecycle
        // wrapper.
        agentWeb.clearWebCache();
        agentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();

    }
}
