package com.lanvefen.magnifier.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.lanvefen.magnifier.R;
import com.lanvefen.magnifier.callback.PermissionResultCallback;

/**
 * 权限工具类: asks for one permission and tells the callback the answer, so the asking screen
 * needs no onRequestPermissionsResult of its own. The request goes through a fragment without a
 * view added to the screen for it.
 */
public class PermissionUtils {
    private static final String TAG = "permission_request";

    /**
     * With explain, a denial also shows a toast saying the permission is needed.
     */
    public static void requestPermission(Activity activity, String permission, int requestCode,
                                         PermissionResultCallback callback, boolean explain) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionResult(true, requestCode);
            return;
        }
        final FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        final RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        fragment.explain = explain;
        Bundle arguments = new Bundle();
        arguments.putString("permission", permission);
        arguments.putInt("requestCode", requestCode);
        fragment.setArguments(arguments);
        // The fragment manager takes the request only on the main thread; a web page calls from
        // a thread of its own.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                manager.beginTransaction().add(fragment, TAG).commitNow();
            }
        });
    }

    /** Makes the request once it is added, and passes the answer on. */
    public static class RequestFragment extends Fragment {
        PermissionResultCallback callback;
        boolean explain;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestPermissions(new String[]{getArguments().getString("permission")}, getArguments().getInt("requestCode"));
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (!granted && explain && getActivity() != null) {
                Toast.makeText(getActivity(), R.string.permission_needed, Toast.LENGTH_SHORT).show();
            }
            if (callback != null) {
                callback.onPermissionResult(granted, requestCode);
            }
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
