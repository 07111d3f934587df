/*
 * Carries the fields that every user-server reply shares, and subclasses add their own. Only succ
 * and msg can be read back here; statusCode and time have setters but no getters.
 */
package com.wm.common.user.bean;

/**
 * 用户接口返回的公共字段: succ, statusCode, msg and time, filled by UserJsonUtil.
 */
public class BaseBean {
    private boolean succ;
    private int statusCode;
    private String msg;
    private long time;

    public boolean isSucc() {
        return succ;
    }

    public void setSucc(boolean succ) {
        this.succ = succ;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
