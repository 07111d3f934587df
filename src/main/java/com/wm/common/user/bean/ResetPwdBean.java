package com.wm.common.user.bean;

/**
 * 重置密码的bean类
 */
public class ResetPwdBean extends BaseBean {
}
