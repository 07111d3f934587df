/*
 * Stand-in for the AgentWeb library (not served): how pages of other apps' schemes are opened.
 */
package com.just.agentweb;

public class DefaultWebClient {
    public enum OpenOtherPageWays { DERECT, ASK, DISALLOW }
}
