/*
 * Keeps simple string and boolean settings in one private SharedPreferences file. Each
 * getAppConfig call builds a new wrapper over that same file, and every setter writes with commit,
 * so the value is stored before the call returns.
 */
package hk.talvebex.huanxin;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存在本机的应用设置（SharedPreferences），如定位信息、引导页标记、消息提醒开关
 */
public class AppConfig {

    private static final String APP_CONFIG = "AppConfig";

    private SharedPreferences sp;

    private AppConfig(Context context) {
        sp = context.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE);
    }

    public static AppConfig getAppConfig(Context context) {
        return new AppConfig(context);
    }

    /**
     * 没有保存过时返回null
     */
    public String get(String key) {
        return sp.getString(key, null);
    }

    public void set(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public void set(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }

    /**
     * A key that was never stored reads as false. Use getBooleanByTrueDefault where an unset
     * switch should count as on.
     */
    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    /**
     * 没有保存过时返回true
     */
    public boolean getBooleanByTrueDefault(String key) {
        return sp.getBoolean(key, true);
    }
}
