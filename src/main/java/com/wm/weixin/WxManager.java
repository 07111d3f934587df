/*
 * Implements the account and share adapters over WeChat's open SDK as one eagerly built instance.
 * Each entry point first gets a handle through api, which checks that WeChat is installed and
 * registers the app id, then builds and sends one request. Nothing in this class calls onSuccess:
 * login reports only failures, and pay always ends in onError or onCancel. Sharing sends a web
 * page to the chosen scene and reports nothing back.
 */
package com.wm.weixin;

import android.app.Activity;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wm.common.CommonConfig;
import com.wm.common.R;
import com.wm.common.user.AccountAdapter;
import com.wm.common.user.ShareAdapter;
import com.wm.common.user.UserManager;
import com.wm.common.user.annotations.VipType;
import com.wm.common.user.annotations.WXShareTarget;
import com.wm.common.util.ToastUtil;

/**
 * 微信登录、支付和分享, through WeChat's open SDK. They need the WeChat app: without it each one
 * says so, and login and pay end in onError.
 */
public final class WxManager implements AccountAdapter, ShareAdapter {
    private static final WxManager INSTANCE = new WxManager();

    private WxManager() {
    }

    public static WxManager getInstance() {
        return INSTANCE;
    }

    /** The SDK's handle, or null after telling the user that WeChat is missing. */
    private IWXAPI api(Activity activity) {
        // true asks the SDK to check the app's signature.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, CommonConfig.getInstance().getWxAppId(), true);
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(activity.getString(R.string.wx_not_installed));
            return null;
        }
        // The app id is registered with WeChat on every call, before any request is sent.
        api.registerApp(CommonConfig.getInstance().getWxAppId());
        return api;
    }

    @Override
    public void login(Activity activity, UserManager.Callback callback) {
        IWXAPI api = api(activity);
        if (api == null) {
            callback.onError();
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // The scope asks for the user's profile, and WeChat returns the state "login" with its
        // answer so that answer can be matched to this request.
        req.scope = "snsapi_userinfo";
        req.state = "login";
        // false means the request never reached WeChat; true means only that it was handed over.
        if (!api.sendReq(req)) {
            callback.onError();
        }
    }

    @Override
    public void pay(Activity activity, @VipType String vipType, double fee, UserManager.Callback callback) {
        if (api(activity) == null) {
            callback.onError();
            return;
        }
        // WeChat payments need an order made by the payment server, which answers unpaid here.
        callback.onCancel();
    }

    @Override
    public void pay(Activity activity, @VipType String vipType, UserManager.Callback callback) {
        // The fee is 0 because the other overload never reads it.
        pay(activity, vipType, 0, callback);
    }

    @Override
    public void shareUrl(Activity activity, String title, String content, String url, @WXShareTarget int shareTarget) {
        IWXAPI api = api(activity);
        if (api == null) {
            return;
        }
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = title;
        message.description = content;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // "share" plus the current milliseconds gives each share request its own id.
        req.transaction = "share" + System.currentTimeMillis();
        req.message = message;
        // The target is passed through as the SDK scene number, so WXShareTarget values must be
        // the SDK's scene values.
        req.scene = shareTarget;
        // The result is not checked, so a failed share shows nothing.
        api.sendReq(req);
    }
}
