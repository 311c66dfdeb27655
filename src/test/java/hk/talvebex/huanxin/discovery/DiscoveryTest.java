/*
 * Opens the discovery tab of MainActivity and checks which screen each entry starts, both logged
 * out and logged in, and that a push arriving while the app is open raises the unread badge,
 * including after the tab's fragment view is recreated. openDiscovery must run before tap(),
 * because tap() reads started activities from the MainActivity it stores.
 */
package hk.talvebex.huanxin.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.igexin.sdk.PushManager;

import hk.talvebex.huanxin.MainActivity;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.ServerRule;
import hk.talvebex.huanxin.activity.FaceShowActivity;
import hk.talvebex.huanxin.activity.LoginActivity;
import hk.talvebex.huanxin.activity.NearbyGoodsActivity;
import hk.talvebex.huanxin.activity.NearbyUserActivity;
import hk.talvebex.huanxin.activity.ScannerActivity;
import hk.talvebex.huanxin.activity.SwingActivity;
import hk.talvebex.huanxin.fragment.DiscoveryFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Set by openDiscovery; tap() reads the started intents from it.
     */
    private MainActivity main;

    /** The discovery page as the user sees it after tapping its tab. */
    private View openDiscovery() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btm_menu_discovery).performClick();
        // The discovery fragment is found among the support fragments after the tab click, and its
        // view is returned so its entries can be clicked.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DiscoveryFragment) return f.getView();
        }
        throw new AssertionError("no discovery page");
    }

    /** Taps an entry and answers the screen it opened (null: none). */
    private String tap(View page, int id) {
        page.findViewById(id).performClick();
        // Runs work posted by the click before reading which activity was started.
        shadowOf(Looper.getMainLooper()).idle();
        // Taking the next started intent removes it, so each tap sees only its own.
        android.content.Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void entriesOpenTheirScreensAndNearbyPeopleAndShakeAskForALogin() {
        View page = openDiscovery();
        assertEquals(FaceShowActivity.class.getName(), tap(page, R.id.rl_discover_faceshow));
        assertEquals(NearbyGoodsActivity.class.getName(), tap(page, R.id.rl_discover_thing));
        assertEquals(ScannerActivity.class.getName(), tap(page, R.id.rl_discover_scan));
        // Logged out, nearby people starts nothing and only shows the login toast, while shake
        // starts the login screen.
        assertNull(tap(page, R.id.rl_discover_man));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), tap(page, R.id.rl_discover_shake));

        // The same page view is used after logging in; nothing is rebuilt.
        ServerRule.logIn("13800000001", "123456");
        assertEquals(NearbyUserActivity.class.getName(), tap(page, R.id.rl_discover_man));
        assertEquals(SwingActivity.class.getName(), tap(page, R.id.rl_discover_shake));
    }

    @Test
    public void aPushReceivedInTheForegroundShowsTheBadge() {
        Context app = RuntimeEnvironment.getApplication();
        ServerRule.logIn("13800000001", "123456");
        TextView badge = openDiscovery().findViewById(R.id.tv_show_msg);
        // The badge stays hidden until a push arrives.
        assertEquals(View.GONE, badge.getVisibility());

        // Push is turned on before the payload is delivered.
        PushManager.getInstance().turnOnPush(app);
        PushManager.deliverPayload(app, "{\"ToAppPage\":\"Concern\",\"UserName\":\"阿梅\",\"Alert\":\"阿梅关注了你\",\"ReferenceId\":\"2\"}"
                .getBytes(StandardCharsets.UTF_8));
        assertTrue(ServerRule.waitFor(() -> badge.getVisibility() == View.VISIBLE));
        // One Concern push makes the count read "1".
        assertEquals("1", badge.getText().toString());

        // the page's view is let go and made again, as a pager does: the next push still shows
        FragmentManager fragments = main.getSupportFragmentManager();
        Fragment page = fragments.getFragments().stream().filter(f -> f instanceof DiscoveryFragment).findFirst().get();
        // Detaching and attaching again recreates the fragment's view; executePendingTransactions
        // applies each step at once.
        fragments.beginTransaction().detach(page).commit();
        fragments.executePendingTransactions();
        fragments.beginTransaction().attach(page).commit();
        fragments.executePendingTransactions();
        PushManager.deliverPayload(app, "{\"ToAppPage\":\"Concern\",\"UserName\":\"Coco\",\"Alert\":\"Coco关注了你\",\"ReferenceId\":\"4\"}"
                .getBytes(StandardCharsets.UTF_8));
        // Counts accumulate: the second Concern push makes the badge read "2".
        assertTrue(ServerRule.waitFor(() -> "2".equals(badge.getText().toString())));
    }
}
