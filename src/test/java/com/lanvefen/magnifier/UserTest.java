/*
 * Runs the com.wm user screens and managers against a LocalServer started in the test, covering
 * phone verification, registration, password reset, login, the ali sign-in, VIP dates, payment,
 * order lookup, unregistering and sharing. Each server test opens the server in try-with-resources
 * so it is closed at the end, and SMS codes, accounts and orders are read from or written to its
 * record files. Small helpers type into a field, click and drain the main looper, or wait for a
 * toast, because server replies arrive after the click returns. Results records how each callback
 * ended, in order, so a test can wait for a given end. Several tests set login and VIP flags
 * straight into SPUtil instead of logging in.
 */
package com.lanvefen.magnifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.wm.common.CommonConfig;
import com.wm.common.user.AccountAdapter;
import com.wm.common.user.FindAccountActivity;
import com.wm.common.user.UnregisterActivity;
import com.wm.common.user.UserInfoManager;
import com.wm.common.user.UserManager;
import com.wm.common.user.phone.LoginActivity;
import com.wm.common.user.phone.PhoneUserManager;
import com.wm.common.user.phone.ResetPwdActivity;
import com.wm.common.user.phone.VerifyPhoneActivity;
import com.wm.common.user.view.PayDialog;
import com.wm.common.util.SPUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Jobs 31 to 34: the com.wm user part against the local user server. */
@RunWith(RobolectricTestRunner.class)
public class UserTest {
    /**
     * One number for every phone step, so verification, registration, reset and login all act on
     * the same account.
     */
    private static final String PHONE = "13800001234";

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Idles the main looper after the click so that work the handler posts runs before the next
     * check; replies that come later from the server still need waitFor.
     */
    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the code from the last line of sms.jsonl, which belongs to the latest code request;
     * the file must hold at least one line.
     */
    private static String lastCode(LocalServer server) throws Exception {
        List<String> sms = server.records("sms.jsonl");
        return new JSONObject(sms.get(sms.size() - 1)).getString("code");
    }

