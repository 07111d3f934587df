/*
 * Keeps the signed-in user's account and VIP state as flat key/value entries through SPUtil, so
 * every method is static and reads or writes the store directly. saveLoginInfo, saveRegisterInfo
 * and saveVipInfo write the entries, clearLoginInfo resets the login ones, and the getters and
 * checks read them back. The expiry entry ties them together: saveVipInfo writes it as "yyyy-MM-dd
 * HH:mm:ss", and getTimeExpire and isOverdue use only its first ten characters. getUserInfo
 * combines the login way, identity and VIP checks into one display string.
 */
package com.wm.common.user;

import android.app.Activity;
import android.text.TextUtils;

import com.wm.common.R;
import com.wm.common.ad.AdManager;
import com.wm.common.user.annotations.VipType;
import com.wm.common.user.annotations.VipTypes;
import com.wm.common.user.bean.LoginBean;
import com.wm.common.user.bean.RegisterBean;
import com.wm.common.util.SPUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 登录的用户信息管理类
 */
@SuppressWarnings("WeakerAccess")
public final class UserInfoManager {

    public static final String ALI_LOGIN_WAY_TAG = "ALI";
    public static final String WX_LOGIN_WAY_TAG = "WX";

    /**
     * Codes stored by setLastLoginWay and matched in getUserInfo to pick the identity line; any
     * other stored value gives no identity line.
     */
    public static final int ALI_LOGIN_WAY = 1;
    public static final int WX_LOGIN_WAY = 2;
    public static final int PHONE_LOGIN_WAY = 3;


    private UserInfoManager() {
    }

    static String getAccessToken() {
        return SPUtil.getString("accessToken");
    }

    public static int getLastLoginWay() {
        return SPUtil.getInt("lastLoginWay");
    }

    @SuppressWarnings("SameReturnValue")
    private static String getNickName() {
        return SPUtil.getString("nickname");
    }

    public static String getOpenId() {
        return SPUtil.getString("openId");
    }

    @SuppressWarnings({"unused", "SameReturnValue"})
    private static String getPhone() {
        return SPUtil.getString("phone");
    }

    /**
     * Cuts the stored expiry to its date part when it is longer than ten characters, so
     * "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd"; a null, empty or shorter value comes back
     * unchanged.
     */
    static String getTimeExpire() {
        String vipDate = SPUtil.getString("timeExpire");
        if (!TextUtils.isEmpty(vipDate) && vipDate.length() > 10) {
            return vipDate.substring(0, 10);
        }
        return vipDate;
    }

    public static String getUserId() {
        return SPUtil.getString("userId");
    }

    /**
     * Returns an empty string when not logged in. Otherwise it gives one identity line chosen by
     * the last login way, then, on a new line, either the expiry when the user is a VIP or the
     * overdue text when a stored expiry has passed; a non-VIP with no expiry gets no second line.
     */
    static String getUserInfo(Activity activity) {
        StringBuilder sb = new StringBuilder();
        if (isLogin()) {
            int lastLoginWay = getLastLoginWay();
            if (lastLoginWay == ALI_LOGIN_WAY) {
                //阿里登录
                sb.append(activity.getString(R.string.login_dialog_ali))
                        .append("[ID:").append(getUserId()).append("]");
            } else if (lastLoginWay == WX_LOGIN_WAY) {
                //微信登录
                sb.append(activity.getString(R.string.login_dialog_wx)).append(":")
                        .append(getNickName())
                        .append("[ID:").append(getUserId()).append("]");
            } else if (lastLoginWay == PHONE_LOGIN_WAY) {
                //使用手机号登录
                sb.append(activity.getString(R.string.login_dialog_phone)).append(":").
                        append(getPhone());
            }

            String expire = getTimeExpire();
            if (isVip()) {
                sb.append("\n");
                // This is the marker saveVipInfo writes for PERMANENT_VIP and isPermanentVip
                // checks, so it is shown as permanent text rather than a date.
                if ("2099-01-01".equals(expire)) {
                    sb.append(activity.getString(R.string.vip_timeExpire,
                            activity.getString(R.string.vip_timeExpire_permanent)));
                } else {
                    sb.append(activity.getString(R.string.vip_timeExpire, expire));
                }
            } else if (!TextUtils.isEmpty(expire) && isOverdue()) {
                sb.append("\n");
                sb.append(activity.getString(R.string.vip_timeExpire_overdue, expire));
            }
        }
        return sb.toString();
    }

    public static boolean isLogin() {
        return SPUtil.getBoolean("isLogin");
    }

