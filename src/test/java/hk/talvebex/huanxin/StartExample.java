/*
 * Runs the app from SplashActivity and follows up to three started screens. For each step it waits
 * on the main looper for the next started intent, builds that activity with Robolectric and passes
 * it to show. show prints the visible texts and writes a numbered 480 by 800 PNG. On MainActivity
 * it taps the bottom tabs, logs in through the screen the chat tab opens, and stops. On
 * GuideActivity it jumps to the last page and taps the enter button.
 */
package hk.talvebex.huanxin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import hk.talvebex.huanxin.activity.LoginActivity;
import hk.talvebex.huanxin.activity.SplashActivity;
import hk.talvebex.huanxin.activity.guide.GuideActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start example (README "Start"): runs the app as the device would, from its launcher screen, against stubs/server,
 * follows each screen it opens, prints what each shows and saves a picture of each under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    @Rule
    public ServerRule server = new ServerRule();
    /**
     * Numbers pictures in the order they are taken within the single test, giving sorted, unique
     * names.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(activity);
        // At most three hops. The walk also ends when nothing new starts within waitFor's thirty
        // seconds, or after the main page.
        for (int i = 0; i < 3; i++) {
            final Activity from = activity;
            // A one-slot array lets the lambda keep the intent it took. getNextStartedActivity
            // removes the intent from Robolectric's queue, so it must be kept at that call.
            final Intent[] next = new Intent[1];
            ServerRule.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
            // waitFor gave up with nothing started, so the walk ends here.
            if (next[0] == null) break;
            // Builds the named class with the same intent, so the screen gets the extras it was
            // started with.
            activity = Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
            if (activity instanceof MainActivity) {
                MainActivity main = (MainActivity) activity;
                // the user taps the bottom menu: home and discovery, then chat, which asks a logged-out user to log in
                tab(main, R.id.btm_menu_home, 0);
                tab(main, R.id.btm_menu_discovery, 2);
                main.findViewById(R.id.btm_menu_chat).performClick();
                Intent toLogin = shadowOf(main).getNextStartedActivity();
                LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
                ((EditText) login.findViewById(R.id.et_login_username)).setText("13800000001");
                ((EditText) login.findViewById(R.id.et_login_password)).setText("123456");
                show(login);
                login.findViewById(R.id.btn_login).performClick();
                ServerRule.waitFor(login::isFinishing);
                // Tapped again once login has finished, so the chat page is pictured for a
                // logged-in user.
                tab(main, R.id.btm_menu_chat, 1);
                tab(main, R.id.btm_menu_personal, 3);
                break;
            }
            // Gives pending server answers time to fill the screen before it is pictured.
            ServerRule.settle();
            show(activity);
            if (activity instanceof GuideActivity) {
                // the user pages through the guide and taps the enter button on its last page
                ViewPager pager = activity.findViewById(R.id.vp_guide);
                // Jumps to the last page without animation; count - 1 is the zero-based index of
                // the last page.
                pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
                ServerRule.settle();
                show(activity);
                // Only visible views are searched, so a button with this id on a page not shown is
                // skipped. If no visible match exists, the result is null and the click throws.
                View enter = visible(pager, R.id.ib_in);
                enter.performClick();
            }
        }
    }

    /**
     * Taps a menu item, waits, then finds the page's fragment by the tag format
     * FragmentPagerAdapter uses (android:switcher:pager id:position). It prints only that page's
     * texts while picturing the whole window.
     */
    private void tab(MainActivity main, int menu, int page) throws Exception {
        main.findViewById(menu).performClick();
        ServerRule.settle();
        View pageView = main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_main_container + ":" + page).getView();
        show(main, pageView, "MainActivity-" + page);
    }

    private void show(Activity activity) throws Exception {
        show(activity, activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
    }

    /** Prints the texts that part shows and saves a picture of the whole screen. */
    private void show(Activity activity, View part, String name) throws Exception {
        // The whole window is pictured even when only part of it is searched for texts.
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(part, texts);
        System.out.println("== " + name + ":" + texts);
        // Lays the window out at a fixed 480 by 800, so every picture has the same size whatever
        // the test configuration is.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The counter is incremented first and zero-padded: the third picture of page 0 becomes
        // 03-MainActivity-0.png.
        try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", ++shot, name)))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Depth-first search for the id that descends only through visible views. It returns null when
     * the view, or every path to the id, is hidden.
     */
    private static View visible(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view.getId() == id) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = visible(group.getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Appends each visible, non-empty TextView's text as [text], depth-first. Buttons and
     * EditTexts are TextViews, so they count too; a hidden group hides all its children.
     */
    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
