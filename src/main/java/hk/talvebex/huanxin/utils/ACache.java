/*
 * Stores strings on disk, one file per key, in an ACache folder under the app cache directory;
 * each file is named by its key's hashCode. get returns one shared instance per folder path. The
 * synchronized methods serialize writes, string reads and clear on that instance. JSON values are
 * stored as text and parsed on read, so the JSON getters return null both when the key is missing
 * and when the text does not parse.
 */
package hk.talvebex.huanxin.utils;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 简单的磁盘缓存：每个key一个文件，放在应用缓存目录的ACache下
 */
public class ACache {
    /**
     * Keyed by absolute folder path, so all contexts with the same cache directory share one
     * instance.
     */
    private static final Map<String, ACache> instances = new HashMap<>();
    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static synchronized ACache get(Context ctx) {
        File dir = new File(ctx.getCacheDir(), "ACache");
        ACache cache = instances.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(dir);
            instances.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    public synchronized void put(String key, String value) {
        // Creates the folder on the first write. A failed write is only printed, so the caller
        // sees no error.
        cacheDir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(newFile(key))) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void put(String key, JSONObject value) {
        put(key, value.toString());
    }

    /**
     * 没有缓存时返回null
     */
    public synchronized String getAsString(String key) {
        File file = newFile(key);
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // Reads until the buffer is full or the stream ends. If the file turns out shorter
            // than its reported length, only the bytes actually read are decoded.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public JSONObject getAsJSONObject(String key) {
        String value = getAsString(key);
        try {
            return value == null ? null : new JSONObject(value);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public JsonObject getAsJsonObject(String key) {
        String value = getAsString(key);
        try {
            return value == null ? null : JsonParser.parseString(value).getAsJsonObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public synchronized void clear() {
        // Deletes only top-level files. listFiles returns null when the folder does not exist.
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private File newFile(String key) {
        // Two keys with equal hashCode values map to the same file, so a put for one replaces the
        // other.
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }
}
