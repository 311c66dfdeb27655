/*
 * Data holder for the signed-in user: ids, server tokens, chat account credentials, phone, avatar
 * and the entered password. ExpiresIn, RefreshToken, HxName, HxPassword and AvatarPath have
 * getters only, so this class never assigns them itself. UserId, UserName, Token, MobilePhone and
 * Password can also be changed through setters.
 */
package hk.talvebex.huanxin.entities;

/**
 * 登录用户，由登录/注册接口返回的Data[0]解析而来
 */
public class AppUser {
    private String UserId;
    private String UserName;
    private String Token;
    /**
     * Kept as a string, not a number, so any arithmetic on it needs parsing first.
     */
    private String ExpiresIn;
    private String RefreshToken;
    private String HxName;
    private String HxPassword;
    private String MobilePhone;
    private String AvatarPath;
    // 登录时输入的密码，服务器不返回
    private String Password;

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getExpiresIn() {
        return ExpiresIn;
    }

    public String getRefreshToken() {
        return RefreshToken;
    }

    public String getHxName() {
        return HxName;
    }

    public String getHxPassword() {
        return HxPassword;
    }

    public String getMobilePhone() {
        return MobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        MobilePhone = mobilePhone;
    }

    public String getAvatarPath() {
        return AvatarPath;
    }

    public String getPassword() {
        // Null unless setPassword was called, since this value is set locally.
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }
}
