package com.wm.common.user;

import com.wm.common.CommonConfig;
import com.wm.common.R;
import com.wm.common.util.MD5Util;

import java.util.Random;

/**
 * 接口工具类: the addresses of the user server's endpoints, and the signature that every POST of
 * HttpUtil carries with its nonce and timestamp, the MD5 of both with the app's api key.
 */
public final class Api {
    private static final String NONCE_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    private Api() {
    }

    /**
     * 32 random letters and digits.
     */
    public static String genNonceStr() {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            sb.append(NONCE_CHARS.charAt(random.nextInt(NONCE_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * Seconds since the epoch.
     */
    public static String getTimeStamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * The user server's address (a setting) followed by the endpoint's path.
     */
    public static String url(String path) {
        return CommonConfig.getInstance().getContext().getString(R.string.user_api_url) + path;
    }

    public static String sign(String nonceStr, String timeStamp) {
        return MD5Util.md5Encrypt("noncestr=" + nonceStr + "&timestamp=" + timeStamp + "&key=" + CommonConfig.getInstance().getApiKey());
    }
}
