/*
 * Hashes the text's UTF-8 bytes with MD5 into 16 bytes and hex-encodes them to 32 digits; null
 * text throws.
 */
package com.valderia.core.utils.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /**
     * @return the MD5 of the UTF-8 text as 32 lower-case hex digits
     */
    public static String getMD5String(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return HexUtil.toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path is not expected; if reached, it
            // surfaces as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}
