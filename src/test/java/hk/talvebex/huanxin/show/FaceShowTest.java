/*
 * Robolectric tests of the shows feature, run against ServerRule's local server: the feed and
 * notice tabs of FaceShowActivity, the detail screen, upvotes, comments and deletion. Every screen
 * opened through open is recorded, and close tears each one down after the test. openFeed and
 * openDetail block until the server's data is on screen. The list helpers unwrap the
 * HeaderViewListAdapter and inflate rows through getView, so a test can read any row without
 * scrolling to it. release posts shows over plain HTTP, as another client would. Tests that need a
 * user log in before opening a screen; the others run as a visitor.
 */
package hk.talvebex.huanxin.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import de.greenrobot.event.EventBus;

import hk.talvebex.huanxin.LogInConfig;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.ServerRule;
import hk.talvebex.huanxin.activity.FaceShowActivity;
import hk.talvebex.huanxin.activity.FaceShowDetailActivity;
import hk.talvebex.huanxin.activity.LoginActivity;
import hk.talvebex.huanxin.activity.PhotoViewMultPicActivity;
import hk.talvebex.huanxin.activity.UserCenterActivity;
import hk.talvebex.huanxin.chat.ChatActivity;
import hk.talvebex.huanxin.event.FaceShowListDeleteEvent;
import hk.talvebex.huanxin.view.ninegrid.NineGridlayout;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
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
import org.robolectric.shadows.ShadowToast;

/** Shows: the feed, upvotes, comments, deleting, one show, notices. */
@RunWith(RobolectricTestRunner.class)
public class FaceShowTest {
    @Rule
    public ServerRule server = new ServerRule();
    /**
     * Filled by open in the order screens were created; close walks it after each test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Hears the event the feed posts when the user deletes a show of theirs. */
    public static class DeleteListener {
        /**
         * Null until EventBus delivers a delete event; the delete test asserts it is set.
         */
        FaceShowListDeleteEvent event;

        /**
         * greenrobot EventBus finds subscriber methods by the name onEvent and the parameter type,
         * so renaming this method stops delivery.
         */
        public void onEvent(FaceShowListDeleteEvent event) {
            this.event = event;
        }
    }

    /** Destroys the screens a test opened, so that their EventBus subscriptions end with it. */
    @After
    public void close() {
        for (ActivityController<?> c : opened) {
            // Each controller is taken through pause, stop and destroy, in lifecycle order.
            c.pause().stop().destroy();
        }
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the screen through create, start, post-create, resume and visible before
        // returning it.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    private FaceShowActivity openFeed(int shows) {
        FaceShowActivity a = open(FaceShowActivity.class, null);
        // Compares against the wrapped adapter, so header and footer views are not counted;
        // openFeed(5) means exactly five shows.
        assertTrue(ServerRule.waitFor(() -> rows(feed(a)).getCount() == shows));
        return a;
    }

    /** FaceShowDetailActivity as the feed or a notice opens it (the next activity the screen started). */
    private FaceShowDetailActivity openDetail(Activity from) {
        // getNextStartedActivity removes the intent it returns. Each started screen can be read
        // once, and a second call yields the next one or null.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(FaceShowDetailActivity.class.getName(), next.getComponent().getClassName());
        FaceShowDetailActivity a = open(FaceShowDetailActivity.class, next);
        // A non-empty owner name is the sign that the detail request has answered.
        assertTrue(ServerRule.waitFor(() -> text(a, R.id.tv_show_detail_name).length() > 0));
        return a;
    }

