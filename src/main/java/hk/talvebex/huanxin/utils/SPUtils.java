/*
 * Static accessors for a named SharedPreferences file opened in MODE_PRIVATE: get reads one typed
 * value, getAll returns every entry, and clear removes all entries.
 */
package hk.talvebex.huanxin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SPUtils {

    /**
     * 按默认值的类型读取，如默认值为String则读String
     */
    public static Object get(String fileName, Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // The getter is chosen by the runtime class of the default, so get(f, ctx, "k", 0) calls
        // getInt and returns an Integer. A null default falls through to getString, so the default
        // must be an Integer, Boolean, Float, Long, String or null.
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return sp.getString(key, (String) defaultObject);
    }

    public static Map<String, ?> getAll(String fileName, Context context) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getAll();
    }

    public static void clear(String fileName, Context context) {
        // commit writes synchronously and blocks until the write is done, unlike apply.
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
