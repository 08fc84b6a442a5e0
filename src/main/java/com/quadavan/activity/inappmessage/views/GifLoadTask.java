/*
 * Reads a GIF's bytes on the AsyncTask background thread and passes them to a BkGifView on the
 * main thread. doInBackground returns null on an IOException, and onPostExecute sets data only
 * when both the bytes and the view are still there.
 */
package com.quadavan.activity.inappmessage.views;

import android.os.AsyncTask;

import com.quadavan.uicomponents.BkGifView;
import com.quadavan.utils.BKUtilLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;

/**
 * Reads a GIF from a URL (file:// for downloaded resources) off the main thread and hands it to
 * the view. The view is held weakly; a failed read leaves it unchanged.
 */
public class GifLoadTask extends AsyncTask<Void, Void, byte[]> {

    private final String url;
    private final WeakReference<BkGifView> gifView;

    public GifLoadTask(String url, BkGifView gifView) {
        this.url = url;
        this.gifView = new WeakReference<>(gifView);
    }

    @Override
    protected byte[] doInBackground(Void... voids) {
        InputStream input = null;
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.setDoInput(true);
            connection.connect();
            input = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at the end of the stream; only the count actually read is written,
            // since the last chunk may be short.
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } catch (IOException e) {
            BKUtilLogger.showErrorLog("bk_test", "gif load exception=" + e.getMessage());
            return null;
        } finally {
            // Closing in finally releases the stream after both a full read and a failed one; a
            // close error is ignored because the outcome is already settled.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    protected void onPostExecute(byte[] data) {
        BkGifView view = gifView.get();
        if (view != null && data != null) {
            view.setGifData(data);
        }
    }
}
