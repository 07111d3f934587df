/*
 * Stand-in for the MSA device identifier SDK: the static entry point, which hands on to MdidSdk.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public class MdidSdkHelper {
    private MdidSdkHelper() {
    }

    public static int InitSdk(Context context, boolean isSdkLogOn, IIdentifierListener listener) {
        return new MdidSdk().InitSdk(context, listener);
    }
}
