package hk.talvebex.huanxin.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.ServerRule;
import hk.talvebex.huanxin.activity.FaceShowActivity;
import hk.talvebex.huanxin.activity.FaceShowDetailActivity;
import hk.talvebex.huanxin.activity.PhotoViewMultPicActivity;
import hk.talvebex.huanxin.chat.ChatActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FaceShowDetailTest {
    @Rule
    public ServerRule server = new ServerRule();

    private static String text(FaceShowDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static FaceShowDetailActivity open(String showId) {
        Intent intent = new Intent().putExtra("ShowId", showId);
        FaceShowDetailActivity a = Robolectric.buildActivity(FaceShowDetailActivity.class,
                intent.setClassName("hk.talvebex.huanxin", FaceShowDetailActivity.class.getName())).setup().get();
        assertTrue(ServerRule.waitFor(() -> text(a, R.id.tv_show_detail_name).length() > 0));
        return a;
    }

    @Test
    public void oneShowWithUpvoteCommentAndChat() {
        // 阿梅 opens 小林's show 201, which she has upvoted
        ServerRule.logIn("13800000002", "123456");
        FaceShowDetailActivity a = open("201");
        assertEquals("小林", text(a, R.id.tv_show_detail_name));
        assertEquals("周末去白云山，天气真好！", text(a, R.id.tv_show_detail_content));
        assertEquals("广州市", text(a, R.id.tv_show_detail_location));
        assertEquals("2", text(a, R.id.tv_show_detail_like));
        assertEquals("2", text(a, R.id.tv_show_detail_comment));
        LinearLayout pics = a.findViewById(R.id.ll_show_detail_pics);
        assertEquals(2, pics.getChildCount());
        pics.getChildAt(1).performClick();
        Intent photo = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoViewMultPicActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals(1, photo.getIntExtra("position", 0));

        a.findViewById(R.id.tv_show_detail_like).performClick();
        assertTrue(ServerRule.waitFor(() -> text(a, R.id.tv_show_detail_like).equals("1")));
        a.findViewById(R.id.tv_show_detail_like).performClick();
        assertTrue(ServerRule.waitFor(() -> text(a, R.id.tv_show_detail_like).equals("2")));

        a.findViewById(R.id.btn_show_detail_comment).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_show_detail_comment)).setText("真漂亮");
        a.findViewById(R.id.btn_show_detail_comment).performClick();
        assertTrue(ServerRule.waitFor(() -> text(a, R.id.tv_show_detail_comment).equals("3")));

        // what the server holds: a new visit shows the same counts
        FaceShowDetailActivity again = open("201");
        assertEquals("2", text(again, R.id.tv_show_detail_like));
        assertEquals("3", text(again, R.id.tv_show_detail_comment));

        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_show_detail_chat).getVisibility());
        a.findViewById(R.id.tv_show_detail_chat).performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("hx1", chat.getStringExtra("HxId"));
    }

    @Test
    public void theOwnerDeletesTheShowOpenedFromTheFeed() {
        ServerRule.logIn("13800000001", "123456");
        FaceShowActivity feed = Robolectric.buildActivity(FaceShowActivity.class).setup().get();
        ListView list = feed.getSupportFragmentManager().findFragmentByTag("FaceShowFragment").getView().findViewById(R.id.list_faceshow);
        HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
        assertTrue(ServerRule.waitFor(() -> rows.getWrappedAdapter().getCount() == 5));
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent open = shadowOf(feed).getNextStartedActivity();
        FaceShowDetailActivity a = Robolectric.buildActivity(FaceShowDetailActivity.class, open).setup().get();
        assertTrue(ServerRule.waitFor(() -> text(a, R.id.tv_show_detail_name).length() > 0));
        assertEquals(View.GONE, a.findViewById(R.id.tv_show_detail_chat).getVisibility());
        assertEquals("删除", text(a, R.id.tv_topbar_right_action));
        a.findViewById(R.id.fl_common_topbar_sure).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        assertTrue(ServerRule.waitFor(a::isFinishing));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // the feed hears of it and loads again
        assertTrue(ServerRule.waitFor(() -> rows.getWrappedAdapter().getCount() == 4));
    }
}
