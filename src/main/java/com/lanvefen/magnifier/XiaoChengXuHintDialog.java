/*
 * Shows a dialog in a transparent style with two text buttons and passes each tap on to a listener
 * the caller supplies. The views are found in onCreate, which runs when the dialog is first shown.
 */
package com.lanvefen.magnifier;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

public class XiaoChengXuHintDialog extends Dialog implements View.OnClickListener {

    private TextView tv_check_low_app;
    private TextView tv_back_app;

    private OnTouchCheckAppListener onTouchCheckAppListener;
    private OnTouchBackAppListener onTouchBackAppListener;

    public XiaoChengXuHintDialog(@NonNull Context context) {
        super(context, R.style.dialogTransparent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_xiaochengxu_hint);

        initView();
    }

    private void initView() {

        tv_check_low_app = (TextView)findViewById(R.id.tv_check_low_app);
        tv_back_app = (TextView)findViewById(R.id.tv_back_app);

        tv_check_low_app.setOnClickListener(this);
        tv_back_app.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tv_check_low_app:
                // Each listener must be set before its button is tapped, because onClick calls it
                // without checking for null.
                onTouchCheckAppListener.onTouchCheckApp();
            break;
            case R.id.tv_back_app:
                onTouchBackAppListener.onTouchBackApp();
            break;
        }

    }

    public void setTouchCheckAppListener(OnTouchCheckAppListener onTouchCheckAppListener) {
        this.onTouchCheckAppListener = onTouchCheckAppListener;
    }

    public void setTouchBackAppListener(OnTouchBackAppListener onTouchBackAppListener) {
        this.onTouchBackAppListener = onTouchBackAppListener;
    }

    /**
     * These listeners are package-private, so only classes in this package can implement them.
     */
    interface OnTouchCheckAppListener{
        void onTouchCheckApp();
    }

    interface OnTouchBackAppListener{
        void onTouchBackApp();
    }
}
