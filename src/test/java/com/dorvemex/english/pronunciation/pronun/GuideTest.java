/*
 * Covers the sound guide. The signed-in home opens a lesson for the sound tapped by tag, and the
 * lesson's first card, "Start training", opens DetailPronunActivity. There a header RecyclerView
 * of tabs and a ViewPager of fragment pages move in step. Helpers reach each page through the
 * pager's FragmentListAdapter and read private fields by reflection to check media players and the
 * audio recorder. Screens helpers supply media sources, the expansion file and injected rows where
 * the database yields none. The lesson is kept in a field so that a test can hand it the guide's
 * result and watch it react.
 */
package com.dorvemex.english.pronunciation.pronun;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvemex.english.pronunciation.R;
import com.dorvemex.english.pronunciation.Screens;
import com.dorvemex.english.pronunciation.base.FullscreenVideoActivity;
import com.dorvemex.english.pronunciation.base.ma;
import com.dorvemex.english.pronunciation.common.AppPreferences;
import com.dorvemex.english.pronunciation.common.AppUtils;
import com.dorvemex.english.pronunciation.data.PronunciationDatabase;
import com.dorvemex.english.pronunciation.fragment.AudioFragment;
import com.dorvemex.english.pronunciation.fragment.CompareWordFragment;
import com.dorvemex.english.pronunciation.fragment.FragmentListAdapter;
import com.dorvemex.english.pronunciation.fragment.PronunciationDetailFragment;
import com.dorvemex.english.pronunciation.fragment.PronunciationFragment;
import com.dorvemex.english.pronunciation.model.PronunciationWord;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sound guide (DetailPronunActivity) reached from the lesson's intro card. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    /** Signed-in user taps the sound on the home screen, then "Start training" on the intro card. */
    private DetailPronunActivity openGuide(String sound) throws Exception {
        ma home = Screens.signedInHome(Screens.account("42", "Ann"));
        // The tag, such as "1#Long vowel", selects the sound on the home screen.
        home.getWindow().getDecorView().findViewWithTag(sound).performClick();
        lesson = Screens.follow(home);
        ViewPager cards = lesson.findViewById(R.id.kk_pager);
        ((FragmentListAdapter) cards.getAdapter()).getItem(0).getView().findViewById(R.id.txtStartTraining).performClick();
        return Screens.follow(lesson);
    }

    /**
     * Set by openGuide and null before it is called.
     */
    private ProActivity lesson;

    private static Fragment page(Activity guide, int i) {
        // Pages are taken from the adapter, so index i is the pager position, which is also the
        // tab at i.
        return ((FragmentListAdapter) ((ViewPager) guide.findViewById(R.id.viewpager_main)).getAdapter()).getItem(i);
    }

    private static RecyclerView tabs(Activity guide) {
        return guide.findViewById(R.id.recyclerviewHeader);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Reads a private field of a page: the player or recorder that it holds. */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        // Only fields declared on the runtime class are found, so an inherited field would throw
        // NoSuchFieldException.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        // The cast is unchecked, so a wrong type only fails as a ClassCastException at the
        // caller's assignment.
        return (T) f.get(owner);
    }

    private static boolean highlighted(Activity guide, int tab) {
        // A tab counts as highlighted only when its background was created from
        // recyclerview_selector.
        return shadowOf(tabs(guide).getChildAt(tab).getBackground()).getCreatedFromResId() == R.drawable.recyclerview_selector;
    }

    @Test
    public void tabsShowTheirPagesAndFollowThePager() throws Exception {
        DetailPronunActivity guide = openGuide("1#Long vowel");
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs(guide).getChildCount(); i++) {
            titles.add(((TextView) tabs(guide).getChildAt(i)).getText().toString());
        }
        // The long vowel has four tabs, in this order.
        assertEquals(Arrays.asList("How to pronounce", "How to recognise", "Examples", "Tell words apart"), titles);
        assertTrue(page(guide, 0) instanceof PronunciationDetailFragment && page(guide, 0).getView().isShown());
        assertTrue(page(guide, 1) instanceof PronunciationFragment);
        assertTrue(page(guide, 2) instanceof AudioFragment);
        assertTrue(page(guide, 3) instanceof CompareWordFragment);
        assertTrue(highlighted(guide, 0));

        tabs(guide).getChildAt(2).performClick();
        Screens.settle();
        assertTrue(page(guide, 2).getView().isShown());
        assertFalse(Screens.texts(guide).contains("Watch the video"));
        // Tapping a tab moves both the pager and the highlight, and the highlight leaves tab 0.
        assertTrue(highlighted(guide, 2) && !highlighted(guide, 0));

        ((ViewPager) guide.findViewById(R.id.viewpager_main)).setCurrentItem(1);
        Screens.settle();
        assertTrue(page(guide, 1).getView().isShown());
        // Moving the pager directly also moves the highlight, so pager and tabs follow each other
        // both ways.
        assertTrue(highlighted(guide, 1) && !highlighted(guide, 2));
    }

    @Test
    public void pagesReleaseTheirPlayersWhenThePagerDropsThem() throws Exception {
        DetailPronunActivity guide = openGuide("1#Long vowel");
        MediaPlayer sound = field(page(guide, 0), "mediaPlayer");
        MediaPlayer words = field(page(guide, 1), "mediaPlayer");
        // Players of pages 0 and 1 are captured first, because this jump to page 3 must release
        // both.
        tabs(guide).getChildAt(3).performClick();
        Screens.settle();
        MediaPlayer compare = field(page(guide, 3), "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(words).getState());
        tabs(guide).getChildAt(0).performClick();
        Screens.settle();
        // Returning to page 0 drops page 3 in turn, ending its player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(compare).getState());
        // The page shown again has a player of its own.
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf((MediaPlayer) field(page(guide, 0), "mediaPlayer")).getState());
    }

    @Test
    public void soundPageShowsTheSoundAndSwitchesToTheRelatedOne() throws Exception {
        // Screens.started counts started players from this list; it is cleared below to count
        // afresh.
        List<ShadowMediaPlayer> players = Screens.playEverySource();
        DetailPronunActivity guide = openGuide("1#Long vowel");
        View sound = page(guide, 0).getView();
        assertEquals("/iː/", text(sound, R.id.txt_word_pronun));
        assertTrue(text(sound, R.id.txtContent).startsWith("Long vowel /iː/ as in see"));
        assertEquals(R.raw.sound_i_long, shadowOf(sound.findViewById(R.id.imagePronun).getBackground()).getCreatedFromResId());
        assertTrue(sound.findViewById(R.id.lnRelativeSound).isShown());
        // The page for /iː/ shows its own image and a link to the related /ɪ/.
        assertEquals("/ɪ/", text(sound, R.id.txtRelativeSound));

        // The hint speaker plays the sound's hint from the expansion file on the device.
        Screens.installObb(guide);
        sound.findViewById(R.id.speakerVowel).performClick();
        // Exactly one player starts for the hint.
        assertEquals(1, Screens.started(players));
        // The example word's speaker plays the chosen accent's recording, the one in the file.
        AppPreferences.getInstance().putBoolean(AppPreferences.isAudioUsKey, true);
        Screens.expansionHolding(guide, Screens.wordEntry("see", false));
        PronunciationWord see = new PronunciationWord();
        see.setAudioFile("see");
        // The example word is injected straight into the page before its speaker is tapped.
        Screens.give(page(guide, 0), "currentExample", see);
        sound.findViewById(R.id.speaker).performClick();
        // This waits rather than asserting at once, since the second start may come after the
        // click returns.
        Screens.until(() -> Screens.started(players) == 2);

        sound.findViewById(R.id.lnRelativeSound).performClick();
        Screens.until(() -> text(sound, R.id.txt_word_pronun).equals("/ɪ/"));
        assertTrue(text(sound, R.id.txtContent).startsWith("Short vowel /ɪ/"));
        assertEquals(R.raw.sound_i_short, shadowOf(sound.findViewById(R.id.imagePronun).getBackground()).getCreatedFromResId());
        assertEquals("/iː/", text(sound, R.id.txtRelativeSound));
        // Switching to the related sound stores vowel id 2 and sets result 2016 with the same id.
        assertEquals(2, AppPreferences.getInstance().getInt(AppPreferences.vowelIdKey));
        assertEquals(2016, shadowOf(guide).getResultCode());
        assertEquals(2, shadowOf(guide).getResultIntent().getIntExtra(AppPreferences.vowelIdKey, 0));
        // Back in the lesson, result 2016 shows the new sound.
        shadowOf(lesson).receiveResult(guide.getIntent(), 2016, shadowOf(guide).getResultIntent());
        Screens.settle();
        assertEquals("/ɪ/", ((TextView) lesson.findViewById(R.id.txtPro)).getText().toString());
        // A tap on the phonetic text then plays the new sound's hint, the one left in the expansion file.
        Screens.expansionHolding(lesson, "hint_2.mp3");
        // Clearing the list makes the next count reflect only this tap.
        players.clear();
        lesson.findViewById(R.id.txtPro).performClick();
        assertEquals(1, Screens.started(players));
        // The "ChangeSound" broadcast reloads the word list with the new sound's spellings.
        tabs(guide).getChildAt(1).performClick();
        Screens.until(() -> Screens.texts(guide).contains("Form: i (sit, big)"));
        // The words page now lists /ɪ/'s spellings and none of /iː/'s.
        assertFalse(Screens.texts(guide).contains("Form: ee (see, meet)"));
    }

    @Test
    public void expansionFileThatCannotBeOpenedPlaysNothingAndTheSpeakersStopTrying() throws Exception {
        List<ShadowMediaPlayer> players = Screens.playEverySource();
        DetailPronunActivity guide = openGuide("1#Long vowel");
        Screens.unreadableExpansionFile(guide);
        // The dialog raised by the unreadable file is kept, to prove below that no later one
        // replaces it.
        Dialog shown = ShadowDialog.getLatestDialog();

        PronunciationWord see = new PronunciationWord();
        see.setAudioFile("see");
        Screens.give(page(guide, 0), "currentExample", see);
        page(guide, 0).getView().findViewById(R.id.speaker).performClick();
        ((PronunciationFragment) page(guide, 1)).onPlayAudio(Pronunciation.PronunType.US, "see"); // a word row's speaker
        tabs(guide).getChildAt(3).performClick();
        Screens.settle();
        ((CompareWordFragment) page(guide, 3)).onPlayAudio(Pronunciation.PronunType.US, "see"); // a word pair's tap
        Screens.settle();
        // The sleep gives any background player start time to run before the looper and the count
        // are checked.
        Thread.sleep(300);
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        // None of the four tries, on three pages, started a player.
        assertEquals(0, Screens.started(players));
        assertSame(shown, ShadowDialog.getLatestDialog()); // the file counts as downloaded: no download prompt
    }

    @Test
    public void videoOpensTheSoundsVideoFullscreenAndBack() throws Exception {
        DetailPronunActivity guide = openGuide("1#Long vowel");
        page(guide, 0).getView().findViewById(R.id.txtVideo).performClick();
        FullscreenVideoActivity video = Screens.follow(guide);
        // The video screen's header and intro text come from the sound that opened it.
        assertEquals("Pronunciation guide /iː/", text(video.getWindow().getDecorView(), R.id.txtHeader));
        assertTrue(text(video.getWindow().getDecorView(), R.id.txtIntroduce).startsWith("Long vowel /iː/"));
        YouTubePlayer player = ((YouTubePlayerView) video.findViewById(R.id.player)).player;
        assertEquals("demoVideo01", player.videoId);

        player.setFullscreen(true); // the player's fullscreen button
        assertEquals(View.GONE, video.findViewById(R.id.lnHeader).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.other_views).getVisibility());
        // Fullscreen hides the header and the other views and makes the player MATCH_PARENT (-1)
        // high.
        assertEquals(-1, video.findViewById(R.id.player).getLayoutParams().height);
        player.setFullscreen(false);
        // Leaving fullscreen shows both again.
        assertTrue(video.findViewById(R.id.lnHeader).isShown() && video.findViewById(R.id.other_views).isShown());

        video.findViewById(R.id.btnBack).performClick();
        assertTrue(video.isFinishing());
    }

    @Test
    public void wordListShowsOneGroupPerSpellingOfTheSound() throws Exception {
        DetailPronunActivity guide = openGuide("1#Long vowel");
        tabs(guide).getChildAt(1).performClick();
        // the page's lists load on its own thread
        Screens.until(() -> Screens.texts(guide).containsAll(Arrays.asList("Form: ee (see, meet)", "Form: ea (eat, sea)",
                "Form: e (he, these)", "Form: ie (piece, field)")));
        View words = page(guide, 1).getView();
        // Once the groups are shown, the loading bar is hidden.
        assertFalse(words.findViewById(R.id.progressBarLoading).isShown());
        ExpandableListView list = words.findViewById(R.id.expand_listview);
        // The first group is expanded without a tap.
        assertTrue(list.isGroupExpanded(0));
        // The words of a group come only through a hidden query: none to listen to, record or test.
        assertEquals(0, list.getExpandableListAdapter().getChildrenCount(0));
    }

    @Test
    public void recordDialogSavesTheWordAsWav() throws Exception {
        DetailPronunActivity guide = openGuide("1#Long vowel");
        // The device is made to report a microphone.
        shadowOf(guide.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        // The microphone hands over samples as they come, a buffer at a time.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // An interrupted read fails the test instead of being ignored.
                    throw new AssertionError(e);
                }
                // Every sample written is 0x1234 and every read is reported full, so the saved
                // audio is that value throughout.
                Arrays.fill(data, offset, offset + size, (short) 0x1234);
                return size;
            }
        });
        tabs(guide).getChildAt(1).performClick();
        Screens.settle();
        PronunciationFragment words = (PronunciationFragment) page(guide, 1);
        // WE 1 "see", a row of the group's hidden query.
        PronunciationWord see = new PronunciationWord();
        see.setExample("see");
        see.setRank(1);
        HashMap<String, List<PronunciationWord>> rows = new HashMap<>();
        for (int g = 0; g < words.getAdapter().getGroupCount(); g++) {
            // Only group 0 gets a row, "see" with rank 1; the other groups get empty lists under
            // their own group keys.
            rows.put((String) words.getAdapter().getGroup(g), new ArrayList<>(g == 0 ? Arrays.asList(see) : Arrays.asList()));
        }
        Screens.give(words.getAdapter(), "childrenByGroup", rows);
        // The adapter is told of the change so that the injected row is laid out.
        words.getAdapter().notifyDataSetChanged();
        Screens.settle();
        ExpandableListView list = words.getView().findViewById(R.id.expand_listview);
        // The saved name is the example followed by its rank: "see" and 1.
        File saved = new File(AppUtils.getStorageDir(), "see1.3gp");

        // OK during the countdown: nothing is recorded or saved, and the recorder is let go.
        list.getChildAt(1).findViewById(R.id.layout_record).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnOKRecord).performClick();
        assertFalse(dialog.isShowing());
        // Five seconds of looper time let any pending countdown or recording timer run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(saved.exists());
        // The recorder read from the page is already released.
        assertEquals(AudioRecord.STATE_UNINITIALIZED, ((AudioRecord) field(words, "audioRecord")).getState());

        // A second of countdown, then the recording, which stops by itself three seconds later.
        Screens.settle();
        list.getChildAt(1).findViewById(R.id.layout_record).performClick();
        // After 1.5 s, past the one-second countdown, the recorder must be recording.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        AudioRecord recorder = field(words, "audioRecord");
        assertEquals(AudioRecord.RECORDSTATE_RECORDING, recorder.getRecordingState());
        // The clock runs on only once the microphone has handed over a first buffer.
        final ProgressBar level = field(words, "progressBar1");
        Screens.until(() -> level.getProgress() > 0);
        // Three more seconds of looper time reach the automatic stop, which closes the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The sleep gives the file time to be written off the main thread.
        Thread.sleep(300);
        // The WAV holds what was recorded, after a whole header.
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(saved.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav.array(), 0, 4, StandardCharsets.US_ASCII));
        // A canonical WAV header is 44 bytes, and the RIFF size at byte 4 is the file length minus
        // 8.
        assertEquals(wav.capacity() - 8, wav.getInt(4));
        // The data size at byte 40 is the file length minus 44, which must be more than zero.
        assertEquals(wav.capacity() - 44, wav.getInt(40));
        assertTrue(wav.capacity() > 44);
        // The first sample after the header is the fed 0x1234.
        assertEquals(0x1234, wav.getShort(44));
        // After the automatic stop, the recorder is released as well.
        assertEquals(AudioRecord.STATE_UNINITIALIZED, recorder.getState());
    }

    @Test
    public void speechResultIsRatedAndSaved() throws Exception {
        DetailPronunActivity guide = openGuide("1#Long vowel");
        PronunciationFragment words = (PronunciationFragment) page(guide, 1);
        // No word row exists to tap (hidden query), so do what a row's test-voice tap does for WE 1 "see".
        words.onSpeechTest("see");
        // Selecting child 1, with onSpeechTest above, stands for tapping the row of WE 1.
        words.getAdapter().setSelectedChild(1);
        Intent speech = shadowOf(guide).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        // The recognizer is started for a result, with the word as its prompt.
        assertEquals("see", speech.getStringExtra(RecognizerIntent.EXTRA_PROMPT));

        // After "3" is dropped, "SEE" is the first result and matches "see" despite its case, so
        // the rate is 3.
        assertEquals(3, answer(guide, speech, "3", "SEE")); // a one-character first result is dropped
        assertEquals(2, answer(guide, speech, "sea", "tea", "see"));
        assertEquals(3, answer(guide, speech, "see", "tea", "see")); // the best-ranked match counts
        // A match in first place scores 3, in third place 2 and in fourth place 1.
        assertEquals(1, answer(guide, speech, "sea", "tea", "me", "see"));
        // No toast appears while some result matches.
        assertNull(ShadowToast.getLatestToast());
        assertEquals(0, answer(guide, speech, "sea"));
        // With no match, the rate is 0 and the toast appears.
        assertEquals("The word was not recognised", ShadowToast.getTextOfLatestToast());
    }

    /** Returns the speech result as the recognizer would and reads the stored rate of WE 1. */
    private static int answer(Activity guide, Intent speech, String... heard) {
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(heard)));
        // The result is delivered to the guide against the recognizer intent, as if it had
        // returned RESULT_OK.
        shadowOf(guide).receiveResult(speech, Activity.RESULT_OK, result);
        for (PronunciationWord we : new PronunciationDatabase(guide).getWeRates()) {
            if (we.getRank() == 1) {
                // The attempts stored for rank 1 are the rate the test asserts on.
                return we.getAttempts();
            }
        }
        // -1 means no rank-1 row was stored.
        return -1;
    }

    @Test
    public void comparePageShowsNoDataWithoutRows() throws Exception {
        DetailPronunActivity guide = openGuide("1#Long vowel");
        tabs(guide).getChildAt(3).performClick();
        Screens.settle();
        View compare = page(guide, 3).getView();
        assertTrue(compare.findViewById(R.id.txtNoData).isShown());
        // The grid and header are INVISIBLE, not GONE, while txtNoData shows.
        assertEquals(View.INVISIBLE, compare.findViewById(R.id.gvCompareWord).getVisibility());
        assertEquals(View.INVISIBLE, compare.findViewById(R.id.layout_header).getVisibility());
        assertFalse(compare.findViewById(R.id.progressBarLoading).isShown());
    }

    @Test
    public void soundWithoutWordPairsHasNoCompareTabOrPage() throws Exception {
        DetailPronunActivity guide = openGuide("4#Voiced consonant");
        // Sound 4 has three tabs and three pages, with no compare page.
        assertEquals(3, tabs(guide).getChildCount());
        assertEquals(3, ((ViewPager) guide.findViewById(R.id.viewpager_main)).getAdapter().getCount());
        assertEquals("/b/", text(page(guide, 0).getView(), R.id.txt_word_pronun));
    }

    @Test
    public void examplesPageShowsNoExamplesWithoutRows() throws Exception {
        DetailPronunActivity guide = openGuide("1#Long vowel");
        tabs(guide).getChildAt(2).performClick();
        Screens.settle();
        View examples = page(guide, 2).getView();
        assertEquals(0, ((ListView) examples.findViewById(R.id.lvExamples)).getCount());
        // An empty examples list shows the no-examples message.
        assertTrue(Screens.texts(guide).contains("No examples for this sound"));
    }
}
