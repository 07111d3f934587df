/*
 * Stand-in for the AgentWeb library (not served): a running download, which can be stopped.
 */
package com.just.agentweb.download;

public interface DownloadingService {
    boolean isShutdown();

    void shutdownNow();
}
