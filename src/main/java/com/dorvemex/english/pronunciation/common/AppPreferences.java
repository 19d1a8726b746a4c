/*
 * Wraps the default SharedPreferences in a process-wide singleton and names the keys and constants
 * the screens store and read. init must run first, from the Application, because getInstance
 * returns null until then. Getters fall back to -1 for ints and to an empty string for strings
 * unless the caller gives a default. Every put goes through apply(), so a value read straight back
 * comes from memory while the disk write may still be pending.
 */
package com.dorvemex.english.pronunciation.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings: a singleton over the default SharedPreferences, set up by init() from the
 * Application. getInt(key) gives -1 for a key never written.
 */
public class AppPreferences {
    /**
     * The key strings are the stored names, so renaming one orphans the values saved under the old
     * name on existing installs.
     */
    public static final String isAudioUsKey = "isAudioUS";
    public static final String vowelIdKey = "vowelId";
    public static final String itemPositionKey = "itemPosition";
    public static final String itemVowelKey = "itemVowel";
    public static final String itemTypeKey = "itemType";
    public static final String wordTestKey = "wordTest";
    public static final String originalLanguageKey = "originalLanguage";
    public static final String targetLanguageKey = "targetLanguage";
    public static final String checkLanguageMainKey = "checkLanguageMain";
    public static final String languageKey = "language";
    public static final String isChooseLanguageKey = "isChooseLanguage";
    public static final String dbVersionKey = "dbVersion";
    public static final String appVersionKey = "appVersion";
    public static final String isRunningRemindingNotificationKey = "isRunningRemindingNotification";
    public static final String remindTimeHourKey = "remindTimeHour";
    public static final String remindTimeMinuteKey = "remindTimeMinute";
    public static final String profilePictureKey = "profilePicture";

    /** Version of the bundled database (assets/pronunciation.sql); splash rebuilds it on a change. */
    public static final int defaultVersion = 1;
    public static final int appVersion = 1;
    /** Main version of the APK expansion file. */
    public static final int expansionVersion = 1;
    /** Debug switch; stays off. */
    public static final boolean isEnabledFlag = false;

    // Secret values of the app (ad units, service keys): neutral placeholders, never real keys.
    public static final String adMobUnitId1 = "placeholder-ad-unit-1";
    public static final String adMobUnitId2 = "placeholder-ad-unit-2";
    public static final String adMobUnitId3 = "placeholder-ad-unit-3";
    public static final String adMobUnitId4 = "placeholder-ad-unit-4";
    public static final String adMobUnitId5 = "placeholder-ad-unit-5";
    public static final String adMobUnitId6 = "placeholder-ad-unit-6";
    public static final String facebookAdIdOne = "placeholder-native-ad-1";
    public static final String facebookAdIdTwo = "placeholder-native-ad-2";
    public static final String encryptedKey1 = "placeholder-key-01";
    public static final String encryptedKey2 = "placeholder-key-02";
    public static final String encryptedKey3 = "placeholder-key-03";
    public static final String encryptedKey4 = "placeholder-key-04";
    public static final String encryptedKey5 = "placeholder-key-05";
    public static final String encryptedKey6 = "placeholder-key-06";
    public static final String encryptedKey7 = "placeholder-key-07";
    public static final String encryptedKey8 = "placeholder-key-08";
    public static final String encryptedKey9 = "placeholder-key-09";
    public static final String encryptedKey10 = "placeholder-key-10";
    public static final String encryptedKey11 = "placeholder-key-11";
    public static final String encryptedKey12 = "placeholder-key-12";
    public static final String encryptedKey13 = "placeholder-key-13";
    public static final String encryptedKey14 = "placeholder-key-14";
    public static final String encryptedKey15 = "placeholder-key-15";
    public static final String encryptedKey16 = "placeholder-key-16";
    public static final String encryptedValue1 = "placeholder-value-1";
    public static final String encryptedValue2 = "placeholder-value-2";

    /**
     * Null until init runs. Each init call replaces it instead of keeping the first instance.
     */
    private static AppPreferences instance;
    private final SharedPreferences preferences;

    /**
     * Private, so the only way in is through init, which passes the application context instead of
     * a short-lived component.
     */
    private AppPreferences(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void init(Context context) {
        // getApplicationContext keeps the singleton from holding on to whichever Activity or
        // Service called init.
        instance = new AppPreferences(context.getApplicationContext());
    }

    public static AppPreferences getInstance() {
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * -1 also means "never written", so a stored -1 cannot be told from a missing key. Use the
     * two-argument form when -1 is a real value.
     */
    public int getInt(String key) {
        return preferences.getInt(key, -1);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        // apply() updates memory at once and writes to disk in the background, so a failed write
        // is never reported to the caller.
        preferences.edit().putInt(key, value).apply();
    }

    public String getString(String key) {
        // A missing key reads as an empty string rather than null. The two-argument form lets a
        // caller pick another default.
        return preferences.getString(key, "");
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
