/*
 * Drives the sound lesson through Robolectric, starting from a signed-in home screen. openLesson
 * taps a sound button and follows the ProActivity it starts, and the small helpers reach each card
 * through the lesson's ViewPager adapter: the card's fragment, its view, and the intent its start
 * button launches. The tests check which cards each sound gets, what each start opens and the page
 * saved in AppPreferences, the speech-rating stars, when media players are made and released,
 * re-asking for storage, and the result screen's score bands. Where a screen would read words from
 * rows, a test sets them into a field with Screens.give before tapping.
 */
package com.dorvemex.english.pronunciation.pronun;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvemex.english.pronunciation.R;
import com.dorvemex.english.pronunciation.Screens;
import com.dorvemex.english.pronunciation.base.ma;
import com.dorvemex.english.pronunciation.common.AppPreferences;
import com.dorvemex.english.pronunciation.common.AppUtils;
import com.dorvemex.english.pronunciation.data.PronunciationDatabase;
import com.dorvemex.english.pronunciation.download.SampleDownloaderActivity;
import com.dorvemex.english.pronunciation.exercise.ChooseWordFragment;
import com.dorvemex.english.pronunciation.exercise.FillWordFragment;
import com.dorvemex.english.pronunciation.exercise.ListenChooseFragment;
import com.dorvemex.english.pronunciation.exercise.Part2Fragment;
import com.dorvemex.english.pronunciation.exercise.PronunciationQuizFragment;
import com.dorvemex.english.pronunciation.exercise.QuizFragment;
import com.dorvemex.english.pronunciation.fragment.FragmentListAdapter;
import com.dorvemex.english.pronunciation.model.PronunciationWord;
import com.dorvemex.english.pronunciation.model.TextSpan;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sound lesson (ProActivity's cards, the exercises, speech rating, the result screen),
 * reached from the home screen's sound buttons. The cards' and exercises' words come only through
 * hidden (blank) queries, so those screens show what their code does with no rows.
 */
@RunWith(RobolectricTestRunner.class)
public class LessonTest {
    /**
     * Set lazily by openLesson and kept for the rest of the test; JUnit makes a new instance for
     * each test method, so no home outlives its test.
     */
    private ma home;

    /** A signed-in user at home taps a sound button. */
    private ProActivity openLesson(String sound) throws Exception {
        // Only the first call signs in. Later calls in the same test tap another sound on the same
        // home, as cardsFollowTheSoundsRows does with two sounds.
        if (home == null) {
            home = Screens.signedInHome(Screens.account("42", "Ann"));
        }
        // Sound buttons are found by their tag, passed exactly as the test writes it, such as
        // "1#Long vowel".
        home.getWindow().getDecorView().findViewWithTag(sound).performClick();
        // follow's result is typed by the caller's return type, so a wrong screen fails here with
        // a cast error.
        return Screens.follow(home);
    }

    /**
     * Every card lookup goes through this pager, so its page indexes are the card numbers the
     * tests use.
     */
    private static ViewPager pager(Activity lesson) {
        return lesson.findViewById(R.id.kk_pager);
    }

    /**
     * Callers then use getView on the result, so this relies on getItem returning the fragment the
     * pager attached rather than a fresh, viewless one.
     */
    private static Fragment card(Activity lesson, int i) {
        return ((FragmentListAdapter) pager(lesson).getAdapter()).getItem(i);
    }

    /**
     * Lists the page classes in adapter order, so a whole card sequence can be compared with a
     * single assertEquals.
     */
    private static List<Class<?>> cards(Activity lesson) {
        List<Class<?>> out = new ArrayList<>();
        for (int i = 0; i < pager(lesson).getAdapter().getCount(); i++) {
            out.add(card(lesson, i).getClass());
        }
        return out;
    }

    /** Swipes to card i and taps its start; returns what it started. */
    private static ShadowActivity.IntentForResult start(ProActivity lesson, int i) {
        // Settling after the page change lets the card's view be created before its button is
        // looked up.
        pager(lesson).setCurrentItem(i);
        Screens.settle();
        // Clearing first makes the peek below return only what this tap started. A card whose
        // button starts nothing yields null instead of an earlier start.
        shadowOf(lesson).clearNextStartedActivities();
        card(lesson, i).getView().findViewById(R.id.txtStartTraining).performClick();
        // Peeking leaves the start in the queue, so a caller can read it again with
        // peekNextStartedActivity.
        return shadowOf(lesson).peekNextStartedActivityForResult();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static boolean bannerShown(Activity screen) {
        // The banner counts as shown only when an AdView is mainLayout's first child.
        return ((ViewGroup) screen.findViewById(R.id.mainLayout)).getChildAt(0) instanceof AdView;
    }

    private static boolean upShown(Activity screen) {
        // Checks only the DISPLAY_HOME_AS_UP bit among the action bar's display options.
        return (screen.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    /** How many times a screen has looked for a word's recording so far. */
    private static int audioLookups() {
        // Counts every log entry under tag "uk" since the test began; callers compare it before
        // and after a single tap so that earlier entries cancel out.
        return ShadowLog.getLogsForTag("uk").size();
    }

    @Test
    public void lessonShowsTheSoundItsCardsAndSpeaksTheHint() throws Exception {
        ProActivity lesson = openLesson("1#Long vowel");
        View bar = lesson.findViewById(R.id.bar);
        assertEquals("Long vowel", ((TextView) bar.findViewById(R.id.txtTitle)).getText().toString());
        // The lesson for tag "1#Long vowel" shows the symbol /iː/ and six cards.
        assertEquals("/iː/", text(lesson, R.id.txtPro));
        assertEquals(Arrays.asList(PronunciationQuizFragment.class, Part2Fragment.class, QuizFragment.class,
                ListenChooseFragment.class, FillWordFragment.class, ChooseWordFragment.class), cards(lesson));
        assertEquals(0, pager(lesson).getCurrentItem());
        assertTrue(card(lesson, 0).getView().isShown());
        // The pronunciation-quiz card needs no hidden rows to show its title and number; the
        // choose-word card, with no words for the sound or its related sound, shows an empty round.
        pager(lesson).setCurrentItem(2);
        Screens.settle();
        assertTrue(card(lesson, 2).getView().isShown());
        assertTrue(Screens.texts(lesson).contains("3. Choose the word by its pronunciation"));
        pager(lesson).setCurrentItem(5);
        Screens.settle();
        assertTrue(Screens.texts(lesson).contains("6. Choose the words with the sound /iː/"));
        pager(lesson).setCurrentItem(0);
        Screens.settle();

        // With the expansion file installed and every source made playable, tapping the symbol
        // must start exactly one player.
        Screens.installObb(lesson);
        List<ShadowMediaPlayer> players = Screens.playEverySource();
        lesson.findViewById(R.id.txtPro).performClick();
        assertEquals(1, Screens.started(players));
    }

    @Test
    public void cardsWithoutWordsLoadWithoutAnUncaughtError() throws Exception {
        // On the device an error that no thread catches ends the app.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> uncaught = new ArrayList<>();
        // Collects errors from any thread instead of letting them end the run, so they can be
        // asserted on below.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> uncaught.add(error));
        try {
            ProActivity lesson = openLesson("1#Long vowel");
            // Visiting each page makes every card load its words with no rows behind them.
            for (int i = 0; i < pager(lesson).getAdapter().getCount(); i++) {
                pager(lesson).setCurrentItem(i);
                Screens.settle();
            }
            // Background loads can fail after the main looper has settled; the pause gives them
            // time to report.
            Thread.sleep(300);
            assertEquals(new ArrayList<Throwable>(), uncaught);
        } finally {
            // Restores the previous handler even when the assertion fails, so later tests aren't
            // affected.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void cardsReleaseTheirPlayersWhenPagedAway() throws Exception {
        List<ShadowMediaPlayer> players = Screens.playEverySource();
        ProActivity lesson = openLesson("1#Long vowel");
        // Trace, with the pager keeping one page on each side of the shown one and the
        // QuizFragment card (2) making no player. Cards 0 and 1 make players at open. Moving out
        // to 5 adds players for 3, 4 and 5 and releases those of 0, 1 and 3 as they fall out of
        // range. Jumping back to 0 releases 4's and 5's and makes new ones for 0 and 1. That gives
        // five ended players plus the two newest.
        for (int i : new int[]{1, 2, 3, 4, 5, 0}) {
            pager(lesson).setCurrentItem(i);
            Screens.settle();
        }
        // Each card but the quiz card makes a player with its view and releases it when paged away:
        // only cards 0 and 1, shown again, hold theirs, the last two made.
        assertEquals(5, players.stream().filter(p -> p.getState() == ShadowMediaPlayer.State.END).count());
        assertTrue(players.subList(players.size() - 2, players.size()).stream().noneMatch(p -> p.getState() == ShadowMediaPlayer.State.END));
    }

    @Test
    public void leavingTheLessonWhileTheChooseWordCardLoadsEndsQuietly() throws Exception {
        home = Screens.signedInHome(Screens.account("42", "Ann"));
        home.getWindow().getDecorView().findViewWithTag("1#Long vowel").performClick();
        // Built by hand with a controller, not follow, so the test can pause, stop and destroy the
        // lesson itself.
        ActivityController<ProActivity> lesson = Robolectric.buildActivity(ProActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        pager(lesson.get()).setCurrentItem(5);
        // The card's words are loaded, and its screen update is on its way, when the user leaves.
        Fragment choose = card(lesson.get(), 5);
        // displayWords is read by reflection. Its turning non-null marks the end of the card's
        // background load, and the wait gives up after five seconds.
        Field round = ChooseWordFragment.class.getDeclaredField("displayWords");
        round.setAccessible(true);
        for (long end = System.currentTimeMillis() + 5000; round.get(choose) == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        // The short extra pause lets the load's posted screen update be queued before the lesson
        // is torn down.
        Thread.sleep(100);
        lesson.pause().stop().destroy();
        Screens.settle();
        // The fragment has been detached, and the queued update ran after that without an uncaught
        // error.
        assertNull(choose.getActivity());
    }

    @Test
    public void deniedStorageIsAskedAgainOnlyWhileTheUserMayBeAsked() throws Exception {
        ProActivity lesson = openLesson("1#Long vowel");
        ShadowActivity.PermissionsRequest asked = shadowOf(lesson).getLastRequestedPermission();
        // The lesson asks for storage with request code 112, and the results below must use the
        // same code to reach its handler.
        assertEquals(112, asked.requestCode);
        // One DENIED result for each permission that was asked.
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // A plain denial: the user may still be asked, and the lesson asks again, once. (The first
        // request is still open here, so the system turns the new one down at once, with no results.)
        shadowOf(lesson.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        lesson.onRequestPermissionsResult(112, asked.requestedPermissions, denied);
        ShadowActivity.PermissionsRequest again = shadowOf(lesson).getLastRequestedPermission();
        assertNotSame(asked, again);
        // After "don't ask again" the system denies at once: the lesson stops asking.
        shadowOf(lesson.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        lesson.onRequestPermissionsResult(112, again.requestedPermissions, denied);
        // The same request object proves no new request was made.
        assertSame(again, shadowOf(lesson).getLastRequestedPermission());
    }

    @Test
    public void cardsFollowTheSoundsRows() throws Exception {
        // /ɪ/ has word pairs (CW) but no ChW rows; /b/ has neither.
        assertEquals(Arrays.asList(PronunciationQuizFragment.class, Part2Fragment.class, ListenChooseFragment.class,
                FillWordFragment.class, ChooseWordFragment.class), cards(openLesson("2#Short vowel")));
        ProActivity b = openLesson("4#Voiced consonant");
        assertEquals("/b/", text(b, R.id.txtPro));
        assertEquals(Arrays.asList(PronunciationQuizFragment.class, Part2Fragment.class, FillWordFragment.class,
                ChooseWordFragment.class), cards(b));
        // The numbers stay consecutive: the fill card is number 3 here, saved as page 2.
        start(b, 2);
        // The saved page is the card's pager index, not the exercise number it shows.
        assertEquals(2, AppPreferences.getInstance().getInt(AppPreferences.itemPositionKey));
    }

    @Test
    public void cardStartsOpenTheirExercises() throws Exception {
        ProActivity lesson = openLesson("1#Long vowel");
        Class<?>[] screens = {DetailPronunActivity.class, SpeakPractiseActivity.class, DifferentPronunChosenActivity.class,
                ListenAndChooseWordActivity.class, FillWordActivity.class, ChooseWordContainsSound.class};
        // Each exercise reads its own extra key; for this lesson every one is set to 1.
        String[] extras = {"vowel1", "vowel6", "vowel2", "vowel3", "vowel4", "vowel5"};
        for (int i = 0; i < screens.length; i++) {
            ShadowActivity.IntentForResult started = start(lesson, i);
            assertEquals(screens[i].getName(), started.intent.getComponent().getClassName());
            assertEquals(1, started.intent.getIntExtra(extras[i], 0));
            // Every exercise is started for a result with code 123.
            assertEquals(123, started.requestCode);
            // Each start saves the started card's index under itemPositionKey before leaving.
            assertEquals(i, AppPreferences.getInstance().getInt(AppPreferences.itemPositionKey));
        }
        // peekNextStartedActivity doesn't remove, so it returns the last start (card 5's), whose
        // "title" is the symbol without slashes.
        assertEquals("iː", shadowOf(lesson).peekNextStartedActivity().getStringExtra("title"));
    }

    @Test
    public void speechResultRatesTheSpeakingCardsWord() throws Exception {
        List<ShadowMediaPlayer> players = Screens.playEverySource();
        ProActivity lesson = openLesson("1#Long vowel");
        Part2Fragment card = (Part2Fragment) card(lesson, 1);
        pager(lesson).setCurrentItem(1);
        Screens.settle();
        // The card's words come only through a hidden query: give it the one a row would, WE 1 "see"
        // with its phonetic clip (kind 2), number 7.
        TextSpan see = new TextSpan();
        see.setText("see");
        see.setLength(1);
        see.setStartOffset(2);
        see.setEndOffset(7);
        Screens.give(card, "currentWord", see);
        // The speaker streams the clip of the word's kind, whatever its stars.
        card.getView().findViewById(R.id.speaker).performClick();
        // The clip's name comes from the span's end offset: 7 gives base URL + "ph/7.mp3".
        DataSource clip = DataSource.toDataSource(AppUtils.getBaseUrl() + "ph/7.mp3");
        assertTrue(players.stream().anyMatch(p -> clip.equals(p.getDataSource())));
        shadowOf(lesson).clearNextStartedActivities();
        card.getView().findViewById(R.id.txtSpeak).performClick();
        ShadowActivity.IntentForResult speech = shadowOf(lesson).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.intent.getAction());
        // Speech recognition is started for a result with code 100. The replies below are
        // delivered against this intent.
        assertEquals(100, speech.requestCode);

        // Stars follow the rank of the first result that matches "see": first gives 3, second 2,
        // any later rank 1, none 0. Here "3" is dropped and "SEE" counts as first, so matching
        // ignores case.
        assertEquals(3, answer(lesson, card, speech.intent, "3", "SEE")); // a one-character first result is dropped
        assertEquals(2, answer(lesson, card, speech.intent, "sea", "see"));
        assertEquals(3, answer(lesson, card, speech.intent, "see", "tea", "see")); // the best-ranked match counts
        assertEquals(1, answer(lesson, card, speech.intent, "sea", "tea", "me", "see"));
        assertNull(ShadowToast.getLatestToast());
        assertEquals(0, answer(lesson, card, speech.intent, "sea", "tea"));
        assertEquals("The word was not recognised", ShadowToast.getTextOfLatestToast());
    }

    /** Returns the recognizer's results; checks the card shows the stars saved for WE 1 and returns them. */
    private static int answer(Activity lesson, Part2Fragment card, Intent speech, String... heard) {
        // Builds the recognizer's reply: EXTRA_RESULTS holding the heard strings in rank order.
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(heard)));
        // receiveResult hands the reply to the lesson's result handler under the speech intent's
        // request code, 100.
        shadowOf(lesson).receiveResult(speech, Activity.RESULT_OK, result);
        // Stays -1 when the rates have no rank-1 row, and that can never equal a star count.
        int saved = -1;
        for (PronunciationWord we : new PronunciationDatabase(lesson).getWeRates()) {
            if (we.getRank() == 1) {
                saved = we.getAttempts();
            }
        }
        int yellow = 0;
        // A star counts as yellow only when its background was inflated from yellstar. The shown
        // count must match the attempts saved for rank 1.
        for (int id : new int[]{R.id.starone, R.id.startwo, R.id.starthree}) {
            if (shadowOf(card.getView().findViewById(id).getBackground()).getCreatedFromResId() == R.drawable.yellstar) {
                yellow++;
            }
        }
        assertEquals(saved, yellow);
        return saved;
    }

    @Test
    public void cardSpeakersPlayNothingAndStopWhenNothingCanPlay() throws Exception {
        List<ShadowMediaPlayer> players = Screens.playEverySource();
        ProActivity lesson = openLesson("1#Long vowel");
        // The listening card's audio before its words are loaded does nothing.
        pager(lesson).setCurrentItem(3);
        Screens.settle();
        card(lesson, 3).getView().findViewById(R.id.imgAudioUK).performClick();

        // An expansion file of the right size that is no zip: each card's tap plays nothing and ends.
        Screens.unreadableExpansionFile(lesson);
        // The answer word carries the sound's letters in <u> tags, as the exercise's own words do.
        Screens.give(card(lesson, 3), "answerWord", "s<u>ee</u>");
        card(lesson, 3).getView().findViewById(R.id.imgAudioUK).performClick();
        assertTrue(staysQuiet());
        PronunciationWord see = new PronunciationWord();
        see.setWord("see");
        Screens.give(card(lesson, 4), "correctWord", see);
        card(lesson, 4).getView().findViewById(R.id.imgAudio).performClick();
        assertTrue(staysQuiet());
        pager(lesson).setCurrentItem(1);
        Screens.settle();
        Fragment speaking = card(lesson, 1);
        TextSpan word = new TextSpan();
        word.setText("see");
        // Start offset 1 selects a different clip kind from the phonetic one (2), so this tap goes
        // to the expansion file and plays nothing.
        word.setStartOffset(1);
        Screens.give(speaking, "currentWord", word);
        speaking.getView().findViewById(R.id.speaker).performClick();
        assertTrue(staysQuiet());
        assertEquals(0, Screens.started(players));

        // The phonetic clip with no local copy and no network: the speaker comes back.
        word.setStartOffset(2);
        word.setEndOffset(7);
        ConnectivityManager network = (ConnectivityManager) lesson.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device report no connection.
        shadowOf(network).setActiveNetworkInfo(null);
        speaking.getView().findViewById(R.id.speaker).performClick();
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
        // After the failure the speaker is visible again and the progress bar is hidden.
        assertTrue(speaking.getView().findViewById(R.id.speaker).isShown());
        assertFalse(speaking.getView().findViewById(R.id.prBar).isShown());
    }

    /** Lets the app's work run, then tells whether the main looper stays free: no thread keeps posting to it. */
    private static boolean staysQuiet() throws InterruptedException {
        // Settling runs posted work; the pause then gives background threads time to post more.
        // The looper is idle afterwards only if none did.
        Screens.settle();
        Thread.sleep(300);
        return shadowOf(Looper.getMainLooper()).isIdle();
    }

    @Test
    public void speakingPracticeOpensWithItsToolbarAndBanner() throws Exception {
        ProActivity lesson = openLesson("1#Long vowel");
        start(lesson, 1);
        SpeakPractiseActivity speak = Screens.follow(lesson);
        assertEquals("Speaking practice", speak.getTitle().toString());
        assertTrue(upShown(speak) && bannerShown(speak));
        // Its words come through the same hidden query as the card's: none to pick, so speaking starts nothing.
        assertEquals(0, ((ListView) speak.findViewById(R.id.lvWords)).getCount());
        shadowOf(speak).clearNextStartedActivities();
        speak.findViewById(R.id.txtSpeak).performClick();
        assertNull(shadowOf(speak).peekNextStartedActivity());
        // The home menu item (the action bar's up arrow) finishes speaking practice.
        speak.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(speak.isFinishing());
    }

    @Test
    public void pronunciationQuizWithoutRowsSaysContentIsComingAndCloses() throws Exception {
        ProActivity lesson = openLesson("1#Long vowel");
        start(lesson, 2);
        DifferentPronunChosenActivity quiz = Screens.follow(lesson);
        assertTrue(upShown(quiz));
        // With no rows the quiz shows this toast and closes at once.
        assertEquals("Content is being updated, please try later", ShadowToast.getTextOfLatestToast());
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void fillWordWithoutRowsShowsTheResultAndBackReturnsToTheLesson() throws Exception {
        ProActivity lesson = openLesson("1#Long vowel");
        start(lesson, 4);
        FillWordActivity fill = Screens.follow(lesson);
        assertTrue(upShown(fill) && bannerShown(fill));
        assertEquals("Fill in the right word", text(fill, R.id.txtTitle));
        // No words (hidden query): the quiz ends at once with 0 of 0.
        assertTrue(fill.isFinishing());
        // The finishing fill screen has already started FinishLesson, which follow returns.
        FinishLesson result = Screens.follow(fill);
        // A 0 % score falls in the lowest band and gets its comment.
        assertEquals("0 %", text(result, R.id.txtPercentage));
        assertEquals("0/0", text(result, R.id.txtResult));
        assertEquals("Too many mistakes, try again.", text(result, R.id.txtComment));

        result.findViewById(R.id.btnBack).performClick();
        assertTrue(result.isFinishing());
        // Back on the result screen finishes it and starts the lesson again.
        ProActivity again = Screens.follow(result);
        // The lesson reopens on the card that was started.
        assertEquals(4, pager(again).getCurrentItem());
        assertTrue(card(again, 4) instanceof FillWordFragment && card(again, 4).getView().isShown());
    }

    @Test
    public void listenAndChooseWithoutRowsShowsNoQuestionAndTriesAnUnreadableExpansionFileOnce() throws Exception {
        List<ShadowMediaPlayer> players = Screens.playEverySource();
        ProActivity lesson = openLesson("1#Long vowel");
        start(lesson, 3);
        ListenAndChooseWordActivity listen = Screens.follow(lesson);
        // No word pairs (hidden query): no question is shown, and the speaker has nothing to play.
        assertEquals("", text(listen, R.id.txtFirstWord));
        assertEquals("", text(listen, R.id.txtNumberOfQuestion));
        // The tap comes before any word is set, and nothing may play.
        listen.findViewById(R.id.imgAudioUK).performClick();
        // The question's word comes only through a hidden query: give it the one a row would. The
        // expansion file on the device has the right size but cannot be opened: a tap looks once.
        Screens.give(listen, "correctWord", "s<u>ee</u>");
        Screens.unreadableExpansionFile(listen);
        int before = audioLookups();
        listen.findViewById(R.id.imgAudioUK).performClick();
        Screens.settle();
        // Exactly one new "uk" entry, so the unreadable file is looked up once and not retried.
        assertEquals(before + 1, audioLookups());
        assertEquals(0, Screens.started(players));
        // With no questions the button goes to the result.
        listen.findViewById(R.id.txtCheckAnswer).performClick();
        FinishLesson result = Screens.follow(listen);
        assertEquals("0/0", text(result, R.id.txtResult));
    }

    @Test
    public void chooseWordsWithoutRowsShowsAnEmptyGridAndTriesAnUnreadableExpansionFileOnce() throws Exception {
        List<ShadowMediaPlayer> players = Screens.playEverySource();
        ProActivity lesson = openLesson("1#Long vowel");
        start(lesson, 5);
        ChooseWordContainsSound choose = Screens.follow(lesson);
        // No words (hidden queries): question 1 has an empty grid.
        assertEquals("1/15", text(choose, R.id.txtNumberOfQuestion));
        assertEquals(0, ((GridView) choose.findViewById(R.id.gvDataWord)).getCount());
        // The answer list's word comes only through a hidden query: give it the one a row would.
        PronunciationWord see = new PronunciationWord();
        see.setWord("see");
        see.setExample("see");
        // Holds a single word, so the answer list has one row for the speaker tap below.
        Screens.give(choose, "shownWords", new ArrayList<>(Arrays.asList(see)));
        // The result button shows the answer list that holds the word's speaker.
        choose.findViewById(R.id.txtResult).performClick();
        Screens.settle();
        // The expansion file on the device has the right size but cannot be opened: a tap on the
        // word's speaker looks once and plays nothing.
        Screens.unreadableExpansionFile(choose);
        int before = audioLookups();
        ((ListView) choose.findViewById(R.id.lvCorrectWord)).getChildAt(0).findViewById(R.id.speaker).performClick();
        Screens.settle();
        assertEquals(before + 1, audioLookups());
        assertEquals(0, Screens.started(players));
    }

    @Test
    public void resultCommentFollowsTheScoreBand() {
        // The scores come in pairs on either side of each band edge. Above 90 gives Excellent, 71
        // to 90 Good job, 51 to 70 Not bad, 26 to 50 Quite weak, and 25 or less Too many mistakes.
        int[] scores = {91, 90, 71, 70, 51, 50, 26, 25};
        String[] comments = {"Excellent!", "Good job!", "Good job!", "Not bad, keep practising.", "Not bad, keep practising.",
                "Quite weak, try again.", "Quite weak, try again.", "Too many mistakes, try again."};
        List<ProgressBar> bars = new ArrayList<>();
        for (int i = 0; i < scores.length; i++) {
            Intent shown = new Intent(RuntimeEnvironment.getApplication(), FinishLesson.class)
                    .putExtra("percentage", scores[i]).putExtra("result", "n/15");
            FinishLesson result = Robolectric.buildActivity(FinishLesson.class, shown).setup().get();
            assertEquals(scores[i] + " %", text(result, R.id.txtPercentage));
            assertEquals(comments[i], text(result, R.id.txtComment));
            bars.add(result.findViewById(R.id.prgFinnish));
        }
        // Each bar fills up to its score.
        Screens.until(() -> bars.stream().allMatch(bar -> bar.getProgress() == scores[bars.indexOf(bar)]));
    }

    @Test
    public void audioTapWithoutTheExpansionFileOffersTheDownload() throws Exception {
        List<ShadowMediaPlayer> players = Screens.playEverySource();
        ProActivity lesson = openLesson("1#Long vowel");
        PronunciationQuizFragment intro = (PronunciationQuizFragment) card(lesson, 0);
        // The card's word comes only through a hidden query: give it the one a row would.
        PronunciationWord see = new PronunciationWord();
        see.setExample("see");
        Screens.give(intro, "currentWord", see);
        shadowOf(lesson).clearNextStartedActivities();
        intro.getView().findViewById(R.id.speaker).performClick();
        // Without the expansion file the tap shows this download dialog instead of playing.
        AlertDialog download = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(download.isShowing());
        download.findViewById(R.id.txtOK).performClick();
        assertFalse(download.isShowing());
        // OK closes the dialog and opens the downloader.
        assertEquals(SampleDownloaderActivity.class.getName(), shadowOf(lesson).getNextStartedActivity().getComponent().getClassName());

        // A file of the right size that is no zip: the tap plays nothing, asks nothing and ends.
        Screens.unreadableExpansionFile(lesson);
        intro.getView().findViewById(R.id.speaker).performClick();
        assertTrue(staysQuiet());
        assertEquals(0, Screens.started(players));

        // With the file on the device the tap plays instead of asking: the chosen accent's recording.
        AppPreferences.getInstance().putBoolean(AppPreferences.isAudioUsKey, true);
        // The expansion file now holds an entry for "see", so the same tap has something to play.
        Screens.expansionHolding(lesson, Screens.wordEntry("see", false));
        intro.getView().findViewById(R.id.speaker).performClick();
        Screens.until(() -> Screens.started(players) == 1);
        // The latest dialog is still the download one, so no new dialog was shown.
        assertSame(download, ShadowDialog.getLatestDialog());
    }
}
