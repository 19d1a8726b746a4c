/*
 * Tests for the home screen's vowel sound buttons and its search menu item, starting from a
 * signed-in account whose expansion file is already on disk. reachHome copies that file where
 * Helpers expects it, sets up counted media players through Screens.playEverySource, and reaches
 * the screen. Both tests then read the shared preferences singleton, the player list and the home
 * activity. A button tag has the form "id#type": a good tag stores the sound, type and id, plays
 * one sound and opens the lesson, while a malformed tag changes nothing.
 */
package com.dorvemex.english.pronunciation.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.dorvemex.english.pronunciation.R;
import com.dorvemex.english.pronunciation.Screens;
import com.dorvemex.english.pronunciation.common.AppPreferences;
import com.dorvemex.english.pronunciation.dicactivity.TranslateActivity;
import com.dorvemex.english.pronunciation.pronun.ProActivity;
import com.google.android.vending.expansion.downloader.Helpers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's sound buttons and search item. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final AppPreferences prefs = AppPreferences.getInstance();
    /**
     * Filled by Screens.playEverySource. Screens.started counts how many of these players were
     * started.
     */
    private List<ShadowMediaPlayer> players;
    private Activity home;

    /** A signed-in user with the expansion file in place reaches ma from the start. */
    @Before
    public void reachHome() throws Exception {
        // The name is built for the main file and the app's expansion version, so it matches the
        // file the app looks for.
        String obb = Helpers.getExpansionAPKFileName(ctx, true, AppPreferences.expansionVersion);
        File target = new File(Helpers.generateSaveFileName(ctx, obb));
        target.getParentFile().mkdirs();
        // With the file already present, the start is not interrupted by the download dialog that
        // SettingsAdsPromptsTest triggers when the file is missing.
        Files.copy(new File("stubs/content/" + obb).toPath(), target.toPath());
        players = Screens.playEverySource();
        home = Screens.signedInHome(Screens.account("1", "fb1"));
        // Confirms that the start flow landed on ma and not on another screen.
        assertEquals(ma.class, home.getClass());
    }

    @Test
    public void soundButtonPlaysHintAndOpensLessonAndSearchOpensTranslate() throws Exception {
        // The tag "1#Long vowel" means id 1 with type "Long vowel". For id 1 the stored sound is
        // iː, the same value DataTest reads with getProById(1).
        home.getWindow().getDecorView().findViewWithTag("1#Long vowel").performClick();
        Screens.settle();
        assertEquals("iː", prefs.getString(AppPreferences.itemVowelKey));
        assertEquals("Long vowel", prefs.getString(AppPreferences.itemTypeKey));
        assertEquals(1, prefs.getInt(AppPreferences.vowelIdKey));
        assertEquals(1, Screens.started(players));
        assertEquals(ProActivity.class, Screens.follow(home).getClass());

        // A RoboMenuItem goes straight to onOptionsItemSelected, so no menu has to be inflated.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.mnSearch));
        assertEquals(TranslateActivity.class, Screens.follow(home).getClass());
    }

    @Test
    public void soundButtonWithBadTagDoesNothing() {
        View button = home.getWindow().getDecorView().findViewWithTag("2#Short vowel");
        // Drops the launches queued while reaching home, so the final assertNull sees only what
        // these clicks start.
        shadowOf(home).clearNextStartedActivities();
        // Three malformed tags: no '#', a non-numeric id, and null.
        for (Object tag : new Object[]{"2", "two#Short vowel", null}) {
            button.setTag(tag);
            button.performClick();
        }
        Screens.settle();
        // These are the values read back when no click stored anything, so they show that all
        // three clicks were ignored.
        assertEquals(-1, prefs.getInt(AppPreferences.vowelIdKey));
        assertEquals("", prefs.getString(AppPreferences.itemVowelKey));
        assertEquals(0, Screens.started(players));
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
