/*
 * Runs a one-second countdown on a TextView after a code request. Each tick disables the view and
 * shows the seconds left, and finishing restores the get-code text and enables the view again.
 */
package com.wm.common.user.phone;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.wm.common.R;

class GetCodeCountDown extends CountDownTimer {

    private TextView textView;
    private Context context;

    // future：倒计时时长；textView：在哪个控件显示；间隔固定为1秒
    GetCodeCountDown(Context context, long future, TextView textView) {
        super(future, 1000);
        this.textView = textView;
        this.context = context;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setEnabled(false);
        // Division truncates, so 59,400 ms left shows 59.
        textView.setText(context.getString(R.string.get_phone_code_countdown, (int) (millisUntilFinished / 1000)));
    }

    @Override
    public void onFinish() {
        textView.setText(context.getString(R.string.get_phone_code));
        textView.setEnabled(true);
    }

}
