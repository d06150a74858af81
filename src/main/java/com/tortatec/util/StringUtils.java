package com.tortatec.util;

public class StringUtils {

    public StringUtils() {
    }

    /**
     * Returns true if the text is neither null nor empty.
     */
    public static boolean isNotEmpty(String text) {
        // A string of only whitespace still counts as not empty.
        return text != null && text.length() > 0;
    }
}
