/*
 * Checks two ways out of an account: the settings logout button and the cancel button of the
 * offline notice. Before each test, a LogoutEvent counter is registered and a user logs in.
 * assertLoggedOut then requires cleared login state, no chat user, exactly one LogoutEvent and a
 * started LoginActivity.
 */
package hk.talvebex.huanxin.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;

import de.greenrobot.event.EventBus;

import hk.talvebex.huanxin.LogInConfig;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.ServerRule;
import hk.talvebex.huanxin.activity.DialogActivity;
import hk.talvebex.huanxin.activity.LoginActivity;
import hk.talvebex.huanxin.activity.SettingActivity;
import hk.talvebex.huanxin.event.LogoutEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * JUnit makes a new instance for each test, so each counter starts at zero.
     */
    private final Logouts logouts = new Logouts();

    public static class Logouts {
        int count;

        public void onEvent(LogoutEvent event) {
            count++;
        }
    }

    @Before
    public void logIn() {
        // Registered before logging in, so any LogoutEvent from this point on counts.
        EventBus.getDefault().register(logouts);
        ServerRule.logIn("13800000003", "123456");
        assertTrue(LogInConfig.IsLogin(RuntimeEnvironment.getApplication()));
    }

    @After
    public void unregister() {
        // Keeps this instance off the bus after the test; ServerRule also replaces the default bus
        // before the next one.
        EventBus.getDefault().unregister(logouts);
    }

    private void assertLoggedOut(Activity from) {
        // Runs posted work first, so a logout finished on the main looper is visible to the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LogInConfig.IsLogin(from));
        assertNull(EMChatManager.getInstance().getCurrentUser());
        assertEquals(1, logouts.count);
        assertEquals(LoginActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsLogOut() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.tv_setting_logout).performClick();
        assertLoggedOut(setting);
        assertTrue(setting.isFinishing());
    }

    @Test
    public void theOfflineNoticeLogsOut() {
        // Builds the notice directly with the content extra it shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogActivity.class).putExtra("content", "您的账号在另一台设备登录");
        DialogActivity notice = Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
        assertEquals("您的账号在另一台设备登录", ((TextView) notice.findViewById(R.id.tv_content)).getText().toString());
        notice.findViewById(R.id.bt_cancel).performClick();
        assertLoggedOut(notice);
    }
}
