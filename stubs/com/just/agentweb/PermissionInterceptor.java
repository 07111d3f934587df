/*
 * Stand-in for the AgentWeb library (not served): asked before a page's permission request is
 * passed on; true keeps it from the user.
 */
package com.just.agentweb;

public interface PermissionInterceptor {
    boolean intercept(String url, String[] permissions, String action);
}
