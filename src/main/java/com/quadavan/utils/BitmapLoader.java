package com.quadavan.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads a bitmap at its full size from a file path or a URI (file://, content://). Call it off the
 * UI thread.
 */
public class BitmapLoader {

    /**
     * @throws IOException when the file can't be opened or holds no image Android can decode
     */
    public static Bitmap loadBitmap(Context context, String path) throws IOException {
        InputStream input;
        if (path.contains("://")) {
            input = context.getContentResolver().openInputStream(Uri.parse(path));
        } else {
            input = new FileInputStream(path);
        }
        if (input == null) {
            throw new IOException("Can't open " + path);
        }
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            if (bitmap == null) {
                throw new IOException("Can't decode " + path);
            }
            return bitmap;
        } finally {
            input.close();
        }
    }
}