    /**
     * Starts from the current instant and moves only the date to the stored expiry, keeping the
     * time of day, so the expiry day itself compares equal and is not overdue; it becomes overdue
     * the next day. With no stored value, or one of ten characters or fewer, both sides are the
     * same instant and the result is false.
     */
    static boolean isOverdue() {
        Calendar overdue = Calendar.getInstance();
        long currentTimeMillis = overdue.getTimeInMillis();
        String vipDate = SPUtil.getString("timeExpire");
        if (!TextUtils.isEmpty(vipDate) && vipDate.length() > 10) {
            vipDate = vipDate.substring(0, 10);
            // Expects dash-separated year, month and day; Calendar months start at zero, hence the
            // minus one. A value in another shape makes parseInt throw.
            String[] date = vipDate.split("-");
            overdue.set(Calendar.YEAR, Integer.parseInt(date[0]));
            overdue.set(Calendar.MONTH, Integer.parseInt(date[1]) - 1);
            overdue.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date[2]));
        }
        return currentTimeMillis > overdue.getTimeInMillis();
    }

    public static boolean isPermanentVip() {
        return SPUtil.getBoolean("isR")
                && "2099-01-01".equals(getTimeExpire());
    }

    /**
     * Needs both the stored VIP flag and an expiry that has not passed, so a flag left true after
     * expiry no longer counts.
     */
    public static boolean isVip() {
        return SPUtil.getBoolean("isR") && !isOverdue();
    }

    /**
     * Writes the same entries as saveRegisterInfo, except that when isOpenId is true the bean's
     * user id goes to the openId entry and userId keeps its old value. The last login way,
     * nickname and phone are not touched here.
     */
    public static void saveLoginInfo(LoginBean bean, boolean isOpenId) {
        SPUtil.putBoolean("isLogin", true);
        SPUtil.putString("timeExpire", bean.getTimeExpire());
        SPUtil.putBoolean("isR", bean.isR());
        SPUtil.putString("accessToken", bean.getAccessToken());
        if (isOpenId) {
            UserInfoManager.setOpenId(bean.getUserId());
        } else {
            SPUtil.putString("userId", bean.getUserId());
        }
        SPUtil.putBoolean("isSync", bean.isSync());
        SPUtil.putInt("isNewUser", bean.getIsNewUser());
        SPUtil.putString("createDate", bean.getCreateDate());
    }

    public static void saveRegisterInfo(RegisterBean bean) {
        SPUtil.putBoolean("isLogin", true);
        SPUtil.putString("timeExpire", bean.getTimeExpire());
        SPUtil.putBoolean("isR", bean.isR());
        SPUtil.putString("accessToken", bean.getAccessToken());
        SPUtil.putString("userId", bean.getUserId());
        SPUtil.putBoolean("isSync", bean.isSync());
        SPUtil.putInt("isNewUser", bean.getIsNewUser());
        SPUtil.putString("createDate", bean.getCreateDate());
    }

    /**
     * Extends from the later of the stored expiry date and now, so remaining time is kept: an
     * expiry ten days away plus ONE_MONTH_VIP ends one month and eleven days from now. Each paid
     * type adds its months plus one day, and PERMANENT_VIP jumps to the fixed marker. An unmatched
     * type only moves the start to now. Afterwards the VIP flag is set and the banner ad
     * destroyed.
     */
    public static void saveVipInfo(@VipType String month) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Calendar newCalendar = Calendar.getInstance();
        long currentTimeMillis = newCalendar.getTimeInMillis();
        String vipDate = SPUtil.getString("timeExpire");
        if (!TextUtils.isEmpty(vipDate) && vipDate.length() > 10) {
            vipDate = vipDate.substring(0, 10);
            String[] date = vipDate.split("-");
            newCalendar.set(Calendar.YEAR, Integer.parseInt(date[0]));
            newCalendar.set(Calendar.MONTH, Integer.parseInt(date[1]) - 1);
            newCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date[2]));
        }

        if (currentTimeMillis > newCalendar.getTimeInMillis()) {
            newCalendar.setTimeInMillis(currentTimeMillis);
        }

        if (VipTypes.ONE_MONTH_VIP.equals(month)) { //一个月
            // Calendar is lenient by default, so a month index past December rolls into the next
            // year.
            newCalendar.set(Calendar.MONTH, newCalendar.get(Calendar.MONTH) + 1);
            newCalendar.set(Calendar.DAY_OF_MONTH, newCalendar.get(Calendar.DAY_OF_MONTH) + 1);
        } else if (VipTypes.THREE_MONTH_VIP.equals(month)) { //三个月
            newCalendar.set(Calendar.MONTH, newCalendar.get(Calendar.MONTH) + 3);
            newCalendar.set(Calendar.DAY_OF_MONTH, newCalendar.get(Calendar.DAY_OF_MONTH) + 1);
        } else if (VipTypes.ONE_YEAR_VIP.equals(month)) { //一年
            newCalendar.set(Calendar.MONTH, newCalendar.get(Calendar.MONTH) + 12);
            newCalendar.set(Calendar.DAY_OF_MONTH, newCalendar.get(Calendar.DAY_OF_MONTH) + 1);
        } else if (VipTypes.PERMANENT_VIP.equals(month)) { //永久
            newCalendar.set(Calendar.YEAR, 2099);
            newCalendar.set(Calendar.MONTH, 0);
            newCalendar.set(Calendar.DAY_OF_MONTH, 1);
        }

        // The time part is saved too; later reads keep only the first ten characters, which they
        // can parse as the date.
        SPUtil.putString("timeExpire", sdf.format(newCalendar.getTime()));
        SPUtil.putBoolean("isR", true);
        //销毁广告
        AdManager.getInstance().destroyBanner();
    }

    public static void setLastLoginWay(int lastLoginWay) {
        SPUtil.putInt("lastLoginWay", lastLoginWay);
    }

    @SuppressWarnings("SameParameterValue")
    public static void setNickname(String nickname) {
        SPUtil.putString("nickname", nickname);
    }

    public static void setOpenId(String openId) {
        SPUtil.putString("openId", openId);
    }

    @SuppressWarnings("SameParameterValue")
    public static void setPhone(String phone) {
        SPUtil.putString("phone", phone);
    }

    /**
     * Resets only the login and VIP entries; the last login way, nickname, openId and phone keep
     * their values.
     */
    static void clearLoginInfo() {
        SPUtil.putBoolean("isLogin", false);
        SPUtil.putString("timeExpire", null);
        SPUtil.putBoolean("isR", false);
        SPUtil.putString("accessToken", null);
        SPUtil.putString("userId", null);
        SPUtil.putBoolean("isSync", false);
        SPUtil.putInt("isNewUser", -1);
        SPUtil.putString("createDate", null);
        SPUtil.putBoolean("overdue", false);
    }
}
