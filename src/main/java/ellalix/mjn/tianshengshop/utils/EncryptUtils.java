/*
 * Builds the "Key" field sent with every request: the MD5 hex of a fixed constant, so every call
 * returns the same value.
 */
package ellalix.mjn.tianshengshop.utils;

public class EncryptUtils {

    private static final String APP_KEY = "tianshengshop";

    /**
     * 每个请求以"Key"发送的密钥
     */
    public static String getEncrypt() {
        return MD5Utils.md5(APP_KEY);
    }
}
