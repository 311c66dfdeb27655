package hk.talvebex.huanxin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import hk.talvebex.huanxin.activity.LoginActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts stubs/server in-process on a free port and points the app at it through huanxin.server. */
public class ServerRule extends ExternalResource {
    public StubServer server;

    @Override
    protected void before() {
        server = StubServer.start(0);
        System.setProperty("huanxin.server", "http://127.0.0.1:" + server.port());
    }

    @Override
    protected void after() {
        // runs what the test left queued, among it ButterKnife's re-enabling of @OnClick clicks (one static flag for all tests)
        shadowOf(Looper.getMainLooper()).idle();
        System.clearProperty("huanxin.server");
        server.stop();
    }

    /** Logs a user in as the user would, through LoginActivity (seed users: 13800000001..06, password 123456). */
    public static void logIn(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_username)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
    }

    /** Runs the main looper until the condition holds (requests answer on other threads), at most ten seconds. */
    public static boolean waitFor(BooleanSupplier condition) {
        return waitFor(condition, 10000);
    }

    /** Runs the main looper for a while, letting answers that are on their way arrive. */
    public static void settle() {
        waitFor(() -> false, 1500);
    }

    private static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }
}
