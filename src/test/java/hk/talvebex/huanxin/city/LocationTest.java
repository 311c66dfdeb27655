/*
 * Checks that the app locates itself at start and stores the result in AppConfig under the
 * location_ keys, and that a screen which locates again, NearbyUserActivity, rewrites those same
 * keys. The test first stores stale values, then waits for the new fix to restore the first one.
 */
package hk.talvebex.huanxin.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import hk.talvebex.huanxin.AppConfig;
import hk.talvebex.huanxin.ServerRule;
import hk.talvebex.huanxin.activity.NearbyUserActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void theAppKeepsWhereItIsAndALaterFixReplacesIt() {
        AppConfig config = AppConfig.getAppConfig(RuntimeEnvironment.getApplication());
        // 应用启动时定位一次
        assertTrue(ServerRule.waitFor(() -> config.get("location_city_district") != null));
        String province = config.get("location_province");
        String city = config.get("location_city");
        String district = config.get("location_district");
        String lat = config.get("location_lat");
        String lng = config.get("location_lng");
        assertNotNull(province);
        // The combined key is city and district joined with no separator.
        assertEquals(city + district, config.get("location_city_district"));
        assertNotNull(config.get("location_address_shot"));
        // Parsing throws, and so fails the test, if either coordinate is not numeric.
        Double.parseDouble(lat);
        Double.parseDouble(lng);

        // 再次定位的页面把新的结果写到同样的键上
        config.set("location_city", "旧城");
        // Stale values make it possible to tell when the new fix has been written.
        config.set("location_city_district", "旧城旧区");
        config.set("location_lat", "0.0");
        Robolectric.buildActivity(NearbyUserActivity.class).setup();
        // location_city was set to something else just above, so matching the first fix again
        // proves the key was rewritten.
        assertTrue(ServerRule.waitFor(() -> city.equals(config.get("location_city"))));
        assertEquals(city + district, config.get("location_city_district"));
        assertEquals(province, config.get("location_province"));
        // The new fix is expected at the same position as the first, so the tolerance is tight.
        assertEquals(Double.parseDouble(lat), Double.parseDouble(config.get("location_lat")), 1e-9);
        assertEquals(Double.parseDouble(lng), Double.parseDouble(config.get("location_lng")), 1e-9);
    }
}
