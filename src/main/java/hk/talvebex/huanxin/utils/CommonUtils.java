/*
 * Small helpers for password format, external storage state and pixel math.
 */
package hk.talvebex.huanxin.utils;

import android.content.Context;
import android.os.Environment;

public class CommonUtils {

    /**
     * 密码为6-16位字母或数字
     */
    public static boolean checkPw(String pw) {
        // null is rejected.
        return pw != null && pw.matches("[A-Za-z0-9]{6,16}");
    }

    /**
     * SD卡是否存在
     */
    public static boolean isExitsSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static int dp2Px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel. Example: 10 dp at density 1.5
        // gives 15.5, which becomes 15.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