    private static View page(FaceShowActivity a, String tag) {
        // findFragmentByTag returns null for an unknown tag, and that null fails here when getView
        // is called on it.
        return a.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static ListView feed(FaceShowActivity a) {
        return page(a, "FaceShowFragment").findViewById(R.id.list_faceshow);
    }

    private static ListAdapter rows(ListView list) {
        // Positions in the wrapped adapter start at 0 with the first show. ListView positions
        // count the header views as well, which is why item clicks add getHeaderViewsCount.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static View row(ListView list, int i) {
        // With no view to recycle, each call inflates a fresh row from the adapter's current data.
        // A row fetched earlier does not change after a later update.
        return rows(list).getView(i, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        // Searches the whole window from the decor view, so any id on the screen is found.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String started(Activity a) {
        // Consumes the next started intent, like openDetail does.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** A show released by another user's own client. */
    private void release(String token, String content) throws Exception {
        // The raw token goes in the Authorization header, as logged-in requests send it.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.server.port() + "/api/ShowRelease").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", token);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            // Posts a text-only show with an empty file list; content is put into the JSON string
            // as it stands.
            out.write(("{\"ShowContent\":\"" + content + "\",\"FileList\":\"\"}").getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request and waits for the answer; closing the input stream
        // afterwards releases the connection.
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    @Test
    public void theFeedShowsBannerShowsPicturesAndOwners() {
        // A visitor sees the five seeded shows.
        FaceShowActivity a = openFeed(5);
        ListView list = feed(a);
        // the banner opens its advertiser's page; its close button hides it
        View banner = page(a, "FaceShowFragment").findViewById(R.id.fl_ad_lay);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The first child of the ad list is the pager, which gets one page once the banner data
        // arrives.
        ViewGroup pager = (ViewGroup) ((ViewGroup) banner.findViewById(R.id.show_ad_list)).getChildAt(0);
        assertTrue(ServerRule.waitFor(() -> pager.getChildCount() == 1));
        pager.getChildAt(0).performClick();
        assertEquals("http://example.com", shadowOf(a).getNextStartedActivity().getDataString());
        banner.findViewById(R.id.iv_close_add).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        // Row 0 is 小林's show 201, with two pictures.
        View first = row(list, 0);
        assertEquals("周末去白云山，天气真好！", text(first, R.id.tv_content));
        assertEquals("小林", text(first, R.id.tv_user_name));
        assertEquals("2", text(first, R.id.tv_like));
        assertEquals("2", text(first, R.id.tv_comment));
        ((NineGridlayout) first.findViewById(R.id.iv_ngrid_layout)).getChildAt(1).performClick();
        Intent pics = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoViewMultPicActivity.class.getName(), pics.getComponent().getClassName());
        assertEquals(2, pics.getStringArrayListExtra("path").size());
        assertEquals("2/2", text(open(PhotoViewMultPicActivity.class, pics), R.id.tv_photo_view_index));
        first.findViewById(R.id.profile_image).performClick();
        Intent owner = shadowOf(a).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), owner.getComponent().getClassName());
        // The profile picture opens the owner's user center, with id 1.
        assertEquals("1", owner.getStringExtra("userid"));
        // 换信 and 赞 ask a visitor to log in first
        first.findViewById(R.id.ll_delete).performClick();
        assertEquals(LoginActivity.class.getName(), started(a));
        first.findViewById(R.id.ll_like).performClick();
        assertEquals(LoginActivity.class.getName(), started(a));
    }

    @Test
    public void aLoggedInUserChatsWithTheOwnerAndOpensTheShow() {
        ServerRule.logIn("13800000001", "123456");
        FaceShowActivity a = openFeed(5);
        ListView list = feed(a);
        // Row 1 is 阿梅's show 202, which belongs to another user, so its button reads 换信 and starts
        // a chat with the owner's HxId.
        View second = row(list, 1);
        assertEquals("换信", text(second, R.id.tv_delete));
        second.findViewById(R.id.ll_delete).performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("hx2", chat.getStringExtra("HxId"));
        // The position adds the header count to reach the second show.
        list.performItemClick(second, list.getHeaderViewsCount() + 1, 0);
        FaceShowDetailActivity detail = openDetail(a);
        assertEquals("新做的蛋糕，有人想换吗？", text(detail, R.id.tv_show_detail_content));
    }

    /** A finger pulling the list down from its top. */
    private static void pull(ListView list) {
        // All three events share one down time; the finger moves 400 px down, from y 100 to y 500,
        // then lifts.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 500, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 500, 0));
    }

    /** Waits for the toast, then for the loading dialog's dismissal (100 ms later); the list's refresh spinner has stopped. */
    private static void failedWith(String toast, ListView list) {
        // Waits on the toast text, so this helper can only tell one failure from the next if the
        // toast text differs or has been reset.
        assertTrue(ServerRule.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast())));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // getLatestDialog is the loading dialog the request showed; it must be dismissed by now.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The pull-to-refresh header's progress view must be hidden again after the failure.
        assertEquals(View.GONE, list.findViewById(R.id.xlistview_header_progress).getVisibility());
    }

