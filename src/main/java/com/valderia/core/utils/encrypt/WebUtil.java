/*
 * Builds one signature string from a JSONObject's own fields and adds it to that same object, so
 * the caller sends the object it passed in, now carrying the signature.
 */
package com.valderia.core.utils.encrypt;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.TreeSet;

public class WebUtil {

    private static final String SIGN_KEY = "sign";

    /**
     * Signs the request JSON in place: the fields sorted by key as "key=value&...", then
     * "secret=...", hashed with SHA-256 (lower-case hex) and put into the "sign" field.
     *
     * @return the signature
     */
    public static String encryptSHA256(JSONObject json) throws Exception {
        TreeSet<String> keys = new TreeSet<>();
        Iterator<String> it = json.keys();
        while (it.hasNext()) {
            keys.add(it.next());
        }
        // Dropping sign first keeps an old signature out of the hashed text when an already signed
        // object is signed again.
        keys.remove(SIGN_KEY);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            // Values go in through toString, so strings appear without quotes and nested objects
            // as JSON text; {"b":2,"a":"x"} gives "a=x&b=2&" before the secret pair.
            sb.append(key).append("=").append(json.get(key)).append("&");
        }
        sb.append("secret").append("=").append("YOUR_SIGN_SECRET");
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        String sign = HexUtil.toHex(digest.digest(sb.toString().getBytes(StandardCharsets.UTF_8)));
        json.put(SIGN_KEY, sign);
        return sign;
    }
}
