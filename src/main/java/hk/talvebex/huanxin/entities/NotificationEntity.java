/*
 * Plain holder for one notice as received. The Obj fields say who caused it, and the other fields
 * give what happened and when, its text, the attached files, the notice type and FaceshowId.
 * Unlike GoodsDetailEntity it is not Serializable, so it cannot go through Java serialization as
 * it stands.
 */
package hk.talvebex.huanxin.entities;

import java.util.ArrayList;

public class NotificationEntity {

    /**
     * This is a separate type from GoodsDetailEntity.Files even though the fields match. A list of
     * one cannot be assigned to the other, and this one is not Serializable.
     */
    public static class Files {

        private String FileID;
        private String FileType;
        private String FileLink;

        public String getFileID() {
            return FileID;
        }

        public void setFileID(String fileID) {
            FileID = fileID;
        }

        public String getFileType() {
            return FileType;
        }

        public void setFileType(String fileType) {
            FileType = fileType;
        }

        public String getFileLink() {
            return FileLink;
        }

        public void setFileLink(String fileLink) {
            FileLink = fileLink;
        }
    }

    /**
     * The Obj fields describe the other user tied to the notice: avatar path, id and name.
     */
    private String ObjAvatarPath;
    private String NoticeId;
    private String ObjUserId;
    private String ObjUserName;
    private String EventContent;
    /**
     * The time is kept as the raw string; no parsing or format check happens here.
     */
    private String EventTime;
    private String Content;

    /**
     * Null until set, and the getter hands back the stored list itself.
     */
    private ArrayList<Files> FileList;

    private String NoticeType;
    private String FaceshowId;

    public ArrayList<Files> getFileList() {
        return FileList;
    }

    public void setFileList(ArrayList<Files> fileList) {
        FileList = fileList;
    }

    public String getNoticeId() {
        return NoticeId;
    }

    public void setNoticeId(String noticeId) {
        NoticeId = noticeId;
    }

    public String getObjUserId() {
        return ObjUserId;
    }

    public void setObjUserId(String objUserId) {
        ObjUserId = objUserId;
    }

    public String getObjAvatarPath() {
        return ObjAvatarPath;
    }

    public void setObjAvatarPath(String objAvatarPath) {
        ObjAvatarPath = objAvatarPath;
    }

    public String getObjUserName() {
        return ObjUserName;
    }

    public void setObjUserName(String objUserName) {
        ObjUserName = objUserName;
    }

    public String getEventContent() {
        return EventContent;
    }

    public void setEventContent(String eventContent) {
        EventContent = eventContent;
    }

    public String getEventTime() {
        return EventTime;
    }

    public void setEventTime(String eventTime) {
        EventTime = eventTime;
    }

    public String getNoticeType() {
        return NoticeType;
    }

    public void setNoticeType(String noticeType) {
        NoticeType = noticeType;
    }

    public String getFaceshowId() {
        return FaceshowId;
    }

    public void setFaceshowId(String faceshowId) {
        FaceshowId = faceshowId;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

}
