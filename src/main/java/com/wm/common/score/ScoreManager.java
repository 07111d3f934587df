/*
 * Shows a rating prompt and sends the user to an app market page for this app. The single instance
 * is built lazily through a holder class. showScoreDialog inflates the dialog, wires both buttons
 * to one listener and fills the message with the configured app name. The confirm button calls
 * toScore, which opens a market details link for the package name and shows a toast when nothing
 * can open it.
 */
package com.wm.common.score;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.wm.common.CommonConfig;
import com.wm.common.R;
import com.wm.common.util.ToastUtil;

public final class ScoreManager {

    private ScoreManager() {
    }

    /**
     * The JVM initialises this holder only on the first getInstance call, so INSTANCE is created
     * once and lazily, without locking.
     */
    private static final class ScoreManagerHolder {
        private static final ScoreManager INSTANCE = new ScoreManager();
    }

    public static ScoreManager getInstance() {
        return ScoreManagerHolder.INSTANCE;
    }

    public final void showScoreDialog(final Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.wm_dialog_score, null);

        final AlertDialog scoreDialog = new AlertDialog.Builder(activity).setView(view).create();
        scoreDialog.show();

        // 取消/去评分
        View.OnClickListener ocl = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // One listener serves both buttons and branches on the clicked view's id; any
                // other id is ignored.
                if (v.getId() == R.id.btn_cancel) {
                    scoreDialog.dismiss();
                } else if (v.getId() == R.id.btn_sure) {
                    toScore(activity);
                    scoreDialog.dismiss();
                }
            }
        };
        view.findViewById(R.id.btn_cancel).setOnClickListener(ocl);
        view.findViewById(R.id.btn_sure).setOnClickListener(ocl);

        // 设置文本
        TextView tv = (TextView) view.findViewById(R.id.tv_content);
        tv.setText(activity.getString(R.string.score_dialog_content, CommonConfig.getInstance().getAppName()));
    }

    public final void toScore(Activity activity) {
        //Android 启动到第三方市场
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException anf) {
            ToastUtil.show(activity.getString(R.string.no_market_installed));
        }
    }
}
