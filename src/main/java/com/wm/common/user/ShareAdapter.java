/*
 * Contract for sharing a titled link to the WeChat target named by shareTarget.
 */
package com.wm.common.user;

import android.app.Activity;

import com.wm.common.user.annotations.WXShareTarget;

public interface ShareAdapter {
    void shareUrl(Activity activity, String title, String content, String url, @WXShareTarget int shareTarget);
}
