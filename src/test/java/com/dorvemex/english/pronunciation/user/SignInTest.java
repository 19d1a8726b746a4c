/*
 * Drives the app's start-up, sign-in and language choice under Robolectric against a local
 * UserServer stub. Before each test the stub is started and its URL is put in a system property,
 * and after each test it is cleared. The launch helper builds the splash screen, and signIn stands
 * in for the Facebook or Google screen by answering the request that the button click started.
 * Each test then reads back what the app kept, through UserDao, AppPreferences and the stub's
 * users map, and uses Screens.follow to see which screen was opened next.
 */
package com.dorvemex.english.pronunciation.user;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvemex.english.pronunciation.R;
import com.dorvemex.english.pronunciation.Screens;
import com.dorvemex.english.pronunciation.base.ma;
import com.dorvemex.english.pronunciation.base.splash;
import com.dorvemex.english.pronunciation.common.AppPreferences;
import com.dorvemex.english.pronunciation.data.PronunciationDatabase;
import com.dorvemex.english.pronunciation.data.UserDao;
import com.dorvemex.english.pronunciation.model.PronunciationWord;
import com.dorvemex.english.pronunciation.p.UserInfo;
import com.dorvemex.english.pronunciation.select_language.SelectLanguageActivity;
import com.dorvemex.english.pronunciation.service.ShowNotificationReceiver;
import com.dorvemex.english.pronunciation.stressPractise.StressActivity;
import com.dorvemex.stubs.server.UserServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start (splash), the sign-in screen with Facebook and Google, and choosing the language. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * The Robolectric application context, shared by the DAOs, the database helper and the alarm
     * service these tests use.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * The app's preference store, written directly to set up a state before launch and read
     * afterwards to check what the app saved.
     */
    private final AppPreferences prefs = AppPreferences.getInstance();
    /**
     * Not final, because failedSignInsSaveNothingAndAnEmptyAnswerShowsError stops the stub partway
     * through and must start a new one so that stopServer still has a running server to stop.
     */
    private UserServer server;

    @Before
    public void startServer() {
        server = UserServer.start();
        // The failing-server test later points this property at another server, so the app reads
        // the URL from it on each sign-in rather than once.
        System.setProperty("pronunciation.userserver.url", server.url);
    }

    @After
    public void stopServer() {
        server.stop();
        // Clearing the property stops one test's stub URL from reaching the next test.
        System.clearProperty("pronunciation.userserver.url");
    }

    /**
     * setup() runs the splash through create, start and resume, and settle runs before the return.
     * Callers pass the result to Screens.follow to get the screen the splash started.
     */
    private Activity launch() {
        Activity start = Robolectric.buildActivity(splash.class).setup().get();
        Screens.settle();
        return start;
    }

    /** Taps the sign-in button and gives back the account as the sign-in screen would. */
    private void signIn(Activity login, int buttonId, Intent account) {
        login.findViewById(buttonId).performClick();
        // The request passed back must be the intent the click actually started, so that
        // receiveResult delivers the answer to the matching request.
        Intent request = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, account);
        Screens.settle();
    }

    /**
     * Schedules a repeating alarm for ShowNotificationReceiver before launch. The empty alarm list
     * afterwards shows that start-up cancelled it, which only works because the PendingIntent
     * targets the same receiver with request code 0.
     */
    @Test
    public void launchBuildsDatabaseCancelsReminderAndOpensSignIn() throws Exception {
        AlarmManager alarms = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        alarms.setInexactRepeating(AlarmManager.RTC_WAKEUP, 0, AlarmManager.INTERVAL_DAY,
                PendingIntent.getBroadcast(ctx, 0, new Intent(ctx, ShowNotificationReceiver.class), 0));
        Activity start = launch();
        assertEquals(AppPreferences.defaultVersion, prefs.getInt(AppPreferences.dbVersionKey));
        // A row present with id 1 shows that the pronunciation table was filled on first launch.
        assertEquals("hint_1", new PronunciationDatabase(ctx).getProById(1).getHint());
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertEquals(LoginActivity.class, Screens.follow(start).getClass());
    }

    /**
     * Simulates an older database: it saves a paying user, a remove-ads flag and a rate, empties
     * the Pro table and sets the stored version to 0. The second launch must then refill the
     * table, keep the user, the flag and the attempts of 3 on every rate, and write back the
     * default version.
     */
    @Test
    public void changedDatabaseVersionRebuildsKeepingUserRatesAndRemoveAds() throws Exception {
        launch();
        UserInfo user = new UserInfo();
        user.setUserID("42");
        user.setUserName("fb42");
        user.setISBUY(true);
        new UserDao(ctx).saveUserInfo(user);
        prefs.putBoolean("isRemoveAds", true);
        new PronunciationDatabase(ctx).updateWeRate(3, 5);
        SQLiteDatabase db = ctx.openOrCreateDatabase("pronunciation.db", 0, null);
        db.execSQL("DELETE FROM Pro");
        db.close();
        // A stored version of 0 differs from AppPreferences.defaultVersion, which is what makes
        // the next launch rebuild.
        prefs.putInt(AppPreferences.dbVersionKey, 0);

        Activity start = launch();
        assertEquals("hint_1", new PronunciationDatabase(ctx).getProById(1).getHint());
        UserInfo kept = new UserDao(ctx).getUserInfo(ctx);
        assertEquals("42", kept.getUserID());
        assertTrue(kept.ISBUY());
        assertTrue(prefs.getBoolean("isRemoveAds", false));
        for (PronunciationWord we : new PronunciationDatabase(ctx).getWeRates()) {
            assertEquals(3, we.getAttempts());
        }
        assertEquals(AppPreferences.defaultVersion, prefs.getInt(AppPreferences.dbVersionKey));
        // Because a user is stored, the splash goes straight to ma and skips the sign-in screen.
        assertEquals(ma.class, Screens.follow(start).getClass());
    }

    /**
     * The stub receives the account with Provider facebook. The app keeps a different external
     * access token from the one Facebook returned, and because no language has been chosen yet, it
     * finishes the sign-in screen and opens SelectLanguageActivity.
     */
    @Test
    public void facebookSignInRegistersUserAndAsksLanguage() throws Exception {
        Activity login = Screens.follow(launch());
        signIn(login, R.id.facebook_login_button, new Intent().putExtra("id", "fb7")
                .putExtra("token", "fb-token").putExtra("name", "Ann Lee")
                .putExtra("email", "ann@example.com").putExtra("gender", "female"));

        UserInfo user = new UserDao(ctx).getUserInfo(ctx);
        assertEquals("Ann Lee", user.getFullName());
        assertEquals("ann@example.com", user.getFacebookMail());
        assertEquals("fb7", user.getUserName());
        assertTrue(server.users.get(user.getUserID()).contains("\"Provider\":\"facebook\""));
        assertFalse(user.getExternalAccessToken().equals("fb-token"));
        assertEquals(SelectLanguageActivity.class, Screens.follow(login).getClass());
        assertTrue(login.isFinishing());
    }

    @Test
    public void googleSignInRegistersUserAndOpensHomeOnceLanguageIsChosen() throws Exception {
        // Marking the language as already chosen sends a successful sign-in straight to ma instead
        // of SelectLanguageActivity.
        prefs.putInt(AppPreferences.isChooseLanguageKey, 1);
        Activity login = Screens.follow(launch());
        // Gender is passed as an int here and as a string for Facebook, and the picture URL points
        // at the stub.
        signIn(login, R.id.google_login_button, new Intent().putExtra("id", "g9")
                .putExtra("token", "id-token").putExtra("email", "bob@example.com")
                .putExtra("name", "Bob Ray").putExtra("picture", server.url + "/bob.png").putExtra("gender", 1));

        UserInfo user = new UserDao(ctx).getUserInfo(ctx);
        assertEquals("Bob Ray", user.getFullName());
        assertEquals("bob@example.com", user.getGoogleMail());
        assertEquals(server.url + "/bob.png", user.getPictureProfile());
        assertEquals(1, user.getGender());
        assertTrue(server.users.get(user.getUserID()).contains("\"GoogleID\":\"g9\""));
        Activity home = Screens.follow(login);
        assertEquals(ma.class, home.getClass());
        // With no Facebook mail, the drawer header shows the Google mail.
        assertEquals("bob@example.com", ((TextView) home.findViewById(R.id.txtEmail)).getText().toString());
    }

    /**
     * Three failures in turn: a cancelled result with null data, a Google answer with no extras,
     * and server errors. None of them may reach the stub, log the user in or close the sign-in
     * screen.
     */
    @Test
    public void failedSignInsSaveNothingAndAnEmptyAnswerShowsError() throws Exception {
        Activity login = Screens.follow(launch());
        login.findViewById(R.id.facebook_login_button).performClick();
        Intent request = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(request, Activity.RESULT_CANCELED, null);
        signIn(login, R.id.google_login_button, new Intent());
        // The extra settle makes sure any work queued by the two failed answers has run before the
        // stub's users map is checked.
        Screens.settle();
        assertTrue(server.users.isEmpty());

        // With the stub stopped the request fails, and the app must show the Error string as a
        // toast.
        server.stop();
        signIn(login, R.id.facebook_login_button, new Intent().putExtra("id", "fb8")
                .putExtra("name", "Cy").putExtra("gender", "male"));
        assertEquals(ctx.getString(R.string.Error), ShadowToast.getTextOfLatestToast());
        assertFalse(new UserDao(ctx).isLoggedIn());
        assertFalse(login.isFinishing());

        // A server that answers with an error message and no UserID or token.
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", exchange -> {
            byte[] body = "{\"Message\":\"An error has occurred.\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        failing.start();
        System.setProperty("pronunciation.userserver.url", "http://127.0.0.1:" + failing.getAddress().getPort() + "/users");
        // Resetting makes sure the toast checked below comes from this attempt and not from the
        // one with the stub stopped.
        ShadowToast.reset();
        signIn(login, R.id.facebook_login_button, new Intent().putExtra("id", "fb9")
                .putExtra("name", "Di").putExtra("gender", "female"));
        failing.stop(0);
        assertEquals(ctx.getString(R.string.Error), ShadowToast.getTextOfLatestToast());
        assertFalse(new UserDao(ctx).isLoggedIn());
        assertFalse(login.isFinishing());
        // Restarted so that stopServer has a live server to stop.
        server = UserServer.start();
    }

    /**
     * Installs a recording handler before launch, then throws on a new thread. Exactly one report
     * means that whatever launch sets up still lets the error reach the handler that was in place
     * before the app started.
     */
    @Test
    public void anUncaughtErrorReachesTheHandlerInPlaceBeforeTheApp() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> reported = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> reported.add(error));
        try {
            launch();
            Thread failing = new Thread(() -> {
                throw new IllegalStateException("broken");
            });
            failing.start();
            failing.join();
            assertEquals(1, reported.size());
        } finally {
            // Restoring the earlier handler keeps the recording handler out of later tests.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /**
     * Tapping row 4 stores language 5, so the stored value is one more than the list position.
     * Setting the chosen-language flag to 1 then finishes the screen and opens ma.
     */
    @Test
    public void chosenLanguageIsStoredAndLessonsShowItsTranslations() throws Exception {
        launch();
        Activity choose = Robolectric.buildActivity(SelectLanguageActivity.class).setup().get();
        ListView languages = (ListView) choose.findViewById(R.id.lvLanguage);
        languages.performItemClick(languages.getChildAt(4), 4, languages.getItemIdAtPosition(4));
        assertEquals(5, prefs.getInt(AppPreferences.languageKey));
        assertEquals(1, prefs.getInt(AppPreferences.isChooseLanguageKey));
        assertTrue(choose.isFinishing());
        Activity home = Screens.follow(choose);
        assertEquals(ma.class, home.getClass());

        ListView menu = (ListView) home.findViewById(R.id.lvData);
        // Menu row 1 opens StressActivity.
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        Activity stress = Screens.follow(home);
        assertEquals(StressActivity.class, stress.getClass());
        // The list is looked up through the view tree, and only a shown one is taken.
        ExpandableListView words = findShownList(stress.getWindow().getDecorView());
        words.performItemClick(words.getChildAt(1), 1, words.getItemIdAtPosition(1));
        Screens.settle();
        // After a word row is tapped, the screen must contain the translation for the stored
        // language. Screens.describe is the failure message, so a failing run shows what the
        // screen held.
        assertTrue(Screens.describe(stress), Screens.texts(stress).contains("mesa"));
    }

    /**
     * Searches depth first in child order and returns the first ExpandableListView that isShown()
     * accepts, which needs the view and all its ancestors visible. It returns null when there is
     * none.
     */
    private static ExpandableListView findShownList(View view) {
        if (view instanceof ExpandableListView && view.isShown()) {
            return (ExpandableListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ExpandableListView found = findShownList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
