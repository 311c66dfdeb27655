/*
 * Robolectric tests of the shake screen, run against the local server that ServerRule holds. Each
 * test first calls openShake, which logs a user in, registers a shadow accelerometer and opens the
 * screen. shake then feeds that sensor two readings, and passTimeUntil advances the main looper
 * until the screen shows its answer. One test follows the match into the user center. The other
 * blanks the stored latitude after opening, so the shake ends with the server's toast and the
 * no-match hint. shake only reaches the screen after openShake has added the sensor.
 */
package hk.talvebex.huanxin.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import hk.talvebex.huanxin.AppConfig;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.ServerRule;
import hk.talvebex.huanxin.activity.SwingActivity;
import hk.talvebex.huanxin.activity.UserCenterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SwingTest {
    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * One sensor instance is shared: openShake registers it with the shadow manager, and shake
     * builds every event from it.
     */
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    /** The shake screen of a logged-in user on a device with an accelerometer. */
    private SwingActivity openShake() {
        // Waits until the app config holds a location_lat value before the screen opens; the
        // second test blanks that value only after this point.
        ServerRule.waitFor(() -> AppConfig.getAppConfig(app).get("location_lat") != null);
        ServerRule.logIn("13800000001", "123456");
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(accelerometer);
        // Robolectric's player decodes nothing: each sound the screen plays is taken as half a second long
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // setup() drives the activity through create, start and resume, so the screen is resumed
        // when shake sends its readings.
        return Robolectric.buildActivity(SwingActivity.class).setup().get();
    }

    /** The phone is shaken: the accelerometer reports a still phone, then a sharp move a moment later (the screen times readings by the wall clock). */
    private void shake() throws InterruptedException {
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 0}).build());
        Thread.sleep(100);
        // Each axis jumps from 0 to 200 after the real 100 ms sleep, a change the screen reads as
        // a shake.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{200, 200, 200}).build());
    }

    /** Lets time pass on the main looper (the screen answers after its animations) until the condition holds. */
    private static boolean passTimeUntil(BooleanSupplier condition) {
        // At most 300 rounds: each advances looper time by 100 ms and then sleeps 30 ms of real
        // time, which gives work off the main thread time to answer. The limit is 30 s of looper
        // time, about 9 s of wall time, and then the method returns false.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                // An interrupt ends the wait with false, so the caller's assertTrue fails instead
                // of an exception escaping.
                return false;
            }
        }
        return false;
    }

    @Test
    public void aShakeFindsTheNearestUserWhoOpensInTheUserCenter() throws InterruptedException {
        SwingActivity activity = openShake();
        // Looked up before the shake; the match row stays hidden until the screen has an answer.
        View found = activity.findViewById(R.id.ll_swing_item);
        shake();
        assertTrue(passTimeUntil(() -> found.getVisibility() == View.VISIBLE));
        assertEquals("大伟", ((TextView) activity.findViewById(R.id.tv_swing_name)).getText().toString());
        // Name and distance come from the user the local server returns as nearest.
        assertEquals("相距2.7公里", ((TextView) activity.findViewById(R.id.tv_swing_distance)).getText().toString());
        found.performClick();
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife take taps again (its debounce flag is static)
        Intent user = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), user.getComponent().getClassName());
        // The userid extra carries the matched user's id as a string.
        assertEquals("3", user.getStringExtra("userid"));
    }

    @Test
    public void withoutALocationTheShakeShowsTheServersMessageAndNoMatch() throws InterruptedException {
        SwingActivity activity = openShake();
        // Blanked after openShake, whose wait needs a non-null latitude, so the shake meets an
        // empty value.
        AppConfig.getAppConfig(app).set("location_lat", "");
        shake();
        TextView hint = activity.findViewById(R.id.tv_swing_hint);
        // contentEquals compares the hint's CharSequence with the resource string without first
        // turning it into a String.
        assertTrue(passTimeUntil(() -> activity.getString(R.string.swing_no_match).contentEquals(hint.getText())));
        assertEquals("无法获取您的位置", ShadowToast.getTextOfLatestToast());
    }
}
