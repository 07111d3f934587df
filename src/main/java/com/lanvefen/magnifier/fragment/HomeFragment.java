/*
 * Inflates the home layout and sends the clicks on its three entries to this fragment's single
 * handler, which picks the screen to open from the clicked view's id.
 */
package com.lanvefen.magnifier.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvefen.magnifier.HistoryActivity;
import com.lanvefen.magnifier.MainActivity;
import com.lanvefen.magnifier.R;
import com.lanvefen.magnifier.SettingsActivity;

/**
 * 首页tab: the magnifier, the history of recognised texts and the settings.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        view.findViewById(R.id.fangdajing).setOnClickListener(this);
        view.findViewById(R.id.history).setOnClickListener(this);
        view.findViewById(R.id.tv_setting).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Any id other than the magnifier and history entries opens settings, so only the three
        // views wired above may use this listener.
        Class<?> screen = view.getId() == R.id.fangdajing ? MainActivity.class
                : view.getId() == R.id.history ? HistoryActivity.class : SettingsActivity.class;
        startActivity(new Intent(getActivity(), screen));
    }
}
