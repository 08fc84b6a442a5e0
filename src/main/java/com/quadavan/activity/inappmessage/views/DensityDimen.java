/*
 * Maps the screen density bucket to a fixed pixel size, which InAppMessageFrame uses for the
 * circular image's side and for the space kept above template 4 content.
 */
package com.quadavan.activity.inappmessage.views;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityDimen {


    public static int getDensityScaledSize(Context context) {
        int densityDpi=context.getResources().getDisplayMetrics().densityDpi;
        switch (densityDpi){
            case DisplayMetrics.DENSITY_XHIGH:
                return 215;

            case DisplayMetrics.DENSITY_XXHIGH:
                return 275;

            case DisplayMetrics.DENSITY_LOW:
                return 150;

            case DisplayMetrics.DENSITY_HIGH:
                return 150;

            case DisplayMetrics.DENSITY_MEDIUM:
                return 150;

            // Any density not listed above, including buckets above XXHIGH, gets the same value as
            // XXHIGH.
            default:
                return 275;
        }

    }
}