    /**
     * Polls until the latest toast equals the text exactly, for checks whose toast follows a
     * server reply.
     */
    private static void waitForToast(String text) throws InterruptedException {
        LocalServer.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A callback that remembers how each call ended. */
    private static class Results implements UserManager.Callback, PhoneUserManager.Callback {
        /**
         * Ends are kept in call order; tests read get(0) for the first end or use contains to find
         * a given end.
         */
        final List<String> ends = new ArrayList<>();

        public void onCancel() { ends.add("cancel"); }
        public void onError() { ends.add("error"); }
        public void onSuccess() { ends.add("success"); }
        public void onFail() { ends.add("fail"); }
    }

    /** Verifies the phone with an SMS code in VerifyPhoneActivity, which then opens the reset screen. */
    private static Intent verifyPhone(LocalServer server) throws Exception {
        VerifyPhoneActivity verify = Robolectric.buildActivity(VerifyPhoneActivity.class).setup().get();
        TextView getCode = (TextView) verify.findViewById(com.wm.common.R.id.tv_get_code);
        // The number ends in a capital letter O, not a zero, so the format check rejects it.
        type(verify, com.wm.common.R.id.et_phone, "1380000123O");
        tap(verify, com.wm.common.R.id.tv_get_code);
        waitForToast("手机号格式不正确");
        // Advances the main looper 1.5 s before checking that the get-code button is enabled again
        // after the rejected request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(getCode.isEnabled());
        type(verify, com.wm.common.R.id.et_phone, PHONE);
        tap(verify, com.wm.common.R.id.tv_get_code);
        waitForToast("验证码已发送");
        // Advances the main looper 1.5 s so the button's countdown has moved on before its text is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("58秒后重新获取", getCode.getText().toString());
        // Types back the code the server recorded for this send, so verification succeeds.
        type(verify, com.wm.common.R.id.et_phone_code, lastCode(server));
        tap(verify, com.wm.common.R.id.tv_verify_phone);
        waitForToast("验证成功");
        // The verify screen then starts the next screen; the caller checks it is ResetPwdActivity
        // and builds that screen from this intent.
        return shadowOf(verify).getNextStartedActivity();
    }

    @Test
    public void aVerifiedPhoneRegistersLogsInAndResetsItsPassword() throws Exception {
        try (LocalServer server = LocalServer.start()) {
            Intent reset = verifyPhone(server);
            assertEquals(ResetPwdActivity.class.getName(), reset.getComponent().getClassName());
            Results results = new Results();
            // Registers the same phone with the latest SMS code through a plain Activity; success
            // logs the user in, which is undone so the reset and login below start logged out.
            PhoneUserManager.getInstance().register(Robolectric.buildActivity(Activity.class).setup().get(),
                    PHONE, "secret1", lastCode(server), results);
            waitForToast("注册成功");
            assertTrue(UserManager.getInstance().isLogin());
            UserManager.getInstance().logout();

            // Built from the intent the verify screen started, so the reset screen gets whatever
            // extras the verify step passed on.
            ResetPwdActivity resetScreen = Robolectric.buildActivity(ResetPwdActivity.class, reset).setup().get();
            type(resetScreen, com.wm.common.R.id.et_new_pwd, "secret2");
            // A mismatched confirmation is refused locally, so its toast is checked at once
            // without waitFor.
            type(resetScreen, com.wm.common.R.id.et_new_pwd_1, "secret3");
            tap(resetScreen, com.wm.common.R.id.tv_reset_pwd);
            assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
            type(resetScreen, com.wm.common.R.id.et_new_pwd_1, "secret2");
            tap(resetScreen, com.wm.common.R.id.tv_reset_pwd);
            waitForToast("密码已重置");

            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            type(login, com.wm.common.R.id.et_phone, PHONE);
            // After the reset, the old password must fail and leave the user logged out.
            type(login, com.wm.common.R.id.et_pwd, "secret1");
            tap(login, com.wm.common.R.id.tv_login);
            waitForToast("手机号或密码错误");
            assertFalse(UserManager.getInstance().isLogin());
            type(login, com.wm.common.R.id.et_pwd, "secret2");
            tap(login, com.wm.common.R.id.tv_login);
            // A successful login finishes the login screen, which is the signal to wait for; the
            // last login way is then phone.
            LocalServer.waitFor(login::isFinishing);
            assertTrue(UserManager.getInstance().isLogin());
            assertEquals(UserInfoManager.PHONE_LOGIN_WAY, UserInfoManager.getLastLoginWay());
        }
    }

    @Test
    public void phoneAndPasswordAreCheckedBeforeAskingTheServer() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A 7-digit number, a 3-character password and, below, a 3-digit SMS code are each
        // rejected locally with an immediate toast, with no LocalServer started.
        type(login, com.wm.common.R.id.et_phone, "1380000");
        tap(login, com.wm.common.R.id.tv_login);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(login, com.wm.common.R.id.et_phone, PHONE);
        type(login, com.wm.common.R.id.et_pwd, "123");
        tap(login, com.wm.common.R.id.tv_login);
        assertEquals("请输入6到16位密码", ShadowToast.getTextOfLatestToast());

        VerifyPhoneActivity verify = Robolectric.buildActivity(VerifyPhoneActivity.class).setup().get();
        type(verify, com.wm.common.R.id.et_phone, PHONE);
        type(verify, com.wm.common.R.id.et_phone_code, "123");
        tap(verify, com.wm.common.R.id.tv_verify_phone);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alipaySignInIsRememberedAsTheLastWayAndWeChatNeedsItsApp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try (LocalServer server = LocalServer.start()) {
            Results results = new Results();
            UserManager.getInstance().getLoginDialog(activity, results).show();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Neither tv_login nor tv_login_change is shown in this dialog; the sign-in goes
            // through the icon buttons.
            assertFalse(dialog.findViewById(com.wm.common.R.id.tv_login).isShown());
            assertFalse(dialog.findViewById(com.wm.common.R.id.tv_login_change).isShown());
            // Tapping iv_wx reports its app as not installed and ends the callback with error.
            dialog.findViewById(com.wm.common.R.id.iv_wx).performClick();
            assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
            assertEquals("error", results.ends.get(0));

            // iv_ali completes against the local server: the dialog closes, the last login way
            // becomes ALI_LOGIN_WAY, and the next dialog shows it as its last-way text.
            dialog.findViewById(com.wm.common.R.id.iv_ali).performClick();
            LocalServer.waitFor(() -> results.ends.contains("success"));
            assertFalse(dialog.isShowing());
            assertEquals(UserInfoManager.ALI_LOGIN_WAY, UserInfoManager.getLastLoginWay());

            UserManager.getInstance().getLoginDialog(activity, results).show();
            TextView lastWay = (TextView) ShadowDialog.getLatestDialog().findViewById(com.wm.common.R.id.tv_last_login_way);
            assertEquals("上次登录方式：支付宝", lastWay.getText().toString());

            // With an expiry set in the past, updateUserInfo must clear timeExpire to the empty
            // string while the accessToken stays the same.
            String token = SPUtil.getString("accessToken");
            SPUtil.putString("timeExpire", "2001-01-01 00:00:00");
            UserManager.getInstance().updateUserInfo();
            LocalServer.waitFor(() -> "".equals(SPUtil.getString("timeExpire")));
            assertEquals(token, SPUtil.getString("accessToken"));
        }
    }

