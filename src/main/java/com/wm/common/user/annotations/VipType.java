package com.wm.common.user.annotations;

/**
 * Vip类型
 */
public @interface VipType {
}
