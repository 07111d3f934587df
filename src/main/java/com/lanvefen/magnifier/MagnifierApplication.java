package com.lanvefen.magnifier;

import android.app.Application;
import android.content.Context;

import com.wm.common.CommonConfig;
import com.wm.common.analysis.AnalysisManager;
import com.wm.msa.MiitHelper;

import org.litepal.LitePal;

/**
 * Application: sets up the com.wm library (its settings, the OAID helper, the remote config, ads
 * and analytics) and the history database before any screen opens. The ids, keys and server addresses it hands on are
 * settings in res/values/config.xml.
 */
public class MagnifierApplication extends Application {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        CommonConfig.getInstance()
                .setContext(this)
                .setFlavor(BuildConfig.FLAVOR)
                .setDebug(BuildConfig.DEBUG)
                .setAppName(getString(R.string.app_name))
                .setApiKey(getString(R.string.api_key))
                .setBaiduAnalysisAppKey(getString(R.string.baidu_analysis_app_key))
                .setTalkingDataAppId(getString(R.string.talking_data_app_id))
                .setDatarangersAppId(getString(R.string.datarangers_app_id))
                .setRemoteConfigUrl(getString(R.string.remote_config_url))
                .setRemoteConfigAppFlag(getString(R.string.remote_config_app_flag))
                .setWxAppId(getString(R.string.wx_app_id))
                .setAliAppId(getString(R.string.ali_app_id))
                .setAliPid(getString(R.string.ali_pid))
                .setPolicyUrl(getString(R.string.policy_url_cn), getString(R.string.policy_url_en))
                .setProtocolUrl(getString(R.string.protocol_url_cn), getString(R.string.protocol_url_en))
                .setPolicyFileName(getString(R.string.policy_file_cn), getString(R.string.policy_file_en))
                .setProtocolFileName(getString(R.string.protocol_file_cn), getString(R.string.protocol_file_en))
                .addPermission(getString(R.string.permission_camera), getString(R.string.permission_camera_desc))
                .addPermission(getString(R.string.permission_storage), getString(R.string.permission_storage_desc));
        // The OAID goes into the remote config request, so it is asked for first.
        MiitHelper.getInstance().getInfo(this);
        CommonConfig.getInstance().init();
        AnalysisManager.getInstance().init();
        LitePal.initialize(this);
    }
}