    @Test
    public void vipDatesDecideMembershipAndAnExpiredOneGetsItsNotice() {
        // Flags go straight into SPUtil, so no server is involved; with isR set and a 2099 expiry
        // the user counts as both VIP and permanent VIP.
        SPUtil.putBoolean("isLogin", true);
        SPUtil.putBoolean("isR", true);
        SPUtil.putString("timeExpire", "2099-01-01 00:00:00");
        assertTrue(UserManager.getInstance().isVip());
        assertTrue(UserManager.getInstance().isPermanentVip());
        // A past expiry ends VIP, marks it overdue, and getVipTimeExpire returns only the date
        // part, without the time.
        SPUtil.putString("timeExpire", "2020-05-01 00:00:00");
        assertFalse(UserManager.getInstance().isVip());
        assertTrue(UserManager.getInstance().isVipOverdue());
        assertEquals("2020-05-01", UserManager.getInstance().getVipTimeExpire());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The overdue notice must name the expiry date in its message.
        UserManager.getInstance().showVipOverdueDialogWhenOverdue(activity, HomeActivity.class);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) notice.findViewById(com.wm.common.R.id.tv_vipoverduemsg)).getText().toString().contains("2020-05-01"));
    }

    @Test
    public void paymentAnswersUnpaidAndPaysTheConfiguredPrice() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SPUtil.putBoolean("isLogin", true);
        Results results = new Results();
        // Opens the pay dialog for vip type "12" while flagged as logged in; its amount label must
        // show 88.00.
        UserManager.getInstance().getPayDialog(activity, "12", results).show();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("支付金额：￥88.00", ((TextView) pay.findViewById(com.wm.common.R.id.tv_pay_money)).getText().toString());
        // Tracking runs under the German locale, which writes decimals with a comma, to show that
        // the logged event still has 19.9 with a dot; finally restores the default locale so later
        // tests are unaffected.
        java.util.Locale locale = java.util.Locale.getDefault();
        try {
            java.util.Locale.setDefault(java.util.Locale.GERMANY);
            com.wm.common.user.track.TrackUserUtil.trackAlipay(com.wm.common.user.track.TrackUserUtil.TRACK_STATE_CANCEL, "1", 19.9);
            assertEquals(1, ShadowLog.getLogsForTag("AppLog").stream().filter(item -> item.msg.startsWith("event purchase")
                    && item.msg.contains("\"purchase_amount\":19.9")).count());
        } finally {
            java.util.Locale.setDefault(locale);
        }
        // Confirming the payment must end first with cancel and leave the user without VIP.
        pay.findViewById(com.wm.common.R.id.tv_sure).performClick();
        LocalServer.waitFor(() -> !results.ends.isEmpty());
        assertEquals("cancel", results.ends.get(0));
        assertFalse(UserManager.getInstance().isVip());

        final double[] fee = new double[1];
        // A custom AccountAdapter stores the fee passed to the pay overload that takes one, so the
        // test sees what PayDialog charges for type "1".
        AccountAdapter cashier = new AccountAdapter() {
            public void login(Activity a, UserManager.Callback c) { }
            public void pay(Activity a, String vipType, double f, UserManager.Callback c) { fee[0] = f; }
            public void pay(Activity a, String vipType, UserManager.Callback c) { }
        };
        new PayDialog().create(activity, "1", cashier, cashier, results).show();
        ShadowDialog.getLatestDialog().findViewById(com.wm.common.R.id.tv_sure).performClick();
        // Type "1" must charge the configured one-month price, compared within 0.001.
        assertEquals(CommonConfig.getInstance().getOneMonthPrice(), fee[0], 0.001);
    }

    @Test
    public void anAccountIsFoundByItsOrderAndUnregisteredAfterTheTypedConfirmation() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try (LocalServer server = LocalServer.start()) {
            Results results = new Results();
            UserManager.getInstance().getLoginDialog(activity, results).show();
            ShadowDialog.getLatestDialog().findViewById(com.wm.common.R.id.iv_ali).performClick();
            LocalServer.waitFor(() -> results.ends.contains("success"));
            // The id from the ali sign-in is written into orders.json as the owner of order A100
            // so the lookup can find it; B200 is absent and gets the not-found toast.
            String userId = UserInfoManager.getUserId();
            try (FileWriter orders = new FileWriter(new java.io.File(server.data, "orders.json"))) {
                orders.write("{\"A100\": {\"userId\": \"" + userId + "\", \"expirationTime\": 0}}");
            }

            FindAccountActivity find = Robolectric.buildActivity(FindAccountActivity.class).setup().get();
            type(find, com.wm.common.R.id.et_order, "B200");
            tap(find, com.wm.common.R.id.btn_submit);
            waitForToast("未找到该订单");
            type(find, com.wm.common.R.id.et_order, "A100");
            tap(find, com.wm.common.R.id.btn_submit);
            LocalServer.waitFor(() -> find.findViewById(com.wm.common.R.id.ll_result).getVisibility() == View.VISIBLE);
            assertEquals(userId, ((TextView) find.findViewById(com.wm.common.R.id.tv_userId)).getText().toString());
            assertEquals("支付宝支付", ((TextView) find.findViewById(com.wm.common.R.id.tv_loginType)).getText().toString());

            UnregisterActivity unregister = Robolectric.buildActivity(UnregisterActivity.class).setup().get();
            // Without the agreement box checked, next is refused with a toast.
            tap(unregister, com.wm.common.R.id.bt_next);
            assertEquals("请先勾选同意", ShadowToast.getTextOfLatestToast());
            ((CheckBox) unregister.findViewById(com.wm.common.R.id.cb_ok)).setChecked(true);
            tap(unregister, com.wm.common.R.id.bt_next);
            Dialog confirm = ShadowDialog.getLatestDialog();
            ((EditText) confirm.findViewById(com.wm.common.R.id.et_message)).setText("我同意");
            confirm.findViewById(com.wm.common.R.id.tv_sure).performClick();
            assertEquals(View.VISIBLE, confirm.findViewById(com.wm.common.R.id.et_message).getVisibility());
            ((EditText) confirm.findViewById(com.wm.common.R.id.et_message)).setText("我同意注销");
            confirm.findViewById(com.wm.common.R.id.tv_sure).performClick();
            assertEquals("注销后无法恢复，确定要注销吗？",
                    ((TextView) confirm.findViewById(com.wm.common.R.id.tv_message)).getText().toString());
            // Put off and asked again: the new dialog wants the typed confirmation again.
            confirm.findViewById(com.wm.common.R.id.tv_cancel).performClick();
            tap(unregister, com.wm.common.R.id.bt_next);
            confirm = ShadowDialog.getLatestDialog();
            // Tapping sure with the input still empty must not unregister: after about a second of
            // idling and sleeping (20 times 50 ms) the screen is still open and the input still
            // shown.
            confirm.findViewById(com.wm.common.R.id.tv_sure).performClick();
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertFalse(unregister.isFinishing());
            assertEquals(View.VISIBLE, confirm.findViewById(com.wm.common.R.id.et_message).getVisibility());
            ((EditText) confirm.findViewById(com.wm.common.R.id.et_message)).setText("我同意注销");
            // Two taps: the first accepts the typed phrase and shows the final question, and the
            // second confirms it.
            confirm.findViewById(com.wm.common.R.id.tv_sure).performClick();
            confirm.findViewById(com.wm.common.R.id.tv_sure).performClick();
            LocalServer.waitFor(unregister::isFinishing);
            // Unregistering finishes with RESULT_OK, logs the user out and leaves accounts.json
            // empty; whitespace is removed before comparing it with [].
            assertEquals(Activity.RESULT_OK, shadowOf(unregister).getResultCode());
            assertFalse(UserManager.getInstance().isLogin());
            assertEquals("[]", String.join("", server.records("accounts.json")).replaceAll("\\s", ""));

            // A fresh ali sign-in after unregistering must produce a different user id.
            Results again = new Results();
            UserManager.getInstance().getLoginDialog(activity, again).show();
            ShadowDialog.getLatestDialog().findViewById(com.wm.common.R.id.iv_ali).performClick();
            LocalServer.waitFor(() -> again.ends.contains("success"));
            assertNotEquals(userId, UserInfoManager.getUserId());
        }
    }

    @Test
    public void sharingALinkNeedsWeChat() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Sharing a link checks for the same app as iv_wx and stops with the not-installed toast.
        UserManager.getInstance().shareUrl(activity, "放大镜", "看得更清楚", 0);
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
    }
}
