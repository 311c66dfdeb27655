/*
 * Debug logger whose json() pretty-prints JSON text with a four-space indent and writes each line
 * as its own Log.d entry; init switches all output on or off, and it starts on.
 */
package hk.talvebex.huanxin.utils.superlog;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志工具，json()把JSON格式化后输出
 */
public class KLog {
    private static boolean isShowLog = true;

    public static void init(boolean showLog) {
        isShowLog = showLog;
    }

    public static void json(String tag, String json) {
        if (!isShowLog) {
            return;
        }
        String message;
        try {
            // The first non-space character picks an object or array parse; any other text, and
            // null, is logged unchanged.
            String trimmed = json == null ? "" : json.trim();
            if (trimmed.startsWith("{")) {
                message = new JSONObject(trimmed).toString(4);
            } else if (trimmed.startsWith("[")) {
                message = new JSONArray(trimmed).toString(4);
            } else {
                message = json;
            }
        } catch (JSONException e) {
            // Malformed JSON is logged raw instead of being dropped.
            message = json;
        }
        // String.valueOf turns a null message into "null"; splitting on newlines makes each
        // indented line a separate log entry.
        for (String line : String.valueOf(message).split("\n")) {
            Log.d(tag, line);
        }
    }
}
