/*
 * Stand-in for the AgentWeb library (not served): the download options a listener may set when a
 * download starts.
 */
package com.just.agentweb.download;

import java.util.HashMap;
import java.util.Map;

public class AgentWebDownloader {
    /** The options of one download. */
    public static class ExtraService {
        boolean forceDownload;
        int connectTimeOut = 10000;
        long downloadTimeOut = Long.MAX_VALUE;
        final Map<String, String> headers = new HashMap<>();

        public ExtraService setForceDownload(boolean force) {
            forceDownload = force;
            return this;
        }

        /**
         * setIcon, setBlockMaxTime, setParallelDownload, setEnableIndicator, setAutoOpen and
         * setOpenBreakPointDownload only return this in this stub and store nothing, unlike
         * AgentWeb, which applies each option to the download.
         */
        public ExtraService setIcon(int icon) {
            return this;
        }

        public ExtraService setConnectTimeOut(int connectTimeOut) {
            this.connectTimeOut = connectTimeOut;
            return this;
        }

        public ExtraService setBlockMaxTime(int blockMaxTime) {
            return this;
        }

        public ExtraService setDownloadTimeOut(long downloadTimeOut) {
            this.downloadTimeOut = downloadTimeOut;
            return this;
        }

        public ExtraService setParallelDownload(boolean parallel) {
            return this;
        }

        public ExtraService setEnableIndicator(boolean enable) {
            return this;
        }

        public ExtraService addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public ExtraService setAutoOpen(boolean autoOpen) {
            return this;
        }

        public ExtraService setOpenBreakPointDownload(boolean breakPoint) {
            return this;
        }
    }
}
