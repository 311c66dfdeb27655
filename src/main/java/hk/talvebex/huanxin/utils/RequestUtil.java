/*
 * Builds the JSON bodies for PIN, registration, login, password recovery, password check and
 * password change requests. Each method puts its fields into a fresh JSONObject, passing any
 * password through Encryptor.encryptByMD5 first. Registration and login also add a client id and
 * location values read from AppConfig. A JSONException is only printed, so the caller receives
 * whatever fields were put before it.
 */
package hk.talvebex.huanxin.utils;

import android.content.Context;

import hk.talvebex.huanxin.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestUtil {
    public static RequestUtil instance = null;

    public synchronized RequestUtil getInstance() {
        if (instance == null) {
            instance = new RequestUtil();
        }
        return instance;
    }

    /*** json 解析 KEY*/
    private static final String USERNAME = "UserName";
    /**
     * Registration and recovery send the phone number under MobilePhone; login, password check and
     * password change use UserName.
     */
    private static final String PASSWORD = "Password";
    private static final String NEW_PASSWORD = "NewPassword";

    private static final String PHONE_NO = "PhoneNo";
    /**
     * Sent as an int under the lowercase key "type".
     */
    private static final String PIN_TYPE = "type";

    private static final String PIN = "Pin";
    private static final String MOBILEPHONE = "MobilePhone";
    private static final String DEVICE_INFO = "DeviceInfo";
    private static final String CLIENT_IP = "ClientIp";

    private static final String CLIENT_ID = "ClientId";
    private static final String LOC_LONG = "LocLong";
    private static final String LOC_LAT = "LocLat";


    /***
     * 获取Pin
     */
    public static JSONObject requestPin(String phoneNo, int pinType) {
        JSONObject jo = new JSONObject();
        try {
            jo.put(PHONE_NO, phoneNo);
            jo.put(PIN_TYPE, pinType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    /***
     * 注册
     */
    public static JSONObject requestRegister(Context context, String username, String psw, String pin, String deviceInfo, String clientIp) {
        JSONObject jo = new JSONObject();
        try {
            jo.put(MOBILEPHONE, username);
            jo.put(PASSWORD, Encryptor.encryptByMD5(psw));
            // The PIN is optional; when null the key is left out.
            if (pin != null) {
                jo.put(PIN, pin);
            }
            jo.put(DEVICE_INFO, deviceInfo);
            // The client IP is optional in the same way.
            if (clientIp != null) {
                jo.put(CLIENT_IP, clientIp);
            }

            // Each AppConfig value is looked up by key through its own getAppConfig(context) call
            // and stored as returned.
            jo.put(CLIENT_ID, AppConfig.getAppConfig(context).get(
                    "getui_key_clientid"));

            jo.put(LOC_LONG, AppConfig.getAppConfig(context).get(
                    "location_lng"));

            jo.put(LOC_LAT, AppConfig.getAppConfig(context).get(
                    "location_lat"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    /***
     * 登陆
     */
    public static JSONObject requestLogin(Context context, String username, String psw, String deviceInfo, String clientIp) {
        JSONObject jo = new JSONObject();
        try {
            jo.put(USERNAME, username);
            // Same hashing as registration, so a password set at registration is sent in the same
            // form at login.
            jo.put(PASSWORD, Encryptor.encryptByMD5(psw));
            jo.put(DEVICE_INFO, deviceInfo);
            if (clientIp != null) {
                jo.put(CLIENT_IP, clientIp);
            }
            jo.put(CLIENT_ID, AppConfig.getAppConfig(context).get(
                    "getui_key_clientid"));

            jo.put(LOC_LONG, AppConfig.getAppConfig(context).get(
                    "location_lng"));

            jo.put(LOC_LAT, AppConfig.getAppConfig(context).get(
                    "location_lat"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jo;
    }

    /***
     * 找回密码
     */
    public static JSONObject requestRecoveryPw(String username, String psw, String pin) {
        JSONObject jo = new JSONObject();
        try {
            jo.put(MOBILEPHONE, username);
            jo.put(PASSWORD, Encryptor.encryptByMD5(psw));
            if (pin != null) {
                jo.put(PIN, pin);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    /***
     * 验证密码
     */
    public static JSONObject requestValidityPw(String username, String psw) {
        JSONObject jo = new JSONObject();
        try {
            jo.put(USERNAME, username);
            jo.put(PASSWORD, Encryptor.encryptByMD5(psw));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    /***
     * 更改密码
     */
    public static JSONObject requestModifyPw(String username, String newPsw) {
        JSONObject jo = new JSONObject();
        try {
            jo.put(USERNAME, username);
            // Only the new password is sent, under NewPassword rather than Password.
            jo.put(NEW_PASSWORD, Encryptor.encryptByMD5(newPsw));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }


}