    @Test
    public void aBrokenOrFailedLoadOfTheFeedOrNoticesEndsItsSpinners() {
        ServerRule.logIn("13800000001", "123456");
        // Set before the screen opens, because pull later drives its lists with touch events.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // The first feed request gets a body that cannot be parsed, so its load fails with the
        // parse toast.
        server.server.answerNextWith("FaceShowListGet", "not json");
        FaceShowActivity a = open(FaceShowActivity.class, null);
        failedWith("数据解析失败", feed(a));

        a.findViewById(R.id.tv_face_show_tab_notice).performClick();
        ListView notices = page(a, "NotificationFragment").findViewById(R.id.list_faceshow);
        // The notices load from the real answer: 8 rows.
        assertTrue(ServerRule.waitFor(() -> rows(notices).getCount() == 8));
        // With the server stopped, both pulls below fail with the network toast.
        server.server.stop();
        pull(notices);
        failedWith("网络错误，请检查网络", notices);
        a.findViewById(R.id.tv_face_show_tab_show).performClick();
        // The notices just raised the same network toast. Without the reset, failedWith for the
        // feed would pass on that old text before the feed's own request failed.
        ShadowToast.reset();
        pull(feed(a));
        failedWith("网络错误，请检查网络", feed(a));
    }

    @Test
    public void answersAfterTheSystemTakesTheScreenDownAreDropped() {
        ServerRule.logIn("13800000001", "123456");
        // opened from a notice push, so feed, banner and notices all load; e.g. a rotation takes it down before they answer
        Robolectric.buildActivity(FaceShowActivity.class, new Intent().putExtra("isPush", true))
                .create().start().postCreate(null).resume().pause().stop().destroy();
        // As in PublishShowTest, settle lets the pending replies come in. The test has no
        // assertion and fails only if handling them after destroy throws.
        ServerRule.settle();
    }

    @Test
    public void theFeedRefreshesOnAPullAndLoadsMoreAtTheEnd() throws Exception {
        ServerRule.logIn("13800000002", "123456");
        String token = LogInConfig.getUser(RuntimeEnvironment.getApplication()).getToken();
        // Twenty releases plus five seeded shows make 25 on the server; the first page shows 20.
        for (int i = 0; i < 20; i++) {
            release(token, "第" + i + "条");
        }
        // a finger on the screen: the list lays out as on a touch screen
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        FaceShowActivity a = openFeed(20);
        ListView list = feed(a);

        // Makes 26 shows on the server; the pull reloads only the first page.
        release(token, "新的一条");
        pull(list);
        assertTrue(ServerRule.waitFor(() -> text(row(list, 0), R.id.tv_content).equals("新的一条")));
        // A refresh replaces the page rather than adding to it, so the count stays at 20.
        assertEquals(20, rows(list).getCount());

        // Scrolls half a screen at a time until the last item is on screen; reaching the end
        // starts the load of the next page.
        while (list.getLastVisiblePosition() < list.getCount() - 1) {
            list.scrollListBy(list.getHeight() / 2);
        }
        // 26 = 20 rows from the first page plus the 6 remaining shows; the last of these is the
        // oldest seeded show.
        assertTrue(ServerRule.waitFor(() -> rows(list).getCount() == 26));
        assertEquals("今天的晚霞", text(row(list, 25), R.id.tv_content));
    }

