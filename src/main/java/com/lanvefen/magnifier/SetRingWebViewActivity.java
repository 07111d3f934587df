/*
 * Hosts a ringtone web page in a WebView and turns the page's requests into the phone's ringtone.
 * The page calls the KuYinExt bridge; setRing posts a RingInfo on EventBus, and onEvent stores it
 * in musicResult, then asks for storage permission and, on Android M and later, for the system
 * write-settings right. prepareRingtone builds the target path and either reuses an existing file
 * or downloads it with OkHttp. setRingtone then registers the file in MediaStore and makes it the
 * default ringtone. musicResult and savedPath carry the request across the settings screen and the
 * download callbacks, and loadingLayout covers the screen, blocking keys, while this runs.
 */
package com.lanvefen.magnifier;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.applog.tracker.Tracker;
import com.lanvefen.magnifier.callback.PermissionResultCallback;
import com.lanvefen.magnifier.utils.FileUtils;
import com.lanvefen.magnifier.utils.PermissionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class SetRingWebViewActivity extends AppCompatActivity {

    private ImageView closeImage;
    private TextView titleTextView;
    private WebView webView;
    /**
     * Shown while a web page loads, from onPageStarted until onPageFinished.
     */
    private RelativeLayout loadLayout;
    private String webUrl;
    private String title;
    private TextView titleView;
    /**
     * Shown while a ringtone is being prepared, downloaded or registered; while it is visible,
     * onKeyDown swallows every key.
     */
    private RelativeLayout loadingLayout;
    /**
     * The latest ringtone request from the page; it is replaced on each setRing, and
     * prepareRingtone reads it, possibly only after the write-settings screen returns.
     */
    private RingInfo musicResult;
    /**
     * Full path of the .aac file for the current request; the download callbacks and setRingtone
     * use it, so it must be set before downloadRingtone starts.
     */
    private String savedPath;
    private RelativeLayout authLayout;
    private TextView closeAuthText;
    private OkHttpClient httpClient;
    private Call currentCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_ring_web_view);
        if (this.getIntent() != null){
            // Both extras may be absent, leaving the fields null; webUrl's host is later the rule
            // for which pages may load.
            webUrl = this.getIntent().getStringExtra("webUrl");
            title = this.getIntent().getStringExtra("title");
        }
        this.initViews();
        this.initWebView();
        // Registration comes after the views exist, because onEvent and the code it starts touch
        // loadingLayout.
        EventBus.getDefault().register(this);
    }

    @SuppressLint("JavascriptInterface")
    private void initViews(){
        closeImage = findViewById(R.id.closeImage);
        titleView = findViewById(R.id.tv_title);
        titleTextView = findViewById(R.id.titleText);
        webView = findViewById(R.id.webView);
        loadLayout = findViewById(R.id.loadLayout);
        loadingLayout = findViewById(R.id.loadingLayout);
        titleTextView.setText(title);
        authLayout = findViewById(R.id.shouquanLayout);
        closeAuthText = findViewById(R.id.closeShouquanText);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // The close button steps back through the page history first and leaves the
                // activity only when there is none.
                if (webView.canGoBack()){
                    webView.goBack();
                }else{
                    SetRingWebViewActivity.this.finish();
                }
            }
        });
        closeAuthText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // Hiding the auth panel is all this does; no permission state changes.
                authLayout.setVisibility(View.GONE);
            }
        });
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView(){
        webView.loadUrl(webUrl);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        // Starts the page at 100% zoom rather than letting the wide viewport fit it to the screen.
        webView.setInitialScale(100);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
        // Exposes this activity's @JavascriptInterface methods to page script as the global
        // KuYinExt object.
        webView.addJavascriptInterface(this, "KuYinExt");
    }

    @JavascriptInterface
    public void setRing(String wno, String wurl, String wname) {
        // Posting hands the request to onEvent; with EventBus's default thread mode that runs on
        // this same bridge thread, which is why the later steps wrap UI work in runOnUiThread.
        EventBus.getDefault().post(new RingInfo(wurl, wname));
    }

    @JavascriptInterface
    public void closeWindow() {
        // The bridge calls in on its own thread; finish talks to the web view, which takes the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @JavascriptInterface
    public void changePage(String params) {
        // Only checks that params parses as JSON; malformed input prints a stack trace, and
        // nothing is returned to the page either way.
        try {
            new JSONObject(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected WebViewClient webViewClient = new WebViewClient(){
        // Maps each URL to the time its load began, in epoch milliseconds; a reload of the same
        // URL overwrites its entry.
        private HashMap<String, Long> pageStartTimes = new HashMap<>();

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Log.i("url", "onReceivedError");
            // Shows a short toast for any failed resource load, subresources included, not only
            // the main page.
            Toast.makeText(SetRingWebViewActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Log.i("url", "shouldOverrideUrlLoading");
            // Newer WebView versions call this variant; it hands over to the String version so
            // both follow one rule.
            return shouldOverrideUrlLoading(view, request.getUrl()+"");
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            Log.i("url", "shouldInterceptRequest");
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true cancels the navigation and false lets the WebView load it.
            boolean result = false;
            if (url.startsWith("intent://") && url.contains("com.youku.phone")) {
                // Intent links naming that package are swallowed, so they neither load nor open
                // another app.
                result = true;
            } else {
                Log.i("url", "shouldOverrideUrlLoading" + url);
                // Only the ringtone site's own pages get the KuYinExt bridge: others are not loaded.
                result = !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(webUrl).getHost());
            }
            return result;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Tracker.onPageStarted(this, view, url, favicon);
            Log.i("url", "onPageStarted" + url);
            // 记录开始时间
            pageStartTimes.put(url, System.currentTimeMillis());
            loadLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Tracker.onPageFinished(this, view, url);
            super.onPageFinished(view, url);
            // Hides the page spinner whatever the outcome, because this runs after errors as well.
            loadLayout.setVisibility(View.GONE);
            Log.i("url", "onPageFinished" + url);
            if (pageStartTimes.get(url) != null) {
                long stopTime = System.currentTimeMillis();
                Long startTime = pageStartTimes.get(url);
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            Log.i("url", "onReceivedHttpError");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    };

    private WebChromeClient chromeClient = new WebChromeClient(){
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Log.i("url", "onProgressChanged:" + newProgress);
        }
    };

    @Override
    public void finish() {
        // Unregistering here stops new ringtone requests once the user is leaving; onDestroy
        // covers the case where finish is never called.
        EventBus.getDefault().unregister(this);
        // Tells the page script to stop any audio preview before the activity goes; the returned
        // value is ignored.
        webView.evaluateJavascript("javascript:KY.ine.stopPlay()", new ValueCallback() {
            @Override
            public void onReceiveValue(Object value) {
                onJsResult((String) value);
            }
            public void onJsResult(String value) {
            }
        });

        super.finish();
    }

    @Override
    public void onPause() {
        // Pauses the WebView's processing with the activity and resumes it in onResume.
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroyed without finish, as on a turn of the phone: this instance leaves EventBus too.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (loadingLayout.getVisibility() == View.VISIBLE){
            // Every key, back included, is swallowed while a ringtone is in progress, so the user
            // cannot leave mid-write.
            return true;
        }
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe
    public void onEvent(RingInfo downMusicResult){
        // Stored first so prepareRingtone can find it later, even when it runs from
        // onActivityResult after the settings screen.
        this.musicResult = downMusicResult;
        PermissionUtils.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1000,
                new PermissionResultCallback() {
                    @Override
                    public void onPermissionResult(boolean success, int requestCode) {
                        // Only a grant for request code 1000 goes on; a denial or any other code
                        // shows the failure toast.
                        if (success && requestCode == 1000) {
                            boolean isOk = false;
                            //判断是否获取修改系统铃声权限
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (!Settings.System.canWrite(SetRingWebViewActivity.this)) {
                                    //启动获取权限页面
                                    requestWriteSettings();
                                    // isOk true means the work is put off: onActivityResult calls
                                    // prepareRingtone when the settings screen returns; below M,
                                    // or when writing is already allowed, it runs now.
                                    isOk = true;
                                }
                            }
                            if (!isOk) {
                                //设置到来电铃声
                                prepareRingtone();
                            }
                        } else {
                            Toast.makeText(SetRingWebViewActivity.this, "铃声设置失败，请重新获取权限", Toast.LENGTH_LONG).show();
                        }
                    }
                }, false);
    }

    private void prepareRingtone() {
        // If the storage root cannot be read, rootPath stays empty and the folder becomes
        // /media/audio/songcutter/ring at the filesystem root.
        String rootPath = "";
        try {
            rootPath = Environment.getExternalStorageDirectory().getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String musicPath = rootPath + "/media/audio/songcutter/ring";
        if (!FileUtils.exists(musicPath)) {
            FileUtils.createDirs(musicPath);
        }
        // The page supplies the name, so the resolved file must stay in the ring folder: with the
        // root at /sdcard, name "Song" gives /sdcard/media/audio/songcutter/ring/Song.aac and
        // passes, while "../x" resolves to /sdcard/media/audio/songcutter/x.aac and stops here.
        if (!isInsideDir(new File(musicPath), new File(musicPath, musicResult.getName() + ".aac"))) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SetRingWebViewActivity.this, "来电铃声设置失败", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        // The same path downloadRingtone writes to, since it gets musicPath plus the same
        // name.aac.
        savedPath = musicPath + "/" + musicResult.getName() + ".aac";
        // This may run on the bridge thread, so the view change is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingLayout.setVisibility(View.VISIBLE);
            }
        });
        boolean exists = FileUtils.isFileExists(savedPath);
        // A file already on disk is reused without downloading again; only this branch re-checks
        // the write-settings right.
        if (exists) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean canWrite = Settings.System.canWrite(this);
                if (canWrite) {
                    setRingtone(savedPath, musicResult.name);
                } else {
                    //启动获取权限页面
                    requestWriteSettings();
                }
            } else {
                setRingtone(savedPath, musicResult.name);
            }
        } else {
            downloadRingtone(musicResult.getUrl(), musicPath, musicResult.getName() + ".aac");
        }
    }

    private static boolean isInsideDir(File dir, File file) {
        try {
            // Canonical paths resolve "..", "." and symlinks before the comparison.
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            // The trailing separator keeps a sibling such as ring2 from matching ring, and the
            // folder itself does not match; an IOException counts as outside.
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void downloadRingtone(String url, final String path, final String fileName){
        Request request = new Request.Builder().url(url).build();
        OkHttpClient client = new OkHttpClient();
        // Connect and read each time out after 15 seconds and writes after 30; a new client is
        // built on each download.
        httpClient = client.newBuilder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).build();
        currentCall = httpClient.newCall(request);
        currentCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (savedPath != null){
                    // Removes any partly written file so a later request does not reuse it as
                    // complete.
                    FileUtils.deleteFile(savedPath);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingLayout.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                int len = 0;
                byte[] buf = new byte[2048];
                InputStream is = null;
                FileOutputStream fos = null;

                // The folder is created again here in case it was removed after prepareRingtone
                // checked it.
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dir, fileName);
                try {
                    // An error page is not a ringtone: it goes the failed download's way.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    is = response.body().byteStream();
                    fos = new FileOutputStream(file);
                    // Copies the body in 2048-byte chunks until read returns -1 at end of stream.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    // Asks the media scanner to index the new file before it is registered as a
                    // ringtone.
                    scanMediaFile(savedPath);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // fileName still carries the .aac ending, so here the MediaStore title
                            // includes it, unlike the plain name used in prepareRingtone.
                            setRingtone(savedPath, fileName);
                        }
                    });
                } catch (Exception e) {
                    // Any failure, including the non-2xx status thrown above, deletes the partial
                    // file and hides the spinner without a message.
                    if (savedPath != null){
                        FileUtils.deleteFile(savedPath);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingLayout.setVisibility(View.GONE);
                        }
                    });
                } finally {
                    // Each stream is closed in its own try so a failure closing one still lets the
                    // other close.
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                    }
                }

            }
        });
    }

    private void setRingtone(String path, String nameText) {
        File ringtoneFile = new File(path);
        ContentValues newValues = new ContentValues();
        // The DATA path is both the key for the delete below and the column the new row is found
        // by.
        newValues.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
        newValues.put(MediaStore.MediaColumns.TITLE, nameText);
        newValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        newValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        newValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        newValues.put(MediaStore.Audio.Media.IS_ALARM, true);
        newValues.put(MediaStore.Audio.Media.IS_MUSIC, true);
        // Picks the internal or external audio table according to where the path lies.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());
        Uri newUri = null;
        try {
            // Deleting any row for this path first keeps repeat settings of the same file from
            // leaving duplicate rows.
            getContentResolver().delete(uri,
                    MediaStore.MediaColumns.DATA + "=?",
                    new String[]{ringtoneFile.getAbsolutePath()});
            newUri = getContentResolver().insert(uri, newValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null URI means the delete or insert failed, so the default ringtone is left as it was.
        if (newUri != null) {
            // Needs the write-settings right, which onEvent and prepareRingtone request on Android
            // M and later; only the ringtone type is set, though the row is flagged for
            // notification and alarm too.
            RingtoneManager.setActualDefaultRingtoneUri(
                    this,
                    RingtoneManager.TYPE_RINGTONE,
                    newUri
            );
            Toast.makeText(this, "来电铃声设置成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "来电铃声设置失败", Toast.LENGTH_SHORT).show();
        }
        // Hides the spinner whether setting succeeded or failed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    private void requestWriteSettings() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        // The package URI opens this app's own write-settings page instead of the whole list.
        intent.setData(Uri.parse("package:" + getPackageName()));
        // Request code 1001 is how onActivityResult recognises the return from this screen.
        startActivityForResult(intent, 1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not used; the right is checked again directly, because the settings
        // screen does not report the choice through it.
        if (requestCode == 1001) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(this)) {
                    //设置到来电铃声
                    prepareRingtone();
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(SetRingWebViewActivity.this, "设置铃声出错", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
    }

    private void scanMediaFile(String path) {
        // A null MIME type leaves the scanner to judge the type from the file itself; the callback
        // only logs the outcome.
        MediaScannerConnection.scanFile(this, new String[]{path}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });
    }

    /**
     * Request passed from setRing through EventBus to onEvent; it holds the download URL and the
     * display name that also names the saved file.
     */
    public class RingInfo {

        public RingInfo(String url, String name) {
            this.url = url;
            this.name = name;
        }

        private String url;
        private String name;

        public String getUrl() {
            return url;
        }

        public String getName() {
            return name;
        }

    }

}
