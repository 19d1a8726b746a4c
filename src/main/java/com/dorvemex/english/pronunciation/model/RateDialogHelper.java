/*
 * Reads the two "apprater" flags first and returns without a dialog when either is true. Otherwise
 * each button commits its own flag, so every later call returns early. Closing the dialog without
 * pressing a button sets neither flag, and the dialog comes back on the next call.
 * RatePromptHelper writes the same keys.
 */
package com.dorvemex.english.pronunciation.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.dorvemex.english.pronunciation.R;
import com.dorvemex.english.pronunciation.common.AppUtils;

/**
 * The short rate dialog of ma.showRateDialog: rate now or no thanks, both kept in the "apprater"
 * preferences. Once the user has rated or declined it is not shown again.
 */
public class RateDialogHelper {

    public static void show(final Activity activity) {
        final SharedPreferences prefs = activity.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontshow", false) || prefs.getBoolean("rateclicked", false)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_app)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // prefs.edit() makes a fresh editor for each click. commit saves
                        // synchronously, before AppUtils.rateApp is called.
                        prefs.edit().putBoolean("rateclicked", true).commit();
                        AppUtils.rateApp(activity);
                    }
                })
                .setNegativeButton(R.string.rate_never, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean("dontshow", true).commit();
                    }
                })
                .show();
    }
}
