/*
 * Read-only holder for one nearby user's id, name, avatar link, distance and signature.
 */
package hk.talvebex.huanxin.entities;

/**
 * 附近的人，服务器UserNearbyUserList的一项
 */
public class NearByUserEntity {
    private String UserId;
    private String UserName;
    private String ImageLink;   // 头像
    /**
     * Boxed, so it can be null when no distance was given.
     */
    private Float Range;        // 距离，单位公里
    private String Signature;   // 签名

    public String getUserId() {
        return UserId;
    }

    public String getUserName() {
        return UserName;
    }

    public String getImageLink() {
        return ImageLink;
    }

    public Float getRange() {
        return Range;
    }

    public String getSignature() {
        return Signature;
    }
}
