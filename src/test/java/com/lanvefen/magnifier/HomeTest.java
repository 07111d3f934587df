/*
 * Exercises HomeActivity's buttons, drawer, back-key dialog, ads and permission flow under
 * Robolectric. JUnit makes a fresh instance per test method, so the controller field builds and
 * resumes a new home screen for each test. tap clicks and drains the main looper, started pops the
 * next intent the screen started, and forgetStarted empties that queue so later checks see only
 * new starts. AdType.BANNERCLOSE is static, so closeBanner resets it after every test.
 */
package com.lanvefen.magnifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lafonapps.adadapter.AdType;
import com.lafonapps.common.feedback.activity.WenJuanActivity;
import com.lafonapps.common.util.SharedPreferencesUtils;
import com.wm.common.feedback.FeedbackActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Built at field initialisation, so every test begins with a home screen already through
     * create, start and resume.
     */
    private final ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
    private final HomeActivity home = controller.get();

    @After
    public void closeBanner() {
        // The banner test sets this static flag to true; it is reset so no later test starts with
        // it set.
        AdType.BANNERCLOSE = false;
    }

    private void tap(int id) {
        home.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent started() {
        // Robolectric hands out each started intent once, oldest first, and returns null when none
        // are left.
        return shadowOf(home).getNextStartedActivity();
    }

    private void forgetStarted() {
        // The call in the condition removes one intent on each pass, so the empty body is enough;
        // the loop ends at the first null.
        while (started() != null) {
            // drop what was started so far
        }
    }

    @Test
    public void drawerOpensFromTheStartEdgeAndSlidesTheContent() {
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        // The drawer opens by scrolling, so it only reaches its open state if computeScroll is run
        // for each frame.
        tap(R.id.tv_setting);
        for (int frame = 0; frame < 60; frame++) {
            // The host draws no frames: each frame's scroll step is run here.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        // Sixty frames of 16 ms, almost a second, let the slide finish; the content child then has
        // a positive X translation.
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        assertTrue(drawer.getChildAt(0).getTranslationX() > 0);
        assertEquals("版本号：3.9", ((TextView) home.findViewById(R.id.versionName)).getText().toString());
    }

    @Test
    public void rateOpensTheAppsMarketPageOrToastsWithoutAStore() {
        tap(R.id.pingjia);
        // Without activity checking the market intent is simply recorded, and its data must be the
        // app's market details URI.
        assertEquals(Uri.parse("market://details?id=com.lanvefen.magnifier"), started().getData());

        // With checking on, starting an activity that nothing resolves throws, so the same tap is
        // expected to end in the no-store toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(R.id.pingjia);
        assertEquals("未找到应用市场", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMiniProgramShortcutIsUsedOnceThenHidden() {
        // Back shows the hint dialog instead of leaving while the shortcut has not been used.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        hint.findViewById(R.id.tv_check_low_app).performClick();
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        assertFalse(hint.isShowing());
        // Using the shortcut records isTouchSmallApp as true even though the target app is
        // missing, and it closes the dialog.
        assertEquals(true, SharedPreferencesUtils.get(home, "isTouchSmallApp", false));

        // Pause and resume make the screen read the flag again; all three shortcut views are then
        // hidden and back leaves at once without a new dialog.
        controller.pause().resume();
        assertEquals(View.GONE, home.findViewById(R.id.iv_icon).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.iv_red_dian).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rl_hint).getVisibility());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(ShadowDialog.getLatestDialog() == hint);
        assertTrue(home.isFinishing());
    }

    @Test
    public void backShowsTheMiniProgramDialogWhoseExitLeaves() {
        home.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        Dialog hint = ShadowDialog.getLatestDialog();
        // Choosing to leave from the dialog finishes the screen and leaves isTouchSmallApp at its
        // default false.
        hint.findViewById(R.id.tv_back_app).performClick();
        assertFalse(hint.isShowing());
        assertTrue(home.isFinishing());
        assertEquals(false, SharedPreferencesUtils.get(home, "isTouchSmallApp", false));
    }

    @Test
    public void theFloatingAdOpensItsPageAndItsCloseHidesIt() {
        tap(R.id.floating_ad);
        Intent intent = started();
        // The floating ad opens AdH5ShowActivity with type 2 as an extra.
        assertEquals(2, intent.getIntExtra("type", 0));
        // The started intent is fed to a real AdH5ShowActivity so its WebView's last loaded URL
        // can be checked against the floating ad's string resource.
        AdH5ShowActivity page = Robolectric.buildActivity(AdH5ShowActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf((android.webkit.WebView) page.findViewById(com.wm.common.R.id.web_view));
        assertEquals(page.getString(R.string.ad_page_float_url), web.getLastLoadedUrl());

        // Closing hides both the ad and its own close button.
        tap(R.id.float_ad_close);
        assertEquals(View.GONE, home.findViewById(R.id.floating_ad).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.float_ad_close).getVisibility());
    }

    @Test
    public void feedbackAndQuestionnaireEntriesOpenTheirScreens() {
        tap(R.id.yijianfankui);
        assertEquals(FeedbackActivity.class.getName(), started().getComponent().getClassName());

        tap(R.id.wenjuandiaocha);
        Intent questionnaire = started();
        assertEquals(WenJuanActivity.class.getName(), questionnaire.getComponent().getClassName());
        WenJuanActivity page = Robolectric.buildActivity(WenJuanActivity.class, questionnaire).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // No toast exists before submitting, so the toast checked next can only come from
        // onSubmitSuccess.
        assertNull(ShadowToast.getLatestToast());
        page.onSubmitSuccess();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("提交成功，感谢您的参与", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theBannerShowsAndItsCloseButtonWhenBannersMayBeClosed() {
        // Set before the second home screen is built, so its setup treats banners as closable; the
        // After method clears it.
        AdType.BANNERCLOSE = true;
        ActivityController<HomeActivity> second = Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup banner = (ViewGroup) second.get().findViewById(R.id.main_ll_ad);
        // The banner container's first child must have gained children once the looper has run.
        assertTrue(((ViewGroup) banner.getChildAt(0)).getChildCount() > 0);
        assertEquals(View.VISIBLE, second.get().findViewById(R.id.iv_adclose).getVisibility());
    }

    @Test
    public void pickersAndCameraWaitForTheirPermissions() {
        ShadowActivity shadow = shadowOf(home);
        tap(R.id.imageToText);
        // Tapping before the permission is granted requests it with the IMAGETOTEXT code and
        // explains the reason in a toast.
        assertEquals(HomeActivity.IMAGETOTEXT, shadow.getLastRequestedPermission().requestCode);
        assertEquals("请允许访问相册以选择图片", ShadowToast.getTextOfLatestToast());
        // A granted result is delivered by hand; the screen then opens the content picker for a
        // result under the same code.
        home.onRequestPermissionsResult(HomeActivity.IMAGETOTEXT, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals(HomeActivity.IMAGETOTEXT, picker.requestCode);
        forgetStarted();

        tap(R.id.fangdajing);
        assertEquals(HomeActivity.MY_PERMISSIONS_REQUEST_CAMERA, shadow.getLastRequestedPermission().requestCode);
        // Cleared here so the null check below sees only what the denial would start.
        forgetStarted();
        home.onRequestPermissionsResult(HomeActivity.MY_PERMISSIONS_REQUEST_CAMERA, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("没有相机权限，无法使用放大镜", ShadowToast.getTextOfLatestToast());
        assertNull(started());

        // With the camera already granted, the logo tap skips the request and starts MainActivity
        // directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(R.id.home_logo);
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
    }
}
