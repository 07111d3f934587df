/*
 * Stand-in for the AgentWeb library (not served): told when a download starts (true keeps it from
 * the downloader) and how it ended (true means the app handled the result).
 */
package com.just.agentweb.download;

public interface DownloadListener {
    boolean onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength,
                    AgentWebDownloader.ExtraService extra);

    boolean onResult(String path, String url, Throwable throwable);
}
