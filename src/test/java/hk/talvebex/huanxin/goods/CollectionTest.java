/*
 * Drives the collection screen and the goods details screen under Robolectric, against the test
 * server that ServerRule provides for each test. A logged-in user opens the collection and the
 * test waits for the server's list to reach the adapter. Tapping an entry records an intent, and
 * the details screen is built from that intent, so the next screen gets the extras the tap really
 * sent. The second test makes the server's next collection reply unparsable. It then checks that
 * the list keeps only its two fixed rows once the loading dialog has closed.
 */
package hk.talvebex.huanxin.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.ServerRule;
import hk.talvebex.huanxin.activity.CollectionActivity;
import hk.talvebex.huanxin.activity.GoodsDetailsActivity;
import hk.talvebex.huanxin.entities.GoodsDetailEntity;
import hk.talvebex.huanxin.event.DetailDeleteEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CollectionTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void theCollectionListsTheUsersGoodsAndOpensThem() {
        ServerRule.logIn("13800000001", "123456");
        CollectionActivity collection = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        ListView list = collection.findViewById(R.id.lw_collection_content);
        // The adapter counts two fixed rows besides the goods, so 2 + 2 means two goods came from
        // the server; waitFor polls because the reply is bound some time after setup.
        assertTrue(ServerRule.waitFor(() -> list.getAdapter().getCount() == 2 + 2));
        // Position 1 is the first goods, since position 0 is the header row.
        assertEquals("宜家实木书桌", ((GoodsDetailEntity) list.getAdapter().getItem(1)).getGoodsName());

        // Position 2 is the second goods, which the next assertions expect to carry id 103.
        shadowOf(list).performItemClick(2);
        Intent open = shadowOf(collection).getNextStartedActivity();
        assertEquals("103", open.getStringExtra("GoodsId"));
        GoodsDetailsActivity details = Robolectric.buildActivity(GoodsDetailsActivity.class, open).setup().get();
        TextView owner = details.findViewById(R.id.tv_goods_details_owner);
        assertTrue(ServerRule.waitFor(() -> owner.getText().length() > 0));
        assertEquals("大伟", owner.getText().toString());

        // a deletion on a details page takes away only the user's own goods
        EventBus.getDefault().post(new DetailDeleteEvent(1));
        // The count is read straight after the post, with no wait.
        assertEquals(2 + 2, list.getAdapter().getCount());
    }

    @Test
    public void anUnreadableReplyLeavesAnEmptyList() {
        ServerRule.logIn("13800000001", "123456");
        // The collection request's next reply is replaced with text that is not JSON, so the
        // screen's parse of it fails.
        server.server.answerNextWith("UserCollectionGet", "not json");
        CollectionActivity collection = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        // The loading dialog closing shows that the failed reply has been handled before the count
        // is read.
        assertTrue(ServerRule.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertEquals(2, ((ListView) collection.findViewById(R.id.lw_collection_content)).getAdapter().getCount()); // header and footer
    }
}
