/*
 * Opens the goods details screen as a visitor who is not logged in and checks what a non-owner
 * sees: the goods fields, no edit action, and a chat tap that leads to the login screen. It then
 * opens an id the server does not know and waits for the error toast.
 */
package hk.talvebex.huanxin.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.ServerRule;
import hk.talvebex.huanxin.activity.GoodsDetailsActivity;
import hk.talvebex.huanxin.activity.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailsTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Builds the details screen with only the GoodsId extra and does not wait for the server's
     * reply; callers wait for what they need.
     */
    private static GoodsDetailsActivity details(String goodsId) {
        return Robolectric.buildActivity(GoodsDetailsActivity.class, new Intent().putExtra("GoodsId", goodsId)).setup().get();
    }

    @Test
    public void aVisitorSeesTheGoodsAndIsAskedToLogInToChat() {
        GoodsDetailsActivity details = details("103");
        TextView name = details.findViewById(R.id.tv_goods_details_name);
        assertTrue(ServerRule.waitFor(() -> name.getText().length() > 0));
        assertEquals("索尼降噪耳机", name.getText().toString());
        assertEquals("想换：换蓝牙音箱", ((TextView) details.findViewById(R.id.tv_goods_details_target)).getText().toString());
        assertEquals(View.GONE, details.findViewById(R.id.tv_topbar_right_action).getVisibility()); // not the owner: no 编辑
        details.findViewById(R.id.tv_goods_details_chat).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

        // The returned screen is not kept; only the toast it shows for an unknown id is checked.
        details("999");
        assertTrue(ServerRule.waitFor(() -> "物品不存在".equals(ShadowToast.getTextOfLatestToast())));
    }
}
