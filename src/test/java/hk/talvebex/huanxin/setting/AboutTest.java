/*
 * Tests the About screen and the update flow against the test server, which offers version 1.1.0
 * while the app reports 1.0.5. They cover the version shown, the new-version mark, the protocol
 * page, the DownLoadAppServer download with its notification, the Wi-Fi-only offer on the home
 * screen, and the activity list in HuanhuanApplication. The download flag is shared through
 * HuanhuanApplication.getInstance(), and a test that sets it resets it. Services are only queued
 * by the shadow when started, so the tests build and run DownLoadAppServer themselves from the
 * queued Intent.
 */
package hk.talvebex.huanxin.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import hk.talvebex.huanxin.HuanhuanApplication;
import hk.talvebex.huanxin.MainActivity;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.ServerRule;
import hk.talvebex.huanxin.activity.AboutActivity;
import hk.talvebex.huanxin.activity.ProtocolWebActivity;
import hk.talvebex.huanxin.activity.SettingActivity;
import hk.talvebex.huanxin.service.DownLoadAppServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * JUnit makes a new instance for each test, so app is read afresh each time.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aboutShowsTheVersionAndTheUserProtocol() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_setting_about).performClick();
        // About is built from the Intent the settings row started, so it gets the same extras a
        // real tap would pass.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("1.0.5", ((TextView) about.findViewById(R.id.tv_app_version)).getText().toString());
        // 服务器有1.1.0：标出新版本
        View newMark = about.findViewById(R.id.tv_new_vertion);
        assertTrue(ServerRule.waitFor(() -> newMark.getVisibility() == View.VISIBLE));

        about.findViewById(R.id.si_about_protocol).performClick();
        Intent toProtocol = shadowOf(about).getNextStartedActivity();
        ProtocolWebActivity protocol = Robolectric.buildActivity(ProtocolWebActivity.class, toProtocol).setup().get();
        WebView page = protocol.findViewById(R.id.wv_protocol);
        // The protocol is loaded from the bundled asset file, not from the server.
        assertEquals("file:///android_asset/protocol.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aNewerVersionIsDownloadedFromTheServerAndOpenedForInstall() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Tapping update only after the mark shows makes sure the server's version is known,
        // though this wait is not asserted.
        ServerRule.waitFor(() -> about.findViewById(R.id.tv_new_vertion).getVisibility() == View.VISIBLE);
        about.findViewById(R.id.si_about_update).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog names the server's version, 1.1.0.
        assertEquals("最新版本：1.1.0", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.bt_ok).performClick();

        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownLoadAppServer.class.getName(), download.getComponent().getClassName());
        synchronized (server.server) { // the download is on its way, not done yet
            // Flags 0 and start id 1 run the service's start command once with the queued Intent.
            Robolectric.buildService(DownLoadAppServer.class, download).create().startCommand(0, 1);
            assertTrue(HuanhuanApplication.getInstance().isDownload());
        }
        Intent install = waitForStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The file name is built from the offered version, and a non-zero length shows that bytes
        // were written.
        assertEquals("haunxin_1.1.0.apk", apk.getName());
        assertTrue(apk.length() > 0);
        assertTrue(ServerRule.waitFor(() -> !HuanhuanApplication.getInstance().isDownload()));
        // 下载完，进度通知已取消
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Once the download ends, no notification is left at all.
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void aFailedDownloadSaysSoInItsNotification() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ServerRule.waitFor(() -> about.findViewById(R.id.tv_new_vertion).getVisibility() == View.VISIBLE);
        about.findViewById(R.id.si_about_update).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        // The server stops after the dialog is accepted but before the service runs, so the
        // download request fails.
        server.server.stop();
        Robolectric.buildService(DownLoadAppServer.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertTrue(ServerRule.waitFor(() -> !HuanhuanApplication.getInstance().isDownload()));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification failed = shadowOf(notifications).getAllNotifications().get(0);
        // RemoteViews.apply inflates the notification's custom layout so its progress text can be
        // read.
        View shown = failed.contentView.apply(app, new FrameLayout(app));
        assertEquals("下载失败", ((TextView) shown.findViewById(R.id.tv_progress)).getText().toString());
        // The flags must equal FLAG_AUTO_CANCEL alone.
        assertEquals(Notification.FLAG_AUTO_CANCEL, failed.flags);
    }

    @Test
    public void tappingUpdateTellsWhatIsGoingOn() {
        // 正在下载时
        HuanhuanApplication.getInstance().setDownload(true);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ServerRule.waitFor(() -> about.findViewById(R.id.tv_new_vertion).getVisibility() == View.VISIBLE);
        about.findViewById(R.id.si_about_update).performClick();
        assertEquals("新版本正在下载中...", ShadowToast.getTextOfLatestToast());
        HuanhuanApplication.getInstance().setDownload(false);

        // 已是最新版本
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1.0";
        AboutActivity latest = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ServerRule.settle();
        assertEquals(View.GONE, latest.findViewById(R.id.tv_new_vertion).getVisibility());
        latest.findViewById(R.id.si_about_update).performClick();
        assertTrue(ServerRule.waitFor(() -> "当前版本是最新版本".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void theHomeScreenOffersANewerVersionOnlyOnWifi() {
        Robolectric.buildActivity(MainActivity.class).setup();
        ServerRule.settle();
        // Without a Wi-Fi network no dialog appears, even after settling.
        assertNull(ShadowDialog.getLatestDialog());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(ServerRule.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The home screen's dialog reads 最新版本 1.1.0, a different text from About's 最新版本：1.1.0.
        assertEquals("最新版本 1.1.0", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.bt_ok).performClick();
        // Accepting starts a service, just as it does from About.
        assertNotNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aClosedScreenIsNotKeptByTheApp() throws Exception {
        ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class).setup();
        controller.get().onBackPressed();
        // The controller runs the screen through pause, stop and destroy after the back press.
        controller.pause().stop().destroy();
        // allActivity is private, so reflection reads it, and the destroyed screen must not be in
        // it.
        Field kept = HuanhuanApplication.class.getDeclaredField("allActivity");
        kept.setAccessible(true);
        assertFalse(((List<?>) kept.get(app)).contains(controller.get()));
    }

    private Intent waitForStartedActivity() {
        Intent[] started = new Intent[1];
        // If nothing starts before waitFor gives up, started[0] stays null and null is returned.
        ServerRule.waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }
}
