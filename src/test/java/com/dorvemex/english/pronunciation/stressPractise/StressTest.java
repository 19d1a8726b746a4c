/*
 * Drives the stress screens through Robolectric against a local ContentServer that stands in for
 * the content and audio host. Each test opens the stress rules from the home drawer and then
 * either works the rules pager and its example audio or opens one of the three quizzes from the
 * floating menu. The shared players list collects every MediaPlayer shadow made during a test, so
 * playing can tell whether a given URL or file is sounding, and playable tells the shadow a source
 * may be played. Quiz tests find the right answers from the same database rows the app reads,
 * through example, or from adapter items, then check the marks, the rebinding of reused rows and
 * the score on FinishLesson.
 */
package com.dorvemex.english.pronunciation.stressPractise;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorvemex.english.pronunciation.R;
import com.dorvemex.english.pronunciation.Screens;
import com.dorvemex.english.pronunciation.adapter.ExampleStressAdapter;
import com.dorvemex.english.pronunciation.adapter.PutStressAdapter;
import com.dorvemex.english.pronunciation.adapter.SyllableAdapter;
import com.dorvemex.english.pronunciation.common.AppUtils;
import com.dorvemex.english.pronunciation.data.PronunciationDatabase;
import com.dorvemex.english.pronunciation.model.QuizSession;
import com.dorvemex.english.pronunciation.pronun.FinishLesson;
import com.dorvemex.stubs.server.ContentServer;
import com.github.clans.fab.FloatingActionMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The stress rules and the three stress quizzes, reached from the drawer's stress row. */
@RunWith(RobolectricTestRunner.class)
public class StressTest {
    /**
     * A fresh server for each test. Its url prefixes every remote audio path the tests build.
     */
    private ContentServer server;
    /**
     * Filled by the create listener set in setUp, in the order players are created.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        server = ContentServer.start();
        // The app reads its content address from this property, so every request goes to the local
        // server.
        System.setProperty("pronunciation.content.url", server.url);
        // Every player made from now on has its shadow added to players.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() {
        server.stop();
        // Clearing the property keeps the stopped server's address out of later tests.
        System.clearProperty("pronunciation.content.url");
    }

    /** A signed-in user at home opens the drawer and taps its stress row. */
    private StressActivity openStress() throws Exception {
        Activity home = Screens.signedInHome(Screens.account("42", "Ann"));
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START);
        Screens.settle();
        ListView rows = home.findViewById(R.id.lvData);
        // Row 1 of the drawer list is the stress row. The click goes through performItemClick so
        // the list's item listener runs.
        rows.performItemClick(rows.getChildAt(1), 1, rows.getItemIdAtPosition(1));
        Screens.settle();
        return Screens.follow(home);
    }

    /** Opens the floating menu and taps item i's label. */
    private static void tapQuiz(StressActivity stress, int i) {
        FloatingActionMenu menu = stress.findViewById(R.id.fabPractise);
        // The menu's second child is tapped to open it. Its first child holds one group per item,
        // and each group's first child is the label that is tapped.
        menu.getChildAt(1).performClick();
        ((ViewGroup) ((ViewGroup) menu.getChildAt(0)).getChildAt(i)).getChildAt(0).performClick();
    }

    private Activity openQuiz(int i) throws Exception {
        StressActivity stress = openStress();
        tapQuiz(stress, i);
        return Screens.follow(stress);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Screens.settle();
    }

    /** The shown page of the rules pager. */
    private static View page(StressActivity stress) {
        ViewPager pager = stress.findViewById(R.id.viewpager_main);
        // The fragment's view exists only for a page the pager has attached, so this is used on
        // the shown page.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    /** Tells the media shadow, as the device would, that source plays. */
    private static String playable(String source) {
        // The media info gives the source a duration of 800 ms and no preparation delay, so the
        // shadow player can prepare and start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(800, 0));
        // Returns the source so a caller can declare and register it in one expression.
        return source;
    }

    private boolean playing(String source) {
        // A source counts as playing only if some player was given it and is now STARTED; a
        // released or paused player doesn't count.
        return players.stream().anyMatch(p -> DataSource.toDataSource(source).equals(p.getDataSource())
                && p.getState() == ShadowMediaPlayer.State.STARTED);
    }

    private static int background(View view) {
        // Returns the drawable resource a view's background was inflated from, for comparing with
        // the correct, wrong or tab drawables.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** The example row of word as the app reads it (its id names the audio). */
    private static QuizSession example(String word) {
        // Scans every example row for the one whose answer is the word; failing to find it ends
        // the test with the word named.
        for (QuizSession row : new PronunciationDatabase(RuntimeEnvironment.getApplication()).getAllExampleRules()) {
            if (row.getAnswer().equals(word)) {
                return row;
            }
        }
        throw new AssertionError("no example " + word);
    }

    private static FinishLesson finish(Activity quiz) throws Exception {
        // Asserting first fails clearly if the quiz didn't end, before follow looks for the
        // started result screen.
        assertTrue(quiz.isFinishing());
        return Screens.follow(quiz);
    }

    @Test
    public void rulesPagerTabsInfoAndQuizMenu() throws Exception {
        StressActivity stress = openStress();
        ViewPager pager = stress.findViewById(R.id.viewpager_main);
        // The rules pager holds nine units.
        assertEquals(9, pager.getAdapter().getCount());
        assertEquals("1. Two-syllable nouns and adjectives", text(page(stress), R.id.txtTitle));
        // a header tab moves the pager, and the highlight follows the page
        RecyclerView tabs = stress.findViewById(R.id.recyclerviewHeader);
        tabs.getChildAt(2).performClick();
        Screens.settle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals("3. Words ending in -ic, -sion, -tion", text(page(stress), R.id.txtTitle));
        // The tapped tab gets the selector background and the others keep shap_blue.
        assertEquals(R.drawable.recyclerview_selector, background(tabs.getChildAt(2)));
        assertEquals(R.drawable.shap_blue, background(tabs.getChildAt(0)));
        // the info icon shows the first rule
        tap(stress, R.id.imgMenu);
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(text(info.getWindow().getDecorView(), R.id.txtDialogTongQuat).startsWith("A stressed syllable is said louder"));
        info.findViewById(R.id.imgcloseDialog).performClick();
        assertFalse(info.isShowing());
        // the floating menu opens the three quizzes
        Class<?>[] quizzes = {DefineNumOfSyllables.class, PutStressOnWord.class, WritePhoneticActitivty.class};
        for (int i = 0; i < 3; i++) {
            tapQuiz(stress, i);
            assertEquals(quizzes[i].getName(), shadowOf(stress).getNextStartedActivity().getComponent().getClassName());
            // Every quiz start also closes the floating menu, so the next tapQuiz opens it again.
            assertFalse(((FloatingActionMenu) stress.findViewById(R.id.fabPractise)).isOpened());
        }
    }

    @Test
    public void rulePagePlaysExamplesFromServerThenCache() throws Exception {
        StressActivity stress = openStress();
        View page = page(stress);
        assertEquals("Most two-syllable nouns and adjectives are stressed on the first syllable: TAble, HAPpy.",
                text(page, R.id.txtDetail));
        ExpandableListView groups = page.findViewById(R.id.expand_listview);
        assertEquals("Nouns and adjectives: first syllable", text(groups.getChildAt(1), R.id.txtRules));
        // Clicking group 1 expands it, which puts its first example in child 2.
        groups.performItemClick(groups.getChildAt(1), 1, 0);
        Screens.settle();
        View table = groups.getChildAt(2);
        assertEquals("table\n/ˈteɪbl/", text(table, R.id.lnNameEx));
        assertEquals("a piece of furniture with a flat top and legs", text(table, R.id.txtMeanEx));
        // not cached yet: the play icon streams the example from the audio server, the row waits
        String name = ExampleStressAdapter.toFileName("table") + 1 + ".mp3";
        String remote = playable(server.url + "wstress/" + name);
        table.findViewById(R.id.imgPlayAudio).performClick();
        Screens.until(() -> playing(remote));
        // While the example streams, its row shows a progress bar.
        assertEquals(View.VISIBLE, groups.getChildAt(2).findViewById(R.id.progressBar).getVisibility());
        // unit 8 lists sentences, played from the sentence folder
        ((ViewGroup) stress.findViewById(R.id.recyclerviewHeader)).getChildAt(7).performClick();
        Screens.settle();
        assertEquals("8. Stress in sentences", text(page(stress), R.id.txtTitle));
        ExpandableListView sentences = page(stress).findViewById(R.id.expand_listview);
        sentences.performItemClick(sentences.getChildAt(1), 1, 0);
        Screens.settle();
        assertEquals("I want to buy a new car.\n/aɪ ˈwɒnt tə ˈbaɪ ə ˈnjuː ˈkɑː/", text(sentences.getChildAt(2), R.id.lnNameEx));
        assertEquals("Stressed: want, buy, new, car", text(sentences.getChildAt(2), R.id.txtMeanEx));
        String sen = ExampleStressAdapter.toFileName("sen1") + 1 + ".mp3";
        String sentence = playable(server.url + "senstress/" + sen);
        sentences.getChildAt(2).findViewById(R.id.imgPlayAudio).performClick();
        Screens.until(() -> playing(sentence));
        // with storage ready the rows cache their audio, and the icon then plays the cached file
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Clicking the group twice collapses and expands it, so its rows are bound again with
        // storage now mounted.
        sentences.performItemClick(sentences.getChildAt(1), 1, 0);
        sentences.performItemClick(sentences.getChildAt(1), 1, 0);
        // Waits until the sentence's file exists at the app's local path before tapping play
        // again.
        Screens.until(() -> new File(AppUtils.getLocalPath(sen)).exists());
        String local = playable(AppUtils.getLocalPath(sen));
        sentences.getChildAt(2).findViewById(R.id.imgPlayAudio).performClick();
        Screens.until(() -> playing(local));
    }

    @Test
    public void rulePagesKeepTheirUnitWhenRestoredAndReleaseTheirPlayerWhenRebuilt() throws Exception {
        StressActivity stress = openStress();
        ExpandableListView groups = page(stress).findViewById(R.id.expand_listview);
        groups.performItemClick(groups.getChildAt(1), 1, 0);
        Screens.settle();
        String remote = playable(server.url + "wstress/" + ExampleStressAdapter.toFileName("table") + 1 + ".mp3");
        groups.getChildAt(2).findViewById(R.id.imgPlayAudio).performClick();
        Screens.until(() -> playing(remote));
        ShadowMediaPlayer player = players.stream().filter(p -> p.getState() == ShadowMediaPlayer.State.STARTED).findFirst().get();
        // the system keeps the screen's state, and rebuilds it from that after the process went
        Bundle state = new Bundle();
        // Saves state before the rebuild, as the system would, so a fresh activity can be made
        // from it below.
        ShadowInstrumentation.getInstrumentation().callActivityOnSaveInstanceState(stress, state);
        // rotating rebuilds the screen: the old page lets its player go
        stress.recreate();
        Screens.settle();
        // The rebuild must release the player the old page started.
        assertSame(ShadowMediaPlayer.State.END, player.getState());
        // A new activity built from the saved Bundle stands for the app after its process was
        // gone.
        StressActivity restored = Robolectric.buildActivity(StressActivity.class, stress.getIntent()).setup(state).get();
        Screens.settle();
        assertEquals("1. Two-syllable nouns and adjectives", text(page(restored), R.id.txtTitle));
        for (android.app.Fragment f : restored.getFragmentManager().getFragments()) {
            if (f.getView() != null) {
                String title = text(f.getView(), R.id.txtTitle);
                // A page whose unit wasn't restored would show the text null in its title.
                assertFalse(title, title.contains("null"));
            }
        }
    }

    @Test
    public void defineNumOfSyllablesMarksAndScores() throws Exception {
        Activity quiz = openQuiz(0);
        ListView list = quiz.findViewById(R.id.lvQuestion);
        for (int page = 1; page <= 15; page++) {
            assertEquals("Number " + page + "/15", text(quiz, R.id.txtNumeQuestion));
            for (int row = 0; row < 3; row++) {
                View item = list.getChildAt(row);
                assertTrue(text(item, R.id.txtWord).startsWith((row + 1) + "."));
                // The syllable count is the number of space-separated parts of the row's syllable
                // text.
                int syllables = text(item, R.id.txtSyllable).split(" ").length;
                // Only the first row of page 1 is answered wrongly, so the score must come to 44
                // of 45.
                boolean answerWrong = page == 1 && row == 0;
                RadioGroup choices = item.findViewById(R.id.ragGrp);
                int picked = 0;
                // Walks the choices until one's number agrees with the count, or disagrees on the
                // wrong row. For 2 syllables and choices 1, 2, 3, 4, the right pick is index 1 and
                // the wrong pick index 0.
                while ((Integer.parseInt(((RadioButton) choices.getChildAt(picked)).getText().toString()) == syllables) == answerWrong) {
                    picked++;
                }
                choices.getChildAt(picked).performClick();
                ImageView mark = item.findViewById(R.id.imgCorrectAnswer);
                assertEquals(View.VISIBLE, mark.getVisibility());
                if (page == 1) {
                    // a wrong pick is marked, the right number is checked and the syllables shown
                    assertEquals(answerWrong ? R.drawable.wrong : R.drawable.correct, background(mark));
                    assertEquals(answerWrong ? View.VISIBLE : View.GONE, item.findViewById(R.id.txtSyllable).getVisibility());
                    // The wrong mark beside the picked choice is the one checked.
                    int wrongMark = new int[]{R.id.imgWrong1, R.id.imgWrong2, R.id.imgWrong3, R.id.imgWrong4}[picked];
                    assertEquals(answerWrong ? View.VISIBLE : View.INVISIBLE, item.findViewById(wrongMark).getVisibility());
                    RadioButton checked = choices.findViewById(choices.getCheckedRadioButtonId());
                    assertEquals(String.valueOf(syllables), checked.getText().toString());
                }
            }
            tap(quiz, R.id.btnNext);
        }
        FinishLesson result = finish(quiz);
        assertEquals("44/45", text(result, R.id.txtResult));
        // 44/45 is 97.8 %, shown rounded as 98 %.
        assertEquals("98 %", text(result, R.id.txtPercentage));
    }

    @Test
    public void defineNumOfSyllablesRowReusedForAnotherWordAnswersThatWord() throws Exception {
        Activity quiz = openQuiz(0);
        ListView list = quiz.findViewById(R.id.lvQuestion);
        SyllableAdapter adapter = (SyllableAdapter) list.getAdapter();
        View row = list.getChildAt(0);
        RadioGroup choices = row.findViewById(R.id.ragGrp);
        // The offsets are the choice values and total is the right one. When choice 0 is right,
        // choice 1 is tapped, so the pick is always wrong.
        int wrong = adapter.getWord(0).getOffsets().get(0) == adapter.getWord(0).getTotal() ? 1 : 0;
        choices.getChildAt(wrong).performClick();
        // scrolling, the list binds the answered row's view to the next word
        QuizSession next = adapter.getWord(1);
        // Passing the row as the convert view must reuse it, as a scrolling list does.
        assertSame(row, adapter.getView(1, row, list));
        assertEquals("2." + next.getAnswer(), text(row, R.id.txtWord));
        // Every mark the old word left on the reused view must be cleared.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.imgCorrectAnswer).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(new int[]{R.id.imgWrong1, R.id.imgWrong2}[wrong]).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.txtSyllable).getVisibility());
        int right = next.getOffsets().indexOf(next.getTotal());
        assertTrue(choices.getChildAt(right).isEnabled());
        choices.getChildAt(right).performClick();
        assertEquals(R.drawable.correct, background(row.findViewById(R.id.imgCorrectAnswer)));
        // The tap on the reused row finishes the new word, not the one first answered there.
        assertTrue(next.isFinished());
    }

    @Test
    public void putStressOnWordMarksPlaysAndScores() throws Exception {
        Activity quiz = openQuiz(1);
        ListView list = quiz.findViewById(R.id.lvQuestion);
        // the word's audio plays from the server
        String word = text(list.getChildAt(0), R.id.txtWord);
        // The name is encodeName(word), then the example row's index, then ".mp3".
        String audio = playable(server.url + "wstress/" + PutStressOnWord.encodeName(word) + example(word).getIndex() + ".mp3");
        list.getChildAt(0).findViewById(R.id.imgPlayAudio).performClick();
        Screens.until(() -> playing(audio));
        // the user always taps the first syllable: right exactly where the pronunciation stresses it
        int right = 0;
        for (int page = 1; page <= 15; page++) {
            assertTrue(text(quiz, R.id.txtNumOfQuestion).endsWith(page + "/15"));
            for (int row = 0; row < 3; row++) {
                View item = list.getChildAt(row);
                // A pronunciation starting with the stress mark is stressed on its first syllable,
                // so a first-box tap is right.
                boolean first = text(item, R.id.txtPronun).startsWith("/ˈ");
                right += first ? 1 : 0;
                item.findViewById(R.id.lnOneSyllables).performClick();
                assertEquals(first ? R.drawable.correct : R.drawable.wrong, background(item.findViewById(R.id.imageCheck1)));
                // The pronunciation is revealed only after a wrong tap.
                assertEquals(first ? View.GONE : View.VISIBLE, item.findViewById(R.id.txtPronun).getVisibility());
                // Once answered, the row's other syllable boxes are disabled.
                assertFalse(item.findViewById(R.id.lnTwoSyllables).isEnabled());
            }
            if (page == 1) {
                // playing a sound rebinds the page; the answered rows stay locked
                list.getChildAt(0).findViewById(R.id.imgPlayAudio).performClick();
                Screens.settle();
                assertFalse(list.getChildAt(0).findViewById(R.id.lnOneSyllables).isEnabled());
            }
            tap(quiz, R.id.btnNext);
        }
        FinishLesson result = finish(quiz);
        assertEquals(right + "/45", text(result, R.id.txtResult));
        // For example, 30 right gives 30/45 × 100 = 66.7, shown as 67 %.
        assertEquals(Math.round(right / 45.0 * 100) + " %", text(result, R.id.txtPercentage));
    }

    @Test
    public void putStressRowReusedForAnotherWordScoresThatWord() throws Exception {
        Activity quiz = openQuiz(1);
        ListView list = quiz.findViewById(R.id.lvQuestion);
        int[] boxes = {R.id.lnOneSyllables, R.id.lnTwoSyllables, R.id.lnThreeSyllables, R.id.lnFourSyllables,
                R.id.lnFiveSyllables, R.id.lnSixSyllables};
        int[] marks = {R.id.imageCheck1, R.id.imageCheck2, R.id.imageCheck3, R.id.imageCheck4, R.id.imageCheck5, R.id.imageCheck6};
        // a page with a longer and a shorter word
        PutStressAdapter adapter;
        int longer, shorter;
        // Pages forward until the three prompts differ in length; a page where all are equally
        // long leaves longer and shorter both 0.
        while (true) {
            adapter = (PutStressAdapter) list.getAdapter();
            longer = 0;
            shorter = 0;
            for (int i = 1; i < 3; i++) {
                // A prompt's syllable count is its number of space-separated parts.
                int n = adapter.getWord(i).getPrompt().split(" ").length;
                longer = n > adapter.getWord(longer).getPrompt().split(" ").length ? i : longer;
                shorter = n < adapter.getWord(shorter).getPrompt().split(" ").length ? i : shorter;
            }
            if (longer != shorter) {
                break;
            }
            tap(quiz, R.id.btnNext);
        }
        QuizSession from = adapter.getWord(longer), to = adapter.getWord(shorter);
        int syllables = from.getPrompt().split(" ").length;
        // the user taps an unstressed syllable of the longer word
        View row = list.getChildAt(longer);
        // getCount is the stressed syllable, counting from 1. Tapping box 2 when the first is
        // stressed, and box 1 otherwise, always hits an unstressed syllable.
        int wrong = from.getCount() == 1 ? 1 : 0;
        row.findViewById(boxes[wrong]).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.txtPronun).getVisibility());
        // scrolling, the list binds that row's view to the shorter word
        assertSame(row, adapter.getView(shorter, row, list));
        assertEquals(to.getAnswer(), text(row, R.id.txtWord));
        // The box for the longer word's last syllable lies beyond the shorter word, so it is
        // hidden.
        assertEquals(View.GONE, row.findViewById(boxes[syllables - 1]).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.txtPronun).getVisibility());
        for (int mark : marks) {
            // No check box keeps the mark left from the longer word.
            assertNull(row.findViewById(mark).getBackground());
        }
        assertTrue(row.findViewById(R.id.lnOneSyllables).isEnabled());
        // the right tap there scores the shorter word, not the longer one
        row.findViewById(boxes[to.getCount() - 1]).performClick();
        assertEquals(R.drawable.correct, background(row.findViewById(marks[to.getCount() - 1])));
        assertTrue(to.isReady());
        // The longer word, answered wrongly, isn't ready.
        assertFalse(from.isReady());
    }

    @Test
    public void stressQuizzesLetTheirPlayerGoWhenRebuilt() throws Exception {
        Activity put = openQuiz(1);
        View row = ((ListView) put.findViewById(R.id.lvQuestion)).getChildAt(0);
        String word = text(row, R.id.txtWord);
        playThenRotate(put, row, server.url + "wstress/" + PutStressOnWord.encodeName(word) + example(word).getIndex() + ".mp3");
        Activity write = openQuiz(2);
        word = text(write, R.id.txtWorkCheck);
        playThenRotate(write, write.getWindow().getDecorView(),
                server.url + "wstress/" + WritePhoneticActitivty.encodeWord(word) + example(word).getIndex() + ".mp3");
    }

    /** Plays the sound of row, then rotates the quiz: the old screen lets its player go. */
    private void playThenRotate(Activity quiz, View row, String audio) {
        playable(audio);
        row.findViewById(R.id.imgPlayAudio).performClick();
        Screens.until(() -> playing(audio));
        ShadowMediaPlayer player = players.stream().filter(p -> p.getState() == ShadowMediaPlayer.State.STARTED).findFirst().get();
        // recreate rebuilds the quiz as rotation does.
        quiz.recreate();
        Screens.settle();
        assertSame(ShadowMediaPlayer.State.END, player.getState());
    }

    private static void type(Activity quiz, String symbols) {
        View keys = quiz.findViewById(R.id.lnKeyboard);
        for (char c : symbols.toCharArray()) {
            // Each character needs a key tagged with it; multi-character symbols such as "iː" are
            // typed one character at a time.
            keys.findViewWithTag(String.valueOf(c)).performClick();
        }
    }

    @Test
    public void writePhoneticTypesChecksAndScores() throws Exception {
        Activity quiz = openQuiz(2);
        assertEquals("1/15", text(quiz, R.id.txtCount));
        String word = text(quiz, R.id.txtWorkCheck);
        QuizSession row = example(word);
        String audio = playable(server.url + "wstress/" + WritePhoneticActitivty.encodeWord(word) + row.getIndex() + ".mp3");
        tap(quiz, R.id.imgPlayAudio);
        Screens.until(() -> playing(audio));
        // a wrong transcription is marked and can be cleared
        type(quiz, "pə");
        tap(quiz, R.id.txtCheckAnswer);
        // A wrong check puts an icon at the input's end (compound drawable index 2) and keeps the
        // result hidden.
        assertNotNull(((TextView) quiz.findViewById(R.id.txtInputWord)).getCompoundDrawables()[2]);
        assertEquals(View.GONE, quiz.findViewById(R.id.txtResult).getVisibility());
        tap(quiz, R.id.lnClear);
        // Clear removes only the last symbol: "pə" becomes "p".
        assertEquals("p", text(quiz, R.id.txtInputWord));
        tap(quiz, R.id.lnClear);
        // the right one shows the transcription and meaning, then moves on
        String ipa = row.getCategory().replace("/", "").replace("ˈ", "");
        type(quiz, ipa);
        assertEquals(ipa, text(quiz, R.id.txtInputWord));
        tap(quiz, R.id.txtCheckAnswer);
        // The result shows the transcription with its stress marks, only the slashes removed.
        assertEquals(row.getCategory().replace("/", ""), text(quiz, R.id.txtResult));
        // The meaning is shown with its first letter upper-cased.
        assertEquals(row.getSource().substring(0, 1).toUpperCase() + row.getSource().substring(1), text(quiz, R.id.txtMeaning));
        // After a right answer the quiz moves to word 2 by itself and empties the input.
        Screens.until(() -> "2/15".equals(text(quiz, R.id.txtCount)));
        assertEquals("", text(quiz, R.id.txtInputWord));
        // back to the word answered right and on again: its point stays, counted once
        tap(quiz, R.id.btnPrevious);
        tap(quiz, R.id.btnNext);
        // show answer reveals word 2 and locks the input
        tap(quiz, R.id.txtAnswer);
        // Show answer reveals word 2's transcription but scores nothing.
        assertEquals(example(text(quiz, R.id.txtWorkCheck)).getCategory().replace("/", ""), text(quiz, R.id.txtResult));
        assertFalse(quiz.findViewById(R.id.txtCheckAnswer).isEnabled());
        // Pages 3 to 15: thirteen taps from word 2.
        for (int i = 3; i <= 15; i++) {
            tap(quiz, R.id.btnNext);
        }
        // the last word can be answered too; Next after it opens the result
        assertEquals("15/15", text(quiz, R.id.txtCount));
        assertFalse(quiz.isFinishing());
        tap(quiz, R.id.btnNext);
        FinishLesson result = finish(quiz);
        // Only word 1 was scored: 1/15 is 6.7 %, shown as 7 %.
        assertEquals("1/15", text(result, R.id.txtResult));
        assertEquals("7 %", text(result, R.id.txtPercentage));
    }

    @Test
    public void writePhoneticPreviousNextAndBack() throws Exception {
        Activity quiz = openQuiz(2);
        String first = text(quiz, R.id.txtWorkCheck);
        assertFalse(quiz.findViewById(R.id.btnPrevious).isEnabled());
        // a right answer, then Next at once: the pause that follows moves on no further
        type(quiz, example(first).getCategory().replace("/", "").replace("ˈ", ""));
        tap(quiz, R.id.txtCheckAnswer);
        tap(quiz, R.id.btnNext);
        // Next moves to word 2 at once.
        assertEquals("2/15", text(quiz, R.id.txtCount));
        // The pause is longer than the quiz's own move after a right answer. The count staying
        // 2/15 proves that pending move did not advance again.
        Thread.sleep(1600);
        Screens.settle();
        assertEquals("2/15", text(quiz, R.id.txtCount));
        assertTrue(quiz.findViewById(R.id.btnPrevious).isEnabled());
        tap(quiz, R.id.btnPrevious);
        assertEquals("1/15", text(quiz, R.id.txtCount));
        assertEquals(first, text(quiz, R.id.txtWorkCheck));
        // Previous is disabled on word 1.
        assertFalse(quiz.findViewById(R.id.btnPrevious).isEnabled());
        tap(quiz, R.id.btnBack);
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void playWithoutNetworkOnlyTellsTheUser() throws Exception {
        StressActivity stress = openStress();
        ExpandableListView groups = page(stress).findViewById(R.id.expand_listview);
        groups.performItemClick(groups.getChildAt(1), 1, 0);
        Screens.settle();
        ConnectivityManager network = (ConnectivityManager) stress.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device report no connection.
        shadowOf(network).setActiveNetworkInfo(null);
        // The source is playable, so only the missing network can stop it sounding.
        playable(server.url + "wstress/" + ExampleStressAdapter.toFileName("table") + 1 + ".mp3");
        groups.getChildAt(2).findViewById(R.id.imgPlayAudio).performClick();
        Screens.settle();
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
        // The tap only shows the toast, and no player reaches STARTED.
        assertTrue(players.stream().noneMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED));
    }
}