    @Test
    public void upvoteCommentAndDeleteInTheFeed() {
        ServerRule.logIn("13800000001", "123456");
        FaceShowActivity a = openFeed(5);
        ListView list = feed(a);

        // show 202 of 阿梅, upvoted by this user: a tap takes the upvote back, the next one gives it again
        row(list, 1).findViewById(R.id.ll_like).performClick();
        // The count drops from 1 to 0, and a count of 0 is shown as the word 赞.
        assertTrue(ServerRule.waitFor(() -> text(row(list, 1), R.id.tv_like).equals("赞")));
        row(list, 1).findViewById(R.id.ll_like).performClick();
        assertTrue(ServerRule.waitFor(() -> text(row(list, 1), R.id.tv_like).equals("1")));
        row(list, 1).findViewById(R.id.ll_like).performClick();
        assertTrue(ServerRule.waitFor(() -> text(row(list, 1), R.id.tv_like).equals("赞")));

        // a comment: an empty one is refused by the app itself
        row(list, 0).findViewById(R.id.ll_comment).performClick();
        // The comment box is a PopupWindow, found through the application shadow's latest popup.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.commentButton).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) pop.getContentView().findViewById(R.id.commentEdit)).setText("再去一次");
        pop.getContentView().findViewById(R.id.commentButton).performClick();
        // 小林's show goes from two comments to three, and the popup closes on success.
        assertTrue(ServerRule.waitFor(() -> text(row(list, 0), R.id.tv_comment).equals("3")));
        assertFalse(pop.isShowing());

        // the user's own show has 删除 in place of 换信
        DeleteListener listener = new DeleteListener();
        EventBus.getDefault().register(listener);
        try {
            assertEquals("删除", text(row(list, 0), R.id.tv_delete));
            row(list, 0).findViewById(R.id.ll_delete).performClick();
            // bt_ok is the confirm button of the delete dialog; the show goes only after it is
            // pressed.
            ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
            assertTrue(ServerRule.waitFor(() -> rows(list).getCount() == 4));
            assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
            assertNotNull(listener.event);
        } finally {
            EventBus.getDefault().unregister(listener);
        }

        // what the server now holds, as a new visit to the feed shows it
        ListView fresh = feed(openFeed(4));
        assertEquals("新做的蛋糕，有人想换吗？", text(row(fresh, 0), R.id.tv_content));
        assertEquals("赞", text(row(fresh, 0), R.id.tv_like));
    }

    @Test
    public void oneShowWithUpvoteCommentAndChat() {
        // 阿梅 opens 小林's show 201, which she has upvoted
        ServerRule.logIn("13800000002", "123456");
        FaceShowActivity feed = openFeed(5);
        // With a null view, the position at the header count is the first show, 201.
        feed(feed).performItemClick(null, feed(feed).getHeaderViewsCount(), 0);
        FaceShowDetailActivity a = openDetail(feed);
        assertEquals("小林", text(a, R.id.tv_show_detail_name));
        assertEquals("周末去白云山，天气真好！", text(a, R.id.tv_show_detail_content));
        assertEquals("广州市", text(a, R.id.tv_show_detail_location));
        // The count of 2 includes 阿梅's own upvote, so the first tap takes it back (2 to 1) and the
        // second gives it again (1 to 2).
        assertEquals("2", text(a, R.id.tv_show_detail_like));
        assertEquals("2", text(a, R.id.tv_show_detail_comment));
        LinearLayout pics = a.findViewById(R.id.ll_show_detail_pics);
        assertEquals(2, pics.getChildCount());
        pics.getChildAt(1).performClick();
        Intent photo = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoViewMultPicActivity.class.getName(), photo.getComponent().getClassName());
        // The picture index tapped is passed as position, here 1 for the second picture.
        assertEquals(1, photo.getIntExtra("position", 0));

        a.findViewById(R.id.tv_show_detail_like).performClick();
        assertTrue(ServerRule.waitFor(() -> text(a, R.id.tv_show_detail_like).equals("1")));
        a.findViewById(R.id.tv_show_detail_like).performClick();
        assertTrue(ServerRule.waitFor(() -> text(a, R.id.tv_show_detail_like).equals("2")));

