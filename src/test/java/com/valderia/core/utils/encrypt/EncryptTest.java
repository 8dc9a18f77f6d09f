package com.valderia.core.utils.encrypt;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EncryptTest {

    private static String hex(byte[] bytes, int len) {
        return String.format("%0" + len + "x", new BigInteger(1, bytes));
    }

    @Test
    public void aesIsEcbPkcs5With128BitKeyAsHex() throws Exception {
        String plain = "\n2024-01-01: line one\n2024-01-01: 第二行";
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("YOUR_AES_KEY_16B".getBytes(StandardCharsets.UTF_8), "AES"));
        byte[] expected = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));

        assertEquals(hex(expected, expected.length * 2), AESUtil.encryptAesEcbP5_128_hex("YOUR_AES_KEY_16B", plain));
    }

    @Test
    public void sha256SignOfTheSortedFieldsAndSecretIsAddedToTheJson() throws Exception {
        JSONObject content = new JSONObject();
        content.put("timestamp", 12);
        content.put("activeCode", "A1");
        content.put("distributor", "official");
        String signed = "activeCode=A1&distributor=official&timestamp=12&secret=YOUR_SIGN_SECRET";
        String expected = hex(MessageDigest.getInstance("SHA-256").digest(signed.getBytes(StandardCharsets.UTF_8)), 64);

        WebUtil.encryptSHA256(content);
        assertEquals(expected, content.getString("sign"));
        // signing again leaves the sign field out of what is signed
        WebUtil.encryptSHA256(content);
        assertEquals(expected, content.getString("sign"));
    }
}
