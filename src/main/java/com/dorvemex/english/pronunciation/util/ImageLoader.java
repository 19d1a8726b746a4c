/*
 * Every displayImage call starts a new thread that downloads and decodes the picture. The thread
 * then hands the bitmap to the activity's UI thread, since views may only be changed there.
 * Nothing is cached, so every call downloads the picture again.
 */
package com.dorvemex.english.pronunciation.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads a picture from a URL on a background thread and shows it in an ImageView.
 */
public class ImageLoader {
    /**
     * Used only to reach the UI thread through runOnUiThread.
     */
    private final Activity activity;

    public ImageLoader(Activity activity) {
        this.activity = activity;
    }

    /** A null URL or a failed load leaves the view as it is. */
    public void displayImage(final String url, final ImageView view) {
        if (url == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    InputStream in = null;
                    final Bitmap bitmap;
                    try {
                        in = connection.getInputStream();
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        // The stream and the connection are released even when reading or decoding
                        // throws.
                        if (in != null) {
                            in.close();
                        }
                        connection.disconnect();
                    }
                    // decodeStream returns null for data that is not a picture, and the view is
                    // then left unchanged.
                    if (bitmap != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Network and IO failures are printed and dropped, so the view keeps its
                    // current image.
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
