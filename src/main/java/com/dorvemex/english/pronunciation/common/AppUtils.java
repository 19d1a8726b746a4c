/*
 * Static helpers the screens share: audio names and storage places, sound playback from the
 * expansion file, connectivity checks, toasts, bitmap scaling, store and share intents, and a
 * device-filled UserInfo. Most helpers read appContext, so init must have run from the Application
 * before they are called; playSound and the intent helpers take their own context instead.
 * Downloaded audio and recordings sit under the app's external files folder, or under internal
 * storage when that folder is unavailable.
 */
package com.dorvemex.english.pronunciation.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.dorvemex.english.pronunciation.base.FullscreenVideoActivity;
import com.dorvemex.english.pronunciation.p.UserInfo;
import com.dorvemex.english.pronunciation.util.Base64Encoder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by the screens. Where the screens call one helper under several names,
 * the first name below is the one that does the work and the others hand on to it.
 */
public class AppUtils {
    /** The application Context, set by init from the Application's onCreate. */
    private static Context appContext;

    /** The expansion file that holds the lesson audio: one main file, version 1. */
    public static final ExpansionFileInfo[] expansionFiles = {
            new ExpansionFileInfo(true, AppPreferences.expansionVersion, 23070L)
    };

    /**
     * Describes one expansion file: main or patch, its version and a byte size.
     */
    public static class ExpansionFileInfo {
        public final boolean isMain;
        public final int fileVersion;
        public final long fileSize;

        ExpansionFileInfo(boolean isMain, int fileVersion, long fileSize) {
            this.isMain = isMain;
            this.fileVersion = fileVersion;
            this.fileSize = fileSize;
        }
    }

    public static void init(Context context) {
        // Keeps only the application context, so later helpers do not hold on to an Activity.
        appContext = context.getApplicationContext();
    }

    // Hidden values stay hidden: these decode nothing and hand the value on unchanged.

    public static String decryptValue(String value) {
        return value;
    }

    public static String decodeValue(String value) {
        return value;
    }

    public static String toAdUnitId(String value) {
        return value;
    }

    public static String decodeString(String value) {
        return value;
    }

    public static String encodeWithContext(Context context, String value) {
        return value;
    }

    public static String decodeWithContext(Context context, String value) {
        return value;
    }

    // Audio names and places

    /** Base64 of the text's UTF-8 bytes, the step the screens build expansion entry names with. */
    public static String encodeText(String text) {
        // Entry names depend on the exact bytes, so the text is always encoded as UTF-8 here. A
        // word with an accented letter would give another name under a different charset.
        return Base64Encoder.encode(text.getBytes(StandardCharsets.UTF_8));
    }

    /** The content server's folder of audio ("wstress/", "senstress/", "ph/", "sen/") and expansion file. */
    public static String getBaseUrl() {
        // A system property can replace the server address at run time; otherwise the default is
        // used. Its trailing slash lets callers append a folder such as "ph/" directly.
        return System.getProperty("pronunciation.content.url", "https://example.com/pronunciation/");
    }

    /** True when external storage is mounted, so downloaded audio can be kept. */
    public static boolean isStorageReady() {
        // Only the fully mounted state counts. A read-only mount reports a different state and
        // returns false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static File appDir(String name) {
        // getExternalFilesDir returns null when external storage is unavailable, so the internal
        // files folder is used instead. The same name then resolves elsewhere, and files stored
        // earlier on external storage are not seen there.
        File root = appContext.getExternalFilesDir(null);
        return new File(root != null ? root : appContext.getFilesDir(), name);
    }

    /** Where AudioDownloader keeps a downloaded audio file of this name. */
    public static String getLocalPath(String fileName) {
        // Every download sits directly in the audio folder. fileName is used as given, so a name
        // containing separators would point into a subfolder.
        return new File(appDir("audio"), fileName).getPath();
    }

    /** True when the audio file of this name has been downloaded already. */
    public static boolean fileExists(String fileName) {
        return new File(getLocalPath(fileName)).exists();
    }

    /** The folder of the user's own recordings. */
    public static String getStorageDir() {
        return appDir("record").getPath();
    }

    /** Makes the folders of downloaded audio and of recordings. */
    public static void createStorageDirs() {
        // mkdirs returns false when a folder already exists, and the result is ignored, so calling
        // this again changes nothing.
        appDir("audio").mkdirs();
        appDir("record").mkdirs();
    }

    // Sounds

