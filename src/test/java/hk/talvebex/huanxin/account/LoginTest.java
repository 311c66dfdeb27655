package hk.talvebex.huanxin.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.easemob.chat.EMChatManager;

import hk.talvebex.huanxin.LogInConfig;
import hk.talvebex.huanxin.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void logInKeepsTheUserAndLogsIntoChat() {
        ServerRule.logIn("13800000001", "123456");
        assertTrue(LogInConfig.IsLogin(RuntimeEnvironment.getApplication()));
        assertEquals("13800000001", LogInConfig.getUser(RuntimeEnvironment.getApplication()).getMobilePhone());
        assertNotNull(EMChatManager.getInstance().getCurrentUser());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        ServerRule.logIn("13800000001", "654321");
        assertFalse(LogInConfig.IsLogin(RuntimeEnvironment.getApplication()));
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
    }
}
