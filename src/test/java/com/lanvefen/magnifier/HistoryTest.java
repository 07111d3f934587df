/*
 * Checks HistoryActivity, the list of saved recognitions, against rows written straight to the
 * LitePal table. saved writes a TextBean backed by a temporary jpg in the cache dir. stored reads
 * all rows newest first. history builds the screen and drains the looper so the RecyclerView is
 * bound, and row returns the item view at one adapter position. The dialog helpers reach the
 * latest support AlertDialog and press its positive button; delivered passes an intent through a
 * Parcel before it opens ImageToTextActivity.
 */
package com.lanvefen.magnifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvefen.magnifier.bean.TextBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    private static TextBean saved(String text, long time) throws Exception {
        // A real file, so the delete test can check that removing the entry also removes its
        // image.
        File image = File.createTempFile("crop", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        TextBean bean = new TextBean(text, new Date(time), 18, image.getPath(), text);
        // Saved before the screen is built, so the screen's first load already sees the row.
        bean.save();
        return bean;
    }

    private static List<TextBean> stored() {
        return LitePal.order("date desc").find(TextBean.class);
    }

    private static HistoryActivity history() {
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return history;
    }

    private static View row(HistoryActivity history, int position) {
        RecyclerView list = (RecyclerView) history.findViewById(R.id.recyclerView);
        // This returns null until the RecyclerView has laid out that position, so callers first
        // build the screen through history(), which drains the looper.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static android.support.v7.app.AlertDialog dialog() {
        return (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void confirm() {
        // Presses the positive button of the dialog shown last, then drains the looper so the
        // rename or deletion and any list refresh have run.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An Intent as it reaches another screen: written to a parcel and read back. */
    private static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds to the start before reading; without it createFromParcel would start reading
        // past the written data.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void entriesShowNewestFirstAndAnEditReplacesItsEntry() throws Exception {
        // Dates of 1000 and 2000 milliseconds fix the order: newer is row 0 and older is row 1.
        saved("older", 1000);
        saved("newer", 2000);
        HistoryActivity history = history();
        assertEquals("newer", ((TextView) row(history, 0).findViewById(R.id.title)).getText().toString());

        // Opening the older entry starts another screen; its intent is then replayed into
        // ImageToTextActivity.
        row(history, 1).findViewById(R.id.cell).performClick();
        Intent open = shadowOf(history).getNextStartedActivity();
        ImageToTextActivity text = Robolectric.buildActivity(ImageToTextActivity.class, delivered(open)).setup().get();
        ((EditText) text.findViewById(R.id.editText)).setText("older, edited");
        text.findViewById(R.id.complete).performClick();
        assertTrue(text.isFinishing());
        // Still two rows, so the edit replaced the entry instead of adding one, and with date
        // descending it now sorts first.
        assertEquals(2, stored().size());
        assertEquals("older, edited", stored().get(0).message);

        // Delivering RESULT_OK for the same intent makes the list reload, after which row 0 shows
        // the edited text.
        shadowOf(history).receiveResult(open, android.app.Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("older, edited", ((TextView) row(history, 0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void renameRefusesAnEmptyNameAndDeleteTakesTheImageToo() throws Exception {
        TextBean only = saved("note", 1000);
        HistoryActivity history = history();
        row(history, 0).findViewById(R.id.rename).performClick();
        ((EditText) dialog().findViewById(R.id.edit_textView)).setText("");
        confirm();
        assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
        row(history, 0).findViewById(R.id.rename).performClick();
        ((EditText) dialog().findViewById(R.id.edit_textView)).setText("报纸");
        confirm();
        assertEquals("报纸", stored().get(0).title);

        row(history, 0).findViewById(R.id.delete).performClick();
        confirm();
        assertTrue(stored().isEmpty());
        // Deleting an entry also deletes its image file, and with no rows left the empty-state
        // image shows.
        assertFalse(new File(only.imagePath).exists());
        assertEquals(View.VISIBLE, history.findViewById(R.id.emptyImageView).getVisibility());
    }

    @Test
    public void editModeDeletesTheTickedEntriesAfterConfirmingTheirCount() throws Exception {
        saved("a", 1000);
        saved("b", 2000);
        saved("c", 3000);
        HistoryActivity history = history();
        history.findViewById(R.id.edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // In edit mode a cell click ticks the row instead of opening it; rows 0 and 2 hold c and
        // a, so b is the one left after deleting.
        row(history, 0).findViewById(R.id.cell).performClick();
        row(history, 2).findViewById(R.id.cell).performClick();
        assertEquals(View.VISIBLE, history.findViewById(R.id.delete_tv).getVisibility());

        history.findViewById(R.id.delete_tv).performClick();
        // The confirmation message carries the count of ticked rows, 2 here.
        assertEquals("确定删除这2条记录吗？", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        confirm();
        assertEquals(1, stored().size());
        assertEquals("b", stored().get(0).title);
        // After the deletion the edit button's label is reset to its first text.
        assertEquals("编辑", ((TextView) history.findViewById(R.id.edit)).getText().toString());
    }
}
