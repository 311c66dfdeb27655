/*
 * Covers two phone-binding screens. Tapping the change-binding entry opens ReBindPhoneActivity
 * with its title. The bind screen's pin button disables itself, starts RegisterCodeTimerService,
 * and then counts down on the button.
 */
package hk.talvebex.huanxin.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.ServerRule;
import hk.talvebex.huanxin.activity.BindPhoneActivity;
import hk.talvebex.huanxin.activity.ChangeBindActivity;
import hk.talvebex.huanxin.activity.ReBindPhoneActivity;
import hk.talvebex.huanxin.service.RegisterCodeTimerService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void changeBindOpensTheNewPhoneScreen() {
        ChangeBindActivity changeBind = Robolectric.buildActivity(ChangeBindActivity.class).setup().get();
        changeBind.findViewById(R.id.ll_changebd_phonebd).performClick();
        Intent next = shadowOf(changeBind).getNextStartedActivity();
        assertEquals(ReBindPhoneActivity.class.getName(), next.getComponent().getClassName());
        ReBindPhoneActivity reBind = Robolectric.buildActivity(ReBindPhoneActivity.class, next).setup().get();
        assertEquals("更换绑定手机", ((TextView) reBind.findViewById(R.id.tv_common_topbar_title)).getText().toString());
    }

    @Test
    public void thePinButtonCountsDownAMinute() {
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        Button send = bind.findViewById(R.id.bt_send_pin);
        send.performClick();
        assertFalse(send.isEnabled());
        // The click only records the service start; Robolectric does not run it. The test
        // therefore builds the service from the captured intent and calls onStartCommand itself.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RegisterCodeTimerService.class.getName(), service.getComponent().getClassName());

        // startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(RegisterCodeTimerService.class, service).create().startCommand(0, 1);
        // Advances the main looper's fake clock by ten seconds, so fifty seconds remain on the
        // label. Another 51 seconds brings the total to 61, past the full minute, so the button
        // text resets and the button is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("50秒后重新获取", send.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51));
        assertEquals("重新获取验证码", send.getText().toString());
        assertTrue(send.isEnabled());
    }
}
