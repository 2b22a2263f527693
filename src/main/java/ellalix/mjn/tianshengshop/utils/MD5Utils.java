/*
 * Hashes the text's UTF-8 bytes with MD5. The digest is read as a non-negative BigInteger, and
 * %032x pads leading zeros so the result is always 32 characters.
 */
package ellalix.mjn.tianshengshop.utils;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    /**
     * 32位小写十六进制的MD5
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path is treated as unreachable.
            throw new IllegalStateException(e);
        }
    }
}
