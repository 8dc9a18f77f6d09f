/*
 * Encrypts UTF-8 text under the key's UTF-8 bytes and returns hex. Padding always adds bytes, so
 * 16 bytes of text give 32 bytes, which is 64 hex digits.
 */
package com.valderia.core.utils.encrypt;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {

    /**
     * AES/ECB/PKCS5Padding with a 16-byte (128-bit) key; the cipher text as lower-case hex.
     */
    public static String encryptAesEcbP5_128_hex(String key16, String plain) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key16.getBytes(StandardCharsets.UTF_8), "AES"));
        return HexUtil.toHex(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }
}
