/*
 * Reads the orientation and the screen size in pixels from the context's resources on each call,
 * so results follow the configuration current at that moment.
 */
package com.quadavan.utils;

import android.content.Context;

public class ScreenUtils {
    /**
     * Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2).
     */
    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
