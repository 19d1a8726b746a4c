/*
 * Runs once per process before any screen, so the settings singleton, AppUtils' context and the
 * on-disk dictionary are ready before activities use them.
 */
package com.dorvemex.english.pronunciation.base;

import android.app.Application;

import com.dorvemex.english.pronunciation.common.AppPreferences;
import com.dorvemex.english.pronunciation.common.AppUtils;
import com.dorvemex.english.pronunciation.dictionary.DictionaryDbHelper;

/**
 * The app's start: sets up the settings and AppUtils' context, and builds the dictionary
 * database on external storage when it is not there yet.
 */
public class PronunciationApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // AppPreferences and AppUtils are set up first, because screens call getInstance() and the
        // context-using helpers, which would meet null before init.
        AppPreferences.init(this);
        AppUtils.init(this);
        DictionaryDbHelper.createExternalDatabase(this);
    }
}
