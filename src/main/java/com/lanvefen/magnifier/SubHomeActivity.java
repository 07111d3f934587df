/*
 * Hosts three fragments (home, news and my page) in a pager switched by three tab labels, with one
 * tab marked selected after each tab click. Tab clicks record analytics events and jump to the
 * page without animation. getAdContainer hands the banner container to BaseActivity, and the back
 * key uses a two-press exit: the first press shows a toast, and a second while it is still on
 * screen ends the process.
 */
package com.lanvefen.magnifier;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.applog.tracker.Tracker;
import com.lanvefen.magnifier.adapter.HomePagerAdapter;
import com.lanvefen.magnifier.fragment.HomeFragment;
import com.lanvefen.magnifier.fragment.MyFragment;
import com.lanvefen.magnifier.fragment.NewsFragment;
import com.lanvefen.magnifier.view.NoScrollViewPager;
import com.wm.common.analysis.AnalysisManager;

import java.util.ArrayList;
import java.util.List;

public class SubHomeActivity extends BaseActivity implements View.OnClickListener {
    public RelativeLayout adContainer;
    private NoScrollViewPager viewPager;
    private TextView mainTab, newsTab, myTab;
    private Toast exitToast;
    /**
     * The list order sets the page indexes 0, 1 and 2 that onClick jumps to.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_home);
        fragments.add(new HomeFragment());
        fragments.add(new NewsFragment());
        fragments.add(new MyFragment());
        viewPager = (NoScrollViewPager) findViewById(R.id.nsv);
        viewPager.setAdapter(new HomePagerAdapter(getSupportFragmentManager(), fragments));
        // A limit of 3 covers both other pages, so none of the three fragments is torn down when
        // switching tabs.
        viewPager.setOffscreenPageLimit(3);
        mainTab = (TextView) findViewById(R.id.main);
        newsTab = (TextView) findViewById(R.id.news);
        myTab = (TextView) findViewById(R.id.my);
        mainTab.setSelected(true);
        mainTab.setOnClickListener(this);
        newsTab.setOnClickListener(this);
        myTab.setOnClickListener(this);
        loadBanner();
        // Created once so that exitApp can check whether this same toast is still showing.
        exitToast = Toast.makeText(this, "再次点击，即刻退出应用", Toast.LENGTH_SHORT);
    }

    @Override
    public void onClick(View view) {
        Tracker.onClick(view);
        // All three tabs are cleared first, so after the switch only the clicked tab stays
        // selected.
        resetTabSelection();
        switch (view.getId()) {
            case R.id.main:
                //主页tab
                AnalysisManager.getInstance().onTalkingdataAnalysisEvent("tab栏_首页");

                // false jumps straight to the page with no scrolling animation.
                viewPager.setCurrentItem(0, false);
                mainTab.setSelected(true);
                break;
            case R.id.news:
                AnalysisManager.getInstance().onTalkingdataAnalysisEvent("tab栏_新闻");
                AnalysisManager.getInstance().onBaiduAnalysisEvent(SubHomeActivity.this, "\ttab_new", "tab栏_新闻");
                //新闻tab
                viewPager.setCurrentItem(1, false);
                newsTab.setSelected(true);
                break;
            case R.id.my:

                AnalysisManager.getInstance().onTalkingdataAnalysisEvent("tab栏_我的");
                //我的tab
                viewPager.setCurrentItem(2, false);
                myTab.setSelected(true);
                break;
            default:
                break;
        }
    }

    //清除所有Tab状态
    private void resetTabSelection() {
        mainTab.setSelected(false);
        newsTab.setSelected(false);
        myTab.setSelected(false);
    }

    @Override
    public RelativeLayout getAdContainer() {
        // Looked up on first request and cached in the field for later calls.
        if (adContainer == null) {
            adContainer = (RelativeLayout) findViewById(R.id.ll_ad);
            Log.e("mhh", "bannerViewContainer");
        }
        return adContainer;
    }

    @Override
    public void onBackPressed() {
        exitApp();
    }

    // 提示仍在显示时再次按返回则退出应用
    private void exitApp() {
        // The toast's view has no parent while it is not on screen, so the first press shows it
        // and a second press while it is still showing calls System.exit(0).
        if (exitToast.getView().getParent() == null) {
            exitToast.show();
        } else {
            System.exit(0);
        }
    }
}
