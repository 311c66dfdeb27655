package hk.talvebex.huanxin.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import hk.talvebex.huanxin.AppConfig;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.ServerRule;
import hk.talvebex.huanxin.activity.GoodsDetailsActivity;
import hk.talvebex.huanxin.activity.GoodsListActivity;
import hk.talvebex.huanxin.activity.TypeListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrowseGoodsTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** The device stands by the Canton Tower, in the city of the seed goods (the location stand-in reports Hong Kong). */
    static void inGuangzhou() {
        shadowOf(Looper.getMainLooper()).idle();
        AppConfig config = AppConfig.getAppConfig(RuntimeEnvironment.getApplication());
        config.set("location_province", "广东省");
        config.set("location_city", "广州市");
        config.set("location_district", "海珠区");
        config.set("location_lat", "23.1066");
        config.set("location_lng", "113.3245");
    }

    @Test
    public void aSubTypeListsItsGoodsAndOpensTheirDetails() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        inGuangzhou();
        TypeListActivity types = Robolectric.buildActivity(TypeListActivity.class).setup().get();
        ListView fathers = types.findViewById(R.id.lv_typelist_father);
        GridView sons = types.findViewById(R.id.gv_typelist_son);
        assertTrue(ServerRule.waitFor(() -> fathers.getAdapter().getCount() == 6));
        shadowOf(fathers).performItemClick(0);
        assertEquals(4, sons.getAdapter().getCount()); // 全部 and three sub-types of 数码产品
        shadowOf(sons).performItemClick(2);
        Intent listIntent = shadowOf(types).getNextStartedActivity();
        assertEquals(GoodsListActivity.class.getName(), listIntent.getComponent().getClassName());

        GoodsListActivity list = Robolectric.buildActivity(GoodsListActivity.class, listIntent).setup().get();
        ListView goods = list.findViewById(R.id.lv_goods_info);
        assertTrue(ServerRule.waitFor(() -> goods.getAdapter().getCount() == 3)); // header, one goods, footer
        ServerRule.settle();
        TextView category = list.findViewById(R.id.tv_nearby_goods_category);
        assertEquals("相机镜头", category.getText().toString());
        shadowOf(goods).performItemClick(1);
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        assertEquals("105", detailIntent.getStringExtra("GoodsId"));

        GoodsDetailsActivity details = Robolectric.buildActivity(GoodsDetailsActivity.class, detailIntent).setup().get();
        TextView name = details.findViewById(R.id.tv_goods_details_name);
        assertTrue(ServerRule.waitFor(() -> name.getText().length() > 0));
        assertEquals("佳能 50mm 定焦镜头", name.getText().toString());
        assertEquals(2, ((android.view.ViewGroup) details.findViewById(R.id.ll_goods_details_pics)).getChildCount());
    }
}
