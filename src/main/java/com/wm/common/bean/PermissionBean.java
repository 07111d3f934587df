/*
 * Read-only pairing of a permission name with a message string, both fixed at construction.
 */
package com.wm.common.bean;

public class PermissionBean {

    private String permissionMessage;
    private String permissionName;

    /**
     * The name comes first as an argument even though the message field is declared first.
     */
    public PermissionBean(String name, String message) {
        this.permissionMessage = message;
        this.permissionName = name;
    }

    public String getPermissionMessage() {
        return permissionMessage;
    }

    public String getPermissionName() {
        return permissionName;
    }

}
