package com.wm.common.user.bean;

/**
 * 获取短信验证码的bean类: only the common fields.
 */
public class CodeBean extends BaseBean {
}
