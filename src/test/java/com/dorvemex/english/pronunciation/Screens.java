/*
 * Gives tests a device-like loop around Robolectric: settle and until run the main looper and wait
 * for background work, follow launches the activity a screen started, and the text helpers read
 * what is shown. Setup helpers put an account in the user row, make every media source playable,
 * and place a real or fake expansion file where the downloader looks for it. Tests call these in a
 * device's order: set up the state, start splash, settle, then follow each screen.
 */
package com.dorvemex.english.pronunciation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvemex.english.pronunciation.base.splash;
import com.dorvemex.english.pronunciation.common.AppUtils;
import com.dorvemex.english.pronunciation.data.UserDao;
import com.dorvemex.english.pronunciation.p.UserInfo;
import com.google.android.vending.expansion.downloader.Helpers;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: runs the app's own work to rest, follows started activities and reads the screen. */
public final class Screens {

    private Screens() {
    }

    /** Idles the main looper until it and the app's background threads stay quiet. */
    public static void settle() {
        // Counts quiet rounds in a row; five in a row end the wait, and a busy round resets the
        // count to 0.
        int quiet = 0;
        // Capped at 400 rounds, so a screen that never goes quiet stops after about 4 to 8 s of
        // sleeping instead of hanging.
        for (int round = 0; round < 400 && quiet < 5; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Busy means a task is running in the AsyncTask pool or the main looper still has
            // work; plain threads are not seen, which is why until exists.
            boolean busy = ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0
                    || !shadowOf(Looper.getMainLooper()).isIdle();
            quiet = busy ? 0 : quiet + 1;
            try {
                // The sleeps give background threads time to finish and post their results between
                // rounds.
                Thread.sleep(busy ? 20 : 10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Idles the main looper until done holds (for the app's own raw threads), failing after 10 s. */
    public static void until(java.util.function.BooleanSupplier done) {
        // done is checked only between full settles, against a deadline 10000 ms from the start.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            settle();
        }
    }

    /** Launches the activity that from started, as the device would, and lets its work finish. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity consumes the intent, so a second follow on the same activity gets
        // the next one or fails.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("no activity started from " + from.getClass().getSimpleName());
        }
        // Needs an intent with an explicit component to find the class.
        Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
        // Building the activity with the same intent gives it the extras the app sent.
        T activity = Robolectric.buildActivity(type, next).setup().get();
        settle();
        return activity;
    }

    /** An account as sign-in leaves it in the user row: a server UserID and a user name. */
    public static UserInfo account(String userId, String userName) {
        UserInfo user = new UserInfo();
        user.setUserID(userId);
        user.setUserName(userName);
        return user;
    }

    /** A signed-in user's start: splash builds the database, the user row holds the account, and
     *  the next start goes from splash to the home screen, which is returned. */
    public static <T extends Activity> T signedInHome(UserInfo user) throws ClassNotFoundException {
        // Settling lets this first start finish before the user row is written, so the second
        // splash reads the account.
        Robolectric.buildActivity(splash.class).setup();
        settle();
        new UserDao(RuntimeEnvironment.getApplication()).saveUserInfo(user);
        return follow(Robolectric.buildActivity(splash.class).setup().get());
    }

    /** Tells the media shadow, as the device would, that every source plays, and keeps the players
     *  that the app creates from now on. */
    public static List<ShadowMediaPlayer> playEverySource() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every source reports a length of 300 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        // Only players created after this call are caught, so call it before the screen that plays
        // audio.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        return players;
    }

    /** Where the device keeps the expansion file, its folder made. */
    private static File obb(Context context) {
        // The name follows the pattern main.<version>.<package>.obb, with version 1.
        File obb = new File(Helpers.generateSaveFileName(context, "main.1." + context.getPackageName() + ".obb"));
        // The folder must exist before the copy or write can succeed.
        obb.getParentFile().mkdirs();
        return obb;
    }

    /** Puts the shipped expansion file where the downloader leaves it on the device. */
    public static void installObb(Context context) throws IOException {
        File obb = obb(context);
        // Files.copy throws if the target already exists, so call this once per test.
        Files.copy(new File("stubs/content/" + obb.getName()).toPath(), obb.toPath());
    }

    /** Puts an expansion file holding only these entries where the device keeps it, padded by its
     *  zip comment to the size that the downloader checks. */
    public static void expansionHolding(Context context, String... entries) throws IOException {
        File obb = obb(context);
        // Builds the zip once with no comment to measure it, and the gap to the checked size
        // becomes the comment length: a 1000-byte zip and a checked size of 1500 give 500 spaces.
        // A negative gap makes repeat throw, and a gap over 65535 makes setComment throw, because
        // a zip comment cannot be longer.
        int padding = (int) AppUtils.expansionFiles[0].fileSize - zip(context, entries, "").length;
        Files.write(obb.toPath(), zip(context, entries, " ".repeat(padding)));
    }

    /** Puts a file of the size that the downloader checks, but no zip, where the device keeps the
     *  expansion file. */
    public static void unreadableExpansionFile(Context context) throws IOException {
        // All zero bytes: the length passes the size check, but the file has no zip structure, so
        // reading it as a zip fails.
        Files.write(obb(context).toPath(), new byte[(int) AppUtils.expansionFiles[0].fileSize]);
    }

    private static byte[] zip(Context context, String[] entries, String comment) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (String entry : entries) {
                // Entries sit under a folder named for the version and the package; each is empty
                // because no data is written.
                zip.putNextEntry(new ZipEntry("main.1." + context.getPackageName() + "/" + entry));
            }
            // The comment is written when the stream closes, so it counts toward the final length.
            zip.setComment(comment);
        }
        return out.toByteArray();
    }

    /** A word's recording in the expansion file, as the screens name it: US "…uss.mp3", UK "…ussukk.mp3". */
    public static String wordEntry(String word, boolean uk) {
        Base64.Encoder base64 = Base64.getEncoder();
        // Encodes the word's UTF-8 bytes in Base64 and reverses the text.
        String reversed = new StringBuilder(base64.encodeToString(word.getBytes(StandardCharsets.UTF_8))).reverse().toString();
        // Lowercases the reversed text, encodes it again, and drops every '+', '=', '9' and '0';
        // the result is lowercased once more before the suffixes are added.
        String name = base64.encodeToString(reversed.toLowerCase().getBytes(StandardCharsets.UTF_8)).replaceAll("[+=90]", "");
        return name.toLowerCase() + "uss" + (uk ? "ukk" : "") + ".mp3";
    }

    /** Hands a private field the value that a row of a hidden query would give. */
    public static void give(Object owner, String field, Object value) throws Exception {
        // getDeclaredField looks only in the owner's own class, not its superclasses;
        // setAccessible lets a private field be set.
        Field f = owner.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(owner, value);
    }

    /** How many of these players have started playing. */
    public static long started(List<ShadowMediaPlayer> players) {
        // Counts players whose state is STARTED at this moment, so paused or finished players are
        // not counted.
        return players.stream().filter(p -> p.getState() == ShadowMediaPlayer.State.STARTED).count();
    }

    /** The visible texts of a screen, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews too, so their labels are listed; views with empty text are left
        // out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** What the screen shows: its activity and visible texts. */
    public static String describe(Activity activity) {
        // Each text goes on its own indented line under the class name.
        return "Screen: " + activity.getClass().getName() + "\n  " + String.join("\n  ", texts(activity));
    }
}
