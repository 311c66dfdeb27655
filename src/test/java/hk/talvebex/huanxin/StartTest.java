/*
 * Checks the launch route. Without the guide flag, SplashActivity opens GuideActivity; with the
 * flag set, it opens MainActivity. The main page then fills the province table from the stub
 * server, shows four pages and stores a client id.
 */
package hk.talvebex.huanxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import hk.talvebex.huanxin.activity.SplashActivity;
import hk.talvebex.huanxin.activity.guide.GuideActivity;
import hk.talvebex.huanxin.dao.CityDao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Waits up to thirty seconds for the splash to start something and returns that intent, or
     * null if nothing started.
     */
    private static Intent next(SplashActivity splash) {
        final Intent[] next = new Intent[1];
        ServerRule.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void aFirstStartShowsTheGuideThenTheMainPageLoadsItsData() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(GuideActivity.class.getName(), next(splash).getComponent().getClassName());

        // Marks the guide as seen, so the next splash skips it.
        AppConfig.getAppConfig(RuntimeEnvironment.getApplication()).set("app_config_guide", true);
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent main = next(splash);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        CityDao cities = new CityDao(activity);
        // Polls the province table until it has rows, since the data arrives from the server
        // asynchronously.
        assertTrue(ServerRule.waitFor(() -> !cities.getAllProvince().isEmpty()));
        assertEquals(4, activity.mainViewPager.getAdapter().getCount());
        assertNotNull(AppConfig.getAppConfig(activity).get("getui_key_clientid"));
    }
}
