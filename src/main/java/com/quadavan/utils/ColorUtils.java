package com.quadavan.utils;

import java.util.regex.Pattern;

public class ColorUtils {
    private static final Pattern HEX_COLOR = Pattern.compile("^#([0-9A-Fa-f]{6}|[0-9A-Fa-f]{8})$");

    /**
     * True for #RRGGBB and #AARRGGBB, the forms Color.parseColor takes as hex.
     */
    public static boolean isValidHexColor(String color) {
        return color != null && HEX_COLOR.matcher(color).matches();
    }
}
