/*
 * Decides whether to offer an app update and shows the matching dialog. update reads the server
 * version record from CommonConfig and stops when the record is missing or not newer than the
 * installed version code. Otherwise it maps the update policy to a dismissible dialog, a forced
 * dialog or only a log line. The dialog lists the record's update logs, and its update button
 * dismisses the dialog and opens this package's market page, with a toast when nothing can open
 * it.
 */
package com.wm.common.update;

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
import com.wm.common.bean.VersionBean;
import com.wm.common.util.AppInfoUtil;
import com.wm.common.util.LogUtil;
import com.wm.common.util.ToastUtil;

public final class UpdateManager {
    private static final String TAG = UpdateManager.class.getSimpleName();

    private UpdateManager() {
    }

    private static final class UpdateManagerHolder {
        private static final UpdateManager INSTANCE = new UpdateManager();
    }

    public static UpdateManager getInstance() {
        return UpdateManagerHolder.INSTANCE;
    }

    private void showUpdateDialog(final Activity activity, final VersionBean versionBean, boolean cancelable) {
        // 更新日志
        StringBuilder sb = new StringBuilder();
        // Builds a header followed by one line per log entry, then drops the final newline; logs
        // ["Fix", "New"] give the header plus "Fix\nNew". An empty list leaves the text empty, and
        // no header is shown.
        if (versionBean.getUpdateLogs().size() > 0) {
            sb.append(activity.getString(R.string.update_dialog_update_logs));
            for (int i = 0; i < versionBean.getUpdateLogs().size(); i++) {
                sb.append(versionBean.getUpdateLogs().get(i)).append("\n");
            }
            if (sb.length() > 1) {
                sb.deleteCharAt(sb.length() - 1);
            }
        }
        final String updateLogs = sb.toString();

        // 对话框
        View view = LayoutInflater.from(CommonConfig.getInstance().getContext()).inflate(R.layout.wm_dialog_update, null);
        final AlertDialog updateDialog = new AlertDialog.Builder(activity).setView(view).create();
        // With false, back presses and outside touches do not close the dialog, so the update
        // button is the only way out once cancel is hidden below.
        updateDialog.setCancelable(cancelable);
        updateDialog.show();

        // 更新日志
        TextView tvUpdateLogs = (TextView) view.findViewById(R.id.tv_update_logs);
        tvUpdateLogs.setText(updateLogs);

        // 设置取消
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                updateDialog.dismiss();
            }
        });

        // 设置更新
        TextView tvUpdate = (TextView) view.findViewById(R.id.tv_update);
        tvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                updateDialog.dismiss();
                toUpdate(activity);
            }
        });
        if (!cancelable) {
            // A forced update cannot be put off.
            view.findViewById(R.id.tv_cancel).setVisibility(View.GONE);
        }
    }

    private void toUpdate(Activity activity) {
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

    public final void update(Activity activity) {
        VersionBean versionBean = CommonConfig.getInstance().getVersionBean();
        if (versionBean == null) {
            return;
        }
        // Equal codes count as up to date: a record with code 12 on an installed build 12 shows
        // nothing.
        if (versionBean.getVersionCode() <= AppInfoUtil.getVersionCode()) {
            return;
        }
        // 弹出对话框
        int position = versionBean.getUpdatePolicy();
        if (position == 1) {
            showUpdateDialog(activity, versionBean, true);
        } else if (position == 2) {
            showUpdateDialog(activity, versionBean, false);
        } else if (position == 0) {
            LogUtil.e(TAG, "has new version,but do nothing");
        }
    }
}
