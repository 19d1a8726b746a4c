/*
 * Startup screen. It starts a loading animation, clears the daily reminder alarm and then decides
 * how to reach the next screen. When the stored database version already equals defaultVersion, it
 * syncs the remove-ads flag and opens the next screen after a short delay. Otherwise LoadTask
 * rebuilds the database off the main thread, carrying user info, word rates and the buy flag
 * across, and opens the next screen when done. The next screen is the main activity for a
 * logged-in user and LoginActivity for anyone else.
 */
package com.dorvemex.english.pronunciation.base;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.dorvemex.english.pronunciation.R;
import com.dorvemex.english.pronunciation.common.AppPreferences;
import com.dorvemex.english.pronunciation.common.animation.NewtonCradleLoading;
import com.dorvemex.english.pronunciation.data.BaseDatabase;
import com.dorvemex.english.pronunciation.data.PronunciationDatabase;
import com.dorvemex.english.pronunciation.data.UserDao;
import com.dorvemex.english.pronunciation.model.PronunciationWord;
import com.dorvemex.english.pronunciation.p.UserInfo;
import com.dorvemex.english.pronunciation.service.ShowNotificationReceiver;
import com.dorvemex.english.pronunciation.user.LoginActivity;

import java.io.IOException;
import java.util.ArrayList;

public class splash extends BannerAdActivity {

    /**
     * Delay on the fast path, in milliseconds.
     */
    protected int delayMillis = 500;
    AppPreferences settings;
    NewtonCradleLoading loadingView;

    /**
     * Backs up user data, recreates the database and restores the backup. It runs on LoadTask's
     * background thread and always returns true.
     */
    private Boolean loadInitialData() {
        BaseDatabase baseDatabaseHelper = new BaseDatabase(this);
        PronunciationDatabase pronunciationDatabase = new PronunciationDatabase(this);

        boolean removeAdsFlag = AppPreferences.getInstance().getBoolean("isRemoveAds", false);

        UserDao userDao = null;
        UserInfo userInfo = null;

        ArrayList<PronunciationWord> pronunciationWordRates = new ArrayList<>();

        try {
            userDao = new UserDao(this);

            int oldVersion = settings.getInt(AppPreferences.dbVersionKey);

            // A stored version of -1 skips the backup, and the matching check below skips the
            // restore.
            if (oldVersion != -1) {
                userInfo = userDao.getUserInfo(this);
                pronunciationWordRates = pronunciationDatabase.getWeRates();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // initial data.
        try {
            // Runs after the backup above, so the data read there survives the rebuild. Failures
            // here are only printed.
            baseDatabaseHelper.createDatabase();
            baseDatabaseHelper.openDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            int oldVersion = settings.getInt(AppPreferences.dbVersionKey);
            if (oldVersion != -1) {
                // The buy flag read from preferences before the rebuild is written to every user,
                // then the saved user and rates are written back.
                userDao.setAllBuyFlag(removeAdsFlag);
                if (userInfo != null) {
                    userDao.saveUserInfo(userInfo);
                }

                if (pronunciationWordRates != null) {
                    pronunciationDatabase.updateWeRates(pronunciationWordRates);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Written even when the steps above failed, so the next launch takes the fast path in
        // proceed.
        settings.putInt(AppPreferences.dbVersionKey, AppPreferences.defaultVersion);

        return true;
    }

    class LoadTask extends AsyncTask<Boolean, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            // Runs on a worker thread. onPostExecute runs on the main thread, where starting the
            // next activity is allowed.
            return runInBackground(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onLoadFinished(result);
        }

        protected Boolean runInBackground(Boolean... params) {
            return loadInitialData();
        }

        protected void onLoadFinished(Boolean result) {
            // The load result is not checked; the next screen opens either way.
            openNextScreen();
        }
    }

    private void openNextScreen() {
        UserDao userDao = new UserDao(this);
        // CLEAR_TOP together with finish keeps the splash screen out of the back stack.
        if (userDao.isLoggedIn()) {
            Intent intent = new Intent(getApplication(), ma.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(getApplication(), LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Merges the buy state in both directions. A purchase recorded only in preferences is written
     * to the stored user, and a purchase recorded only on the user sets isRemoveAds true.
     */
    private void syncRemoveAdsStatus() {
        UserDao userDao = new UserDao(this);
        UserInfo userInfo = userDao.getUserInfo(this);

        if (!userInfo.ISBUY()) {
            boolean removeAdsFlag = AppPreferences.getInstance().getBoolean("isRemoveAds", false);
            if (removeAdsFlag) {
                userDao.setBuyFlagByUserId(removeAdsFlag, userInfo.getUserID());
            }
        } else {
            AppPreferences.getInstance().putBoolean("isRemoveAds", true);
        }
    }

    /**
     * appVersionKey is only raised to appVersion, never lowered. With an up-to-date database,
     * the next screen opens after delayMillis (500 ms); otherwise it opens after the load task.
     */
    private void proceed() {
        if (AppPreferences.appVersion > settings.getInt(AppPreferences.appVersionKey)) {
            settings.putInt(AppPreferences.appVersionKey, AppPreferences.appVersion);
        }

        if (settings.getInt(AppPreferences.dbVersionKey) == AppPreferences.defaultVersion) {
            syncRemoveAdsStatus();
            // The Handler is created on the main thread in onCreate, so openNextScreen runs there
            // after delayMillis.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    openNextScreen();
                }
            }, delayMillis);
        } else {
            // Taken whenever the stored database version differs from defaultVersion.
            new LoadTask().execute(true);
        }
    }

    private void cancelReminder() {
        // Same receiver intent and request code 0 as ma.scheduleNotification, so this cancels that
        // daily alarm.
        Intent notificationIntent = new Intent(this, ShowNotificationReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, notificationIntent, 0);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash_screen;
    }

    @Override
    public boolean shouldShowAds() {
        return false;
    }

    @Override
    public String getAdKey() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // proceed runs before cancelReminder. On any exception in this block, proceed is called
        // again outside any handler.
        try {
            settings = AppPreferences.getInstance();
            loadingView = (NewtonCradleLoading) findViewById(R.id.loadingView);
            loadingView.start();

            proceed();
            cancelReminder();
        } catch (Exception e) {
            e.printStackTrace();
            proceed();
        }
    }
}
