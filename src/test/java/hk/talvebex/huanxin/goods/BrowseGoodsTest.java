/*
 * Browsing goods: from the type picker to a goods list to its details, merging cached and freshly
 * served type lists without duplicates, and the goods list's paging, category drop-down and price
 * ordering. inGuangzhou rewrites the located place in AppConfig so that the goods list queries the
 * city where the server's seed goods are. twentyMoreGoods posts extra goods straight to the server
 * with a logged-in token before a list screen is opened.
 */
package hk.talvebex.huanxin.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import hk.talvebex.huanxin.AppConfig;
import hk.talvebex.huanxin.LogInConfig;
import hk.talvebex.huanxin.MainActivity;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.ServerRule;
import hk.talvebex.huanxin.activity.GoodsDetailsActivity;
import hk.talvebex.huanxin.activity.GoodsListActivity;
import hk.talvebex.huanxin.activity.GoodsTypeActivity;
import hk.talvebex.huanxin.activity.TypeListActivity;
import hk.talvebex.huanxin.entities.GoodsDetailEntity;
import hk.talvebex.huanxin.utils.ACache;
import hk.talvebex.huanxin.view.CategoryPopup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class BrowseGoodsTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** The device stands by the Canton Tower, in the city of the seed goods (the location stand-in reports Hong Kong). */
    static void inGuangzhou() {
        // Pending main-thread work runs before the keys are written, so the values set below are
        // the ones in AppConfig when the next screen opens.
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
        inGuangzhou();
        TypeListActivity types = Robolectric.buildActivity(TypeListActivity.class).setup().get();
        ListView fathers = types.findViewById(R.id.lv_typelist_father);
        GridView sons = types.findViewById(R.id.gv_typelist_son);
        // Six top-level types are expected from the server.
        assertTrue(ServerRule.waitFor(() -> fathers.getAdapter().getCount() == 6));
        shadowOf(fathers).performItemClick(0);
        assertEquals(4, sons.getAdapter().getCount()); // 全部 and three sub-types of 数码产品
        // Position 0 is 全部, so position 2 is the second sub-type, 相机镜头.
        shadowOf(sons).performItemClick(2);
        Intent listIntent = shadowOf(types).getNextStartedActivity();
        assertEquals(GoodsListActivity.class.getName(), listIntent.getComponent().getClassName());

        GoodsListActivity list = Robolectric.buildActivity(GoodsListActivity.class, listIntent).setup().get();
        ListView goods = list.findViewById(R.id.lv_goods_info);
        assertTrue(ServerRule.waitFor(() -> goods.getAdapter().getCount() == 3)); // header, one goods, footer
        TextView category = list.findViewById(R.id.tv_nearby_goods_category);
        // The label shows the sub-type's name only once the types have loaded.
        assertTrue(ServerRule.waitFor(() -> category.getText().toString().equals("相机镜头"))); // once the types are in
        category.performClick(); // the drop-down marks the sub-type's parent
        ListView parents = popup().getContentView().findViewById(R.id.lv_category_menu);
        // Row 0 of the parents is 全部, so position 1 marks 数码产品, the parent of 相机镜头.
        assertEquals(1, ((CategoryPopup.MyAdapter) parents.getAdapter()).getOldPosition());
        popup().dismiss();
        // Row 0 is the header, so row 1 is the single goods, with id 105.
        shadowOf(goods).performItemClick(1);
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        assertEquals("105", detailIntent.getStringExtra("GoodsId"));

        GoodsDetailsActivity details = Robolectric.buildActivity(GoodsDetailsActivity.class, detailIntent).setup().get();
        TextView name = details.findViewById(R.id.tv_goods_details_name);
        assertTrue(ServerRule.waitFor(() -> name.getText().length() > 0));
        assertEquals("佳能 50mm 定焦镜头", name.getText().toString());
        // The details show two pictures.
        assertEquals(2, ((ViewGroup) details.findViewById(R.id.ll_goods_details_pics)).getChildCount());
    }

    @Test
    public void typesKeptByThePickerAndAnsweredAgainAreListedOnce() throws Exception {
        GoodsTypeActivity picker = Robolectric.buildActivity(GoodsTypeActivity.class).setup().get(); // keeps the list it gets
        ListView picked = picker.findViewById(R.id.lv_type_father);
        assertTrue(ServerRule.waitFor(() -> picked.getAdapter() != null && picked.getAdapter().getCount() == 6));
        // the server's types changed since: it answers with the whole list again
        URL whole = new URL("http://127.0.0.1:" + server.server.port() + "/api/GoodsTypeListGet?timestamp=0");
        server.server.answerNextWith("GoodsTypeListGet", new String(whole.openStream().readAllBytes(), StandardCharsets.UTF_8));
        TypeListActivity types = Robolectric.buildActivity(TypeListActivity.class).setup().get();
        ListView fathers = types.findViewById(R.id.lv_typelist_father);
        assertTrue(ServerRule.waitFor(() -> fathers.getAdapter().getCount() == 6));
        ServerRule.settle();
        // After everything settles the count is still 6, not 12, so the repeated types are
        // dropped.
        assertEquals(6, fathers.getAdapter().getCount());
        // The sub-type grid also keeps its 4 entries instead of doubling.
        assertEquals(4, ((GridView) types.findViewById(R.id.gv_typelist_son)).getAdapter().getCount());
    }

    @Test
    public void cachedTypesAndTypesNewFromTheServerListEachTypeOnce() {
        inGuangzhou();
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(MainActivity.class).setup(); // the app caches the types at start
        assertTrue(ServerRule.waitFor(() -> cache.getAsString("tag_acache_goodstypeactivity") != null));
        // The cached text is served back, so every type in the reply is one already cached.
        server.server.answerNextWith("GoodsTypeListGet", cache.getAsString("tag_acache_goodstypeactivity")); // types changed since
        GoodsListActivity list = Robolectric.buildActivity(GoodsListActivity.class).setup().get();
        ServerRule.settle();
        list.findViewById(R.id.tv_nearby_goods_category).performClick();
        ListView parents = popup().getContentView().findViewById(R.id.lv_category_menu);
        assertEquals(7, parents.getAdapter().getCount()); // 全部 and the six types
    }

    private static PopupWindow popup() {
        // The drop-down is a PopupWindow, found as the latest one shown in the application.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String name(ListView goods, int row) {
        // Row 0 is the header, so the first goods is row 1.
        return ((GoodsDetailEntity) goods.getAdapter().getItem(row)).getGoodsName();
    }

    /** Twenty more goods in the city, released by user 6 as PublishActivity would send them. */
    private void twentyMoreGoods() throws Exception {
        ServerRule.logIn("13800000006", "123456");
        String token = LogInConfig.getKeyUserToken(RuntimeEnvironment.getApplication());
        // Twenty releases with valuations 101 to 120 under type 72, all placed in 海珠区; each must
        // get HTTP 200.
        for (int i = 1; i <= 20; i++) {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.server.port() + "/api/GoodsRelease").openConnection();
            c.setDoOutput(true);
            // The release call needs the logged-in user's token.
            c.setRequestProperty("Authorization", token);
            c.setRequestProperty("Content-Type", "application/json");
            String body = "{\"GoodsName\":\"旧自行车" + i + "\",\"GoodsContent\":\"能骑\",\"GoodsType\":\"72\",\"Valuation\":\"" + (100 + i)
                    + "\",\"Province\":\"广东省\",\"City\":\"广州市\",\"District\":\"海珠区\",\"LocLat\":\"23.1\",\"LocLong\":\"113.3\",\"FileList\":\"\"}";
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            assertEquals(200, c.getResponseCode());
        }
    }

    @Test
    public void theListPagesAndTheDropDownAndPriceFilterIt() throws Exception {
        twentyMoreGoods();
        inGuangzhou();
        GoodsListActivity list = Robolectric.buildActivity(GoodsListActivity.class).setup().get();
        ListView goods = list.findViewById(R.id.lv_goods_info);
        // The first page holds 20 goods plus the header and footer rows.
        assertTrue(ServerRule.waitFor(() -> goods.getAdapter().getCount() == 20 + 2));
        assertTrue(ServerRule.waitFor(() -> goods.findViewById(R.id.xlistview_footer_content).getVisibility() == View.VISIBLE));
        // Row 20 is the last goods of the first page; reaching it loads the next page.
        goods.setSelection(20); // the user scrolls to the last goods
        // The second page adds 7 goods, giving 27 goods plus header and footer.
        assertTrue(ServerRule.waitFor(() -> goods.getAdapter().getCount() == 27 + 2));

        list.findViewById(R.id.tv_nearby_goods_category).performClick();
        PopupWindow menu = popup();
        ListView parents = menu.getContentView().findViewById(R.id.lv_category_menu);
        ListView children = menu.getContentView().findViewById(R.id.lv_category_child);
        // Parent row 1 is 数码产品, whose children are 全部 and three sub-types.
        shadowOf(parents).performItemClick(1);
        assertEquals(4, children.getAdapter().getCount());
        shadowOf(children).performItemClick(0); // 全部 of 数码产品
        assertEquals("数码产品", ((TextView) list.findViewById(R.id.tv_nearby_goods_category)).getText().toString());
        // Filtering to 数码产品 leaves its 3 goods plus header and footer.
        assertTrue(ServerRule.waitFor(() -> goods.getAdapter().getCount() == 3 + 2));

        TextView price = list.findViewById(R.id.tv_nearby_goods_price);
        price.performClick();
        // The first price click puts the 佳能 lens first and the iPad third.
        assertTrue(ServerRule.waitFor(() -> name(goods, 1).startsWith("佳能")));
        assertEquals("九成新 iPad Air 2 64G", name(goods, 3));
        price.performClick();
        // The second click changes the order so that the iPad comes first.
        assertTrue(ServerRule.waitFor(() -> name(goods, 1).startsWith("九成新")));
    }
}
