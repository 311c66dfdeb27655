/*
 * Static string helpers: a digit check, a width count that weights non-ASCII characters as two, a
 * null-to-empty conversion, and distance formatting.
 */
package hk.talvebex.huanxin.utils;

public class StringUtil {

    /**
     * 是否为非负整数
     */
    public static boolean isNumber(String str) {
        // The string is trimmed first, so " 12 " is true; "", "-1" and "1.5" are false.
        return str != null && str.trim().matches("\\d+");
    }

    /**
     * 字数：汉字等非ASCII字符算2个，其余算1个
     */
    public static int length(String str) {
        int length = 0;
        // str must not be null. Example: "ab中" counts 1 + 1 + 2 = 4.
        for (int i = 0; i < str.length(); i++) {
            length += str.charAt(i) < 128 ? 1 : 2;
        }
        return length;
    }

    /**
     * null转为""
     */
    public static String parseString(Object obj) {
        return obj == null ? "" : obj.toString();
    }

    /**
     * 距离（单位km）显示：不足1km按米显示，最小100m；1km以上取整显示km
     */
    public static String getLocationDistance(String range) {
        float km = 0;
        try {
            km = Float.parseFloat(range);
        } catch (NumberFormatException e) {
            // Unparseable text leaves km at 0, which then displays as 100m.
            e.printStackTrace();
        }
        // "0.05" is raised to 0.1 and gives 100m; "0.5" gives 500m; "3.7" is truncated to 3km.
        if (km < 1) {
            return (int) (Math.max(km, 0.1f) * 1000) + "m";
        }
        return (int) km + "km";
    }
}
