/*
 * Holds one show post in the personal center list: the author's name and avatar link, the text,
 * the city, the counts and the attached files. Only the id, the comment count, the upvote count
 * and the own-upvote flag have setters. Every other field is read-only.
 */
package hk.talvebex.huanxin.entities;

import java.util.ArrayList;

/**
 * 个人中心发布的换换秀，服务器列表的一项
 */
public class UserCenterShowEntity {

    /**
     * One file attached to the show, made of an id and a link.
     */
    public static class Files {
        private String FileID;
        private String FileLink;

        public String getFileID() {
            return FileID;
        }

        public String getFileLink() {
            return FileLink;
        }
    }

    private String ShowID;
    private String UserName;
    private String AvatarLink;
    private String Content;
    private String City;
    /**
     * Tells whether the city should be shown. It is read through isDisplayAddress.
     */
    private boolean IsDisplayAddress;
    private String IssueTime;
    /**
     * Both counts are strings, so changing one means parsing it and formatting it back.
     */
    private String CommentCount;
    private String UpvoteCount;
    private boolean IsUpvoteCount;  // 我是否已点赞
    private ArrayList<Files> FileList;

    public String getShowID() {
        return ShowID;
    }

    public void setShowID(String showID) {
        ShowID = showID;
    }

    public String getUserName() {
        return UserName;
    }

    public String getAvatarLink() {
        return AvatarLink;
    }

    public String getContent() {
        return Content;
    }

    public String getCity() {
        return City;
    }

    public boolean isDisplayAddress() {
        return IsDisplayAddress;
    }

    public String getIssueTime() {
        return IssueTime;
    }

    public String getCommentCount() {
        return CommentCount;
    }

    public void setCommentCount(String commentCount) {
        CommentCount = commentCount;
    }

    public String getUpvoteCount() {
        return UpvoteCount;
    }

    public void setUpvoteCount(String upvoteCount) {
        UpvoteCount = upvoteCount;
    }

    /**
     * Returns the flag that says whether the current user has upvoted, not a count.
     */
    public boolean isUpvoteCount() {
        return IsUpvoteCount;
    }

    public void setIsUpvoteCount(boolean isUpvoteCount) {
        IsUpvoteCount = isUpvoteCount;
    }

    public ArrayList<Files> getFileList() {
        return FileList;
    }
}
