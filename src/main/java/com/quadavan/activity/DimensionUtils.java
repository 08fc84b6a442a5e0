package com.quadavan.activity;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Sizes of activity screens as a share of the display.
 */
public class DimensionUtils {
    /**
     * The share taken when a caller passes 0: the default dialog size.
     */
    private static final int DEFAULT_PERCENT = 90;

    /**
     * Pixels for the given percent of the display's width or height; 0 stands for the default
     * dialog size. For example, 50 percent of a 1080 pixel wide display is 540.
     */
    public static int getSize(boolean isWidth, int percent, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int total = isWidth ? metrics.widthPixels : metrics.heightPixels;
        if (percent == 0) {
            percent = DEFAULT_PERCENT;
        }
        return total * percent / 100;
    }

    /**
     * The same size as getSize, under the name the in-app message uses.
     */
    public static int getLayoutSize(boolean isWidth, int percent, Context context) {
        return getSize(isWidth, percent, context);
    }
}
