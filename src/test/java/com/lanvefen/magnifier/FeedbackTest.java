/*
 * Covers the two feedback screens, the library's FeedbackActivity and the app's
 * SuggestionActivity, plus the settings list that leads to them. Posts go to a LocalServer opened
 * for the test, and each post is read back from its feedback.jsonl records as JSON; input checks
 * and missing target apps are judged by the latest toast. The suggestion test first submits with
 * no server running, to see the failure path enable the button again.
 */
package com.lanvefen.magnifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wm.common.feedback.FeedbackActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void feedbackIsPostedToTheFeedbackServer() throws Exception {
        // The server is closed by try-with-resources even when an assertion fails.
        try (LocalServer server = LocalServer.start()) {
            FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
            ((EditText) feedback.findViewById(com.wm.common.R.id.et_feedback_content)).setText("字再大一点就好了");
            ((EditText) feedback.findViewById(com.wm.common.R.id.et_contact)).setText("reader.li+fangda@example.com");
            feedback.findViewById(com.wm.common.R.id.btn_commit).performClick();

            // Submitting does not finish the screen at once, so the test waits for it before
            // reading the toast and the record.
            LocalServer.waitFor(feedback::isFinishing);
            assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
            // Record 0 is the first post the server stored; its fields carry the typed text, the
            // contact and the product name.
            JSONObject stored = new JSONObject(server.records("feedback.jsonl").get(0));
            assertEquals("字再大一点就好了", stored.getString("comments"));
            assertEquals("reader.li+fangda@example.com", stored.getString("feedback_email"));
            assertEquals("放大镜", stored.getString("product_name"));
        }
    }

    @Test
    public void feedbackNeedsTextAndAnEmailAndOffersMail() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // An empty form is refused before the contact is checked.
        feedback.findViewById(com.wm.common.R.id.btn_commit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(com.wm.common.R.id.et_feedback_content)).setText("好用");
        ((EditText) feedback.findViewById(com.wm.common.R.id.et_contact)).setText("13800000000");
        // A phone number is refused because the contact must be an email address.
        feedback.findViewById(com.wm.common.R.id.btn_commit).performClick();
        assertEquals("请输入正确的邮箱", ShadowToast.getTextOfLatestToast());

        feedback.findViewById(com.wm.common.R.id.email).performClick();
        // The email link starts a chooser that wraps a SENDTO intent in EXTRA_INTENT.
        Intent chooser = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
    }

    @Test
    public void suggestionsAreSentOrRefusedOrRetried() throws Exception {
        SuggestionActivity suggestion = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        TextView submit = (TextView) suggestion.findViewById(R.id.button_submit);
        submit.performClick();
        assertEquals("请输入您的建议", ShadowToast.getTextOfLatestToast());
        // A refused empty suggestion leaves the button enabled.
        assertTrue(submit.isEnabled());

        ((EditText) suggestion.findViewById(R.id.edittext_suggestion)).setText("希望支持横屏");
        submit.performClick();
        // The button is disabled while a suggestion is being sent.
        assertFalse(submit.isEnabled());
        // No server is running yet, so the send fails and the button is enabled again for a retry.
        LocalServer.waitFor(() -> "提交失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(submit.isEnabled());

        try (LocalServer server = LocalServer.start()) {
            submit.performClick();
            LocalServer.waitFor(() -> "提交成功，感谢您的建议".equals(ShadowToast.getTextOfLatestToast()));
            // After a success the button stays disabled.
            assertFalse(submit.isEnabled());
            assertEquals("希望支持横屏", new JSONObject(server.records("feedback.jsonl").get(0)).getString("comments"));
        }
    }

    @Test
    public void suggestionContactsToastWhenTheirAppIsMissing() {
        SuggestionActivity suggestion = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        suggestion.qqClick(null);
        assertEquals("您还没有安装QQ", ShadowToast.getTextOfLatestToast());
        // With checkActivities on, starting an activity that no installed app handles throws, and
        // the email click turns that into its toast.
        shadowOf(suggestion.getApplication()).checkActivities(true);
        suggestion.emailClick(null);
        assertEquals("没有可以发送邮件的应用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsListsRateFeedbackAndQuestionnaire() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Lets delayed work posted during setup run before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        ListView list = (ListView) settings.findViewById(R.id.listView_setting);
        // Robolectric does not lay out the list by itself; this creates its rows as children.
        shadowOf(list).populateItems();
        assertEquals(3, list.getChildCount());
        assertEquals("意见反馈", ((TextView) list.getChildAt(1).findViewById(R.id.item_textview_subTitle_setting)).getText());

        // Row 1 opens the feedback screen, row 0 a market: URI and row 2 the questionnaire.
        shadowOf(list).performItemClick(1);
        assertEquals(FeedbackActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        shadowOf(list).performItemClick(0);
        assertEquals("market", shadowOf(settings).getNextStartedActivity().getData().getScheme());

        shadowOf(list).performItemClick(2);
        Intent questionnaire = shadowOf(settings).getNextStartedActivity();
        // A submitted questionnaire makes row 2 show icon3 once the list is rebuilt.
        Robolectric.buildActivity(com.lafonapps.common.feedback.activity.WenJuanActivity.class, questionnaire).setup().get().onSubmitSuccess();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(list).populateItems();
        android.widget.ImageView icon = (android.widget.ImageView) list.getChildAt(2).findViewById(R.id.item_imageview_setting);
        assertEquals(R.mipmap.icon3, shadowOf(icon.getDrawable()).getCreatedFromResId());

        settings.findViewById(R.id.barLeftButton).performClick();
        assertTrue(settings.isFinishing());
    }
}
