/*
 * Hashes strings with MD5 for the server and encodes strings to and from Base64 for local storage.
 * Each method returns null for a null input.
 */
package hk.talvebex.huanxin.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Encryptor {

    /**
     * 32位小写MD5，服务器按此校验密码
     */
    public static String encryptByMD5(String str) {
        if (str == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masks each byte to 0 to 255 and pads it to two hex digits, so the 16 digest
                // bytes always give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 本地保存用的可逆编码（Base64）
     */
    public static String encryptStr(String str) {
        if (str == null) {
            return null;
        }
        // NO_WRAP keeps the output on one line. decryptStr decodes with the same flag.
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * encryptStr的逆过程
     */
    public static String decryptStr(String str) {
        if (str == null) {
            return null;
        }
        return new String(Base64.decode(str, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
