/*
 * Inflates the "my" layout, shows the version label text followed by the app's version name, and
 * sends the clicks on its three entries to one handler. The entries open a rating page in an app
 * store, the com.wm feedback screen, or the usage notes.
 */
package com.lanvefen.magnifier.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvefen.magnifier.PrecautionsActivity;
import com.lanvefen.magnifier.R;
import com.wm.common.feedback.FeedbackManager;
import com.wm.common.util.AppInfoUtil;

/**
 * 我的tab: rate the app, feedback, the usage notes and the version.
 */
public class MyFragment extends Fragment implements View.OnClickListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        ((TextView) view.findViewById(R.id.versionName)).setText(getString(R.string.text_14) + AppInfoUtil.getVersionName(getActivity()));
        view.findViewById(R.id.pingjia).setOnClickListener(this);
        view.findViewById(R.id.yijianfankui).setOnClickListener(this);
        view.findViewById(R.id.shuoming).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.pingjia) {
            try {
                // The market: address asks an installed store app for this package's page. With no
                // store installed, startActivity throws, and the catch shows a toast instead of
                // crashing.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName())));
            } catch (Exception e) {
                Toast.makeText(getActivity(), getString(R.string.setting_no_app_market), Toast.LENGTH_SHORT).show();
            }
        } else if (view.getId() == R.id.yijianfankui) {
            FeedbackManager.getInstance().toFeedback(getActivity());
        } else {
            startActivity(new Intent(getActivity(), PrecautionsActivity.class));
        }
    }
}
