/*
 * Stand-in for the AgentWeb library (not served): the WebView's downloader. A download the
 * listener lets through is fetched on a thread into the app's Download folder (the name from the
 * server's Content-Disposition, else the URL), reporting its progress; the result is reported on
 * the main thread.
 */
package com.just.agentweb.download;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.just.agentweb.PermissionInterceptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class DefaultDownloadImpl implements android.webkit.DownloadListener {
    private final Activity activity;
    private final DownloadListener downloadListener;
    private final DownloadingListener downloadingListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private DefaultDownloadImpl(Activity activity, DownloadListener downloadListener, DownloadingListener downloadingListener) {
        this.activity = activity;
        this.downloadListener = downloadListener;
        this.downloadingListener = downloadingListener;
    }

    public static DefaultDownloadImpl create(Activity activity, WebView webView, DownloadListener downloadListener,
                                             DownloadingListener downloadingListener, PermissionInterceptor interceptor) {
        // The WebView and the PermissionInterceptor are ignored in this stub, so no permission is
        // asked for before a download starts, unlike AgentWeb, which consults the interceptor
        // before requesting permissions.
        return new DefaultDownloadImpl(activity, downloadListener, downloadingListener);
    }

    @Override
    public void onDownloadStart(final String url, String userAgent, final String contentDisposition, final String mimetype,
                                long contentLength) {
        final AgentWebDownloader.ExtraService extra = new AgentWebDownloader.ExtraService();
        if (downloadListener != null && downloadListener.onStart(url, userAgent, contentDisposition, mimetype, contentLength, extra)) {
            return;
        }
        final File folder = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        final String name = URLUtil.guessFileName(url, contentDisposition, mimetype);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Task task = new Task();
                downloadingListener.onBindService(url, task);
                File file = new File(folder, name);
                Throwable error = null;
                long start = SystemClock.elapsedRealtime();
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Only the connect timeout and the added headers take effect in this stub;
                    // forceDownload and downloadTimeOut are stored but never read, whereas
                    // AgentWeb applies them.
                    connection.setConnectTimeout(extra.connectTimeOut);
                    for (Map.Entry<String, String> header : extra.headers.entrySet()) {
                        connection.addRequestProperty(header.getKey(), header.getValue());
                    }
                    long length = connection.getContentLength();
                    folder.mkdirs();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        long loaded = 0;
                        int n;
                        while (!task.shutdown && (n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                            loaded += n;
                            downloadingListener.onProgress(url, loaded, length, SystemClock.elapsedRealtime() - start);
                        }
                    }
                } catch (Exception e) {
                    error = e;
                }
                downloadingListener.onUnbindService(url, task);
                final Throwable result = error;
                final String path = error == null ? file.getPath() : null;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (downloadListener != null) {
                            downloadListener.onResult(path, url, result);
                        }
                    }
                });
            }
        }).start();
    }

    private static class Task implements DownloadingService {
        volatile boolean shutdown;

        @Override
        public boolean isShutdown() {
            return shutdown;
        }

        @Override
        public void shutdownNow() {
            shutdown = true;
        }
    }
}
