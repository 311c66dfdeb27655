/*
 * Robolectric tests feed push payloads through PushManager.deliverPayload and check what the app
 * does with them: the records in PushMsgDao, the badge on MainActivity, system notifications, and
 * the screens a tapped notification opens. Payloads are JSON objects built by payload, with
 * ToAppPage choosing the kind of push. Whether the app is in front is set by inBackground, which
 * replaces the process list seen through the ActivityManager shadow. setUp and tearDown empty the
 * push store so each test's counts start at 0, and most tests call turnOnPush before delivering.
 */
package hk.talvebex.huanxin.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;
import android.view.View;

import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;

import hk.talvebex.huanxin.AppConfig;
import hk.talvebex.huanxin.MainActivity;
import hk.talvebex.huanxin.ServerRule;
import hk.talvebex.huanxin.activity.AboutActivity;
import hk.talvebex.huanxin.activity.FaceShowActivity;
import hk.talvebex.huanxin.activity.SplashActivity;
import hk.talvebex.huanxin.dao.PushMsgDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Rule
    public ServerRule server = new ServerRule();
    /**
     * Both fields are set in setUp before every test.
     */
    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first keeps pushes stored by an earlier test out of this test's counts.
        new PushMsgDao(app).clearAll();
        // a returning user: the guide was seen before
        AppConfig.getAppConfig(app).set("app_config_guide", true);
    }

    @After
    public void tearDown() {
        new PushMsgDao(app).clearAll();
    }

    @Test
    public void theClientIdIsKeptAndSentWithTheDeviceInfo() {
        ServerRule.logIn("13800000001", "123456");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // SplashActivity stores the push client id under getui_key_clientid, and the device record
        // on the server is later looked up by that id.
        assertTrue(ServerRule.waitFor(() -> AppConfig.getAppConfig(app).get("getui_key_clientid") != null));
        String clientId = AppConfig.getAppConfig(app).get("getui_key_clientid");
        Intent main = next(splash);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Building MainActivity from the Intent the splash started is what leads to the device
        // record the next wait looks for.
        Robolectric.buildActivity(MainActivity.class, main).setup();
        assertTrue(ServerRule.waitFor(() -> server.server.device(clientId) != null));
        Map<String, String> device = server.server.device(clientId);
        // UserId "1" belongs to the user logged in above, and DeviceType must read "Android".
        assertEquals("1", device.get("UserId"));
        assertEquals("Android", device.get("DeviceType"));
    }

    @Test
    public void aPushInFrontIsSavedAndBadged() {
        ServerRule.logIn("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PushManager.getInstance().turnOnPush(app); // as SplashActivity does at start
        // The badge is GONE before the push and must turn VISIBLE after it, while the comment push
        // is counted under ReferenceId "7" and no system notification is raised.
        assertEquals(View.GONE, main.tv_show_msg.getVisibility());
        PushManager.deliverPayload(app, payload("FaceshowComment", "阿梅评论了你的换换秀", "阿梅", "7"));
        assertTrue(ServerRule.waitFor(() -> main.tv_show_msg.getVisibility() == View.VISIBLE));
        assertEquals(1, new PushMsgDao(app).getCommentPushMsgCount("7"));
        assertEquals(0, notifications.getActiveNotifications().length);
    }

    @Test
    public void aPushInTheBackgroundIsNotifiedAndOpensTheShowsThroughTheSplash() {
        ServerRule.logIn("13800000001", "123456");
        PushManager.getInstance().turnOnPush(app);
        inBackground();
        PushManager.deliverPayload(app, payload("Concern", "大伟关注了你", "大伟", null));
        PushManager.deliverPayload(app, payload("Concern", "老陈关注了你", "老陈", null));
        // Two Concern pushes merge into one notification that names the latest sender and the
        // count, giving 老陈等2人关注了你, while both stay stored.
        Notification shown = notified("老陈等2人关注了你");
        assertEquals(2, new PushMsgDao(app).getConcernPushMsgCount());

        Intent splash = tap(shown);
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        Intent main = next(Robolectric.buildActivity(SplashActivity.class, splash).setup().get());
        // A tap leads through SplashActivity and MainActivity, and MainActivity then starts
        // FaceShowActivity with isPush true.
        Intent show = shadowOf(Robolectric.buildActivity(MainActivity.class, main).setup().get()).getNextStartedActivity();
        assertEquals(FaceShowActivity.class.getName(), show.getComponent().getClassName());
        assertTrue(show.getBooleanExtra("isPush", false));
    }

    @Test
    public void anUpdatePushInFrontOpensAboutAndOnlyANewerVersionIsShown() {
        PushManager.getInstance().turnOnPush(app);
        // the version this app already has, and a push for logged-in users: nothing shown or kept
        PushManager.deliverPayload(app, payload("AndroidClientUpdate", "新版本1.0.5", null, "1.0.5"));
        PushManager.deliverPayload(app, payload("Concern", "大伟关注了你", "大伟", null));
        // Settling before the asserts lets any late handling of both pushes show up in the zero
        // counts.
        ServerRule.settle();
        assertEquals(0, notifications.getActiveNotifications().length);
        assertEquals(0, new PushMsgDao(app).getAllPushMsgCount());

        PushManager.deliverPayload(app, payload("AndroidClientUpdate", "新版本1.1.0", null, "1.1.0"));
        // Only 1.1.0, newer than the app's version, gets a notification, and tapping it opens
        // AboutActivity.
        Intent about = tap(notified("新版本1.1.0"));
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
    }

    @Test
    public void twoPushesInTheBackgroundEachOpenTheirOwnPage() {
        ServerRule.logIn("13800000001", "123456");
        PushManager.getInstance().turnOnPush(app);
        inBackground();
        PushManager.deliverPayload(app, payload("AndroidClientUpdate", "新版本1.1.0", null, "1.1.0"));
        PushManager.deliverPayload(app, payload("Concern", "大伟关注了你", "大伟", null));
        assertTrue(ServerRule.waitFor(() -> notifications.getActiveNotifications().length == 2));
        for (StatusBarNotification shown : notifications.getActiveNotifications()) {
            // The notifications are told apart by their text, so the loop does not rely on the
            // order getActiveNotifications returns.
            boolean update = "新版本1.1.0".equals(shown.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            assertEquals(update ? "AndroidClientUpdate" : "faceshow", tap(shown.getNotification()).getStringExtra("type"));
        }
    }

    private static byte[] payload(String page, String alert, String userName, String referenceId) {
        // Gson's addProperty stores a null value as JsonNull, so an absent user name or reference
        // id is sent as an explicit null.
        JsonObject o = new JsonObject();
        o.addProperty("ToAppPage", page);
        o.addProperty("Alert", alert);
        o.addProperty("UserName", userName);
        o.addProperty("ReferenceId", referenceId);
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    private void inBackground() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        // The entry carries the app's own package name, so a check that looks the app up in the
        // running-process list finds it marked IMPORTANCE_BACKGROUND.
        process.processName = app.getPackageName();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    private Notification notified(String text) {
        // The wait's result is not asserted, and the length check below fails instead when nothing
        // arrives; exactly one notification must be active.
        ServerRule.waitFor(() -> notifications.getActiveNotifications().length > 0);
        StatusBarNotification[] active = notifications.getActiveNotifications();
        assertEquals(1, active.length);
        assertEquals(text, active[0].getNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        return active[0].getNotification();
    }

    /** Taps the notification: its broadcast goes to NotificationReceiver, which opens a screen. */
    private Intent tap(Notification notification) {
        try {
            // Sending the PendingIntent stands in for the user's tap, and any checked exception is
            // turned into an AssertionError so the test fails.
            notification.contentIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Each call to getNextStartedActivity takes the next Intent off the shadow's queue, so the
        // value found inside the lambda is kept in this one-element array and not read again.
        Intent[] started = new Intent[1];
        ServerRule.waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull(started[0]);
        return started[0];
    }

    private static Intent next(SplashActivity splash) {
        Intent[] started = new Intent[1];
        // Polling the splash activity's own shadow finds the screen it forwards to.
        ServerRule.waitFor(() -> (started[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertNotNull(started[0]);
        return started[0];
    }
}
