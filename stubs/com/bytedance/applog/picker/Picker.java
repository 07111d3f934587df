/*
 * Stand-in for the Datarangers AppLog analytics SDK: the circle-select tool of its web console,
 * which has nothing to do here.
 */
package com.bytedance.applog.picker;

import android.content.Context;

import com.bytedance.applog.InitConfig;

public class Picker {
    public Picker(Context context, InitConfig config) {
    }
}
