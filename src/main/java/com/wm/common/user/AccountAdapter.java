/*
 * Contract for a pluggable login and VIP payment provider; every operation reports its outcome
 * through a UserManager.Callback.
 */
package com.wm.common.user;

import android.app.Activity;

import com.wm.common.user.annotations.VipType;

public interface AccountAdapter {

    void login(Activity activity, UserManager.Callback callback);

    void pay(Activity activity, @VipType String vipType, double fee, UserManager.Callback callback);

    void pay(Activity activity, @VipType String vipType, UserManager.Callback callback);
}
