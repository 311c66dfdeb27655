package hk.talvebex.huanxin.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import hk.talvebex.huanxin.LogInConfig;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.ServerRule;
import hk.talvebex.huanxin.activity.FaceShowActivity;
import hk.talvebex.huanxin.activity.LoginActivity;
import hk.talvebex.huanxin.activity.PhotoViewMultPicActivity;
import hk.talvebex.huanxin.activity.UserCenterActivity;
import hk.talvebex.huanxin.chat.ChatActivity;
import hk.talvebex.huanxin.event.FaceShowListDeleteEvent;
import hk.talvebex.huanxin.view.ninegrid.NineGridlayout;

import de.greenrobot.event.EventBus;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FaceShowTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void log() {
        ShadowLog.stream = System.out;
    }

    /** Hears the event the feed posts for the user's own pages. */
    public static class DeleteListener {
        FaceShowListDeleteEvent event;

        public void onEvent(FaceShowListDeleteEvent event) {
            this.event = event;
        }
    }

    private static View fragmentView(FaceShowActivity a, String tag) {
        return a.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static ListView feed(FaceShowActivity a) {
        return (ListView) fragmentView(a, "FaceShowFragment").findViewById(R.id.list_faceshow);
    }

    private static ListAdapter rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static View row(ListView list, int i) {
        return rows(list).getView(i, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Another user's show, as that user's own client would release it. */
    private void release(String token, String content) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.server.port() + "/api/ShowRelease").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", token);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"ShowContent\":\"" + content + "\",\"FileList\":\"\"}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    @Test
    public void theFeedShowsBannerShowsPicturesAndOwners() {
        FaceShowActivity a = Robolectric.buildActivity(FaceShowActivity.class).setup().get();
        ListView list = feed(a);
        assertTrue(ServerRule.waitFor(() -> rows(list).getCount() == 5));
        View banner = fragmentView(a, "FaceShowFragment").findViewById(R.id.fl_ad_lay);
        assertEquals(View.VISIBLE, banner.getVisibility());
        View first = row(list, 0);
        assertEquals("周末去白云山，天气真好！", text(first, R.id.tv_content));
        assertEquals("小林", text(first, R.id.tv_user_name));
        assertEquals("2", text(first, R.id.tv_like));
        assertEquals("2", text(first, R.id.tv_comment));
        ((NineGridlayout) first.findViewById(R.id.iv_ngrid_layout)).getChildAt(1).performClick();
        Intent pics = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoViewMultPicActivity.class.getName(), pics.getComponent().getClassName());
        assertEquals(2, pics.getStringArrayListExtra("path").size());
        assertEquals(1, pics.getIntExtra("position", 0));
        first.findViewById(R.id.profile_image).performClick();
        Intent owner = shadowOf(a).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), owner.getComponent().getClassName());
        assertEquals("1", owner.getStringExtra("userid"));
        // 换信 asks a visitor to log in first
        first.findViewById(R.id.ll_delete).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLoggedInUserChatsWithTheOwnerAndOpensTheShow() {
        ServerRule.logIn("13800000001", "123456");
        FaceShowActivity a = Robolectric.buildActivity(FaceShowActivity.class).setup().get();
        ListView list = feed(a);
        assertTrue(ServerRule.waitFor(() -> rows(list).getCount() == 5));
        View second = row(list, 1);
        assertEquals("换信", text(second, R.id.tv_delete));
        second.findViewById(R.id.ll_delete).performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("hx2", chat.getStringExtra("HxId"));
        list.performItemClick(second, list.getHeaderViewsCount() + 1, 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals("202", detail.getStringExtra("ShowId"));
    }

    @Test
    public void upvoteCommentAndDeleteInTheFeed() {
        ServerRule.logIn("13800000001", "123456");
        FaceShowActivity a = Robolectric.buildActivity(FaceShowActivity.class).setup().get();
        ListView list = feed(a);
        assertTrue(ServerRule.waitFor(() -> rows(list).getCount() == 5));

        // show 202 of 阿梅, upvoted by this user: a tap takes the upvote back, the next one gives it again
        row(list, 1).findViewById(R.id.ll_like).performClick();
        assertTrue(ServerRule.waitFor(() -> text(row(list, 1), R.id.tv_like).equals("赞")));
        row(list, 1).findViewById(R.id.ll_like).performClick();
        assertTrue(ServerRule.waitFor(() -> text(row(list, 1), R.id.tv_like).equals("1")));
        row(list, 1).findViewById(R.id.ll_like).performClick();
        assertTrue(ServerRule.waitFor(() -> text(row(list, 1), R.id.tv_like).equals("赞")));

        // a comment: an empty one is refused by the app itself
        View own = row(list, 0);
        own.findViewById(R.id.ll_comment).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.commentButton).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) pop.getContentView().findViewById(R.id.commentEdit)).setText("再去一次");
        pop.getContentView().findViewById(R.id.commentButton).performClick();
        assertTrue(ServerRule.waitFor(() -> text(row(list, 0), R.id.tv_comment).equals("3")));
        assertFalse(pop.isShowing());

        // the user's own show has 删除 in place of 换信
        DeleteListener listener = new DeleteListener();
        EventBus.getDefault().register(listener);
        try {
            assertEquals("删除", text(own, R.id.tv_delete));
            row(list, 0).findViewById(R.id.ll_delete).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
            assertTrue(ServerRule.waitFor(() -> rows(list).getCount() == 4));
            assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
            assertTrue(listener.event != null);
        } finally {
            EventBus.getDefault().unregister(listener);
        }

        // what the server now holds, as a new visit to the feed shows it
        FaceShowActivity again = Robolectric.buildActivity(FaceShowActivity.class).setup().get();
        ListView fresh = feed(again);
        assertTrue(ServerRule.waitFor(() -> rows(fresh).getCount() == 4));
        assertEquals("新做的蛋糕，有人想换吗？", text(row(fresh, 0), R.id.tv_content));
        assertEquals("赞", text(row(fresh, 0), R.id.tv_like));
    }

    @Test
    public void theFeedLoadsMoreAtTheEndAndRefreshesOnAPull() throws Exception {
        ServerRule.logIn("13800000002", "123456");
        String token = LogInConfig.getUser(RuntimeEnvironment.getApplication()).getToken();
        for (int i = 0; i < 20; i++) {
            release(token, "第" + i + "条");
        }
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        FaceShowActivity a = Robolectric.buildActivity(FaceShowActivity.class).setup().get();
        ListView list = feed(a);
        assertTrue(ServerRule.waitFor(() -> rows(list).getCount() == 20));

        // a pull down on the list's top loads the first page again
        release(token, "新的一条");
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 500, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 500, 0));
        assertTrue(ServerRule.waitFor(() -> text(row(list, 0), R.id.tv_content).equals("新的一条")));
        assertEquals(20, rows(list).getCount());

        // at the list's end the next page follows
        while (list.getLastVisiblePosition() < list.getCount() - 1) {
            list.scrollListBy(list.getHeight() / 2);
        }
        assertTrue(ServerRule.waitFor(() -> rows(list).getCount() == 26));
        assertEquals("今天的晚霞", text(row(list, 25), R.id.tv_content));
    }
}
