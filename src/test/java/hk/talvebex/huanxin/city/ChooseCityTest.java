/*
 * Robolectric tests that drive the province, city and district picker screens against the local
 * server that ServerRule provides, and check what each screen lists, how search behaves and which
 * extras reach the screen that asked for a place. Each screen is built as its own activity, so a
 * child's result reaches its parent only when hand() passes it on. City data is parsed on
 * AsyncTask.SERIAL_EXECUTOR, so the tests order themselves behind that parsing by queuing their
 * own tasks on the same executor. Several tests first wait until the app has stored its located
 * place in AppConfig, because the screens read those keys when they start.
 */
package hk.talvebex.huanxin.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import hk.talvebex.huanxin.AppConfig;
import hk.talvebex.huanxin.MainActivity;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.ServerRule;
import hk.talvebex.huanxin.activity.cityselect.CitiesListActivity;
import hk.talvebex.huanxin.activity.cityselect.CityMapActivity;
import hk.talvebex.huanxin.activity.cityselect.DistrictListActivity;
import hk.talvebex.huanxin.activity.cityselect.ProviceListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ChooseCityTest {
    /**
     * Gives each test the local server; server.server.answerNextWith replaces the server's next
     * reply to the named API call, as the failure test below uses it.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Looked up again on every call, so a lambda given to waitFor re-reads the current stored
     * value each time it is checked.
     */
    private static AppConfig config() {
        return AppConfig.getAppConfig(RuntimeEnvironment.getApplication());
    }

    @Test
    public void provincesComeFromTheServerSortedByPinyinAndSearchFindsDistricts() throws Exception {
        // The province screen's location row shows this key (checked below), so the test waits
        // until the app has located itself.
        ServerRule.waitFor(() -> config().get("location_city_district") != null);
        ProviceListActivity provinces = Robolectric.buildActivity(ProviceListActivity.class).setup().get();
        ListView list = provinces.findViewById(R.id.lv_citylist);
        // The list is filled only after the server answers, and the adapter can still be null
        // before that.
        ServerRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The order follows pinyin, not character codes: Beijing, Guangdong, Hubei, Jiangsu,
        // Shanghai, Sichuan, Xianggang, Zhejiang.
        assertEquals(Arrays.asList("北京市", "广东省", "湖北省", "江苏省", "上海市", "四川省", "香港特别行政区", "浙江省"), names(list));
        // 每个字母的第一项上方显示该字母
        assertEquals(Arrays.asList("B", "G", "H", "J", "S", "", "X", "Z"), letters(list));
        assertEquals(config().get("location_city_district"), text(provinces, R.id.tv_citylist_location));
        // Search reads city data that is parsed in the background; draining the serial executor
        // makes sure the district search below sees all of it.
        awaitBackgroundTasks();

        // The pinyin "hai" matches districts rather than provinces: all three names begin with
        // that syllable.
        search(provinces, "hai");
        assertEquals(Arrays.asList("海淀区", "海曙区", "海珠区"), names(list));
        // 搜索结果显示时，当前定位一栏隐藏，搜索框仍在
        assertFalse(provinces.findViewById(R.id.ll_location_lay).isShown());
        assertTrue(provinces.findViewById(R.id.et_search_input).isShown());
        // Clearing the box brings back all 8 provinces and the location row.
        search(provinces, "");
        assertEquals(8, list.getAdapter().getCount());
        assertTrue(provinces.findViewById(R.id.ll_location_lay).isShown());
        // Chinese characters match too: only one district name contains this one.
        search(provinces, "珠");
        assertEquals(Arrays.asList("海珠区"), names(list));

        // Choosing a search hit finishes the picker at once with the full province, city and
        // district path plus its latitude, without opening the city or district screens.
        click(list, 0);
        ServerRule.waitFor(provinces::isFinishing);
        ShadowActivity shadow = shadowOf(provinces);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals("广东省", result.getStringExtra("resultProvince"));
        assertEquals("广州市", result.getStringExtra("resultCity"));
        assertEquals("海珠区", result.getStringExtra("resultDistrict"));
        assertEquals(23.1, Double.parseDouble(result.getStringExtra("resultLat")), 0.1);

        // 再次打开（省份已缓存），城市数据还在后台解析时就搜索：先无结果，解析完后能搜到
        CountDownLatch parsing = new CountDownLatch(1);
        // This task holds the serial executor until the latch is released (or 10 s pass), so any
        // parsing the new screen queues stays pending behind it.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                parsing.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
        });
        ProviceListActivity again = Robolectric.buildActivity(ProviceListActivity.class).setup().get();
        ListView againList = again.findViewById(R.id.lv_citylist);
        search(again, "珠");
        // While parsing is held back, search gives an empty list instead of failing.
        assertEquals(0, againList.getAdapter().getCount());
        parsing.countDown();
        // Releasing the latch and draining the queue lets the held-back parsing finish before the
        // same search is repeated.
        awaitBackgroundTasks();
        search(again, "珠");
        assertEquals(Arrays.asList("海珠区"), names(againList));
    }

    @Test
    public void aRefusedOrUnreadableCityListIsToldAndLeavesNoSpinner() {
        // A refusal (Code 2) is reported with the server's own Message as the toast text.
        server.server.answerNextWith("HomeCityInfoGet", "{\"Code\":2,\"Message\":\"服务器维护中\"}");
        failsToLoad("服务器维护中");
        // A body that is not JSON gets the generic parse-failure toast.
        server.server.answerNextWith("HomeCityInfoGet", "not json");
        failsToLoad("数据解析失败");
        // A success code whose Data has no city list is treated as unreadable as well.
        server.server.answerNextWith("HomeCityInfoGet", "{\"Code\":1,\"Message\":\"\",\"Data\":{\"TimeStamp\":1}}"); // 没有城市列表
        failsToLoad("数据解析失败");
    }

    /** 打开省份列表，服务器的回答不能用：提示原因，加载框消失 */
    private static void failsToLoad(String message) {
        // Cleared first so that a toast left over from an earlier call cannot satisfy the wait.
        ShadowToast.reset();
        // Each call opens a new screen, whose request consumes the reply queued just before it.
        Robolectric.buildActivity(ProviceListActivity.class).setup();
        assertTrue(ServerRule.waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast())));
        // The newest dialog is the loading one, and it must be dismissed once the failure is
        // shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aCityChosenDownToItsDistrictReachesTheHomePage() {
        ServerRule.waitFor(() -> config().get("location_district") != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 首页先显示定位到的区
        assertEquals(config().get("location_district").substring(0, 2), text(main, R.id.tv_home_location));
        main.findViewById(R.id.ll_home_location).performClick();
        // The tap starts the picker for a result; its intent is kept so hand() can later answer
        // this exact request.
        Intent toProvinces = shadowOf(main).getNextStartedActivityForResult().intent;
        ProviceListActivity provinces = Robolectric.buildActivity(ProviceListActivity.class, toProvinces).setup().get();
        ListView provinceList = provinces.findViewById(R.id.lv_citylist);
        ServerRule.waitFor(() -> provinceList.getAdapter() != null && provinceList.getAdapter().getCount() > 0);
        // The row is looked up by name because the order comes from the pinyin sort, not from the
        // server.
        click(provinceList, names(provinceList).indexOf("广东省"));

        // Outside search, choosing a province opens the city screen and passes the province on
        // instead of finishing.
        Intent toCities = shadowOf(provinces).getNextStartedActivityForResult().intent;
        assertEquals("广东省", toCities.getStringExtra("resultProvince"));
        CitiesListActivity cities = Robolectric.buildActivity(CitiesListActivity.class, toCities).setup().get();
        ListView cityList = cities.findViewById(R.id.lv_citylist);
        assertEquals(Arrays.asList("广州市", "深圳市", "佛山市"), rowTexts(cityList, R.id.tv_lv_citylist_item));
        click(cityList, 0);

        Intent toDistricts = shadowOf(cities).getNextStartedActivityForResult().intent;
        DistrictListActivity districts = Robolectric.buildActivity(DistrictListActivity.class, toDistricts).setup().get();
        ListView districtList = districts.findViewById(R.id.lv_citylist);
        assertEquals(Arrays.asList("天河区", "越秀区", "海珠区", "番禺区", "白云区"), rowTexts(districtList, R.id.tv_lv_citylist_item));
        // Position 2 is 海珠区 in the district list asserted just above.
        click(districtList, 2);
        ServerRule.waitFor(districts::isFinishing);

        // Results go back from the bottom up: each parent finishes on receipt with its own result,
        // which the next call forwards, so this order cannot change.
        hand(districts, cities, toDistricts);
        hand(cities, provinces, toCities);
        hand(provinces, main, toProvinces);
        // After the choice the home label reads "海珠", and the place is stored under the globle_
        // keys rather than the location_ ones.
        assertEquals("海珠", text(main, R.id.tv_home_location));
        assertEquals("广州市", config().get("globle_location_city"));
        assertEquals("海珠区", config().get("globle_location_district"));
        assertEquals(23.1, Double.parseDouble(config().get("globle_location_lat")), 0.1);
    }

    @Test
    public void aHomePlaceIsChosenByNameOnly() {
        // 个人资料选所在地时：只要省市区，不要坐标
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ProviceListActivity.class).putExtra("homeLocation", true);
        ProviceListActivity provinces = Robolectric.buildActivity(ProviceListActivity.class, start).setup().get();
        ListView provinceList = provinces.findViewById(R.id.lv_citylist);
        ServerRule.waitFor(() -> provinceList.getAdapter() != null && provinceList.getAdapter().getCount() > 0);
        click(provinceList, names(provinceList).indexOf("广东省"));
        Intent toCities = shadowOf(provinces).getNextStartedActivityForResult().intent;
        CitiesListActivity cities = Robolectric.buildActivity(CitiesListActivity.class, toCities).setup().get();
        click(cities.findViewById(R.id.lv_citylist), 0);
        Intent toDistricts = shadowOf(cities).getNextStartedActivityForResult().intent;
        DistrictListActivity districts = Robolectric.buildActivity(DistrictListActivity.class, toDistricts).setup().get();
        // Position 0 is 天河区; in this mode the screen finishes at once, with no wait.
        click(districts.findViewById(R.id.lv_citylist), 0);
        assertTrue(districts.isFinishing());

        hand(districts, cities, toDistricts);
        hand(cities, provinces, toCities);
        // Only two hand-offs are needed, since the province screen's result is read directly.
        Intent result = shadowOf(provinces).getResultIntent();
        assertEquals("广东省", result.getStringExtra("resultProvince"));
        assertEquals("广州市", result.getStringExtra("resultCity"));
        assertEquals("天河区", result.getStringExtra("resultDistrict"));
        // No latitude extra is returned in this mode.
        assertFalse(result.hasExtra("resultLat"));
    }

    @Test
    public void theLocatedPlaceIsChosenOnTheMap() {
        ServerRule.waitFor(() -> config().get("location_lat") != null);
        ProviceListActivity provinces = Robolectric.buildActivity(ProviceListActivity.class).setup().get();
        // Tapping the current-location row opens the map screen for a result.
        provinces.findViewById(R.id.ll_location_lay).performClick();
        Intent toMap = shadowOf(provinces).getNextStartedActivityForResult().intent;
        CityMapActivity map = Robolectric.buildActivity(CityMapActivity.class, toMap).setup().get();
        // 点地图：那一点反查出省市区，再点确定
        map.findViewById(R.id.bmapView).performClick();
        // Lets the reverse lookup of the tapped point finish before confirming.
        ServerRule.settle();
        map.findViewById(R.id.fl_common_topbar_sure).performClick();
        assertTrue(map.isFinishing());
        hand(map, provinces, toMap);
        assertTrue(provinces.isFinishing());
        Intent result = shadowOf(provinces).getResultIntent();
        // The returned place matches the located place stored in AppConfig, with latitude within
        // 1e-4.
        assertEquals(config().get("location_province"), result.getStringExtra("resultProvince"));
        assertEquals(config().get("location_city"), result.getStringExtra("resultCity"));
        assertEquals(config().get("location_district"), result.getStringExtra("resultDistrict"));
        assertEquals(Double.parseDouble(config().get("location_lat")), Double.parseDouble(result.getStringExtra("resultLat")), 1e-4);
    }

    /** 子页面结束时的结果交给打开它的页面 */
    private static void hand(Activity child, Activity parent, Intent request) {
        ShadowActivity shadow = shadowOf(child);
        // The child's result code and intent are read from its shadow and delivered against the
        // original request.
        shadowOf(parent).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
        // Runs whatever the parent does on receipt, such as finishing itself with a result of its
        // own.
        ServerRule.settle();
    }

    /** 在搜索框输入，再点搜索（清空输入框时列表回到省份） */
    private static void search(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.et_search_input)).setText(text);
        // The list changes only when the search button is clicked, not while typing.
        activity.findViewById(R.id.btn_citylist_search).performClick();
        ServerRule.waitFor(() -> true);
    }

    private static void click(ListView list, int position) {
        // The row view comes from the adapter with no recycled view, so rows that are off screen
        // can be clicked; the position doubles as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> names(ListView list) {
        // Reads each row's name label, which holds a province or, during a search, a district.
        return rowTexts(list, R.id.tv_citiessort_name);
    }

    private static List<String> letters(ListView list) {
        List<String> letters = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView letter = adapter.getView(i, null, list).findViewById(R.id.tv_citiessort_catalog);
            // A hidden catalog letter is recorded as "", so the list has one entry for every row.
            letters.add(letter.getVisibility() == View.VISIBLE ? letter.getText().toString() : "");
        }
        return letters;
    }

    private static List<String> rowTexts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            texts.add(((TextView) adapter.getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** 等后台任务（城市数据的解析）做完：它们依次执行 */
    private static void awaitBackgroundTasks() throws InterruptedException {
        // The serial executor runs tasks one at a time in queue order, so when this countDown
        // runs, every task queued before it has finished.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // After 10 s it returns anyway, and the assertions that follow decide the outcome.
        done.await(10, TimeUnit.SECONDS);
    }
}
