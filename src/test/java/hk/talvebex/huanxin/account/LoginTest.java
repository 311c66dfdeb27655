/*
 * Logs in through LoginActivity against the stub server. Success stores the user, posts one
 * LoginEvent and signs into the chat SDK. A wrong password, a failed quick login and leaving
 * mid-request all leave nobody logged in. A later splash renews the stored session token.
 */
package hk.talvebex.huanxin.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.easemob.chat.EMChatManager;

import de.greenrobot.event.EventBus;

import hk.talvebex.huanxin.LogInConfig;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.ServerRule;
import hk.talvebex.huanxin.activity.LoginActivity;
import hk.talvebex.huanxin.activity.SplashActivity;
import hk.talvebex.huanxin.event.LoginEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * EventBus calls the public onEvent method by its parameter type, so each posted LoginEvent
     * adds one to count.
     */
    public static class Logins {
        int count;

        public void onEvent(LoginEvent event) {
            count++;
        }
    }

    @Test
    public void logInKeepsTheUserAndLogsIntoChat() {
        Logins logins = new Logins();
        EventBus.getDefault().register(logins);
        ServerRule.logIn("13800000001", "123456");
        // Unregistered right after the log-in, so the count covers only this log-in.
        EventBus.getDefault().unregister(logins);
        assertEquals(1, logins.count);
        assertTrue(LogInConfig.IsLogin(RuntimeEnvironment.getApplication()));
        assertEquals("13800000001", LogInConfig.getUser(RuntimeEnvironment.getApplication()).getMobilePhone());
        // The chat manager reporting a current user shows that the chat login ran as well.
        assertNotNull(EMChatManager.getInstance().getCurrentUser());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        ServerRule.logIn("13800000001", "654321");
        assertFalse(LogInConfig.IsLogin(RuntimeEnvironment.getApplication()));
        // Only a non-empty toast is required, so the test does not depend on the server's wording.
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
    }

    @Test
    public void quickLoginEndsNotSignedInAndClosesTheLoadingDialog() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Tapping the quick-login button is expected to end in a failed authorization, with its
        // toast and a closed loading dialog.
        login.findViewById(R.id.iwt_login_quick_qq).performClick();
        ServerRule.settle();
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(LogInConfig.IsLogin(login));
    }

    @Test
    public void leavingWhileTheLoginIsOnItsWayIsNoCrash() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        ((EditText) login.findViewById(R.id.et_login_username)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // Back and a full destroy come right after the click, so the answer reaches a destroyed
        // screen. settle must run without a crash, and nobody may end up logged in.
        login.onBackPressed();
        controller.pause().stop().destroy();
        ServerRule.settle();
        assertFalse(LogInConfig.IsLogin(login));
    }

    @Test
    public void theNextStartRefreshesTheSession() {
        ServerRule.logIn("13800000002", "123456");
        // Keeps the first token to detect the splash replacing it.
        String token = LogInConfig.getKeyUserToken(RuntimeEnvironment.getApplication());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits for both conditions: a changed token and a queued next screen. peek leaves the
        // intent in place for the next line to take.
        assertTrue(ServerRule.waitFor(() -> !token.equals(LogInConfig.getKeyUserToken(splash)) && shadowOf(splash).peekNextStartedActivity() != null));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertTrue(LogInConfig.IsLogin(splash));
        // The stored password must still be there after the refresh.
        assertEquals("123456", LogInConfig.getUser(splash).getPassword());
    }
}
