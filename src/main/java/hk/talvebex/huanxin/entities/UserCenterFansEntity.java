package hk.talvebex.huanxin.entities;

/**
 * 个人中心的粉丝，服务器粉丝列表的一项
 */
public class UserCenterFansEntity {
    private String UserID;
    private String UserName;
    private String AvatarPath;
    private String Signature;
    private boolean IsMyFollowing;  // 我是否已关注

    public String getUserID() {
        return UserID;
    }

    public String getUserName() {
        return UserName;
    }

    public String getAvatarPath() {
        return AvatarPath;
    }

    public String getSignature() {
        return Signature;
    }

    public boolean isMyFollowing() {
        return IsMyFollowing;
    }

    public void setIsMyFollowing(boolean isMyFollowing) {
        IsMyFollowing = isMyFollowing;
    }
}
