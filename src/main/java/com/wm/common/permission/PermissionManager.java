/*
 * Singleton helpers for runtime permissions. checkPermission tells whether a permission still has
 * to be requested, and showPermissionTipDialog explains a request in a one-button dialog.
 * toAppSystemSetting opens the app's settings page, where permissions can be switched by hand.
 * Callers chain these calls themselves, and no state is kept between calls.
 */
package com.wm.common.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.wm.common.R;

public final class PermissionManager {
    private static final class PermissionManagerHolder {
        private static final PermissionManager INSTANCE = new PermissionManager();

    }

    private PermissionManager() {
    }

    public static com.wm.common.permission.PermissionManager getInstance() {
        return PermissionManagerHolder.INSTANCE;
    }

    // Returns true when the permission has not been granted yet.
    public final boolean checkPermission(Activity activity, String permission) {
        // checkSelfPermission yields PERMISSION_GRANTED or PERMISSION_DENIED, so anything but
        // granted means true.
        int checkSelForStor = ActivityCompat.checkSelfPermission(activity, permission);
        return checkSelForStor != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Runs after the tip dialog has been dismissed.
     */
    public interface Callback {
        void onSure();
    }

    /**
     * The dialog keeps AlertDialog's default cancelable setting, so back or an outside tap closes
     * it without calling onSure. With a null callback, the sure button only dismisses.
     */
    public final void showPermissionTipDialog(Activity activity, String contentString, Callback callback) {
        View view = LayoutInflater.from(activity).inflate(R.layout.wm_dialog_permission_tip, null);
        final AlertDialog dptDialog = new AlertDialog.Builder(activity).setView(view).create();
        dptDialog.show();
        TextView tvContent = view.findViewById(R.id.tv_content);
        tvContent.setText(contentString);
        view.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                dptDialog.dismiss();
                if (callback != null) {
                    callback.onSure();
                }
            }
        });
    }

    public final void toAppSystemSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI selects this app's own details page.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }
}
