/*
 * Serves the pages from the given list by position, for as many pages as the list holds. The list
 * is kept as passed, so the caller must not empty it while the pager shows it.
 */
package com.lanvefen.magnifier.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The tab screen's pages, one fragment each, in the order given.
 */
public class HomePagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public HomePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
