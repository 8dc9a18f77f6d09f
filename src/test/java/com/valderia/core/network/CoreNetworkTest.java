/*
 * Checks HeaderManager's request signature: the MD5, as 32 lowercase hex digits, of all headers
 * sorted by key and joined as key=value with "&", with the body under "_body" and the secret
 * appended last.
 */
package com.valderia.core.network;

import static org.junit.Assert.assertEquals;

import com.valderia.core.config.ApplicationContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CoreNetworkTest {

    @Test
    public void headerSignIsTheMd5OfTheSortedKeysBodyTokenAndSecret() {
        HeaderManager headers = HeaderManager.getInstance();
        // Only game-id comes from this call; package-name and system=android show up in the
        // expected string without ever being put here.
        headers.init(ApplicationContextHolder.get(), "10001");
        headers.putHeader("device-id", "dev");
        headers.putHeader(HeaderManager.HEADER_KEY_SESSION_TOKEN, "tok");
        Map<String, String> signed = headers.getHeaderSign("{\"a\":1}");
        String pkg = ApplicationContextHolder.get().getPackageName();
        // "_body" sorts first because '_' (95) comes before 'd' (100); session-token sorts after
        // package-name.
        String expected = "_body={\"a\":1}&device-id=dev&game-id=10001&package-name=" + pkg
                + "&session-token=tok&system=android&secret=YOUR_SIGN_SECRET";
        assertEquals(md5(expected), signed.get("sign"));
        assertEquals("tok", signed.get("session-token"));

        // without a body or a token those two keys are left out
        headers.removeHeader(HeaderManager.HEADER_KEY_SESSION_TOKEN);
        expected = "device-id=dev&game-id=10001&package-name=" + pkg + "&system=android&secret=YOUR_SIGN_SECRET";
        // An empty body and a removed token leave both keys out of the signed string entirely.
        assertEquals(md5(expected), headers.getHeaderSign("").get("sign"));
        // The manager is a singleton, so the test removes what it added.
        headers.removeHeader("device-id");
    }

    private static String md5(String text) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // Signum 1 keeps the digest positive, and %032x pads with leading zeros when the first
            // digest bytes are zero.
            return String.format("%032x", new java.math.BigInteger(1, d));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
