/*
 * Short toasts and activity launches. Every jump overload builds its intent in getIntent, which
 * makes an explicit Intent for the target class and copies the bundle extras when the bundle is
 * non-null. The overloads differ in which component starts the activity, and that decides whether
 * the result returns to an activity or to a fragment.
 */
package hk.talvebex.huanxin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

public class UIHelper {

    public static void t(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * resId is a string resource id, shown with LENGTH_SHORT like the String overload.
     */
    public static void t(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void jump(Context context, Class<?> cls) {
        jump(context, cls, null);
    }

    public static void jump(Context context, Class<?> cls, Bundle bundle) {
        context.startActivity(getIntent(context, cls, bundle));
    }

    public static void jumpForResult(Activity activity, Class<?> cls, int requestCode) {
        jumpForResult(activity, cls, null, requestCode);
    }

    public static void jumpForResult(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
        // The result arrives in this activity's onActivityResult with the given requestCode.
        activity.startActivityForResult(getIntent(activity, cls, bundle), requestCode);
    }

    /**
     * 由Fragment启动，结果回到该Fragment的onActivityResult
     */
    public static void jumpForResultByFragment(Fragment fragment, Class<?> cls, int requestCode) {
        jumpForResultByFragment(fragment, cls, null, requestCode);
    }

    public static void jumpForResultByFragment(Fragment fragment, Class<?> cls, Bundle bundle, int requestCode) {
        // The fragment's host activity is the intent's context, so the fragment must be attached;
        // starting from the fragment routes the result to its own onActivityResult.
        fragment.startActivityForResult(getIntent(fragment.getActivity(), cls, bundle), requestCode);
    }

    private static Intent getIntent(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }
}
