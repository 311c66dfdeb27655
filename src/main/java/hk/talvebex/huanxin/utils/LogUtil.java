/*
 * Thin wrappers over android.util.Log that write only while isShow is true and pass the string
 * "null" in place of a null message. The one-argument forms log under the fixed tag "HHW"; the
 * two-argument forms take the caller's tag.
 */
package hk.talvebex.huanxin.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "HHW";
    /**
     * Single switch for every method; setting it to false silences all calls.
     */
    private static boolean isShow = true;

    public static void i(String text) {
        if (isShow) {
            Log.i(TAG, text == null ? "null" : text);
        }

    }

    public static void d(String text) {
        if (isShow) {
            Log.d(TAG, text == null ? "null" : text);

        }
    }

    public static void e(String text) {
        if (isShow) {
            Log.e(TAG, text == null ? "null" : text);
        }
    }

    public static void v(String text) {
        if (isShow) {
            Log.v(TAG, text == null ? "null" : text);
        }
    }

    public static void i(String tag, String text) {
        if (isShow) {
            Log.i(tag, text == null ? "null" : text);
        }
    }

    public static void d(String tag, String text) {
        if (isShow) {
            Log.d(tag, text == null ? "null" : text);
        }
    }

    public static void w(String tag, String text) {
        if (isShow) {
            Log.w(tag, text == null ? "null" : text);
        }
    }

    public static void e(String tag, String text) {
        if (isShow) {
            Log.e(tag, text == null ? "null" : text);
        }
    }


}
