/*
 * Stand-in for the AgentWeb library (not served): told of a running download and its progress.
 */
package com.just.agentweb.download;

public interface DownloadingListener {
    void onBindService(String url, DownloadingService downloadingService);

    void onUnbindService(String url, DownloadingService downloadingService);

    void onProgress(String url, long loaded, long length, long usedTime);
}
