/*
 * Thin static wrappers over Android system services and build info: the device's ANDROID_ID, the
 * first non-loopback IPv4 address, the phone model and OS release, connectivity checks, hiding the
 * soft keyboard, and the external storage state. Each method stands alone, and none keeps any
 * state between calls.
 */
package hk.talvebex.huanxin.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class PhoneUtil {

    /**
     * 设备标识
     */
    public static String getPhoneId(Context context) {
        // Reads ANDROID_ID from Settings.Secure through the context's content resolver.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 本机IPv4地址，取不到时返回null
     */
    public static String getLocalIpAddress(Context context) {
        try {
            // Walks every interface and each of its addresses in enumeration order and returns the
            // first IPv4 address that is not loopback. IPv6 addresses are skipped, so a device
            // with only IPv6 addresses gets null.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // A SocketException during enumeration is logged, and the method then falls through to
            // null.
            LogUtil.e("PhoneUtil", e.toString());
        }
        return null;
    }

    /**
     * 手机型号
     */
    public static String getPhoneVersion() {
        return Build.MODEL;
    }

    /**
     * 系统版本
     */
    public static String getPhoneSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null; guarding it makes both network checks return false
        // instead of throwing.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // True only when the active network is connected and is of type TYPE_WIFI, so a mobile
        // data connection returns false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static void hideInputMethod(Activity activity) {
        // The focused view supplies the window token; with nothing focused the call does nothing.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * SD卡是否可用
     */
    public static boolean getSdCardStatus() {
        // Only MEDIA_MOUNTED counts, so a read-only mount (MEDIA_MOUNTED_READ_ONLY) gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
