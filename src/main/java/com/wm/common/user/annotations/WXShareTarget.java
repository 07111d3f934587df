package com.wm.common.user.annotations;

/**
 * 微信分享的目标
 */
public @interface WXShareTarget {
}
