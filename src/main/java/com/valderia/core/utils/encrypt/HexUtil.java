/*
 * Hex-encodes bytes for the encrypt helpers, two lower-case digits per byte, high half first.
 */
package com.valderia.core.utils.encrypt;

class HexUtil {

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking after the shift drops the sign bits: (byte) 0xAB gives "ab".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
