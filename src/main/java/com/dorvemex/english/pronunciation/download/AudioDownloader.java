/*
 * Starts a new thread for each download. It streams the URL into a .part file beside the final
 * path and renames it only once the copy is complete, so AppUtils.fileExists sees only finished
 * files. Nothing reports back: failures are printed, and callers find the file by checking for it
 * later.
 */
package com.dorvemex.english.pronunciation.download;

import android.content.Context;

import com.dorvemex.english.pronunciation.common.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches audio files in the background into the local folder where AppUtils.fileExists and
 * AppUtils.getLocalPath look for them.
 */
public class AudioDownloader {
    private final Context context;

    public AudioDownloader(Context context) {
        this.context = context;
    }

    /**
     * Downloads source (a URL) and keeps it as fileName. A null source (storage not ready)
     * downloads nothing. The file appears under its name only once it is complete.
     */
    public void download(final String source, final String fileName) {
        // Nothing to fetch, so no thread is started.
        if (source == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File target = new File(AppUtils.getLocalPath(fileName));
                    // Makes the audio folder when it is missing; otherwise this changes nothing.
                    target.getParentFile().mkdirs();
                    // Writing to a sibling .part file keeps a half-written download from being
                    // taken for a complete one.
                    File part = new File(target.getPath() + ".part");
                    HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
                    InputStream in = null;
                    OutputStream out = null;
                    try {
                        in = connection.getInputStream();
                        out = new FileOutputStream(part);
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        if (in != null) {
                            in.close();
                        }
                        if (out != null) {
                            out.close();
                        }
                        // The streams are closed and the connection released whether or not the
                        // copy succeeded.
                        connection.disconnect();
                    }
                    // The rename is the last step, so the file appears under fileName only after
                    // every byte is written.
                    part.renameTo(target);
                } catch (Exception e) {
                    // An error is only printed. A partial .part file may remain, and no retry is
                    // made.
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
