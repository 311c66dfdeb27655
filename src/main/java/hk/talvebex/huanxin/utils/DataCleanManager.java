/*
 * Sums file sizes under cache folders and empties folders. getFolderSize walks directories
 * recursively, and getFormatSize turns the byte total into a KB or MB string with two decimals.
 * cleanDir deletes depth first, so each folder is emptied before the attempt to delete it.
 */
package hk.talvebex.huanxin.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小统计与清除
 */
public class DataCleanManager {

    /**
     * 内部缓存和外部缓存的总大小，如"1.25MB"
     */
    public static String getAllCacheSize(File cacheDir, File externalCacheDir) {
        return getFormatSize(getFolderSize(cacheDir) + getFolderSize(externalCacheDir));
    }

    /**
     * 目录（含子目录）下所有文件的字节数，目录不存在时为0
     */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    /**
     * 清除/data/data/包名/files下的内容
     */
    public static void cleanFiles(Context context) {
        cleanDir(context.getFilesDir());
    }

    /**
     * 清除/data/data/包名/cache下的内容
     */
    public static void cleanInternalCache(Context context) {
        cleanDir(context.getCacheDir());
    }

    /**
     * 删除目录下的所有文件和子目录，目录本身保留
     */
    public static void cleanDir(File dir) {
        if (dir == null) {
            return;
        }
        File[] files = dir.listFiles();
        // listFiles returns null when dir is missing or is not a directory.
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // Children are deleted first because File.delete fails on a directory that is not
                // empty.
                cleanDir(f);
            }
            f.delete();
        }
    }

    private static String getFormatSize(double size) {
        double kb = size / 1024;
        // Example: 1,310,720 bytes is 1280 KB, which is not below 1024, so it shows as 1.25MB. 512
        // bytes shows as 0.50KB.
        if (kb < 1024) {
            return new BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        return new BigDecimal(kb / 1024).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
    }
}
