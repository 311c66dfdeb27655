/*
 * Drives the register screen under Robolectric against the fake backend held by ServerRule. A
 * phone number is typed and the captcha button asks the server for an SMS pin, which the test then
 * reads back from the server. The pin and a password are then submitted. One test follows the
 * success path through to the main screen and a stored login. One leaves the screen while a
 * captcha request to a stopped server is still pending. One walks through the field checks and
 * server refusals in turn, expecting a toast for each.
 */
package hk.talvebex.huanxin.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.easemob.chat.EMChatManager;

import hk.talvebex.huanxin.LogInConfig;
import hk.talvebex.huanxin.MainActivity;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.ServerRule;
import hk.talvebex.huanxin.activity.LoginActivity;
import hk.talvebex.huanxin.activity.RegisterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * A number the tests expect to register successfully; 13800000001, used below, is expected to
     * be taken already.
     */
    private static final String PHONE = "13900000007";

    /**
     * JUnit applies the rule around each test; its server field is the backend the tests read pins
     * from, stop and script.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /** The register screen as the login screen opens it. */
    private static RegisterActivity openRegister() {
        // Reaching the register screen through the login screen's link gives it the same intent
        // the app builds.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_login_register).performClick();
        // Only a started-for-result launch is queued here, so a plain startActivity would leave
        // this null and the intent access would throw.
        Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns the pin the server generated for the number; if waitFor gives up before one is
     * recorded, null is returned and typed.
     */
    private String askPin(RegisterActivity register, String phone) {
        type(register, R.id.et_register_num, phone);
        register.findViewById(R.id.btn_register_captcha).performClick();
        ServerRule.waitFor(() -> server.server.lastPin(phone) != null);
        return server.server.lastPin(phone);
    }

    @Test
    public void registerWithTheSmsPinLogsTheNewUserIn() {
        RegisterActivity register = openRegister();
        type(register, R.id.et_register_captcha, askPin(register, PHONE));
        type(register, R.id.et_register_pw, "abc123");
        register.findViewById(R.id.btn_register_next).performClick();
        // Registration finishes asynchronously, so the toast, the next screen and the saved user
        // are checked only after the screen is finishing.
        assertTrue(ServerRule.waitFor(register::isFinishing));

        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        assertEquals(PHONE, LogInConfig.getUser(register).getMobilePhone());
        // The chat login id is "hx" followed by the app user id, as user 2 is hx2 in the chat
        // tests.
        assertEquals("hx" + LogInConfig.getUser(register).getUserId(), EMChatManager.getInstance().getCurrentUser());

        // Clearing the stored login and logging in again with the new password proves the account
        // exists on the server, not only in local state.
        LogInConfig.clear(register);
        ServerRule.logIn(PHONE, "abc123");
        assertTrue(LogInConfig.IsLogin(register));
    }

    @Test
    public void aCaptchaErrorAfterTheRegisterScreenIsLeftIsDropped() {
        // Built directly, without the login screen's intent.
        ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class).setup();
        type(controller.get(), R.id.et_register_num, PHONE);
        // With the server stopped, the captcha request cannot be answered; the screen is finished
        // and destroyed while it is pending, and settle lets the failure arrive afterwards. The
        // test has no asserts and passes if nothing throws.
        server.server.stop();
        controller.get().findViewById(R.id.btn_register_captcha).performClick();
        controller.get().finish();
        controller.pause().stop().destroy();
        ServerRule.settle();
    }

    @Test
    public void anEmptyOrWrongFieldGetsItsMessage() {
        RegisterActivity register = openRegister();
        // All three fields are blank, so the combined empty-field message shows before any other
        // check.
        register.findViewById(R.id.btn_register_next).performClick();
        assertEquals("手机号、验证码和密码都不能为空", ShadowToast.getTextOfLatestToast());

        // Seven digits are rejected without a server round trip, so the toast is there at once.
        type(register, R.id.et_register_num, "1380000");
        register.findViewById(R.id.btn_register_captcha).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        // This number is already on the server, so the refusal comes back asynchronously and is
        // waited for.
        type(register, R.id.et_register_num, "13800000001");
        register.findViewById(R.id.btn_register_captcha).performClick();
        ServerRule.waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());

        // A real pin is fetched first so each later step fails only on the field under test.
        String pin = askPin(register, PHONE);
        // Three digits fail the six-digit length check.
        type(register, R.id.et_register_captcha, "123");
        type(register, R.id.et_register_pw, "abc123");
        register.findViewById(R.id.btn_register_next).performClick();
        assertEquals("请输入6位验证码", ShadowToast.getTextOfLatestToast());

        type(register, R.id.et_register_captcha, pin);
        // Three characters fall below the 6 to 16 range.
        type(register, R.id.et_register_pw, "ab1");
        register.findViewById(R.id.btn_register_next).performClick();
        assertEquals("密码为6-16位字母和数字", ShadowToast.getTextOfLatestToast());

        // Six digits that surely differ from the real pin, so the length check passes and the
        // server rejects the code.
        type(register, R.id.et_register_captcha, pin.equals("000000") ? "111111" : "000000");
        type(register, R.id.et_register_pw, "abc123");
        register.findViewById(R.id.btn_register_next).performClick();
        ServerRule.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // After the wrong-code answer the screen stays open and no login is stored.
        assertFalse(register.isFinishing());
        assertFalse(LogInConfig.IsLogin(register));
    }
}
