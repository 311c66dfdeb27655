/*
 * Mutable state for one image picked for upload: the source path, the compressed temp path, the
 * server id and name after upload, a check flag, and the upload status. Status stays null until it
 * is set, and nothing here enforces the order in which fields change.
 */
package hk.talvebex.huanxin.view.galleryview.bean;

/**
 * 发布时选中的一张待上传图片
 */
public class UpLoadImage {

    /**
     * Upload outcome values; callers set them with setStatus.
     */
    public enum Status {
        INIT, DONE, FAIL
    }

    private String localPath;   // 选中的原图路径
    private String tempPath;    // 压缩后待上传的图片路径
    private String serverId;    // 上传后服务器返回的文件Id
    private String serverName;
    /**
     * Read with isCheck and written with setIsCheck.
     */
    private boolean isCheck;
    private Status status;

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getTempPath() {
        return tempPath;
    }

    public void setTempPath(String tempPath) {
        this.tempPath = tempPath;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}
