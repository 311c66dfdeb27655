/*
 * Read-only holder for one friend-search hit: user id, name and avatar link.
 */
package hk.talvebex.huanxin.entities;

/**
 * 搜索好友结果，服务器FriendList的一项
 */
public class SearchFriendEntity {
    private String UserId;
    private String UserName;
    private String ImageLink;   // 头像

    public String getUserId() {
        return UserId;
    }

    public String getUserName() {
        return UserName;
    }

    public String getImageLink() {
        return ImageLink;
    }
}
