package com.quadavan.utils;

public class StringUtil {
    /**
     * True when the text holds a character other than white space.
     */
    public static boolean hasText(String text) {
        return text != null && text.trim().length() > 0;
    }
}
