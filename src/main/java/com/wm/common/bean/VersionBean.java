/*
 * Holds a version check's result: the version code, the update policy and the update notes.
 */
package com.wm.common.bean;

import java.util.ArrayList;
import java.util.List;

//版本更新的bean
public class VersionBean {
    /**
     * updatePolicy: 0 no prompt, 1 optional update, 2 forced update. updateLogs is never null.
     */
    private int versionCode;
    private int updatePolicy;
    /**
     * Starts empty, so getUpdateLogs returns a list even before any set.
     */
    private List<String> updateLogs = new ArrayList<>();

    public int getVersionCode() {
        return versionCode;
    }

    public int getUpdatePolicy() {
        return updatePolicy;
    }

    public List<String> getUpdateLogs() {
        return updateLogs;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setUpdatePolicy(int updatePolicy) {
        this.updatePolicy = updatePolicy;
    }

    public void setUpdateLogs(List<String> updateLogs) {
        // A null list is replaced by a new empty one; any other list is kept as given.
        this.updateLogs = updateLogs == null ? new ArrayList<String>() : updateLogs;
    }
}
