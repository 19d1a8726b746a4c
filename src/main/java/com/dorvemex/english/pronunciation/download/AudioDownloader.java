package com.dorvemex.english.pronunciation.download;

import android.content.Context;

import com.dorvemex.english.pronunciation.common.AppUtils;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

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
        if (source == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File target = new File(AppUtils.getLocalPath(fileName));
                    target.getParentFile().mkdirs();
                    File part = new File(target.getPath() + ".part");
                    HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
                    try (InputStream in = connection.getInputStream()) {
                        Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    } finally {
                        connection.disconnect();
                    }
                    part.renameTo(target);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
