/*
 * Holds the directory for downloaded install packages, built once at class load as the external
 * storage root plus huanxin/temp.
 */
package hk.talvebex.huanxin.config;

import android.os.Environment;

import java.io.File;

public class Constant {
    /**
     * 下载新版本安装包的存放目录
     */
    public static final String APP_TEMP_PATH = Environment.getExternalStorageDirectory() + File.separator + "huanxin" + File.separator + "temp";
}
