/*
 * Robolectric tests of the ringtone web page's activity, which downloads a chosen ring, saves it
 * and makes it the default ringtone. Setup registers a media store that only hands out ids, grants
 * storage and settings access, then builds the activity on the local server's ring page. Tests
 * call the page's bridge methods setRing and closeWindow directly, some from a second thread as
 * the page's bridge would. They then idle the main looper or poll with LocalServer.waitFor before
 * checking toasts, files, the default ringtone and EventBus. The server is opened in
 * try-with-resources only where a download must succeed, so it has stopped before the assertions.
 */
package com.lanvefen.magnifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Job 22: a ringtone set from the ringtone page. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneTest {
    private SetRingWebViewActivity ring;

    /** The phone's media store, which the host lacks: it takes inserts and deletes and keeps nothing. */
    public static class MediaStoreProvider extends android.content.ContentProvider {
        /**
         * Counts inserts so each one gets a new id; it starts at zero on each provider instance
         * and only grows.
         */
        private int rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            // Returns the given URI with the next id appended, so the first insert on a table URI
            // gets id 1; the values themselves are dropped.
            return android.content.ContentUris.withAppendedId(uri, ++rows);
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] selectionArgs) {
            // Reports zero rows deleted for any selection, since nothing is ever kept.
            return 0;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void openTheRingtonePage() {
        // "media" is the media store's authority, so the app's MediaStore inserts and deletes land
        // in this stub.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        android.app.AppOpsManager appOps = (android.app.AppOpsManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.APP_OPS_SERVICE);
        // Marks the write-settings app op as allowed for this app, so writing the default ringtone
        // is not refused for lack of that right.
        shadowOf(appOps).setMode(android.app.AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(),
                RuntimeEnvironment.getApplication().getPackageName(), android.app.AppOpsManager.MODE_ALLOWED);
        ring = Robolectric.buildActivity(SetRingWebViewActivity.class, new Intent()
                .putExtra("webUrl", "http://127.0.0.1:8686/pages/ring.html").putExtra("title", "铃声")).setup().get();
    }

    private static File ringFolder() {
        // Folder on external storage where a ring saved under a name is expected to appear as that
        // name plus ".aac".
        return new File(Environment.getExternalStorageDirectory(), "media/audio/songcutter/ring");
    }

    @Test
    public void theChosenRingIsDownloadedAndBecomesTheDefaultRingtone() throws Exception {
        // close stops the server and deletes its data folder, so the file and ringtone checks
        // below run with the server gone.
        try (LocalServer server = LocalServer.start()) {
            ring.setRing("1", "http://127.0.0.1:8686/ring/tone", "清晨");
            // waitFor idles the main looper every 25 ms for up to 600 rounds, about 15 s, and then
            // fails, naming the latest toast.
            LocalServer.waitFor(() -> "来电铃声设置成功".equals(ShadowToast.getTextOfLatestToast()));
        }
        assertTrue(new File(ringFolder(), "清晨.aac").length() > 0);
        assertTrue(RingtoneManager.getActualDefaultRingtoneUri(ring, RingtoneManager.TYPE_RINGTONE) != null);
        assertEquals(View.GONE, ring.findViewById(R.id.loadingLayout).getVisibility());
    }

    @Test
    public void thePagesCallFromItsBridgeThreadAsksForStorage() throws Exception {
        // With storage denied, the call is made on its own thread and joined. Idling the main
        // looper then runs whatever it posted there, which must be a request for that permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Thread bridge = new Thread(() -> ring.setRing("1", "http://127.0.0.1:8686/ring/tone", "清晨"));
        bridge.start();
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(ring).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void aNameOutsideTheRingFolderIsRefusedAndAFailedDownloadLeavesNothing() throws Exception {
        // A name with ".." would put the file outside the ring folder; it is refused with the
        // failure toast, and no server is running.
        ring.setRing("1", "http://127.0.0.1:8686/ring/tone", "../escape");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("来电铃声设置失败", ShadowToast.getTextOfLatestToast());

        // No server is up yet, so this download on port 8686 fails; once loading is hidden, no
        // file of that name may remain.
        ring.setRing("2", "http://127.0.0.1:8686/ring/tone", "无服务");
        LocalServer.waitFor(() -> ring.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
        assertFalse(new File(ringFolder(), "无服务.aac").exists());

        try (LocalServer server = LocalServer.start()) {
            // The server is up, but the test expects this path not to be served, so the download
            // fails again.
            ring.setRing("3", "http://127.0.0.1:8686/no/such/tone", "无此铃声");
            LocalServer.waitFor(() -> ring.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
        }
        assertFalse(new File(ringFolder(), "无此铃声.aac").exists());
        // After all three failures the default ringtone is still unset.
        assertEquals(null, RingtoneManager.getActualDefaultRingtoneUri(ring, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void onlyTheRingtoneSitesPagesAreLoaded() {
        android.webkit.WebView web = (android.webkit.WebView) ring.findViewById(R.id.webView);
        // false lets the WebView load the page itself, even with a query string; a page on another
        // host is overridden (true).
        assertFalse(ring.webViewClient.shouldOverrideUrlLoading(web, "http://127.0.0.1:8686/pages/ring.html?page=2"));
        assertTrue(ring.webViewClient.shouldOverrideUrlLoading(web, "http://example.com/ring.html"));
    }

    @Test
    public void thePageClosesItFromTheBridgeThreadAndATurnLeavesNoOldScreenOnEventBus() throws Exception {
        // closeWindow is run off the main thread and only takes effect once the main looper is
        // idled.
        Thread bridge = new Thread(ring::closeWindow);
        bridge.start();
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ring.isFinishing());

        org.robolectric.android.controller.ActivityController<SetRingWebViewActivity> turned = Robolectric.buildActivity(
                SetRingWebViewActivity.class, new Intent().putExtra("webUrl", "http://127.0.0.1:8686/pages/ring.html")).setup();
        SetRingWebViewActivity before = turned.get();
        // recreate destroys the first instance and makes a new one; EventBus.getDefault() is
        // process-wide, so the old instance must have unregistered.
        turned.recreate();
        assertFalse(org.greenrobot.eventbus.EventBus.getDefault().isRegistered(before));
        assertTrue(org.greenrobot.eventbus.EventBus.getDefault().isRegistered(turned.get()));
    }

    @Test
    public void closeWalksBackThenLeavesAndTheAuthNoteCloses() {
        ring.findViewById(R.id.shouquanLayout).setVisibility(View.VISIBLE);
        // The close text hides the auth note; the close image then finishes the activity in this
        // state.
        ring.findViewById(R.id.closeShouquanText).performClick();
        assertEquals(View.GONE, ring.findViewById(R.id.shouquanLayout).getVisibility());
        ring.findViewById(R.id.closeImage).performClick();
        assertTrue(ring.isFinishing());
    }
}
