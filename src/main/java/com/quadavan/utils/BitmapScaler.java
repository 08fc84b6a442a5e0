package com.quadavan.utils;

import android.graphics.Bitmap;

/**
 * Scales bitmaps to a target size.
 */
public class BitmapScaler {

    public enum ScalingLogic {
        /**
         * Keep the aspect ratio and fit the whole bitmap inside the target size.
         */
        FIT
    }

    /**
     * Returns a new bitmap of the source scaled by the given logic. With FIT, a 2000x1000 bitmap
     * scaled to 1000x1000 gives 1000x500.
     */
    public static Bitmap scaleBitmap(Bitmap source, int dstWidth, int dstHeight, ScalingLogic logic) {
        float scale;
        switch (logic) {
            case FIT:
            default:
                scale = Math.min((float) dstWidth / source.getWidth(), (float) dstHeight / source.getHeight());
                break;
        }
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        return Bitmap.createScaledBitmap(source, width, height, true);
    }
}
