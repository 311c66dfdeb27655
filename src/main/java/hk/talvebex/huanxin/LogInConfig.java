/*
 * Keeps the logged-in user's data in the private SharedPreferences file "LoginUser". setUserInfo
 * writes the whole profile and sets the isLogin flag, and the update methods each overwrite one
 * key. Password values pass through Encryptor.encryptStr on write, and getUser reads the password
 * back through Encryptor.decryptStr. clear empties the file, which also resets both the login and
 * the expiry flags. Every write commits synchronously and ignores the returned success value.
 */
package hk.talvebex.huanxin;

import android.content.Context;
import android.content.SharedPreferences;

import hk.talvebex.huanxin.entities.AppUser;
import hk.talvebex.huanxin.utils.Encryptor;
import hk.talvebex.huanxin.utils.LogUtil;

public class LogInConfig {

  public static final String FILE_NAME = "LoginUser";

  public static final String KEY_USER_ID = "id";
  public static final String KEY_USER_TOKEN = "token";
  public static final String KEY_USER_EXPIRESIN = "expiresin";
  public static final String KEY_USER_REFRESHTOKEN = "refreshtoken";
  public static final String KEY_USER_USERNAME = "username";
  public static final String KEY_USER_MOBILEPHONE = "mobilephone";
  public static final String KEY_USER_AVATARPATH = "avatarpath";
  public static final String KEY_USER_HXNAME = "hxname";
  public static final String KEY_USER_PASSWORD = "password";
  public static final String KEY_USER_HXPASSWORD = "hxpassword";
  public static final String KEY_USER_STATE = "isLogin";

  /**
   * 设置用户信息
   *
   * @param context context
   */

  public static void setUserInfo(Context context, AppUser userInfo) {
    // A null user writes nothing and leaves any earlier login state in place.
    if (userInfo != null) {
      SharedPreferences userSp =
          context.getSharedPreferences(LogInConfig.FILE_NAME, Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = userSp.edit();
      editor.putString(KEY_USER_TOKEN, userInfo.getToken());
      editor.putString(KEY_USER_ID, userInfo.getUserId());
      editor.putString(KEY_USER_EXPIRESIN, userInfo.getExpiresIn());
      editor.putString(KEY_USER_REFRESHTOKEN, userInfo.getRefreshToken());
      editor.putString(KEY_USER_HXNAME, userInfo.getHxName());
      // Both the chat password and the account password are stored only after
      // Encryptor.encryptStr.
      editor.putString(KEY_USER_HXPASSWORD, Encryptor.encryptStr(userInfo.getHxPassword()));
      editor.putString(KEY_USER_MOBILEPHONE, userInfo.getMobilePhone());
      editor.putString(KEY_USER_USERNAME, userInfo.getUserName());
      editor.putString(KEY_USER_AVATARPATH, userInfo.getAvatarPath());
      editor.putString(KEY_USER_PASSWORD, Encryptor.encryptStr(userInfo.getPassword()));
      // Within this class, only clear resets this flag, which IsLogin reads.
      editor.putBoolean(KEY_USER_STATE, true);
      editor.commit();
    }
  }

  /**
   * A null logo is ignored, so the avatar path can't be set to null through here.
   */
  public static void setUserLogo(Context context, String logo) {
    if (logo != null) {
      SharedPreferences userSp =
          context.getSharedPreferences(LogInConfig.FILE_NAME, Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = userSp.edit();
      editor.putString(KEY_USER_AVATARPATH, logo);
      editor.commit();
    }
  }

  /**
   * 获取用户信息
   *
   * @param context Context
   */

  public static AppUser getUser(Context context) {
    // Always returns a new AppUser, even when nothing is stored; missing fields come back as "".
    // Only the name, id, token, phone and password are read back; the expiry, refresh token, chat
    // name, chat password and avatar are not read here.
    SharedPreferences userSp =
        context.getSharedPreferences(LogInConfig.FILE_NAME, Context.MODE_PRIVATE);
    AppUser user = new AppUser();
    user.setUserName(userSp.getString(KEY_USER_USERNAME, ""));
    user.setUserId(userSp.getString(KEY_USER_ID, ""));
    user.setToken(userSp.getString(KEY_USER_TOKEN, ""));
    user.setMobilePhone(userSp.getString(KEY_USER_MOBILEPHONE, ""));
    user.setPassword(Encryptor.decryptStr(userSp.getString(KEY_USER_PASSWORD, "")));
    return user;
  }

  /**
   * 判断用户是否登录
   */

  public static boolean IsLogin(Context context) {
    SharedPreferences userSp =
        context.getSharedPreferences(LogInConfig.FILE_NAME, Context.MODE_PRIVATE);
    return userSp.getBoolean(KEY_USER_STATE, false);
  }

  // 获取用户头像URL
  public static String getAvaterPath(Context context) {
    SharedPreferences userSp =
        context.getSharedPreferences(LogInConfig.FILE_NAME, Context.MODE_PRIVATE);
    return userSp.getString(KEY_USER_AVATARPATH, "");
  }

  // 获取用户Token
  public static String getKeyUserToken(Context context) {
    SharedPreferences userSp =
        context.getSharedPreferences(LogInConfig.FILE_NAME, Context.MODE_PRIVATE);
    // The default is null, unlike the other getters' "", so callers can tell a missing token
    // apart.
    return userSp.getString(KEY_USER_TOKEN, null);
  }

  // 清除用户配置信息
  public static void clear(Context context) {
    SharedPreferences userSp =
        context.getSharedPreferences(LogInConfig.FILE_NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = userSp.edit();
    // Removes every key, including isLogin and isOutOfDate, so IsLogin and isOutOfDate both return
    // false afterwards.
    editor.clear();
    editor.commit();
  }

  /**
   * 更新用户用户信息
   *
   * @param name 用户名
   */

  public static void updateName(Context context, String name) {
    SharedPreferences userSp =
        context.getSharedPreferences(LogInConfig.FILE_NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = userSp.edit();
    editor.putString(KEY_USER_USERNAME, name);
    editor.commit();
  }

  /**
   * 更新用户用户Token
   *
   * @param token token
   */

  public static void updateToken(Context context, String token) {
    SharedPreferences userSp =
        context.getSharedPreferences(LogInConfig.FILE_NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = userSp.edit();
    LogUtil.i("token", "old token replaced");
    editor.putString(KEY_USER_TOKEN, token);
    LogUtil.i("token", "new token saved");
    editor.commit();
  }

  /**
   * 更新用户用户密码
   *
   * @param pw 密码
   */

  public static void updatePassword(Context context, String pw) {
    SharedPreferences userSp =
        context.getSharedPreferences(LogInConfig.FILE_NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = userSp.edit();
    // Encrypted as in setUserInfo, so getUser's decryptStr reads it back the same way.
    editor.putString(KEY_USER_PASSWORD, Encryptor.encryptStr(pw));
    editor.commit();
  }

  /**
   * 判断用户token是否过期
   */
  public static boolean isOutOfDate(Context context) {
    SharedPreferences userSp =
        context.getSharedPreferences(LogInConfig.FILE_NAME, Context.MODE_PRIVATE);
    // The "isOutOfDate" key is a literal rather than one of the KEY constants; it defaults to
    // false when never set.
    return userSp.getBoolean("isOutOfDate", false);
  }

  /**
   * 设置用户token是否过期
   */
  public static void setOutOfDate(Context context, boolean isOutOfDate) {
    SharedPreferences userSp =
        context.getSharedPreferences(LogInConfig.FILE_NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = userSp.edit();
    editor.putBoolean("isOutOfDate", isOutOfDate);
    editor.commit();
  }
}
