/*
 * Shows a notice that the user's VIP membership has expired. A lazily created singleton exposes
 * showVipOverdueDialogWhenOverdue. That method returns early unless a logged-in, no-longer-VIP
 * user has a recorded expiry date and has not opted out. It then builds a non-cancelable dialog
 * with the expiry date, a don't-show-again checkbox and two buttons. The opt-out is kept in SPUtil
 * under "showVipOverdueAgain" and written by either button.
 */
package com.wm.common.user.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.wm.common.R;
import com.wm.common.user.UserManager;
import com.wm.common.util.SPUtil;

/**
 * 其他弹窗管理
 */
public class OtherDialogManager {
    private OtherDialogManager() {
    }
    /**
     * The holder class creates the instance on the first getInstance call, and class
     * initialization makes that creation happen once.
     */
    private static final class OtherDialogManagerHolder {
        private static final OtherDialogManager INSTANCE = new OtherDialogManager();
    }
    public static OtherDialogManager getInstance() {
        return OtherDialogManagerHolder.INSTANCE;
    }

    /**
     * 检查VIP是否已过期并弹窗提示
     *
     * @param activity           context
     * @param targetActivity     点击前往时打开的Activity
     */
    public void showVipOverdueDialogWhenOverdue(Activity activity, Class targetActivity) {
        if (activity.isFinishing()) {
            return;
        }
        if (!UserManager.getInstance().isLogin()) {
            return;
        }
        if (TextUtils.isEmpty(UserManager.getInstance().getVipTimeExpire())) {
            return;
        }
        if (UserManager.getInstance().isVip()) {
            return;
        }
        // Defaults to true, so the notice keeps appearing until the user ticks the checkbox once.
        if (!SPUtil.getBoolean("showVipOverdueAgain", true)) {
            return;
        }

        View view = LayoutInflater.from(activity).inflate(R.layout.wm_dialog_vip_overdue_notice, null);
        ((TextView) view.findViewById(R.id.tv_vipoverduemsg)).setText(activity.getString(R.string.dialog_vip_overdue_notice_content, UserManager.getInstance().getVipTimeExpire()));
        CheckBox cbOK = view.findViewById(R.id.cb_ok);
        TextView tvKnow = view.findViewById(R.id.tv_vipoverdueknow);
        TextView tvGo = view.findViewById(R.id.tv_vipoverduego);

        AlertDialog vipOverdueDialog = new AlertDialog.Builder(activity)
                .setView(view)
                .create();
        vipOverdueDialog.setCancelable(false);
        tvGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                // A ticked checkbox stores false and suppresses later notices, while an unticked
                // one stores true.
                SPUtil.putBoolean("showVipOverdueAgain", !cbOK.isChecked());
                vipOverdueDialog.dismiss();
                // The dialog is already dismissed, so a failing start only prints the error.
                try {
                    activity.startActivity(new Intent(activity, targetActivity));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        tvKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                SPUtil.putBoolean("showVipOverdueAgain", !cbOK.isChecked());
                vipOverdueDialog.dismiss();
            }
        });
        vipOverdueDialog.show();
    }
}
