/*
 * Shows a three-button dialog whose listeners each write one key through the editor handed in and
 * commit it at once. The caller owns the editor, and commit saves every pending change in it, so
 * anything the caller put there earlier is saved too when a button is pressed. Closing the dialog
 * without pressing a button writes nothing.
 */
package com.dorvemex.english.pronunciation.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.dorvemex.english.pronunciation.R;
import com.dorvemex.english.pronunciation.common.AppUtils;

/**
 * The rating prompt that ma.showRateDialog shows once it is due: rate now, remind later or no
 * thanks. Each answer goes into the "apprater" preferences through the caller's editor.
 */
public class RatePromptHelper {

    public static void show(final Activity activity, final SharedPreferences.Editor editor) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_app)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is committed before AppUtils.rateApp is called, so it is saved
                        // whatever that call then does.
                        editor.putBoolean("rateclicked", true).commit();
                        AppUtils.rateApp(activity);
                    }
                })
                .setNeutralButton(R.string.rate_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Asked again appirator_days_before_reminding days from now.
                        editor.putLong("date_reminder_pressed", System.currentTimeMillis()).commit();
                    }
                })
                .setNegativeButton(R.string.rate_never, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This key and rateclicked are the two flags that RateDialogHelper.show
                        // reads before it shows its own dialog, so either answer here also
                        // silences that dialog.
                        editor.putBoolean("dontshow", true).commit();
                    }
                })
                .show();
    }
}
