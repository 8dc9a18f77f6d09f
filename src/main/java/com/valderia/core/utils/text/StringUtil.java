/*
 * trim drops only characters up to U+0020, so a string made only of non-breaking spaces is not
 * blank.
 */
package com.valderia.core.utils.text;

public class StringUtil {

    /**
     * @return true for null, "" and text made only of whitespace
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
