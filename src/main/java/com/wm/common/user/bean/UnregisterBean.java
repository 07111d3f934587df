package com.wm.common.user.bean;

/**
 * 注销的bean类
 */
public class UnregisterBean extends BaseBean {
}
