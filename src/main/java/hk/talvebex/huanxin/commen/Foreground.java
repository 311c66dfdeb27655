/*
 * Tracks whether any activity of the app is visible by counting lifecycle callbacks across the
 * whole application. init creates the single instance and registers it with the Application, and
 * isForeground reports false until then. The count goes up on each start and down on each stop,
 * and only those two callbacks change it.
 */
package hk.talvebex.huanxin.commen;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 记录应用是否在前台：有已start未stop的Activity即为前台
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {
    private static Foreground instance;
    /**
     * Started minus stopped activities; above zero means foreground.
     */
    private int startedCount = 0;

    public static void init(Application application) {
        // A second init call replaces the instance, but the earlier one stays registered;
        // isForeground reads only the newest.
        instance = new Foreground();
        application.registerActivityLifecycleCallbacks(instance);
    }

    public static boolean isForeground() {
        return instance != null && instance.startedCount > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
