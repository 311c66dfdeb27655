/*
 * Helpers over both org.json and Gson objects: checking the response code, reading the message and
 * fetching fields. The org.json getters throw JSONException for a missing key. The Gson getters
 * return null for a missing key, a JSON null or a value that is not an array.
 */
package hk.talvebex.huanxin.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器返回格式：{"Code":1,"Message":"...","Data":...}，Code为1表示成功
 */
public class JsonUtil {
    private static final String KEY_CODE = "Code";
    private static final String KEY_MESSAGE = "Message";
    private static final int CODE_OK = 1;

    public static boolean isOK(JSONObject jsonObject) {
        // A missing or non-numeric Code reads as -1, so a null object or a response without a code
        // is not OK.
        return jsonObject != null && jsonObject.optInt(KEY_CODE, -1) == CODE_OK;
    }

    public static String getServerMsg(JSONObject jsonObject) {
        // A missing Message gives an empty string. A null object is not checked here.
        return jsonObject.optString(KEY_MESSAGE);
    }

    public static String getObjValueByKey(String key, JSONObject jsonObject) throws JSONException {
        return jsonObject.getString(key);
    }

    public static JSONArray getArrayValueByKey(String key, JSONObject jsonObject) throws JSONException {
        return jsonObject.getJSONArray(key);
    }

    public static JsonArray getArrayValueByKey(String key, JsonObject jsonObject) {
        JsonElement element = jsonObject.get(key);
        return element == null || !element.isJsonArray() ? null : element.getAsJsonArray();
    }

    public static String getStringByKey(String key, JsonObject jsonObject) {
        JsonElement element = jsonObject.get(key);
        // getAsString also converts primitives, so a count sent as the number 5 reads as "5".
        // Objects and arrays make it throw.
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
