/*
 * Tests the splash screen: its picture loads, a countdown label ticks, and home opens when the
 * countdown ends. Tapping the label skips to home, and tapping the picture opens the ad page and
 * stops the countdown. Each test gets a fresh activity, built and set up in a field initializer,
 * since JUnit makes a new test object for each test.
 */
package com.lanvefen.magnifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * Native graphics let the splash picture decode into a real drawable.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashActivityTest {
    private final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

    private String countdown() {
        return ((TextView) splash.findViewById(R.id.fbt_count_down_time)).getText().toString();
    }

    @Test
    public void thePictureShowsAndTheCountdownTicksThenHomeOpens() throws InterruptedException {
        ImageView picture = (ImageView) splash.findViewById(R.id.iv_splash_ad);
        // The picture arrives asynchronously; waitFor idles the main looper until a drawable is
        // set.
        LocalServer.waitFor(() -> picture.getDrawable() != null);
        // idleFor moves the looper's clock forward; 1.5 s in, the label must show 4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("4 跳过", countdown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void skipGoesHomeAtOnce() {
        splash.findViewById(R.id.fbt_count_down_time).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theAdPictureOpensItsPageAndStopsTheCountdown() {
        splash.findViewById(R.id.iv_splash_ad).performClick();
        // getNextStartedActivity takes the intent off the queue, so the null below means nothing
        // else was started while 7 s passed.
        Intent page = shadowOf(splash).getNextStartedActivity();
        assertEquals(AdH5ShowActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(1, page.getIntExtra("type", 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }
}
