/*
 * Carries the same notice fields as NotificationEntity except FaceshowId, but reduces each
 * attachment to a plain string instead of a Files object. Like NotificationEntity, it is a
 * non-Serializable bean with no logic.
 */
package hk.talvebex.huanxin.entities;

import java.util.ArrayList;

public class ShowNoticeEntity {

    /**
     * The Obj fields name the other user linked to the notice: avatar path, id and name.
     */
    private String ObjAvatarPath;
    private String NoticeId;
    private String ObjUserId;
    private String ObjUserName;
    private String EventContent;
    private String EventTime;
    private String Content;

    /**
     * Holds one string per file rather than the id, type and link that a Files object carries.
     */
    private ArrayList<String> FileList;

    private String NoticeType;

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

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    /**
     * Returns the stored list itself, and returns null until setFileList has been called.
     */
    public ArrayList<String> getFileList() {
        return FileList;
    }

    public void setFileList(ArrayList<String> fileList) {
        FileList = fileList;
    }

}
