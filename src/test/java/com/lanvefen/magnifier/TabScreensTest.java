/*
 * Tests the tab screens and the news web screen. It covers SubHomeActivity's tabs and back press,
 * MyActivity's entries, and SubWebViewActivity's loading view, history, outside schemes, file
 * chooser and downloads. Where the host's Android lacks a phone's behaviour, tests reach private
 * fields by reflection, for the exit toast's view and the WebView's key listener. started and
 * getNextStartedActivity both take an intent off the activity's queue, so each check sees the next
 * activity started after the last one. Only the download test starts LocalServer; the others call
 * the WebView clients' callbacks directly.
 */
package com.lanvefen.magnifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import com.wm.common.feedback.FeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

/** Jobs 19 to 21: the tab screens and the news web screen. */
@RunWith(RobolectricTestRunner.class)
public class TabScreensTest {

    /**
     * getDeclaredField searches only the given class, so type must be the class that declares the
     * field, as View is for mListenerInfo. Reflection errors become an AssertionError, so callers
     * need no throws clause.
     */
    private static Object field(Object owner, Class<?> type, String name) {
        try {
            java.lang.reflect.Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the class name of the next started activity. It returns null if nothing was started
     * or if the intent is implicit, as with the rating entry, whose data is read directly instead.
     */
    private static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void subHomeTabsSelectTheirPagesAndBackAsksBeforeLeaving() {
        SubHomeActivity home = Robolectric.buildActivity(SubHomeActivity.class).setup().get();
        // Idles so that work posted during setup has run before the tabs are tapped.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) home.findViewById(R.id.nsv);
        home.findViewById(R.id.news).performClick();
        // The news tab shows page 1 and the my tab shows page 2; the selection moves with them.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(home.findViewById(R.id.news).isSelected());
        home.findViewById(R.id.my).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(!home.findViewById(R.id.news).isSelected() && home.findViewById(R.id.my).isSelected());
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, page 2's view is inside the pager.
        assertNotNull(pager.findViewById(R.id.shuoming));

        // The host's toasts have no view, which a phone's have: the exit toast is given one.
        android.widget.TextView toastView = new android.widget.TextView(home);
        ((android.widget.Toast) field(home, SubHomeActivity.class, "exitToast")).setView(toastView);
        // The first back press only warns with the toast; the activity stays open.
        home.onBackPressed();
        assertEquals("再次点击，即刻退出应用", ShadowToast.getTextOfLatestToast());
        assertTrue(!home.isFinishing());
    }

    @Test
    public void myScreenEntriesOpenTheirScreens() {
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("版本号：3.9", ((TextView) my.findViewById(R.id.versionName)).getText().toString());
        // The ad container has at least one child once setup and idling are done.
        assertTrue(((ViewGroup) my.findViewById(R.id.main_ll_ad)).getChildCount() > 0);

        my.findViewById(R.id.main).performClick();
        assertEquals(HomeActivity.class.getName(), started(my));
        my.findViewById(R.id.news).performClick();
        Intent news = shadowOf(my).getNextStartedActivity();
        assertEquals(SubWebViewActivity.class.getName(), news.getComponent().getClassName());
        assertEquals(my.getString(R.string.news_url), news.getStringExtra("webUrl"));

        // These entries are driven by calling setOnclick with their views rather than by clicks.
        my.setOnclick(my.findViewById(R.id.yijianfankui));
        assertEquals(FeedbackActivity.class.getName(), started(my));
        my.setOnclick(my.findViewById(R.id.tv_policy));
        Intent policy = shadowOf(my).getNextStartedActivity();
        assertEquals(PrivacyPolicyWebActivity.class.getName(), policy.getComponent().getClassName());
        assertEquals(my.getString(R.string.policy_url_cn), policy.getStringExtra("webUrl"));
        my.setOnclick(my.findViewById(R.id.shuoming));
        assertEquals(PrecautionsActivity.class.getName(), started(my));
        my.setOnclick(my.findViewById(R.id.pingjia));
        assertEquals("market", shadowOf(my).getNextStartedActivity().getData().getScheme());
    }

    private static SubWebViewActivity newsPage() {
        SubWebViewActivity page = Robolectric.buildActivity(SubWebViewActivity.class, new Intent()
                .putExtra("webUrl", "http://127.0.0.1:8686/pages/news.html").putExtra("title", "新闻资讯").putExtra("sign", 3))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /**
     * The WebView has no id; it is the first child of the first child of rl_info.
     */
    private static WebView webViewOf(SubWebViewActivity page) {
        ViewGroup info = (ViewGroup) page.findViewById(R.id.rl_info);
        return (WebView) ((ViewGroup) info.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void theNewsPageLoadsWithItsLoadingViewAndWalksBackThroughItsHistory() {
        SubWebViewActivity page = newsPage();
        WebView web = webViewOf(page);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("http://127.0.0.1:8686/pages/news.html", shadow.getLastLoadedUrl());

        // The client's start and finish callbacks are called by hand: start shows the loading view
        // and finish hides it.
        shadow.getWebViewClient().onPageStarted(web, "http://127.0.0.1:8686/pages/news.html", null);
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_load).getVisibility());
        shadow.getWebViewClient().onPageFinished(web, "http://127.0.0.1:8686/pages/news.html");
        assertEquals(View.GONE, page.findViewById(R.id.rl_load).getVisibility());

        // With history to go back to, the back key is consumed (true) and goBack is called once.
        shadow.setCanGoBack(true);
        // The host's WebView does not pass keys on to its key listener, so the listener is called here.
        Object listeners = field(web, View.class, "mListenerInfo");
        // mListenerInfo is View's private holder of its listeners; its mOnKeyListener is the one
        // set on the WebView.
        View.OnKeyListener keys = (View.OnKeyListener) field(listeners, listeners.getClass(), "mOnKeyListener");
        assertTrue(keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadow.getGoBackInvocations());

        page.findViewById(R.id.my).performClick();
        assertEquals(MyActivity.class.getName(), started(page));
    }

    @Test
    public void otherSchemesGoToTheirAppsAndTheFileChooserReturnsThePick() {
        SubWebViewActivity page = newsPage();
        WebView web = webViewOf(page);
        Intent weixin = new Intent(Intent.ACTION_VIEW, Uri.parse("weixin://dl/business"));
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new android.content.pm.ActivityInfo();
        app.activityInfo.packageName = "com.tencent.mm";
        app.activityInfo.name = "Launcher";
        // Registers an app for the custom-scheme intent so the package manager resolves it. The
        // client then overrides the URL (true) and starts an intent with that URI.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(weixin, app);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://dl/business"));
        assertEquals(Uri.parse("weixin://dl/business"), shadowOf(page).getNextStartedActivity().getData());

        // A one-slot array lets the anonymous callback hand the picked URIs back.
        final Uri[][] picked = new Uri[1][];
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                picked[0] = value;
            }
        }, null);
        // The chooser is started for a result; delivering RESULT_OK with an image URI must reach
        // the callback as its first element.
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri image = Uri.parse("content://media/external/images/media/3");
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(image, picked[0][0]);
    }

    @Test
    public void aPageDownloadIsFetchedByTheDownloader() throws Exception {
        SubWebViewActivity page = newsPage();
        WebView web = webViewOf(page);
        // The server starts after the page, and the listener is given a content length of 16044.
        // The test passes once the file in the app's external Downloads folder exceeds 16000
        // bytes, or fails when waitFor times out.
        try (LocalServer server = LocalServer.start()) {
            shadowOf(web).getDownloadListener().onDownloadStart("http://127.0.0.1:8686/ring/tone.wav", "agent",
                    "attachment; filename=tone.wav", "audio/wav", 16044);
            File saved = new File(page.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), "tone.wav");
            LocalServer.waitFor(() -> saved.length() > 16000);
        }
    }
}
