/*
 * Decides whether the user counts as VIP from two stored preference values: a boolean flag and an
 * expiry string whose first ten characters are read as year-month-day separated by dashes.
 */
package com.wm.common.ad.util;

import android.text.TextUtils;

import com.wm.common.util.SPUtil;

import java.util.Calendar;

public final class AdUtil {
    private AdUtil() {
    }

    public static boolean isVip() {
        boolean isR = SPUtil.getBoolean("isR");
        // The same calendar gives both times; setting only the date fields keeps the current time
        // of day, so on the expiry day itself the two values match and the user is not yet
        // expired.
        Calendar calendar = Calendar.getInstance();
        long currentTime = calendar.getTimeInMillis();
        String timeExpire = SPUtil.getString("timeExpire");
        // With no expiry string, or one of ten characters or fewer, the calendar stays at now,
        // expired is false and the stored flag alone decides.
        if (!TextUtils.isEmpty(timeExpire) && timeExpire.length() > 10) {
            String[] expire = timeExpire.substring(0, 10).split("-");
            calendar.set(Calendar.YEAR, Integer.parseInt(expire[0]));
            calendar.set(Calendar.MONTH, Integer.parseInt(expire[1]) - 1);
            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(expire[2]));
        }
        boolean expired = currentTime > calendar.getTimeInMillis();
        return isR && !expired;
    }
}
