/*
 * Drives password recovery and password change against the stub server. Helpers type into fields,
 * tap and then run the main looper, wait for a toast, and ask for a pin and read the last pin the
 * server issued for a phone. Success paths check the stored user and a later login with the new
 * password. Failure paths check the toast for each wrong field, for a refusal, an empty answer and
 * a stopped server, and that the screen stays open.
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
import android.widget.EditText;

import hk.talvebex.huanxin.LogInConfig;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.ServerRule;
import hk.talvebex.huanxin.activity.ChangePwActivity;
import hk.talvebex.huanxin.activity.LoginActivity;
import hk.talvebex.huanxin.activity.ModifyNextActivity;
import hk.talvebex.huanxin.activity.RecoveryPwActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    @Rule
    public ServerRule server = new ServerRule();

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** A tap, then the main looper runs (ButterKnife's click listeners take the next tap only after that). */
    private static void click(Activity activity, int id) {
        // Running the looper right after the tap lets the next click in the same test register.
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits up to thirty seconds, for messages that appear only after a server answer.
     */
    private static boolean toastIs(String text) {
        return ServerRule.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Reads the pin from the stub server's record for that phone instead of from a message. The
     * result is null if none arrived within the wait.
     */
    private String askPin(RecoveryPwActivity recovery, String phone) {
        type(recovery, R.id.et_recovery_pw_phone, phone);
        click(recovery, R.id.btn_recovery_pw_captcha);
        ServerRule.waitFor(() -> server.server.lastPin(phone) != null);
        return server.server.lastPin(phone);
    }

    /** The password step of the personal info screen, with the extras it puts (modifyInfo 2: password). */
    private static ModifyNextActivity openModifyPassword() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyNextActivity.class).putExtra("modifyInfo", 2);
        return Robolectric.buildActivity(ModifyNextActivity.class, intent).setup().get();
    }

    @Test
    public void aRecoveredPasswordLogsInFromTheLoginScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_login_forgetpwd);
        // Recovery is started for a result, so its result can later be handed back to the login
        // screen.
        Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
        RecoveryPwActivity recovery = Robolectric.buildActivity(RecoveryPwActivity.class, intent).setup().get();
        type(recovery, R.id.et_recovery_pw_captcha, askPin(recovery, "13800000004"));
        type(recovery, R.id.et_recovery_pw_first, "found99");
        type(recovery, R.id.et_recovery_pw_confirm, "found99");
        click(recovery, R.id.btn_recovery_pw_save);
        assertTrue(ServerRule.waitFor(recovery::isFinishing));
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());

        // Feeds the recovery result back to LoginActivity as the framework would. The login screen
        // is then expected to log in with the new password and finish.
        shadowOf(login).receiveResult(intent, shadowOf(recovery).getResultCode(), shadowOf(recovery).getResultIntent());
        assertTrue(ServerRule.waitFor(login::isFinishing));
        assertEquals("13800000004", LogInConfig.getUser(login).getMobilePhone());
        assertEquals("found99", LogInConfig.getUser(login).getPassword());
    }

    @Test
    public void aCaptchaAnswerOrErrorAfterTheRecoveryScreenIsLeftIsDropped() {
        // Two runs, each with the screen gone before the outcome arrives: a refused phone, then a
        // stopped server. The test requires only that settle completes without a crash.
        ActivityController<RecoveryPwActivity> controller = Robolectric.buildActivity(RecoveryPwActivity.class).setup();
        type(controller.get(), R.id.et_recovery_pw_phone, "13900000008"); // not registered: the server refuses
        // The click, finish and destroy all happen while the test holds the server object's
        // monitor, so any server code that synchronizes on it waits until the screen is gone.
        synchronized (server.server) {
            controller.get().findViewById(R.id.btn_recovery_pw_captcha).performClick();
            controller.get().finish();
            controller.pause().stop().destroy();
        }
        ServerRule.settle();
        controller = Robolectric.buildActivity(RecoveryPwActivity.class).setup();
        type(controller.get(), R.id.et_recovery_pw_phone, "13800000004");
        // With the server stopped, the request fails, so this time an error rather than an answer
        // reaches the destroyed screen.
        server.server.stop();
        controller.get().findViewById(R.id.btn_recovery_pw_captcha).performClick();
        controller.get().finish();
        controller.pause().stop().destroy();
        ServerRule.settle();
    }

    @Test
    public void recoveryGetsTheMessageOfAWrongField() {
        RecoveryPwActivity recovery = Robolectric.buildActivity(RecoveryPwActivity.class).setup().get();
        // The next UserPhonePinGet answer is set to a body carrying only a message, which the
        // screen is expected to toast.
        server.server.answerNextWith("UserPhonePinGet", "{\"Message\":\"请稍后再试\"}");
        type(recovery, R.id.et_recovery_pw_phone, "13800000004");
        click(recovery, R.id.btn_recovery_pw_captcha);
        assertTrue(toastIs("请稍后再试"));
        // An unregistered phone; the expected toast is the server's refusal.
        type(recovery, R.id.et_recovery_pw_phone, "13900000008");
        click(recovery, R.id.btn_recovery_pw_captcha);
        assertTrue(toastIs("该手机号未注册"));

        String pin = askPin(recovery, "13800000004");
        // Two digits fail the six-digit check before any request is made.
        type(recovery, R.id.et_recovery_pw_captcha, "12");
        click(recovery, R.id.btn_recovery_pw_save);
        assertEquals("请输入6位验证码", ShadowToast.getTextOfLatestToast());

        // Picks a code that is sure to differ from the real pin: 111111 when the pin is 000000,
        // otherwise 000000.
        type(recovery, R.id.et_recovery_pw_captcha, pin.equals("000000") ? "111111" : "000000");
        type(recovery, R.id.et_recovery_pw_first, "found99");
        // The confirm field differs by one character, so the local check rejects it before any
        // request.
        type(recovery, R.id.et_recovery_pw_confirm, "found98");
        click(recovery, R.id.btn_recovery_pw_save);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        type(recovery, R.id.et_recovery_pw_confirm, "found99");
        click(recovery, R.id.btn_recovery_pw_save);
        assertTrue(toastIs("验证码错误"));
        // With an empty answer body, the screen falls back to its busy message and stays open.
        server.server.answerNextWith("UserPasswordRecover", "");
        click(recovery, R.id.btn_recovery_pw_save);
        assertTrue(toastIs("服务器繁忙，请稍后再试"));
        assertFalse(recovery.isFinishing());
    }

    @Test
    public void changeThePasswordThenLogInWithTheNewOne() {
        ServerRule.logIn("13800000005", "123456");
        ModifyNextActivity modify = openModifyPassword();
        type(modify, R.id.et_modify_next_input, "123456");
        // Submits the current password. Success finishes this screen and starts ChangePwActivity.
        click(modify, R.id.fl_common_topbar_sure);
        assertTrue(ServerRule.waitFor(modify::isFinishing));
        Intent next = shadowOf(modify).getNextStartedActivity();
        assertEquals(ChangePwActivity.class.getName(), next.getComponent().getClassName());

        ChangePwActivity change = Robolectric.buildActivity(ChangePwActivity.class, next).setup().get();
        type(change, R.id.et_change_pw_first, "chg12345");
        type(change, R.id.et_change_pw_confirm, "chg12345");
        click(change, R.id.btn_change_pw_save);
        assertTrue(toastIs("密码修改成功"));
        assertEquals("chg12345", LogInConfig.getUser(change).getPassword());

        // Clears the stored login so logIn starts logged out, proving that the server accepts the
        // new password.
        LogInConfig.clear(change);
        ServerRule.logIn("13800000005", "chg12345");
        assertTrue(LogInConfig.IsLogin(change));
    }

    @Test
    public void changingGetsTheMessageOfAWrongField() {
        ServerRule.logIn("13800000006", "123456");
        ModifyNextActivity modify = openModifyPassword();
        // An empty field is rejected locally with a toast.
        click(modify, R.id.fl_common_topbar_sure);
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
        type(modify, R.id.et_modify_next_input, "654321");
        click(modify, R.id.fl_common_topbar_sure);
        assertTrue(toastIs("密码错误"));
        // A wrong current password must not open the next step.
        assertNull(shadowOf(modify).getNextStartedActivity());

        // Built without extras to exercise the validation alone.
        ChangePwActivity change = Robolectric.buildActivity(ChangePwActivity.class).setup().get();
        // Empty fields fail the 6 to 16 character rule.
        click(change, R.id.btn_change_pw_save);
        assertEquals("密码为6-16位字母和数字", ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_change_pw_first, "chg12345");
        type(change, R.id.et_change_pw_confirm, "chg1234");
        click(change, R.id.btn_change_pw_save);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());

        // 服务器拒绝或网络出错：提示，留在本页
        type(change, R.id.et_change_pw_confirm, "chg12345");
        // A refusal with Code 2 and a message, which the screen shows as is.
        server.server.answerNextWith("UserPasswordModify", "{\"Code\":2,\"Message\":\"修改失败\"}");
        click(change, R.id.btn_change_pw_save);
        assertTrue(toastIs("修改失败"));
        assertFalse(change.isFinishing());
        // After the network error, the stored password must still be the original one.
        server.server.stop();
        click(change, R.id.btn_change_pw_save);
        assertTrue(toastIs("网络异常，请检查网络!"));
        assertEquals("123456", LogInConfig.getUser(change).getPassword());
    }
}
