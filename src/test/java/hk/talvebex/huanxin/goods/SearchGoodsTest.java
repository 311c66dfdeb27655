/*
 * Tests the search flow. The search screen suggests keywords, the chosen word opens the results
 * list, and later visits show it in the search history. Other tests cover a suggestion list with
 * no network, a new search started from the results list and returned to it, and the top bar of
 * the chat search screen. results and first are shared helpers. Tests that need goods first set
 * the device's place through BrowseGoodsTest.inGuangzhou.
 */
package hk.talvebex.huanxin.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.ServerRule;
import hk.talvebex.huanxin.activity.GoodsListActivity;
import hk.talvebex.huanxin.activity.SearchActivity;
import hk.talvebex.huanxin.activity.SearchShowActivity;
import hk.talvebex.huanxin.entities.GoodsDetailEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchGoodsTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Builds the results list and waits until either the empty message shows or the adapter holds
     * more than its two fixed rows; the wait is not asserted, so callers check the outcome
     * themselves.
     */
    private static GoodsListActivity results(Intent intent) {
        GoodsListActivity list = Robolectric.buildActivity(GoodsListActivity.class, intent).setup().get();
        ServerRule.waitFor(() -> list.findViewById(R.id.ll_category_no).getVisibility() == View.VISIBLE
                || ((ListView) list.findViewById(R.id.lv_goods_info)).getAdapter().getCount() > 2);
        return list;
    }

    /**
     * Position 1 skips the header row.
     */
    private static GoodsDetailEntity first(GoodsListActivity list) {
        return (GoodsDetailEntity) ((ListView) list.findViewById(R.id.lv_goods_info)).getAdapter().getItem(1);
    }

    @Test
    public void aHotKeywordFindsItsGoodsAndIsKeptInTheHistory() {
        BrowseGoodsTest.inGuangzhou();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_search_input)).setText("耳");
        ListView hot = search.findViewById(R.id.lv_search_result);
        assertTrue(ServerRule.waitFor(() -> hot.getAdapter().getCount() == 2)); // header and 耳机
        // Position 1 is the suggested word, since position 0 is the header.
        shadowOf(hot).performItemClick(1);
        Intent found = shadowOf(search).getNextStartedActivity();
        assertEquals("耳机", found.getStringExtra("search_words"));
        assertEquals("索尼降噪耳机", first(results(found)).getGoodsName());

        // A fresh search screen must show the word just used, so the history outlives the first
        // screen.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView history = again.findViewById(R.id.lv_search_history);
        assertEquals(1, history.getAdapter().getCount());
        assertEquals("耳机", history.getAdapter().getItem(0));
    }

    @Test
    public void tappingTheNetworkErrorRowOfTheHotWordsSearchesNothing() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network and the server stopped, the suggestion fetch fails.
        shadowOf(cm).setActiveNetworkInfo(null);
        server.server.stop();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_search_input)).setText("耳");
        ListView hot = search.findViewById(R.id.lv_search_result);
        // The list returns the header view itself for position 0, so the test can watch that
        // instance's visibility while waitFor polls for the error.
        View error = hot.getAdapter().getView(0, null, hot); // the header row
        assertTrue(ServerRule.waitFor(() -> error.getVisibility() == View.VISIBLE));
        // Tapping the error row must not start a search or finish the screen.
        shadowOf(hot).performItemClick(0);
        assertFalse(search.isFinishing());
    }

    @Test
    public void aSearchFromTheListShowsItsResultsThereOrTheEmptyMessage() {
        BrowseGoodsTest.inGuangzhou();
        GoodsListActivity list = results(new Intent().putExtra("search_words", "")); // an empty search lists everything
        ListView goods = list.findViewById(R.id.lv_goods_info);
        assertEquals(7 + 2, goods.getAdapter().getCount()); // every goods of the city
        list.findViewById(R.id.tv_goods_list_search).performClick();
        // The list starts the search screen for a result, so this request intent is reused later
        // to deliver the answer.
        Intent toSearch = shadowOf(list).getNextStartedActivityForResult().intent;
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, toSearch).setup().get();
        ((EditText) search.findViewById(R.id.et_search_input)).setText("火星车");
        search.findViewById(R.id.tv_search_confirm).performClick();
        // Confirming finishes the search screen at once, with no server wait.
        assertTrue(search.isFinishing());
        // The result code is passed directly as RESULT_OK, while the data comes from the search
        // screen.
        shadowOf(list).receiveResult(toSearch, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertEquals("火星车", ((TextView) list.findViewById(R.id.tv_goods_list_search)).getText().toString());
        // No goods match the new word, so the list turns to the empty message.
        assertTrue(ServerRule.waitFor(() -> list.findViewById(R.id.ll_category_no).getVisibility() == View.VISIBLE));
    }

    @Test
    public void theChatSearchScreenShowsItsTitleAndGoesBack() {
        SearchShowActivity show = Robolectric.buildActivity(SearchShowActivity.class).setup().get();
        assertEquals("搜索", ((TextView) show.findViewById(R.id.tv_common_topbar_title)).getText().toString());
        // The top bar's click frame is the back action.
        show.findViewById(R.id.fl_common_topbar_click).performClick();
        assertTrue(show.isFinishing());
    }
}
