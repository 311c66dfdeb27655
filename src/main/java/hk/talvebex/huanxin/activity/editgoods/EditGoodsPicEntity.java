/*
 * Holds the state of one picture while an item is edited. It is either a picture already on the
 * server, flagged by isServerPic with its address in serverPicPath, or a newly chosen one. A new
 * picture has an original path, a compressed copy to upload, and the id and name returned once
 * uploaded. It is a plain holder: fields change only through their setters, and nothing ties one
 * field to another.
 */
package hk.talvebex.huanxin.activity.editgoods;

/**
 * 编辑物品时的一张图片：服务器上已有的图片，或新选的待上传图片
 */
public class EditGoodsPicEntity {

    /**
     * Upload state of the picture; it is only read and written through getStatus and setStatus.
     */
    public enum Status {
        INIT, DONE, FAIL
    }

    private String localPath;       // 选中的原图路径
    private String tempPath;        // 压缩后待上传的图片路径
    private String serverId;        // 上传后服务器返回的文件Id
    private String serverName;
    private String serverPicPath;   // 服务器上已有图片的地址
    /**
     * Selects which fields matter: true means serverPicPath is used, false means the local, temp
     * and server-id fields are.
     */
    private boolean isServerPic;
    private boolean isCheck;
    private Status status;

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

    public String getServerPicPath() {
        return serverPicPath;
    }

    public void setServerPicPath(String serverPicPath) {
        this.serverPicPath = serverPicPath;
    }

    public boolean isServerPic() {
        return isServerPic;
    }

    public void setIsServerPic(boolean isServerPic) {
        this.isServerPic = isServerPic;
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
