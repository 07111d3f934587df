/*
 * Part of the stand-in for the Tencent GDT ad SDK: the plain placeholder that the stand-in shows
 * where the SDK would show an ad.
 */
package com.qq.e.comm.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class PlaceholderAdView extends TextView {
    public PlaceholderAdView(Context context, String text) {
        super(context);
        setText(text);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(18);
        setBackgroundColor(Color.rgb(0x3A, 0x6E, 0xA5));
        setClickable(true);
    }
}
