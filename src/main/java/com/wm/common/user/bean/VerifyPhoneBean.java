package com.wm.common.user.bean;

/**
 * 验证手机号的bean类
 */
public class VerifyPhoneBean extends BaseBean {
}
