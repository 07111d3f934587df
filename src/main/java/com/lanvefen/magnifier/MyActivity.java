/*
 * Runs the "my" tab of a bottom tab bar: it marks its own tab selected, shows the app version, and
 * calls loadAd with getAdLayout overridden to supply the ad container. Tab clicks open the home
 * screen or a news web page with no transition animation. setOnclick, public with a single View
 * parameter as an XML onClick handler requires, opens the app market, feedback, the privacy policy
 * or user agreement, and the precautions screen.
 */
package com.lanvefen.magnifier;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.applog.tracker.Tracker;
import com.wm.common.analysis.AnalysisManager;
import com.wm.common.feedback.FeedbackManager;
import com.wm.common.util.AppInfoUtil;

public class MyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Ad container, found lazily and cached by getAdLayout.
     */
    public RelativeLayout adLayout;
    private TextView mainTab;
    private TextView myTab;
    private TextView newsTab;
    private TextView versionView;
    boolean flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);

        mainTab = findViewById(R.id.main);
        newsTab = findViewById(R.id.news);
        myTab = findViewById(R.id.my);
        mainTab.setOnClickListener(this);
        newsTab.setOnClickListener(this);
        myTab.setOnClickListener(this);

        // Marks this screen's tab as current; clicking it reaches the default case and does
        // nothing.
        myTab.setSelected(true);

        versionView = findViewById(R.id.versionName);
        // Version label is the text_14 string followed by the app's version name.
        versionView.setText(getResources().getString(R.string.text_14) + AppInfoUtil.getVersionName(this));

        loadAd();
    }

    @Override
    public RelativeLayout getAdLayout() {
        // The lookup runs only on the first call; later calls return the cached view.
        if (adLayout == null) {
            adLayout = (RelativeLayout) findViewById(R.id.main_ll_ad);
        }
        return adLayout;
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        switch (v.getId()) {
            case R.id.main:
                AnalysisManager.getInstance().onTalkingdataAnalysisEvent("tab栏-首页");
                Intent intent1 = new Intent(this, HomeActivity.class);
                startActivity(intent1);
                // Passing 0 for both animations makes the tab switch without a transition.
                overridePendingTransition(0, 0);
                break;
            case R.id.news:
                AnalysisManager.getInstance().onTalkingdataAnalysisEvent("tab栏-资讯");
                Intent intent = new Intent(this, SubWebViewActivity.class);
                // The news tab opens a web page whose URL comes from a string resource, titled
                // with fixed text.
                intent.putExtra("webUrl", getString(R.string.news_url));
                intent.putExtra("title", "新闻资讯");
                startActivity(intent);
                overridePendingTransition(0, 0);
                break;
            default:
                break;
        }
    }

    private void openMarket() {
        try {
            // Opens this app's own listing through a market URI; if no app can handle it,
            // startActivity throws and the catch shows a toast instead.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.setting_no_app_market), Toast.LENGTH_SHORT).show();
        }
    }

    public void setOnclick(View v) {
        switch (v.getId()) {
            case R.id.pingjia:
                openMarket();
                break;
            case R.id.yijianfankui:
                FeedbackManager.getInstance().toFeedback(this);
                break;
            case R.id.tv_policy:
                // Chooses the Chinese URL when the localized label equals the Chinese text,
                // otherwise the English one; for example a Chinese locale yields "隐私政策" and the cn
                // URL.
                PrivacyPolicyWebActivity.start(this, getString(R.string.prolicy).equals("隐私政策")
                        ? getString(R.string.policy_url_cn)
                        : getString(R.string.policy_url_en));
                break;
            case R.id.tv_protocol:
                // Same locale check as above, using the user agreement label and URLs.
                PrivacyPolicyWebActivity.start(this, getString(R.string.protocol).equals("用户协议")
                        ? getString(R.string.protocol_url_cn)
                        : getString(R.string.protocol_url_en));
                break;
            case R.id.shuoming:
                startActivity(new Intent(this, PrecautionsActivity.class));
                break;
            default:
                break;
        }
    }
}
