/*
 * Calls the com.wm common library from a plain Activity and checks what it does: ad config
 * weighting and fallback, the banner, interstitial, splash and reward flows, VIP expiry, analytics
 * logging, an HTTP GET, the loading dialog, remote config, privacy, update, score and permission
 * dialogs, and the OAID. adConfig replaces the library's shared ad list and initialises its SDKs
 * again, so each test sets the config it needs. recorder builds listener proxies that append name
 * and method to one list, letting tests count callbacks across listener types, and logged searches
 * Robolectric's captured log for a message prefix under a tag.
 */
package com.lanvefen.magnifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wm.common.CommonConfig;
import com.wm.common.ad.AdConfigManager;
import com.wm.common.ad.AdManager;
import com.wm.common.ad.interstitial.InterstitialAdapter;
import com.wm.common.ad.rewardvideo.RewardVideoAdapter;
import com.wm.common.analysis.AnalysisManager;
import com.wm.common.bean.AdBean;
import com.wm.common.bean.VersionBean;
import com.wm.common.permission.PermissionManager;
import com.wm.common.privacy.PrivacyManager;
import com.wm.common.privacy.WebActivity;
import com.wm.common.score.ScoreManager;
import com.wm.common.update.UpdateManager;
import com.wm.common.util.RemoteConfigUtil;
import com.wm.common.util.SPUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 23 to 30: the com.wm library's calls, through its own code. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * A fresh, resumed Activity for each test method, used as the context and host for every
     * dialog and ad.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The app id is the platform name plus -app; first and second are the weights the config
     * manager uses for slots 1 and 2.
     */
    private static AdBean ad(String type, String platform, String adId, int first, int second) {
        AdBean bean = new AdBean();
        bean.setType(type);
        bean.setPlatform(platform);
        bean.setAppId(platform + "-app");
        bean.setAdId(adId);
        bean.setFirst(first);
        bean.setSecond(second);
        return bean;
    }

    /** Replaces the ad config, as a new remote config would, and registers its platforms. */
    private static void adConfig(AdBean... beans) {
        // Cleared first because the list belongs to the library's single shared config and may
        // still hold beans from the defaults or an earlier call.
        CommonConfig.getInstance().getAdBeans().clear();
        CommonConfig.getInstance().getAdBeans().addAll(Arrays.asList(beans));
        // Initialised again so the platforms named in the new beans are registered.
        AdManager.getInstance().initAdSdk(RuntimeEnvironment.getApplication());
    }

    /** A listener of the given type that records each call as "name method". */
    private static <T> T recorder(Class<T> type, String name, List<String> events) {
        // A dynamic proxy implements any listener interface without a hand-written class for each.
        return type.cast(java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    // Object's methods are answered here and not recorded: equals by identity,
                    // hashCode by identity hash, toString with the name, so storing or printing a
                    // listener adds no events.
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0]
                                : method.getName().equals("hashCode") ? (Object) System.identityHashCode(proxy) : name;
                    }
                    // Each interface call is recorded, for example as first onLoaded; returning
                    // null suits void methods, while a primitive return type would fail on
                    // unboxing.
                    events.add(name + " " + method.getName());
                    return null;
                }));
    }

    private static boolean logged(String tag, String prefix) {
        // Robolectric keeps every Log call by tag; only the start of each message is compared.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void weightsChooseThePlatformAndZeroWeightsFallBackToTheOtherSlot() {
        // Tencent has weight 0 for slot 1 and 100 for slot 2 and toutiao the reverse, so slot 1
        // must give toutiao and slot 2 tencent; twenty rounds check that the choice does not vary.
        adConfig(ad("banner", "tencent", "t", 0, 100), ad("banner", "toutiao", "p", 100, 0));
        for (int i = 0; i < 20; i++) {
            assertEquals("toutiao", AdConfigManager.getBannerConfig("banner", 1).getPlatform());
            assertEquals("tencent", AdConfigManager.getBannerConfig("banner", 2).getPlatform());
        }
        // With both weights zero there is nothing to pick, and the splash config is null.
        adConfig(ad("launch", "tencent", "t", 0, 0));
        assertNull(AdConfigManager.getSplashConfig("launch", 1));
        // The bean has weight 0 for slot 1 and 100 for slot 2: asking for slot 1 still gives
        // toutiao, taken from the other slot, and a reward video then counts as available.
        adConfig(ad("reward", "toutiao", "p", 0, 100));
        assertEquals("toutiao", AdConfigManager.getRewardConfig("reward", 1).getPlatform());
        assertTrue(AdManager.getInstance().hasRewardVideo());
    }

    @Test
    public void aFailedBannerTriesTheSecondPlatformAndAVipGetsNone() {
        // The tencent bean has an empty ad id and weight 100 for slot 1, so its request is
        // expected to fail and the toutiao bean of slot 2 to fill the container.
        adConfig(ad("banner", "tencent", "", 100, 0), ad("banner", "toutiao", "945", 0, 100));
        RelativeLayout container = new RelativeLayout(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(container);
        AdManager.getInstance().showBanner(activity, "banner", container, null);
        idle();
        idle();
        boolean secondPlatformShown = false;
        for (int i = 0; i < container.getChildCount(); i++) {
            // Any TextView among the container's children counts as the second platform's banner.
            secondPlatformShown |= container.getChildAt(i) instanceof TextView;
        }
        assertTrue(secondPlatformShown);
        // Both a request-failure event and a show event naming tencent are expected in the AppLog
        // output.
        assertTrue(logged("AppLog", "event ad_request_fail"));
        assertTrue(logged("AppLog", "event ad_show {\"ad_type\":\"banner\",\"ad_platform\":\"tencent\"}"));

        // Later banners fall back too, two asked at once each on their own listener.
        List<String> events = new ArrayList<>();
        // Two banners requested back to back must each reach onLoaded on their own listener, once
        // each, making two onLoaded in total.
        AdManager.getInstance().showBanner(activity, "banner", new RelativeLayout(activity),
                recorder(com.wm.common.ad.banner.BannerAdapter.BannerListener.class, "first", events));
        AdManager.getInstance().showBanner(activity, "banner", new RelativeLayout(activity),
                recorder(com.wm.common.ad.banner.BannerAdapter.BannerListener.class, "second", events));
        idle();
        idle();
        assertTrue(events.toString(), events.containsAll(Arrays.asList("first onLoaded", "second onLoaded")));
        assertEquals(events.toString(), 2, events.stream().filter(e -> e.endsWith("onLoaded")).count());

        // isR set with a far-future expiry makes the user a VIP, and a VIP's banner request adds
        // nothing to the container.
        SPUtil.putBoolean("isR", true);
        SPUtil.putString("timeExpire", "2099-01-01 00:00:00");
        RelativeLayout vipContainer = new RelativeLayout(activity);
        AdManager.getInstance().showBanner(activity, "banner", vipContainer, null);
        idle();
        assertEquals(0, vipContainer.getChildCount());
    }

    @Test
    public void everyRequestThatFailsTriesTheSecondConfig() {
        // Each ad type has a first bean with an empty ad id under slot 1 and a working one under
        // slot 2, so every first request is expected to fail and fall back.
        adConfig(ad("interstitial", "toutiao", "", 100, 0), ad("interstitial", "toutiao", "945", 0, 100),
                ad("launch", "tencent", "", 100, 0), ad("launch", "toutiao", "887", 0, 100),
                ad("reward", "toutiao", "", 100, 0), ad("reward", "toutiao", "945", 0, 100));
        List<String> events = new ArrayList<>();
        // Two rounds check that the fallback happens on every failing request, not only the first.
        for (int request = 1; request <= 2; request++) {
            AdManager.getInstance().showInterstitial(activity, "interstitial",
                    recorder(InterstitialAdapter.InterstitialListener.class, "interstitial", events));
            AdManager.getInstance().preloadSplash(activity, "launch",
                    recorder(com.wm.common.ad.splash.SplashAdapter.SplashListener.class, "splash", events));
            // The splash is shown right after its preload, into a new FrameLayout.
            AdManager.getInstance().showSplash(new android.widget.FrameLayout(activity));
            AdManager.getInstance().preloadRewardVideo(activity, "reward",
                    recorder(RewardVideoAdapter.RewardVideoListener.class, "reward", events));
            idle();
            idle();
        }
        // The splash's second platform loads when it is shown; its request is what the fallback makes.
        assertEquals(events.toString(), Arrays.asList(2L, 2L, 0L, 2L), Arrays.asList(
                events.stream().filter("interstitial onLoaded"::equals).count(),
                events.stream().filter("reward onLoaded"::equals).count(),
                events.stream().filter("splash onError"::equals).count(),
                ShadowLog.getLogsForTag("AppLog").stream().filter(item -> item.msg.equals(
                        "event ad_request {\"ad_type\":\"splash\",\"ad_platform\":\"toutiao\"}")).count()));
    }

    @Test
    public void vipEndsOnItsExpiryDate() {
        SPUtil.putBoolean("isR", true);
        // An expiry in the past ends VIP even with isR set; the stored format is the date, then
        // the time to the second.
        SPUtil.putString("timeExpire", "2000-01-01 00:00:00");
        assertFalse(com.wm.common.ad.util.AdUtil.isVip());
        SPUtil.putString("timeExpire", "2099-12-31 23:59:59");
        assertTrue(com.wm.common.ad.util.AdUtil.isVip());
        // Clearing isR ends VIP whatever the expiry.
        SPUtil.putBoolean("isR", false);
        assertFalse(com.wm.common.ad.util.AdUtil.isVip());
    }

    @Test
    public void interstitialAndRewardVideoShowAndReward() {
        // Both beans have weight 100 in slot 1 and non-empty ad ids, so neither request falls
        // back.
        adConfig(ad("interstitial", "tencent", "4000", 100, 0), ad("reward", "toutiao", "945", 100, 0));
        final List<String> events = new ArrayList<>();
        // Anonymous listeners record plain words; any error or click would appear in the list and
        // break the exact expected order.
        AdManager.getInstance().showInterstitial(activity, "interstitial", new InterstitialAdapter.InterstitialListener() {
            public void onLoaded() { events.add("interstitial loaded"); }
            public void onError(String error, String msg) { events.add("interstitial error"); }
            public void onClick() { events.add("interstitial click"); }
            public void onShow() { events.add("interstitial show"); }
            public void onClose() { events.add("interstitial close"); }
        });
        idle();
        // The interstitial is shown as a dialog; dismissing it is what produces the close
        // callback.
        Dialog interstitial = ShadowDialog.getLatestDialog();
        assertTrue(interstitial.isShowing());
        interstitial.dismiss();
        idle();

        AdManager.getInstance().preloadRewardVideo(activity, "reward", new RewardVideoAdapter.RewardVideoListener() {
            public void onLoaded() { events.add("reward loaded"); }
            public void onError(String error, String msg) { events.add("reward error"); }
            public void onReward() { events.add("reward reward"); }
            public void onClick() { events.add("reward click"); }
            public void onShow() { events.add("reward show"); }
            public void onClose() { events.add("reward close"); }
        });
        idle();
        AdManager.getInstance().showRewardVideo(activity);
        // Sixteen seconds of clock time pass while the reward video's dialog shows; the expected
        // list puts the reward before the close that the dismiss produces.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertEquals(Arrays.asList("interstitial loaded", "interstitial show", "interstitial close",
                "reward loaded", "reward show", "reward reward", "reward close"), events);
    }

    @Test
    public void analyticsEventsReachEachPlatform() {
        // Each platform's event is expected as a log line under its own tag: StatService, TCAgent
        // and AppLog.
        AnalysisManager.getInstance().onBaiduAnalysisEvent(activity, "open", "首页", 1);
        AnalysisManager.getInstance().onTalkingdataAnalysisEvent("放大镜");
        AnalysisManager.getInstance().onDatarangersAnalysisEvent("capture");
        // The Firebase call is only made, not checked; it must simply not throw.
        AnalysisManager.getInstance().logFirebaseEvent("skipped", null);
        assertTrue(logged("StatService", "event open 首页 1"));
        assertTrue(logged("TCAgent", "event 放大镜"));
        assertTrue(logged("AppLog", "event capture"));
        // A page-start line naming Activity is also expected under TCAgent, though the test never
        // asks for one itself.
        assertTrue(logged("TCAgent", "pageStart Activity"));
        // With no A/B value for font_step, the given default of 3 is returned.
        assertEquals(Integer.valueOf(3), AnalysisManager.getInstance().getDatarangersAnalysisAbConfig("font_step", 3));
    }

    @Test
    public void aGetSendsTheCallersHeaders() throws Exception {
        // Port 0 lets the system pick a free port; the handler answers with the X-Token header it
        // received, or the text null when the header is absent.
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = String.valueOf(exchange.getRequestHeaders().getFirst("X-Token")).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // A one-element array, because the anonymous callback can capture only effectively
            // final variables; the callback fills it and waitFor polls until it is set.
            final String[] reply = new String[1];
            com.wm.common.util.HttpUtil.get("http://127.0.0.1:" + server.getAddress().getPort() + "/",
                    java.util.Collections.singletonMap("X-Token", "abc"), new com.wm.common.util.HttpUtil.Callback() {
                        public void onStart() { }
                        public void onSuccess(String result) { reply[0] = result; }
                        public void onError() { reply[0] = "error"; }
                    });
            LocalServer.waitFor(() -> reply[0] != null);
            assertEquals("abc", reply[0]);
        } finally {
            // Stopped in finally so a failing assertion still frees the port.
            server.stop(0);
        }
    }

    /**
     * The loading helper watches activities from the application it first met, once a process; a
     * sandbox of its own gives it this test's application, as a phone's process would.
     */
    @Test
    @org.robolectric.annotation.Config(instrumentedPackages = "com.wm.common.util")
    public void theLoadingDialogClosesWithItsOwnScreenOnly() {
        org.robolectric.android.controller.ActivityController<Activity> earlier = Robolectric.buildActivity(Activity.class).setup();
        org.robolectric.android.controller.ActivityController<Activity> working = Robolectric.buildActivity(Activity.class).setup();
        com.wm.common.util.LoadingUtil.showLoading(working.get(), "加载中");
        Dialog loading = ShadowDialog.getLatestDialog();
        // Destroying an unrelated activity must leave the dialog up; destroying the one it was
        // shown for closes it.
        earlier.pause().stop().destroy();
        assertTrue(loading.isShowing());
        working.pause().stop().destroy();
        assertFalse(loading.isShowing());
    }

    @Test
    public void theRemoteConfigIsFetchedSignedCachedAndParsedAtTheNextStart() throws Exception {
        try (LocalServer server = LocalServer.start()) {
            // The fetch is asynchronous, so the test waits until the raw reply is cached under
            // remoteConfig.
            RemoteConfigUtil.getRemoteConfig();
            LocalServer.waitFor(() -> !SPUtil.getString("remoteConfig").isEmpty());
            // The local server records each request body as one JSON line; the first must carry
            // this install's OAID and the market flag.
            JSONObject request = new JSONObject(server.records("config_requests.jsonl").get(0));
            assertEquals(CommonConfig.getInstance().getOaid(), request.getString("oaid"));
            assertEquals("xiaomi", request.getString("marketFlag"));
        }
        // This start still runs on the config it began with, the app's default one.
        assertEquals(429, CommonConfig.getInstance().getVersionBean().getVersionCode());

        // Emptied so the count of six ad beans below comes only from parsing the cached reply.
        CommonConfig.getInstance().getAdBeans().clear();
        // The cached reply is parsed on the next init, not on fetch, which is why the version was
        // still 429 before this call and is 430 after it.
        RemoteConfigUtil.initSdk(RuntimeEnvironment.getApplication());
        VersionBean version = CommonConfig.getInstance().getVersionBean();
        assertEquals(430, version.getVersionCode());
        assertEquals(Arrays.asList("文字识别更准确", "放大更清晰"), version.getUpdateLogs());
        assertEquals(168.0, CommonConfig.getInstance().getPermanentPrice(), 0.001);
        assertEquals(6, CommonConfig.getInstance().getAdBeans().size());
        assertEquals(2, SPUtil.getInt("remotePrivacyPolicyVersion", 1));

        // A cached reply holding only a code is expected to be discarded, leaving the stored
        // string empty after init.
        SPUtil.putString("remoteConfig", "{\"code\":200}");
        RemoteConfigUtil.initSdk(RuntimeEnvironment.getApplication());
        assertEquals("", SPUtil.getString("remoteConfig"));
    }

    @Test
    public void theDescriptionDialogListsThePermissionsAndLinksThePolicy() {
        PrivacyManager.getInstance().showPolicyDescriptionDialog(activity, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        LinearLayout permissions = (LinearLayout) dialog.findViewById(com.wm.common.R.id.permission_container);
        // Two permission rows, with the camera first.
        assertEquals(2, permissions.getChildCount());
        assertEquals("相机权限", ((TextView) permissions.getChildAt(0).findViewById(com.wm.common.R.id.tv_permission_name)).getText());

        Spanned content = (Spanned) ((TextView) dialog.findViewById(com.wm.common.R.id.tv_content)).getText();
        ClickableSpan[] links = content.getSpans(0, content.length(), ClickableSpan.class);
        // The second clickable span opens WebActivity with the policy URL and the local policy
        // file name as extras.
        links[1].onClick(null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(CommonConfig.getInstance().getPolicyUrl(), page.getStringExtra(WebActivity.WEB_URL));
        assertEquals("privacy_policy_cn.html", page.getStringExtra(WebActivity.FILE_NAME));
    }

    @Test
    public void aNewerPolicyVersionAsksAgainAndAgreeingRecordsIt() {
        final List<String> answers = new ArrayList<>();
        PrivacyManager.Callback callback = new PrivacyManager.Callback() {
            public void onSure() { answers.add("sure"); }
            public void onCancel() { answers.add("cancel"); }
        };
        // The check returns with onSure already called, with no new policy version stored yet.
        PrivacyManager.getInstance().showPolicyCheckDialog(activity, callback);
        assertEquals(Arrays.asList("sure"), answers);
        Dialog first = ShadowDialog.getLatestDialog();

        // Raising the remote version above the local one makes the update dialog appear as a new
        // dialog.
        SPUtil.putInt("remotePrivacyPolicyVersion", 2);
        PrivacyManager.getInstance().showPolicyUpdateDialog(activity, callback);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update != first && update.isShowing());
        // Disagreeing keeps the dialog open; only agreeing closes it and stores 2 as the local
        // version.
        update.findViewById(com.wm.common.R.id.tv_disagree).performClick();
        assertTrue(update.isShowing());
        update.findViewById(com.wm.common.R.id.tv_agree).performClick();
        assertFalse(update.isShowing());
        assertEquals(2, SPUtil.getInt("localPrivacyPolicyVersion", 1));

        // With both versions now at 2, no dialog is shown and onSure is called a second time.
        PrivacyManager.getInstance().showPolicyUpdateDialog(activity, callback);
        assertTrue(ShadowDialog.getLatestDialog() == update);
        assertEquals(Arrays.asList("sure", "sure"), answers);
    }

    @Test
    public void updatePromptsFollowThePolicyAndScoreAndPermissionsOpenTheirPages() {
        VersionBean optional = new VersionBean();
        optional.setVersionCode(500);
        // Policy 1 is an optional update: the dialog lists the logs and its update button opens
        // the app's market page.
        optional.setUpdatePolicy(1);
        optional.setUpdateLogs(Arrays.asList("新功能"));
        CommonConfig.getInstance().setVersionBean(optional);
        UpdateManager.getInstance().update(activity);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) update.findViewById(com.wm.common.R.id.tv_update_logs)).getText().toString().endsWith("新功能"));
        update.findViewById(com.wm.common.R.id.tv_update).performClick();
        assertEquals("market://details?id=com.lanvefen.magnifier", shadowOf(activity).getNextStartedActivity().getDataString());

        // Policy 2 hides the cancel button, leaving update as the only way out of the prompt.
        optional.setUpdatePolicy(2);
        UpdateManager.getInstance().update(activity);
        Dialog forced = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, forced.findViewById(com.wm.common.R.id.tv_cancel).getVisibility());
        forced.findViewById(com.wm.common.R.id.tv_update).performClick();
        assertEquals("market://details?id=com.lanvefen.magnifier", shadowOf(activity).getNextStartedActivity().getDataString());
        // Version 429 is no newer than the app's own, so no dialog appears and the latest is still
        // the forced one.
        optional.setVersionCode(429);
        UpdateManager.getInstance().update(activity);
        assertTrue(ShadowDialog.getLatestDialog() == forced);

        ScoreManager.getInstance().showScoreDialog(activity);
        Dialog score = ShadowDialog.getLatestDialog();
        assertEquals("喜欢放大镜吗？给我们一个好评吧！", ((TextView) score.findViewById(com.wm.common.R.id.tv_content)).getText().toString());
        // With activity checking on, the market intent cannot resolve and the score button shows a
        // toast instead; checking is switched off again for the permission steps.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        score.findViewById(com.wm.common.R.id.btn_sure).performClick();
        assertEquals("您的手机没有安装应用市场", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // checkPermission is expected to report the camera as granted for this activity.
        assertTrue(PermissionManager.getInstance().checkPermission(activity, Manifest.permission.CAMERA));
        final boolean[] sure = new boolean[1];
        // The tip dialog's sure button runs the given callback.
        PermissionManager.getInstance().showPermissionTipDialog(activity, "需要相机权限", () -> sure[0] = true);
        ShadowDialog.getLatestDialog().findViewById(com.wm.common.R.id.tv_sure).performClick();
        assertTrue(sure[0]);
        // Opens the system app-details settings screen.
        PermissionManager.getInstance().toAppSystemSetting(activity);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void theOaidOfThePhoneIsKeptAcrossStarts() {
        // An OAID exists from the start, and asking the phone for it again leaves the stored value
        // unchanged.
        String oaid = CommonConfig.getInstance().getOaid();
        assertNotNull(oaid);
        com.wm.msa.MiitHelper.getInstance().getInfo(activity);
        assertEquals(oaid, CommonConfig.getInstance().getOaid());
    }
}