        a.findViewById(R.id.btn_show_detail_comment).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_show_detail_comment)).setText("真漂亮");
        a.findViewById(R.id.btn_show_detail_comment).performClick();
        // Comments go from 2 to 3.
        assertTrue(ServerRule.waitFor(() -> text(a, R.id.tv_show_detail_comment).equals("3")));

        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_show_detail_chat).getVisibility());
        a.findViewById(R.id.tv_show_detail_chat).performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat goes to the owner 小林, whose HxId is hx1; the button shows only on another
        // user's show.
        assertEquals("hx1", chat.getStringExtra("HxId"));

        // what the server holds: the show opened again has the same counts
        feed(feed).performItemClick(null, feed(feed).getHeaderViewsCount(), 0);
        FaceShowDetailActivity again = openDetail(feed);
        assertEquals("2", text(again, R.id.tv_show_detail_like));
        assertEquals("3", text(again, R.id.tv_show_detail_comment));
    }

    @Test
    public void aShowTimeInAnotherFormIsShownAsTheServerSentIt() throws Exception {
        String detail;
        // Fetches the real detail of show 201 without logging in, to reuse as a template.
        try (InputStream in = new URL("http://127.0.0.1:" + server.server.port() + "/api/ShowDetailGet?ShowId=201").openStream()) {
            detail = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The regex matches the first CreatTime value up to its closing quote, and the server
        // answers the next ShowDetailGet with this edited body.
        server.server.answerNextWith("ShowDetailGet", detail.replaceFirst("\"CreatTime\":\"[^\"]*\"", "\"CreatTime\":\"12/01 10:00\""));
        FaceShowActivity feed = openFeed(5);
        feed(feed).performItemClick(null, feed(feed).getHeaderViewsCount(), 0);
        // The screen shows the edited time text exactly as received.
        assertEquals("12/01 10:00", text(openDetail(feed), R.id.tv_show_detail_time));
    }

    @Test
    public void theOwnerDeletesTheShowOpenedFromTheFeed() {
        ServerRule.logIn("13800000001", "123456");
        FaceShowActivity feed = openFeed(5);
        feed(feed).performItemClick(null, feed(feed).getHeaderViewsCount(), 0);
        FaceShowDetailActivity a = openDetail(feed);
        // On the owner's own show the chat button is hidden and the top bar offers 删除.
        assertEquals(View.GONE, a.findViewById(R.id.tv_show_detail_chat).getVisibility());
        assertEquals("删除", text(a, R.id.tv_topbar_right_action));
        a.findViewById(R.id.fl_common_topbar_sure).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        // waitFor takes a method reference: the detail screen finishes once the delete succeeds.
        assertTrue(ServerRule.waitFor(a::isFinishing));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // the feed hears of it and loads again
        assertTrue(ServerRule.waitFor(() -> rows(feed(feed)).getCount() == 4));
    }

    @Test
    public void noticesOpenTheirShowOrTheFollower() {
        ServerRule.logIn("13800000001", "123456");
        FaceShowActivity a = openFeed(5);
        ListView notices = page(a, "NotificationFragment").findViewById(R.id.list_faceshow);
        // The notice fragment is built with the feed but stays hidden until its tab is tapped.
        assertEquals(View.GONE, page(a, "NotificationFragment").getVisibility());
        a.findViewById(R.id.tv_face_show_tab_notice).performClick();
        // 4 of upvotes and comments on show 201, 4 of followers
        assertTrue(ServerRule.waitFor(() -> rows(notices).getCount() == 8));
        assertEquals(View.VISIBLE, page(a, "NotificationFragment").getVisibility());
        assertEquals(View.VISIBLE, notices.getVisibility());
        // Row 0 is the newest notice, a comment by Coco on show 201 with its two pictures.
        View newest = row(notices, 0);
        assertEquals("Coco", text(newest, R.id.tv_username));
        assertEquals("评论了你的畅聊：下次一起去", text(newest, R.id.tv_action));
        assertEquals("周末去白云山，天气真好！", text(newest, R.id.tv_show_content));
        assertEquals(2, ((NineGridlayout) newest.findViewById(R.id.iv_ngrid_layout)).getChildCount());
        notices.performItemClick(newest, notices.getHeaderViewsCount(), 0);
        FaceShowDetailActivity detail = openDetail(a);
        assertEquals("周末去白云山，天气真好！", text(detail, R.id.tv_show_detail_content));

        // Row 7 is the last of the 8, a follow notice with no show to display.
        View follower = row(notices, 7);
        assertEquals("关注了你", text(follower, R.id.tv_action));
        assertEquals(View.GONE, follower.findViewById(R.id.ll_show_content).getVisibility());
        // Adds 7 to the header count to reach that follower row; it opens the follower's user
        // center, id 2.
        notices.performItemClick(follower, notices.getHeaderViewsCount() + 7, 0);
        Intent user = shadowOf(a).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("2", user.getStringExtra("userid"));
    }
}
