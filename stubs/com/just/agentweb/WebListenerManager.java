/*
 * Stand-in for the AgentWeb library (not served): what setDownloader returns.
 */
package com.just.agentweb;

public interface WebListenerManager {
}