    /**
     * Plays "<name>.mp3" from the expansion file: the feedback sounds "right" and "wrong", the
     * keyboard's key sounds and the sounds' hints (Pro.VoAu, e.g. "hint_1"). Plays nothing while
     * the expansion file is not on the device or holds no such entry.
     */
    public static void playSound(String name, Context context) {
        try {
            // Opens the main expansion file of version expansionVersion with no patch file (0). A
            // null result, meaning the file is not on the device, leads to playing nothing.
            ZipResourceFile zip = APKExpansionSupport.getAPKExpansionZipFile(context, AppPreferences.expansionVersion, 0);
            // Entry names carry the folder prefix main.<version>.<package>/. For example, the
            // sound "right" is main.1.<package>/right.mp3.
            AssetFileDescriptor afd = zip == null ? null : zip.getAssetFileDescriptor("main."
                    + AppPreferences.expansionVersion + "." + context.getPackageName() + "/" + name + ".mp3");
            if (afd == null) {
                return;
            }
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // setDataSource has already taken the offset and length, so the descriptor is closed
            // right away.
            afd.close();
            // Each call gets its own player, which releases itself when playback finishes, so
            // quick repeated calls play over each other.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            // prepare() blocks the calling thread until the entry is ready to play.
            player.prepare();
            player.start();
        } catch (Exception e) {
            // Any failure, such as unreadable audio or an I/O error, is only printed. The caller
            // gets no signal.
            e.printStackTrace();
        }
    }

    // Network

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no network at all, and that case counts as
        // offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // Screen

    public static void showToast(Context context, String text) {
        // Shows a short toast. The overload below uses appContext, so it works without an Activity
        // at hand.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String text) {
        showToast(appContext, text);
    }

    /** The navigation bar's size, (0, 0) when there is none (see FullscreenVideoActivity). */
    public static Point getScreenSize(Activity activity) {
        return FullscreenVideoActivity.getNavigationBarSize(activity);
    }

    /** The drawable drawn into a square bitmap of size dp. */
    public static Bitmap scaleDrawable(Context context, int drawableId, int size) {
        // Converts dp to pixels with the display density and rounds: size 48 at density 2.0 gives
        // a 96x96 bitmap, and at 1.5 a 72x72 one.
        int px = Math.round(size * context.getResources().getDisplayMetrics().density);
        Drawable drawable = context.getResources().getDrawable(drawableId);
        Bitmap bitmap = Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888);
        // setBounds stretches the drawable over the whole square, so a drawable that is not square
        // gets distorted.
        drawable.setBounds(0, 0, px, px);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Debug log of a tap on the drawer's home entry. */
    public static void logHomeClick() {
        Log.d("AppUtils", "home clicked");
    }

    // Drawer actions

    private static String storeUrl(Context context) {
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    /** Opens the app's page in the store app, or in the browser when there is no store app. */
    public static void rateApp(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl(activity))));
        }
    }

    /** Shares the app's store link, e.g. to Facebook. */
    public static void shareOnFacebook(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, storeUrl(activity));
        // A chooser with no title lets the user pick any app that accepts plain text.
        activity.startActivity(Intent.createChooser(intent, null));
    }

    /** Opens a mail app with a feedback mail about the app, the address left to the user. */
    public static void sendFeedback(Activity activity) {
        // A bare mailto: URI limits ACTION_SENDTO to mail apps. The subject is the app's label
        // followed by " feedback".
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getApplicationInfo().loadLabel(activity.getPackageManager()) + " feedback");
        activity.startActivity(intent);
    }

    // User

    /**
     * A UserInfo with this device's fields filled; the provider fields are left to the sign-in.
     * Gender, ExternalType and OSDevice are -1, which UserDao.saveUserInfo leaves out.
     */
    public static UserInfo createUserInfo(Context context) {
        // Fills only facts about the device and the app; the provider fields keep UserInfo's
        // defaults until the sign-in sets them.
        UserInfo info = new UserInfo();
        info.setPackage(context.getPackageName());
        info.setAppName(String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager())));
        info.setManufacture(Build.MANUFACTURER);
        info.setOSName("Android");
        info.setOSVersion(Build.VERSION.RELEASE);
        info.setCountry(Locale.getDefault().getCountry());
        info.setScreen(context.getResources().getDisplayMetrics().widthPixels + "x"
                + context.getResources().getDisplayMetrics().heightPixels);
        // Locale.US keeps the digits ASCII whatever the device language. The time is taken in the
        // device's default time zone.
        info.setModifiedDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        info.setGender(-1);
        info.setExternalType(-1);
        info.setOSDevice(-1);
        return info;
    }
}
