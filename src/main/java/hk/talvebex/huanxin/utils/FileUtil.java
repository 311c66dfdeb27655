/*
 * Builds paths under a huanxin folder on external storage. getDir creates a subfolder when it is
 * missing and returns its absolute path.
 */
package hk.talvebex.huanxin.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class FileUtil {

    /**
     * 应用在SD卡上的根目录
     */
    public static String getRootDir() {
        return Environment.getExternalStorageDirectory() + File.separator + "huanxin";
    }

    /**
     * 头像缓存目录，不存在时创建
     */
    public static String getPortraitCathe() {
        return getDir("portrait");
    }

    /**
     * 压缩后待上传图片的临时目录，不存在时创建
     */
    public static String getTempImageDir() {
        return getDir("temp");
    }

    public static void deleteCacheFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            // The result of delete is ignored. A null or empty path does nothing.
            new File(path).delete();
        }
    }

    /**
     * 上传成功后把录制的视频改名为服务器返回的名字，放到video目录
     */
    public static boolean renameVideoFile(String path, String newName) {
        File target = new File(getDir("video"), newName + ".mp4");
        // Returns the result of renameTo. getDir creates the video folder before the move.
        return new File(path).renameTo(target);
    }

    private static String getDir(String name) {
        File dir = new File(getRootDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
