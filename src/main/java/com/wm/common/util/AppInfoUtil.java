/*
 * Reads device, locale, package and process facts, mostly through the context held by
 * CommonConfig, so that context must be set before most of these methods run. Package queries fall
 * back to fixed defaults (empty name, code 1, name "1.0") when the lookup throws. Process checks
 * find this process's name by matching its pid and compare it with the application package name.
 * setWebViewDataDirectory uses that check to give each secondary process its own WebView data
 * directory suffix, and isCN combines the SIM operator code with the system language.
 */
package com.wm.common.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.LocaleList;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.wm.common.CommonConfig;

import java.util.List;
import java.util.Locale;

/**
 * 获取app信息工具类
 */
public final class AppInfoUtil {
    private AppInfoUtil() {
    }

    /**
     * 获取当前进程名称
     */
    private static String getCurrentProcessName() {
        // 进程id
        int myPid = android.os.Process.myPid();
        // 当前所有进程信息
        List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) CommonConfig.getInstance().getContext().getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == myPid) {
                return process.processName;
            }
        }
        return "";
    }

    /**
     * 获取当前设备型号
     */
    public static String getDeviceType() {
        // Brand and model are joined by one space, e.g. brand "B" and model "M" give "B M"; if
        // either is null the result is an empty string rather than a partial value.
        StringBuilder result = new StringBuilder();
        String deviceBrand = Build.BRAND;
        String deviceModel = Build.MODEL;
        if (deviceBrand != null && deviceModel != null) {
            result.append(deviceBrand).append(" ").append(deviceModel);
        }
        return result.toString();
    }

    /**
     * 获取默认语言
     */
    public static String getLanguageCode() {
        Locale locale;
        // From API 24 the first entry of the user's locale list is used, so a user with several
        // languages gets the preferred one; earlier versions use the single default locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        String languageCode = locale.getLanguage();
        if (languageCode == null) {
            languageCode = "ch";
        }
        return languageCode;
    }

    /**
     * 获取应用包名
     */
    public static String getPackageName() {
        // An empty string is returned if the package lookup throws; the exception is only printed.
        String packageName = "";
        try {
            PackageManager packageManager = CommonConfig.getInstance().getContext().getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(CommonConfig.getInstance().getContext().getPackageName(),
                    16384);
            packageName = packInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageName;
    }

    /**
     * 获取默认地区
     */
    public static String getRegionCode() {
        Locale locale;
        // Same locale choice as getLanguageCode, so language and region always come from the same
        // locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        String regionCode = locale.getCountry();
        if (regionCode == null) {
            regionCode = "CN";
        }
        return regionCode;
    }

    /**
     * 获取SIM卡运营商
     */
    private static String getSimOperator(Context context) {
        // Any exception from the telephony query is swallowed and null is returned, which
        // isOperatorEmpty treats as no operator.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simOperator = null;
        try {
            simOperator = telephonyManager.getSimOperator();
        } catch (Exception ignored) {
        }
        return simOperator;
    }

    /**
     * 获取应用版本code
     */
    public static int getVersionCode() {
        // Stays 1 when the package lookup throws.
        int versionCode = 1;
        try {
            PackageManager packageManager = CommonConfig.getInstance().getContext().getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(CommonConfig.getInstance().getContext().getPackageName(),
                    16384);
            versionCode = packInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取应用版本name
     */
    public static String getVersionName(Context context) {
        // Takes the context as a parameter, so unlike the other package queries it does not depend
        // on CommonConfig; "1.0" is returned when the lookup fails.
        String versionName = "1.0";
        try {
            //获取包管理器
            PackageManager packageManager = context.getPackageManager();
            //从包管理器中获取相应的包信息，getPackageName是获取完整的包名
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 16384);
            versionName = packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 判断当前是否为中国地区（SIM卡运营商为中国运营商，无运营商时按系统语言判断）
     */
    public static boolean isCN(Context context) {
        // Example: operator "46001" starts with "460" and gives true. With a null or empty
        // operator the language decides, so a device set to "zh" with no SIM gives true.
        String imsi = getSimOperator(context);
        if (isOperatorEmpty(imsi)) {
            return "zh".equals(Locale.getDefault().getLanguage());
        }
        // 460为中国的移动国家码
        return imsi.startsWith("460");
    }

    /**
     * 是否为主进程
     */
    public static boolean isMainProcess() {
        // True only when the process name equals the package name exactly; a secondary process
        // such as "pkg:remote" gives false, as does the empty name from a failed pid match.
        return CommonConfig.getInstance().getContext().getApplicationContext().getPackageName().equals(getCurrentProcessName());
    }

    /**
     * 判断SIM卡运营商是否为空
     */
    private static boolean isOperatorEmpty(String str) {
        // The contains check also catches a literal "null" in any letter case, so "NULL" counts as
        // empty.
        return str == null || str.equals("") || str.toLowerCase(Locale.US).contains("null");
    }

    /**
     * 防止multiple process使用同一个data dir，
     * 为每个非主进程设定webview独有的data dir后缀
     */
    @TargetApi(Build.VERSION_CODES.P)
    public static void setWebViewDataDirectory() {
        // The suffix API exists only from API 28, so older versions skip this. Example: process
        // "pkg:push" gets suffix "pkg:push_common". If setting the suffix throws, WebView is
        // disabled for this process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getCurrentProcessName();
            if (!isMainProcess()) {
                try {
                    WebView.setDataDirectorySuffix(processName + "_common");
                } catch (Exception e) {
                    e.printStackTrace();
                    WebView.disableWebView();
                }
            }
        }
    }

}
