/*
 * Stand-in for the AgentWeb library (not served): both download listeners, doing nothing, for a
 * subclass to override what it needs.
 */
package com.just.agentweb.download;

public class DownloadListenerAdapter implements DownloadListener, DownloadingListener {
    @Override
    public boolean onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength,
                           AgentWebDownloader.ExtraService extra) {
        return false;
    }

    @Override
    public boolean onResult(String path, String url, Throwable throwable) {
        return false;
    }

    @Override
    public void onBindService(String url, DownloadingService downloadingService) {
    }

    @Override
    public void onUnbindService(String url, DownloadingService downloadingService) {
    }

    @Override
    public void onProgress(String url, long loaded, long length, long usedTime) {
    }
}
