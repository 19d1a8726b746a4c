package com.dorvemex.english.pronunciation;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvemex.english.pronunciation.base.splash;
import com.dorvemex.english.pronunciation.data.UserDao;
import com.dorvemex.english.pronunciation.p.UserInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: runs the app's own work to rest, follows started activities and reads the screen. */
public final class Screens {

    private Screens() {
    }

    /** Idles the main looper until it and the app's background threads stay quiet. */
    public static void settle() {
        int quiet = 0;
        for (int round = 0; round < 400 && quiet < 5; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0
                    || !shadowOf(Looper.getMainLooper()).isIdle();
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(busy ? 20 : 10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Idles the main looper until done holds (for the app's own raw threads), failing after 10 s. */
    public static void until(java.util.function.BooleanSupplier done) {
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
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("no activity started from " + from.getClass().getSimpleName());
        }
        Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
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
        Robolectric.buildActivity(splash.class).setup();
        settle();
        new UserDao(RuntimeEnvironment.getApplication()).saveUserInfo(user);
        return follow(Robolectric.buildActivity(splash.class).setup().get());
    }

    /** Tells the media shadow, as the device would, that every source plays, and keeps the players
     *  that the app creates from now on. */
    public static List<ShadowMediaPlayer> playEverySource() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        return players;
    }

    /** How many of these players have started playing. */
    public static long started(List<ShadowMediaPlayer> players) {
        return players.stream().filter(p -> p.getState() == ShadowMediaPlayer.State.STARTED).count();
    }

    /** The visible texts of a screen, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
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
        return "Screen: " + activity.getClass().getName() + "\n  " + String.join("\n  ", texts(activity));
    }
}
