/*
 * Tests the first start through SplashAdActivity: a privacy consent dialog, then a splash ad in
 * the common library's splash container, then HomeActivity. Consent and VIP state live in SPUtil
 * preferences. Each test starts from a fresh Robolectric application, so each launch begins as a
 * first start unless a test writes those values. ShadowDialog.getLatestDialog and the child count
 * of the ad container tell which stage was reached.
 */
package com.lanvefen.magnifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.wm.common.CommonConfig;
import com.wm.common.bean.AdBean;
import com.wm.common.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Idles after setup so that work the activity posted, such as showing the dialog, has run.
     */
    private static SplashAdActivity launch() {
        SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    /**
     * Clicks a view of the dialog by id and idles so the click's effects are visible.
     */
    private static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ViewGroup adContainer(SplashAdActivity splash) {
        return (ViewGroup) splash.findViewById(com.wm.common.R.id.splash);
    }

    @Test
    public void firstStartAsksConsentThenShowsTheSplashAdThenHome() {
        SplashAdActivity splash = launch();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        assertEquals(0, adContainer(splash).getChildCount());

        tap(privacy, com.wm.common.R.id.tv_agree);
        assertFalse(privacy.isShowing());
        // Agreeing adds one ad view and starts nothing yet; home waits until the splash time ends.
        assertEquals(1, adContainer(splash).getChildCount());
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Building home from the very intent that was started checks that it opens with its drawer
        // layout.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertNotNull(home.findViewById(R.id.drawer_layout));
    }

    @Test
    public void consentIsRememberedForTheNextStart() {
        launch();
        Dialog privacy = ShadowDialog.getLatestDialog();
        tap(privacy, com.wm.common.R.id.tv_agree);

        SplashAdActivity second = launch();
        // The second launch shows no new dialog: the latest dialog is still the first one, and the
        // ad is added at once.
        assertTrue(ShadowDialog.getLatestDialog() == privacy);
        assertEquals(1, adContainer(second).getChildCount());
    }

    @Test
    public void disagreeingKeepsTheDialogUpWhenTheConfigSaysSo() {
        launch();
        Dialog privacy = ShadowDialog.getLatestDialog();
        tap(privacy, com.wm.common.R.id.tv_disagree);
        // With this config, a refusal keeps the dialog up and shows the toast below.
        assertTrue(privacy.isShowing());
        assertEquals("需要您同意隐私政策后才能继续使用放大镜", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVipGoesStraightToHomeWithoutAnAd() {
        // isR set to true with an expiry far ahead counts as a VIP: no dialog, no ad, and home
        // opens at once.
        SPUtil.putBoolean("isR", true);
        SPUtil.putString("timeExpire", "2099-01-01 00:00:00");
        SplashAdActivity splash = launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAdErrorGoesOnToHomeWhenTheSplashTimeEnds() {
        // Blanking every ad id makes the ad fail, so no view is added; after 4 s home still
        // starts.
        for (AdBean adBean : CommonConfig.getInstance().getAdBeans()) {
            adBean.setAdId("");
        }
        SplashAdActivity splash = launch();
        tap(ShadowDialog.getLatestDialog(), com.wm.common.R.id.tv_agree);
        assertEquals(0, adContainer(splash).getChildCount());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
