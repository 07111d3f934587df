package com.lanvefen.magnifier.callback;

/**
 * The result of a permission request made through PermissionUtils.
 */
public interface PermissionResultCallback {
    void onPermissionResult(boolean success, int requestCode);
}
