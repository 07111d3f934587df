/*
 * Opens the release build of the app's WeChat mini program. The SDK handle is made with the app id
 * from resources. If WeChat is not installed, a toast says so and nothing is sent; otherwise a
 * launch request naming the mini program is sent.
 */
package com.lanvefen.magnifier.uitils;

import android.app.Activity;

import com.lanvefen.magnifier.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wm.common.util.ToastUtil;

/**
 * 微信工具类
 */
public class WxUtils {
    /**
     * Asks WeChat to open the app's mini program. Without WeChat on the phone it says so.
     */
    public static void gotoWxProgram(Activity activity) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, activity.getString(R.string.wx_app_id));
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(activity.getString(R.string.wx_not_installed));
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = activity.getString(R.string.wx_mini_program_id);
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        // The result of sendReq is not checked, so a failed launch shows nothing.
        api.sendReq(req);
    }
}
