/*
 * Reads the installed version name and compares it with a server version string, one dot-separated
 * segment at a time.
 */
package hk.talvebex.huanxin.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class AppUtil {

    /**
     * 当前版本名，如"1.0.2"
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives an empty string, which isNewVersion then compares as 0.
            return "";
        }
    }

    /**
     * 服务器版本号是否比本地版本新，按"."分段逐段比较数字
     */
    public static boolean isNewVersion(String versionNo, Context context) {
        String local = getAppVersion(context);
        // An empty server version, or a null versionName, never counts as newer.
        if (TextUtils.isEmpty(versionNo) || local == null) {
            return false;
        }
        String[] remoteParts = versionNo.trim().split("\\.");
        String[] localParts = local.trim().split("\\.");
        // A missing segment counts as 0, so "1.2" equals "1.2.0". Example: server "1.10" against
        // local "1.9" compares 10 with 9 and returns true.
        for (int i = 0; i < Math.max(remoteParts.length, localParts.length); i++) {
            int r = i < remoteParts.length ? parsePart(remoteParts[i]) : 0;
            int l = i < localParts.length ? parsePart(localParts[i]) : 0;
            if (r != l) {
                return r > l;
            }
        }
        return false;
    }

    private static int parsePart(String part) {
        try {
            // Non-digits are removed first, so "2b" reads as 2. A segment with no digits throws on
            // the empty string and falls back to 0.
            return Integer.parseInt(part.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
