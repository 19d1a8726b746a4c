/*
 * Downloads, on a background thread, every expansion file that is not already on the device with
 * its expected size, and reports the outcome as the activity result. onCreate starts the thread.
 * downloadMissingFiles walks AppUtils.expansionFiles and calls download for each missing file,
 * which streams the bytes to disk and posts progress text to the UI thread. The final outcome is
 * also posted to the UI thread, where the activity shows a toast on failure, sets its result and
 * finishes. shownPercent is the only state that the worker and the progress updates share.
 */
package com.dorvemex.english.pronunciation.download;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvemex.english.pronunciation.R;
import com.dorvemex.english.pronunciation.common.AppUtils;
import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the expansion files of AppUtils.expansionFiles that are missing, from the content
 * server (AppUtils.getBaseUrl() + file name) into their place on the device, shows the progress,
 * then finishes with RESULT_OK, or RESULT_CANCELED when a file could not be fetched.
 */
public class SampleDownloaderActivity extends AppCompatActivity {
    private TextView progressText;

    /**
     * Starts at -1, below any real percent, so the first block read always updates the text, even
     * at 0%.
     */
    private int shownPercent = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample_downloader);
        progressText = (TextView) findViewById(R.id.txtProgress);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean done = downloadMissingFiles();
                // Toasts, results and finish are handled on the main thread, so the worker posts
                // the outcome there rather than acting itself.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!done) {
                            Toast.makeText(SampleDownloaderActivity.this, getString(R.string.download_failed), Toast.LENGTH_LONG).show();
                        }
                        setResult(done ? RESULT_OK : RESULT_CANCELED);
                        finish();
                    }
                });
            }
        }).start();
    }

    /**
     * Runs on the worker thread. False at the first file that can't be fetched or arrives with
     * the wrong size.
     */
    private boolean downloadMissingFiles() {
        for (AppUtils.ExpansionFileInfo info : AppUtils.expansionFiles) {
            String fileName = Helpers.getExpansionAPKFileName(this, info.isMain, info.fileVersion);
            // The last argument is deleteFileOnMismatch; with false, a file of the wrong size
            // stays in place, and download then overwrites it because FileOutputStream truncates.
            if (Helpers.doesFileExist(this, fileName, info.fileSize, false)) {
                continue;
            }
            try {
                download(AppUtils.getBaseUrl() + fileName, new File(Helpers.generateSaveFileName(this, fileName)), fileName, info.fileSize);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            // With true, a file whose size does not match info.fileSize is deleted before false is
            // returned.
            if (!Helpers.doesFileExist(this, fileName, info.fileSize, true)) {
                return false;
            }
        }
        return true;
    }

    private void download(String url, File target, final String fileName, long fileSize) throws Exception {
        // Creates the folder first so that FileOutputStream can create the file inside it.
        target.getParentFile().mkdirs();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        InputStream in = connection.getInputStream();
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            long received = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                received += n;
                // For example, 409600 of 819200 bytes gives 50. received is a long, so received *
                // 100 does not overflow an int, and Math.max stops a fileSize of 0 from dividing
                // by zero.
                final int percent = (int) (received * 100 / Math.max(fileSize, 1));
                // The text changes once per percent, not once per block.
                if (percent != shownPercent) {
                    shownPercent = percent;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressText.setText(getString(R.string.download_progress, fileName, percent));
                        }
                    });
                }
            }
        } finally {
            in.close();
            out.close();
            connection.disconnect();
        }
    }
}
