/*
 * Draws pictures of known text, opens ImageCropActivity on them and follows the result through
 * recognition into ImageToTextActivity; native graphics mode makes drawing and PNG encoding
 * produce real pixels. pictureOf, crop and textScreenStartedBy are package-level helpers: the
 * first writes the picture to the cache dir, the second starts the crop screen on it, the third
 * waits for the intent the crop screen starts once recognition ends. Recognition can finish after
 * the click returns, so results are awaited with LocalServer.waitFor instead of being read at
 * once. The tests also cover reuse of a past result, failures that must close the progress dialog,
 * and the text-size and empty-text limits.
 */
package com.lanvefen.magnifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Job 9 and 10: a picture with known text, cropped, recognised and edited. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextRecognitionTest {

    /** A picture file with the given line printed large in its middle, black on white. */
    static Uri pictureOf(String text) throws Exception {
        // A white 900 by 260 canvas; the text is centred horizontally by (900 - width) / 2 and
        // drawn with its baseline at 165, so the 90 px bold glyphs sit about the middle.
        Bitmap picture = Bitmap.createBitmap(900, 260, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(90);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        new Canvas(picture).drawText(text, (900 - paint.measureText(text)) / 2, 165, paint);
        // Every call writes the same picture.png, so a later call replaces the file an earlier Uri
        // points at.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect and the pixels are
            // stored exactly.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    static ImageCropActivity crop(Uri picture) {
        // The picture reaches the crop screen as the imageUri extra, the same key the magnifier
        // screen uses to start it.
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class,
                new Intent().putExtra("imageUri", picture)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return crop;
    }

    static Intent textScreenStartedBy(Activity activity) throws InterruptedException {
        // A one-slot array lets the lambda store what it found; because of the short-circuit,
        // polling stops taking intents once one is held.
        final Intent[] started = new Intent[1];
        LocalServer.waitFor(() -> started[0] != null || (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void aCroppedPictureIsRecognisedAndItsTextEdited() throws Exception {
        ImageCropActivity crop = crop(pictureOf("HELLO 2026"));
        // Turning right and then left returns to the first orientation, so the recognised text
        // must still read HELLO 2026.
        crop.findViewById(R.id.turnRight).performClick();
        crop.findViewById(R.id.turnLeft).performClick();
        crop.findViewById(R.id.complete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The started intent carries resultText, the recognised text, and imagePath, the path of a
        // non-empty file holding the cropped image.
        Intent result = textScreenStartedBy(crop);
        assertEquals(ImageToTextActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getStringExtra("resultText").contains("HELLO 2026"));
        assertTrue(new File(result.getStringExtra("imagePath")).length() > 0);

        ImageToTextActivity text = Robolectric.buildActivity(ImageToTextActivity.class, result).setup().get();
        EditText editText = (EditText) text.findViewById(R.id.editText);
        assertTrue(editText.getText().toString().contains("HELLO 2026"));
        text.findViewById(R.id.textSizeBigger).performClick();
        assertEquals("19", ((TextView) text.findViewById(R.id.textSize)).getText().toString());

        // The cope button copies the editor's whole text to the clipboard and confirms it with a
        // toast.
        text.findViewById(R.id.cope).performClick();
        ClipboardManager clipboard = (ClipboardManager) text.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(editText.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());

        // jiaodui becomes selected, and 200 ms of main-looper time lets posted and delayed work
        // run so the proofreading image is shown and laid out with a height.
        text.findViewById(R.id.jiaodui).performClick();
        assertTrue(text.findViewById(R.id.jiaodui).isSelected());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        View proofread = text.findViewById(R.id.jiaoduiPhotoView);
        assertTrue(proofread.isShown() && proofread.getHeight() > 0);

        // read_ll speaks the editor text through TextToSpeech on the first tap and stops speech on
        // the second.
        text.findViewById(R.id.read_ll).performClick();
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals(editText.getText().toString(), speech.getLastSpokenText());
        text.findViewById(R.id.read_ll).performClick();
        assertTrue(speech.isStopped());

        // After editing and tapping complete, a saved dialog appears; its jilu button opens
        // HistoryActivity, and the newest TextBean by date must hold the edited text.
        editText.setText("今天的报纸");
        text.findViewById(R.id.complete).performClick();
        Dialog saved = ShadowDialog.getLatestDialog();
        assertTrue(saved.isShowing());
        saved.findViewById(R.id.jilu).performClick();
        assertEquals(HistoryActivity.class.getName(), shadowOf(text).getNextStartedActivity().getComponent().getClassName());
        assertEquals("今天的报纸", org.litepal.LitePal.order("date desc").find(com.lanvefen.magnifier.bean.TextBean.class).get(0).message);
    }

    @Test
    public void afterBackTheLastTextIsReusedUntilTheCropChanges() throws Exception {
        ImageCropActivity crop = crop(pictureOf("READ 42"));
        crop.findViewById(R.id.complete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent first = textScreenStartedBy(crop);

        ImageToTextActivity text = Robolectric.buildActivity(ImageToTextActivity.class, first).setup().get();
        // Back sets a result on the text screen, which is fed to the crop screen by hand because
        // these activities were built separately.
        text.findViewById(R.id.back).performClick();
        shadowOf(crop).receiveResult(first, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());
        crop.findViewById(R.id.complete).performClick();
        // With the crop unchanged, complete starts the text screen again at once, without idling
        // or waiting, and reuses the earlier imagePath.
        Intent reused = shadowOf(crop).getNextStartedActivity();
        assertEquals(first.getStringExtra("imagePath"), reused.getStringExtra("imagePath"));

        // Rotating changes the crop, so the next complete must recognise again and name a
        // different image path.
        crop.findViewById(R.id.turnLeft).performClick();
        crop.findViewById(R.id.complete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(first.getStringExtra("imagePath"), textScreenStartedBy(crop).getStringExtra("imagePath"));
    }

    @Test
    public void anUnreadableCropEndsInTheRecognitionErrorAndAFailedCropClosesTheProgress() throws Exception {
        // A file where the MagnifierData folder should be: the crop cannot be written, so there is
        // nothing to recognise.
        new File(Environment.getExternalStorageDirectory(), "MagnifierData").createNewFile();
        ImageCropActivity crop = crop(pictureOf("X"));
        crop.findViewById(R.id.complete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Waits for a toast that starts with the recognition-failed prefix; String.valueOf turns a
        // missing toast into "null" so the check does not throw.
        LocalServer.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("识别失败："));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Uri gone = pictureOf("Y");
        ImageCropActivity second = crop(gone);
        // The picture file is deleted after the crop screen has started but before complete is
        // tapped.
        new File(gone.getPath()).delete();
        // Counting toasts proves this failure shows exactly one toast, and the dialog must be
        // closed as well.
        int toasts = ShadowToast.shownToastCount();
        second.findViewById(R.id.complete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("识别失败："));
    }

    @Test
    public void textSizeStaysBetweenTenAndForty() {
        // Runs with a 1.3 font scale; the shown size must still stop at 40 and at 10.
        RuntimeEnvironment.setFontScale(1.3f);
        ImageToTextActivity text = Robolectric.buildActivity(ImageToTextActivity.class,
                new Intent().putExtra("resultText", "abc").putExtra("imagePath", "")).setup().get();
        // 30 taps are more than enough to reach the top, and every tap past 40 keeps it there and
        // shows the largest-size toast.
        for (int i = 0; i < 30; i++) {
            text.findViewById(R.id.textSizeBigger).performClick();
        }
        assertEquals("40", ((TextView) text.findViewById(R.id.textSize)).getText().toString());
        assertEquals("已经是最大字号了", ShadowToast.getTextOfLatestToast());
        // 40 taps down go from 40 past 10, so the last taps show the smallest-size toast.
        for (int i = 0; i < 40; i++) {
            text.findViewById(R.id.textSizeSmaller).performClick();
        }
        assertEquals("10", ((TextView) text.findViewById(R.id.textSize)).getText().toString());
        assertEquals("已经是最小字号了", ShadowToast.getTextOfLatestToast());

        ((EditText) text.findViewById(R.id.editText)).setText("");
        // With the editor emptied, complete refuses to save and shows the empty-content toast.
        text.findViewById(R.id.complete).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
    }
}
