/*
 * Robolectric tests of publishing shows, run against ServerRule's local server. They cover a
 * picture show from the feed, a text show whose reply arrives after its screen is gone, the place
 * picker's no-place choice, and a video show played back from the feed. open records every screen
 * for close to tear down, and follow opens whichever screen the previous one just started, after
 * checking its class. The publishing tests log in as 13800000003, open the feed with its five
 * seeded shows, and expect a sixth row at the top. The album's pick reaches the publish screen
 * through the static lists MyPicAdapter.mSelectedImage and PublishNewActivity.upLoadImages.
 */
package hk.talvebex.huanxin.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.ServerRule;
import hk.talvebex.huanxin.activity.FaceShowActivity;
import hk.talvebex.huanxin.activity.FaceShowVideoPlayActivity;
import hk.talvebex.huanxin.activity.PublishLocationActivity;
import hk.talvebex.huanxin.activity.PublishNewActivity;
import hk.talvebex.huanxin.activity.PublishVideoActivity;
import hk.talvebex.huanxin.view.galleryview.bean.UpLoadImage;
import hk.talvebex.huanxin.view.galleryview.imageloader.MyPicAdapter;
import hk.talvebex.huanxin.view.galleryview.imageloader.SelectPicMainActivity;
import hk.talvebex.huanxin.view.ninegrid.NineGridlayout;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PublishShowTest {
    @Rule
    public ServerRule server = new ServerRule();
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Destroys the screens a test opened, so that their EventBus subscriptions end with it. */
    @After
    public void close() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    private static ListAdapter feedRows(FaceShowActivity a) {
        // Same lookup as in FaceShowTest: the wrapped adapter excludes header and footer views.
        ListView list = a.getSupportFragmentManager().findFragmentByTag("FaceShowFragment").getView().findViewById(R.id.list_faceshow);
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private FaceShowActivity openFeed() {
        ServerRule.logIn("13800000003", "123456");
        FaceShowActivity feed = open(FaceShowActivity.class, null);
        assertTrue(ServerRule.waitFor(() -> feedRows(feed).getCount() == 5));
        return feed;
    }

    private <T extends Activity> T follow(Activity from, Class<T> to) {
        // Consumes the started intent, so each call takes the next screen in order.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), next.getComponent().getClassName());
        return open(to, next);
    }

    @Test
    public void aShowWithAPictureIsPublishedFromTheFeed() throws Exception {
        FaceShowActivity feed = openFeed();
        // The feed's top-bar action opens the publish screen.
        feed.findViewById(R.id.fl_common_topbar_sure).performClick();
        PublishNewActivity publish = follow(feed, PublishNewActivity.class);
        GridView grid = publish.findViewById(R.id.noScrollgridview);
        // An empty form's grid holds only the add cell, so the count is 1.
        assertTrue(ServerRule.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1));

        // the add cell offers the album (the device has its storage mounted); the album hands back the picture chosen
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        grid.performItemClick(null, 0, 0);
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.lv_menu_bottom);
        // Item 1 of the bottom menu is the album entry, as the check on SelectPicMainActivity
        // below shows.
        menu.getAdapter().getView(1, null, menu).findViewById(R.id.tv_bottom_action_item).performClick();
        Intent album = shadowOf(publish).getNextStartedActivity();
        assertEquals(SelectPicMainActivity.class.getName(), album.getComponent().getClassName());
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "river.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Writes a real 40 by 30 PNG so the upload has a decodable image.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MyPicAdapter.mSelectedImage.add(picture.getPath());
        // With the path in the album adapter's static selection, a RESULT_OK for the album intent
        // hands the pick to the publish screen without the album screen running.
        shadowOf(publish).receiveResult(album, Activity.RESULT_OK, null);
        // Waits until the single picture has finished uploading, before any submit.
        assertTrue(ServerRule.waitFor(() -> PublishNewActivity.upLoadImages.size() == 1
                && PublishNewActivity.upLoadImages.get(0).getStatus() == UpLoadImage.Status.DONE));

        // nothing said: the app's own message
        publish.findViewById(R.id.sure_submit).performClick();
        assertEquals("分享内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) publish.findViewById(R.id.wupinDesc)).setText("江边的樱花开了");
        // Lets any outstanding replies finish before the submit is sent.
        ServerRule.settle();
        View submit = publish.findViewById(R.id.sure_submit);
        server.server.answerNextWith("ShowRelease", "{\"Code\":2,\"Message\":\"内容待审核\"}"); // refused: the user may send again
        submit.performClick();
        // The button is enabled again after the refusal, which is what lets the second tap below
        // go out.
        assertTrue(ServerRule.waitFor(submit::isEnabled));
        assertEquals("内容待审核", ShadowToast.getTextOfLatestToast());
        // This time the server gives its normal answer, so the publish succeeds.
        submit.performClick();
        assertTrue(ServerRule.waitFor(publish::isFinishing));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        // the feed hears PublishEvent and shows it first
        assertTrue(ServerRule.waitFor(() -> feedRows(feed).getCount() == 6));
        // A null parent is enough here, since only text and child counts are read from the row.
        View first = feedRows(feed).getView(0, null, null);
        assertEquals("江边的樱花开了", text(first, R.id.tv_content));
        assertEquals("大伟", text(first, R.id.tv_user_name));
        // The new show's grid holds the one uploaded picture.
        assertEquals(1, ((NineGridlayout) first.findViewById(R.id.iv_ngrid_layout)).getChildCount());
    }

    @Test
    public void aShowsReplyArrivingAfterTheUserLeftIsDropped() {
        ServerRule.logIn("13800000003", "123456");
        ActivityController<PublishNewActivity> c = Robolectric.buildActivity(PublishNewActivity.class,
                new Intent().putExtra("isFaceShow", true)).setup();
        PublishNewActivity publish = c.get();
        ((EditText) publish.findViewById(R.id.wupinDesc)).setText("晚霞");
        synchronized (server.server) { // the server answers only once the screen is gone
            publish.findViewById(R.id.sure_submit).performClick();
            // Back asks whether to drop the form, and the confirm below closes it while the
            // request is still waiting.
            publish.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick(); // drop the form
            // Destroyed while the lock is still held, so the reply can only arrive after the
            // screen is gone.
            c.pause().stop().destroy();
        }
        ServerRule.settle(); // its reply comes in
    }

    @Test
    public void aShowGoesWithoutAPlaceBeforeTheDeviceIsLocated() {
        // opened with the extras the show screens give it, before the device's first location has come in
        PublishLocationActivity places = open(PublishLocationActivity.class, new Intent().putExtra("isFaceShow", true));
        places.findViewById(R.id.rl_nolocation_lay).performClick();
        // Choosing no place returns result code 1000 with isShowLocation false; the default of
        // true means a missing extra would fail this check.
        assertEquals(1000, shadowOf(places).getResultCode());
        assertFalse(shadowOf(places).getResultIntent().getBooleanExtra("isShowLocation", true));
    }

    @Test
    public void aShowWithAVideoIsPublishedAndPlaysFromTheFeed() throws Exception {
        FaceShowActivity feed = openFeed();
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "run.mp4");
        // Twelve bytes are written, matching the 12-byte length checked after playback.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        // The publish screen reads the file path from the vediopath extra and starts its upload on
        // open.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishVideoActivity.class).putExtra("vediopath", video.getPath());
        PublishVideoActivity publish = open(PublishVideoActivity.class, intent);
        EditText say = publish.findViewById(R.id.etShareNewVedio);
        // The progress view hides when the upload ends, and the hidden fail icon shows it
        // succeeded.
        assertTrue(ServerRule.waitFor(() -> publish.findViewById(R.id.pb_uploading).getVisibility() == View.GONE));
        assertEquals(View.GONE, publish.findViewById(R.id.iv_upload_fail).getVisibility());
        // nothing said: the app's own message
        publish.findViewById(R.id.sure_submit).performClick();
        assertEquals("说点什么吧", ShadowToast.getTextOfLatestToast());
        say.setText("夜跑");
        ServerRule.settle();
        publish.findViewById(R.id.sure_submit).performClick();
        assertTrue(ServerRule.waitFor(publish::isFinishing));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        assertTrue(ServerRule.waitFor(() -> feedRows(feed).getCount() == 6));
        View first = feedRows(feed).getView(0, null, null);
        assertEquals("夜跑", text(first, R.id.tv_content));
        // The row shows its video frame, whose ll_goto_video button opens the player.
        assertEquals(View.VISIBLE, first.findViewById(R.id.fl_video).getVisibility());
        first.findViewById(R.id.ll_goto_video).performClick();
        FaceShowVideoPlayActivity play = follow(feed, FaceShowVideoPlayActivity.class);
        // the player fetches the video the user uploaded and plays it
        assertTrue(ServerRule.waitFor(() -> play.findViewById(R.id.pb_video_play).getVisibility() == View.GONE));
        // The player stores its download in the cache dir under the show id from its intent.
        File played = new File(play.getCacheDir(), play.getIntent().getStringExtra("id") + ".mp4");
        // A length of 12 shows the player fetched the file the user uploaded.
        assertEquals(12, played.length());
    }
}
