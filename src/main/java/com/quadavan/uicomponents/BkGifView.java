package com.quadavan.uicomponents;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageDecoder;
import android.graphics.Movie;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.widget.ImageView;

import com.quadavan.utils.BKUtilLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * ImageView that plays a GIF. From API 28 the data is decoded by ImageDecoder into an animated
 * drawable; before that android.graphics.Movie draws the frames, stretched to the view. Any other
 * image, or a GIF that cannot be animated, is shown as a still bitmap.
 */
public class BkGifView extends ImageView {

    private Movie movie;
    private long movieStart;

    public BkGifView(Context context) {
        super(context);
    }

    /**
     * Reads the GIF from a local file path (no scheme) and shows it. Throws when the file does not
     * exist; a read error is logged and leaves the view as it was.
     */
    public void loadGif(String path) throws FileNotFoundException {
        File file = new File(path);
        if (!file.isFile()) {
            throw new FileNotFoundException(path);
        }
        InputStream input = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            setGifData(out.toByteArray());
        } catch (IOException e) {
            BKUtilLogger.showErrorLog("bk_test", "gif read failed: " + path, e);
        } finally {
            try {
                input.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Same as loadGif: the in-app message names it this way.
     */
    public void setGifPath(String path) throws FileNotFoundException {
        loadGif(path);
    }

    /**
     * Shows the encoded image data. Null or empty data clears the view.
     */
    public void setGifData(byte[] data) {
        movie = null;
        movieStart = 0;
        if (data == null || data.length == 0) {
            setImageDrawable(null);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                Drawable drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(data)));
                setImageDrawable(drawable);
                if (drawable instanceof Animatable) {
                    ((Animatable) drawable).start();
                }
                return;
            } catch (IOException e) {
                BKUtilLogger.showErrorLog("bk_test", "gif decode failed, showing a still image", e);
            }
        } else {
            movie = Movie.decodeByteArray(data, 0, data.length);
            if (movie != null && movie.duration() > 0 && movie.width() > 0 && movie.height() > 0) {
                // Movie draws only on a software canvas
                setLayerType(LAYER_TYPE_SOFTWARE, null);
            } else {
                movie = null;
            }
        }
        // The still image also gives the view its intrinsic size while a Movie is drawn over it.
        setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            super.onDraw(canvas);
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        movie.setTime((int) ((now - movieStart) % movie.duration()));
        canvas.save();
        canvas.scale(getWidth() / (float) movie.width(), getHeight() / (float) movie.height());
        movie.draw(canvas, 0, 0);
        canvas.restore();
        postInvalidateOnAnimation();
    }
}
