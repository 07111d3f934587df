/*
 * Stand-in for the SimpleCropView widget (not served): the result of loading a picture.
 */
package com.isseiaoki.simplecropview.callback;

public interface LoadCallback {
    void onSuccess();

    void onError(Throwable e);
}
