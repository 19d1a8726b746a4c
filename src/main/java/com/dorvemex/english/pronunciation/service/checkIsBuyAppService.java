/*
 * Does one check for each start command and stops itself right away. It can only clear the unlock
 * and never sets it.
 */
package com.dorvemex.english.pronunciation.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dorvemex.english.pronunciation.common.AppPreferences;
import com.dorvemex.english.pronunciation.data.UserDao;

import billing.BillingService;

/**
 * Started by ma while "isRemoveAds" is set. Asks the store whether the remove-ads purchase exists;
 * a flag that no purchase backs is cleared in the preferences and in the user row.
 */
public class checkIsBuyAppService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any exception from the store query or from the writes is printed and ignored, so the
        // flags stay as they were.
        try {
            if (!BillingService.isPurchased(BillingService.REMOVE_ADS)) {
                AppPreferences.getInstance().putBoolean("isRemoveAds", false);
                new UserDao(this).setAllBuyFlag(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopSelf();
        // If the process dies, the service is not restarted; the next start repeats the check.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
