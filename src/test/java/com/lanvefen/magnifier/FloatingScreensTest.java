/*
 * Drives ShowEditActivity and IdentificationTextActivity under Robolectric through their buttons.
 * It then checks views, toasts, stored preferences, the LitePal table, the clipboard, speech and
 * started intents. showEdit builds the edit screen from a picture that holds known text and drains
 * the main looper; tap clicks a view by id and drains the looper again, so each step's posted work
 * has run before the next assertion. factorOf reads the magnifier's private factor field by
 * reflection. The close-event test registers a collector on the default EventBus and unregisters
 * it in a finally block.
 */
package com.lanvefen.magnifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lafonapps.common.util.SharedPreferencesUtils;
import com.lanvefen.magnifier.bean.TextBean;
import com.lanvefen.magnifier.event.CloseEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Jobs 15 and 16: the screens a floating window opens over other apps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FloatingScreensTest {

    /** Collects the close events posted on EventBus. */
    public static class CloseEvents {
        /**
         * One entry per CloseEvent delivered while the collector is registered; the leaving test
         * expects exactly one after the back key.
         */
        final List<CloseEvent> received = new ArrayList<>();

        /**
         * EventBus finds subscriber methods by this annotation and needs them public; registering
         * a class with no such method throws.
         */
        @Subscribe
        public void onClose(CloseEvent event) {
            received.add(event);
        }
    }

    /**
     * Builds and resumes the edit screen for a picture whose text is HELLO 2026, passing its path
     * as file_path and the flag as isBackground, then drains the looper so work posted during
     * start-up has run.
     */
    private static ShowEditActivity showEdit(boolean fromBackground) throws Exception {
        Uri picture = TextRecognitionTest.pictureOf("HELLO 2026");
        ShowEditActivity screen = Robolectric.buildActivity(ShowEditActivity.class, new Intent()
                .putExtra("file_path", picture.getPath()).putExtra("isBackground", fromBackground)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Clicks through the view's own listener, then drains the looper so any result posted back to
     * the main thread is visible to the next assertion.
     */
    private static void tap(ShowEditActivity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads MagnifierView's private int field; setAccessible is needed because it is not public,
     * and getInt throws if the object is not a MagnifierView.
     */
    private static int factorOf(Object magnifier) throws Exception {
        Field factor = MagnifierView.class.getDeclaredField("factor");
        factor.setAccessible(true);
        return factor.getInt(magnifier);
    }

    @Test
    public void theCropIsRecognisedIntoThePanelWhoseToolsWork() throws Exception {
        // Opened in the foreground, so the back key at the end is expected only to close the
        // panel.
        ShowEditActivity screen = showEdit(false);
        View panel = screen.findViewById(R.id.rl_show_to_text);
        // The text panel stays hidden until recognition has finished.
        assertEquals(View.GONE, panel.getVisibility());

        tap(screen, R.id.ll_1);
        // The test polls until the success toast appears and only then advances the clock one
        // second for the panel to show.
        LocalServer.waitFor(() -> "识别成功".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, panel.getVisibility());
        EditText text = (EditText) screen.findViewById(R.id.tv_context);
        assertTrue(text.getText().toString().contains("HELLO 2026"));

        // One tap on add shows 19 and stores the same number under textSize, the key the second
        // test also reads and writes.
        tap(screen, R.id.iv_add);
        assertEquals("19", ((TextView) screen.findViewById(R.id.tv_text_size)).getText().toString());
        assertEquals(19, SharedPreferencesUtils.get(screen, "textSize", 0));

        tap(screen, R.id.iv_shard);
        // The screen starts a chooser; the real share request is the intent inside it under
        // EXTRA_INTENT, sharing a .txt file as plain text.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(".txt"));

        tap(screen, R.id.iv_collection);
        // Sorting by date descending makes index 0 the entry just collected; its message must
        // equal the panel's text and its image file must exist on disk.
        TextBean collected = LitePal.order("date desc").find(TextBean.class).get(0);
        assertEquals(text.getText().toString(), collected.message);
        assertTrue(new java.io.File(collected.imagePath).exists());

        tap(screen, R.id.ll_copy_text);
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the whole panel text into the first item of the primary clip.
        assertEquals(text.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The host's speech engine finishes as soon as the looper runs, so the second tap comes first.
        screen.findViewById(R.id.ll_reading_aloud).performClick();
        // Taken from the most recently created speech engine, whose shadow records the last text
        // spoken.
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertTrue(speech.getLastSpokenText().contains("HELLO 2026"));
        screen.findViewById(R.id.ll_reading_aloud).performClick();
        assertTrue(speech.isStopped());

        // A null event is enough here; back with the panel open is expected to hide the panel and
        // keep the screen instead of finishing it.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void textSizeStaysWithinItsBoundsOnBothScreens() throws Exception {
        // Stored as 40 before the screen is built, so it starts at the top of the range; add then
        // shows a toast and leaves the value at 40.
        SharedPreferencesUtils.put(org.robolectric.RuntimeEnvironment.getApplication(), "textSize", 40);
        IdentificationTextActivity identification = Robolectric.buildActivity(IdentificationTextActivity.class,
                new Intent().putExtra("text_context", "报纸").putExtra("cut_image_path", "")).setup().get();
        identification.findViewById(R.id.iv_add).performClick();
        assertEquals("已到最大值！", ShadowToast.getTextOfLatestToast());
        assertEquals(40, SharedPreferencesUtils.get(identification, "textSize", 0));
        // A second screen built after storing 2 starts from 2: one tap on less reaches 1 and the
        // next is refused with a toast, so the range tested is 1 to 40.
        SharedPreferencesUtils.put(identification, "textSize", 2);
        IdentificationTextActivity small = Robolectric.buildActivity(IdentificationTextActivity.class,
                new Intent().putExtra("text_context", "报纸").putExtra("cut_image_path", "")).setup().get();
        small.findViewById(R.id.iv_less).performClick();
        assertEquals("1", ((TextView) small.findViewById(R.id.tv_text_size)).getText().toString());
        small.findViewById(R.id.iv_less).performClick();
        assertEquals("已到最小值！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRoundMagnifierTakesItsFactorFromTheBar() throws Exception {
        ShowEditActivity screen = showEdit(false);
        // The second button switches to the round magnifier: its bar appears and circle_view is
        // hidden.
        tap(screen, R.id.ll_2);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_magnifier_sb).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.circle_view).getVisibility());
        android.view.ViewGroup parent = (android.view.ViewGroup) screen.findViewById(R.id.rl_parent);
        // The magnifier is expected as the last child added to rl_parent, with a width above zero
        // and laid out wholly inside the parent.
        View magnifier = parent.getChildAt(parent.getChildCount() - 1);
        assertTrue(magnifier instanceof MagnifierView);
        assertEquals(View.VISIBLE, magnifier.getVisibility());
        assertTrue(magnifier.getWidth() > 0 && magnifier.getX() >= 0 && magnifier.getY() >= 0
                && magnifier.getX() + magnifier.getWidth() <= parent.getWidth()
                && magnifier.getY() + magnifier.getHeight() <= parent.getHeight());
        // Before the bar is touched the factor is 3.
        assertEquals(3, factorOf(magnifier));

        SeekBar bar = (SeekBar) screen.findViewById(R.id.is_magnifier);
        // Drags the thumb from the bar's left padding edge to its right one, so the bar ends at
        // its maximum, which the test expects to give a factor of 8.
        Gestures.drag(bar, bar.getPaddingLeft(), bar.getHeight() / 2f, bar.getWidth() - bar.getPaddingRight(), bar.getHeight() / 2f);
        assertEquals(8, factorOf(magnifier));

        // Back from the magnifier hides it and brings circle_view back.
        tap(screen, R.id.iv_back);
        assertEquals(View.GONE, magnifier.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.circle_view).getVisibility());
    }

    @Test
    public void savingPutsThePictureInTheGalleryAndLeavingGoesHome() throws Exception {
        // Registered before the screen exists so the event posted on leaving is not missed; the
        // finally block unregisters it so the shared default bus keeps no subscriber from this
        // test.
        CloseEvents events = new CloseEvents();
        EventBus.getDefault().register(events);
        try {
            // Opened as from the background, the screen is expected to finish on back, post one
            // CloseEvent and start the home screen.
            ShowEditActivity screen = showEdit(true);
            tap(screen, R.id.ll_3);
            // Saving is expected to confirm with a toast once the looper has drained.
            assertEquals("图片已保存到相册！", ShadowToast.getTextOfLatestToast());

            // Volume keys are not consumed: onKeyDown returns false.
            assertFalse(screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
            screen.onKeyDown(KeyEvent.KEYCODE_BACK, null);
            assertTrue(screen.isFinishing());
            assertEquals(1, events.received.size());
            assertTrue(shadowOf(screen).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

            ShowEditActivity second = showEdit(false);
            // A screen opened in the foreground still finishes when close-system-dialogs arrives
            // with reason homekey; the broadcast is delivered through the looper, hence the idle
            // that follows.
            second.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(second.isFinishing());
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }
}
