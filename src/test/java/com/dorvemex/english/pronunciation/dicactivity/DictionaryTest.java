/*
 * Drives the two dictionary entry screens and the note screen under Robolectric. It checks what
 * they show, what text-to-speech speaks, and what they write back to the dictionary's SQLite file
 * on external storage. Each screen is built from an intent carrying "KeyWord", plus "WordID" when
 * an id is given, and counts as loaded once its progress bar is hidden. After each tap, stored()
 * reopens the same file read-only, so the assertions see what was committed, not what is
 * displayed. The tests reopen a screen on the same word to observe saved favourites, so changes
 * must persist in the file between opens.
 */
package com.dorvemex.english.pronunciation.dicactivity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvemex.english.pronunciation.R;
import com.dorvemex.english.pronunciation.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dictionary screens and notes on the dictionary data the start builds. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryTest {

    /** Where DictionaryDbHelper opens the dictionary (the root fallback of openExternalDatabase). */
    private static File data() {
        // The existence check in the first test and every stored() query both read through this
        // one path.
        return new File(Environment.getExternalStorageDirectory(), ".com.example.dictionary/data.sqlite");
    }

    private static <T extends Activity> T open(Class<T> type, String word, int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("KeyWord", word);
        // WordID is added only for a positive id, so id 0 gives a word-only intent, the form used
        // for ContentSearchAcitivity2; setup() creates, starts and resumes the screen before
        // loaded() waits.
        return loaded(Robolectric.buildActivity(type, id > 0 ? intent.putExtra("WordID", id) : intent).setup().get());
    }

    /** Waits for the screen's loading thread to show its result. */
    private static <T extends Activity> T loaded(T screen) {
        // A screen whose load never hides R.id.prBar keeps this waiting.
        Screens.until(() -> screen.findViewById(R.id.prBar).getVisibility() == View.GONE);
        return screen;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The explanation text of the entry's first row (its links are framed by no-break spaces). */
    private static TextView explanation(Activity screen) {
        ListView rows = screen.findViewById(R.id.lvcontent);
        // The list is settled first so that its rows exist; with no laid-out rows, getChildAt(0)
        // returns null and the next call throws.
        Screens.settle();
        return rows.getChildAt(0).findViewById(R.id.txtcontentverb);
    }

    /** Taps the link on word in the explanation. */
    private static void tapLink(TextView explanation, String word) {
        Spanned text = (Spanned) explanation.getText();
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            // Each span's covered text must equal word exactly, punctuation included, which is why
            // the test taps "syllable." with its full stop; every matching span is clicked.
            if (text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString().equals(word)) {
                link.onClick(explanation);
            }
        }
    }

    /** Taps a speak button; the device has both English voices and its engine reports it is ready. */
    private static ShadowTextToSpeech speak(Activity screen, int button) {
        // Both locales are registered before the click, so they are available whenever the screen
        // asks.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        ShadowTextToSpeech.addLanguageAvailability(Locale.UK);
        screen.findViewById(button).performClick();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The engine's init callback is fired by hand with SUCCESS, so anything the screen does on
        // init happens here, on the engine the click created last.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    private static String stored(String column, String word) {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(data().getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT " + column + " FROM HT WHERE W = ?", new String[]{word})) {
            // The result of moveToFirst is ignored, so a word with no row makes getString throw.
            c.moveToFirst();
            return c.getString(0);
        }
    }

    @Test
    public void entryByIdSpeaksMarksLinksAndGoesHome() throws Exception {
        assertTrue(data().exists());
        // Word "stress" with id 9 opens the entry by id.
        ContentSearchActivity screen = open(ContentSearchActivity.class, "stress", 9);
        assertEquals("stress", text(screen, R.id.txtWord));
        assertEquals("/stres/", text(screen, R.id.itemwword));
        TextView explanation = explanation(screen);
        // Removing the no-break spaces lets the phrase match across the link boundaries.
        assertTrue(explanation.getText().toString().replace("\u00a0", "").contains("extra force on a syllable"));

        ShadowTextToSpeech tts = speak(screen, R.id.btnSpeak_us);
        assertEquals(Locale.US, tts.getCurrentLanguage());
        assertEquals("stress", tts.getLastSpokenText());
        assertEquals(Locale.UK, speak(screen, R.id.btnSpeak_uk).getCurrentLanguage());

        screen.findViewById(R.id.btnfrav).performClick();
        assertEquals(screen.getString(R.string.checkfav), ShadowToast.getTextOfLatestToast());
        // The first tap marks the favourite: a checkfav toast and IFAV "1" in the file.
        assertEquals("1", stored("IFAV", "stress"));
        // opened again, the favourite's star removes it at the first tap
        ContentSearchActivity again = open(ContentSearchActivity.class, "stress", 9);
        again.findViewById(R.id.btnfrav).performClick();
        assertEquals(screen.getString(R.string.nocheckfav), ShadowToast.getTextOfLatestToast());
        // Because the reopened screen read the stored 1, this single tap clears it back to "0".
        assertEquals("0", stored("IFAV", "stress"));

        tapLink(explanation, "stress");
        // A link on the entry's own word starts no activity.
        assertEquals(null, shadowOf(screen).peekNextStartedActivity());
        tapLink(explanation, "syllable.");
        ContentSearchAcitivity2 next = loaded(Screens.follow(screen));
        // The new screen's title is "syllable", without the full stop the link carries.
        assertEquals("syllable", text(next, R.id.txttitle));
        assertEquals("/ˈsɪləbl/", text(next, R.id.itemwword));

        next.findViewById(R.id.btnhome).performClick();
        Screens.settle();
        // Home on the second screen finishes both screens, the first included.
        assertTrue(screen.isFinishing() && next.isFinishing());
    }

    @Test
    public void entryByTextFoundOrEmpty() {
        ContentSearchAcitivity2 screen = open(ContentSearchAcitivity2.class, "ships", 0);
        assertEquals("ships", text(screen, R.id.txtWord));
        // The header keeps the typed "ships", while the phonetics are those of "ship", the entry
        // that was found.
        assertEquals("/ʃɪp/", text(screen, R.id.itemwword));
        assertTrue(explanation(screen).getText().toString().replace("\u00a0", "").contains("a large boat"));
        ShadowTextToSpeech tts = speak(screen, R.id.btnSpeak_uk);
        assertEquals(Locale.UK, tts.getCurrentLanguage());
        assertEquals("ships", tts.getLastSpokenText());

        screen.findViewById(R.id.btnfrav).performClick();
        assertEquals(screen.getString(R.string.checkfav), ShadowToast.getTextOfLatestToast());
        // The favourite is stored under "ship", not under the typed "ships".
        assertEquals("1", stored("IFAV", "ship"));
        ContentSearchAcitivity2 again = open(ContentSearchAcitivity2.class, "ships", 0);
        again.findViewById(R.id.btnfrav).performClick();
        assertEquals(screen.getString(R.string.nocheckfav), ShadowToast.getTextOfLatestToast());
        assertEquals("0", stored("IFAV", "ship"));

        ContentSearchAcitivity2 missing = open(ContentSearchAcitivity2.class, "furniture", 0);
        // A word with no entry shows R.id.txt and hides the sound row, note, favourite and list.
        assertEquals(View.VISIBLE, missing.findViewById(R.id.txt).getVisibility());
        for (int id : new int[]{R.id.layout_sound, R.id.btnnote, R.id.btnfrav, R.id.lvcontent}) {
            assertEquals(View.GONE, missing.findViewById(id).getVisibility());
        }
    }

    @Test
    public void notesOpenFromBothScreens() throws Exception {
        ContentSearchActivity byId = open(ContentSearchActivity.class, "sheep", 3);
        byId.findViewById(R.id.btnnote).performClick();
        NoteActivity note = Screens.follow(byId);
        assertEquals("sheep", text(note, R.id.txttitle));
        // Sheep's note is already in the file when the note screen opens.
        assertEquals("Rhymes with deep.", text(note, R.id.content));
        note.findViewById(R.id.btndelete).performClick();
        assertEquals("", text(note, R.id.content));
        note.findViewById(R.id.save).performClick();
        assertEquals(111, shadowOf(note).getResultCode());
        assertEquals("", shadowOf(note).getResultIntent().getStringExtra("NOTE"));
        // Saving an emptied note ends with result 111, an empty NOTE extra and an empty NT column,
        // rather than leaving the old text.
        assertEquals("", stored("NT", "sheep"));

        ContentSearchAcitivity2 byText = open(ContentSearchAcitivity2.class, "ships", 0);
        byText.findViewById(R.id.btnnote).performClick();
        note = Screens.follow(byText);
        // The note belongs to the entry found, so its title is "ship".
        assertEquals("ship", text(note, R.id.txttitle));
        ((EditText) note.findViewById(R.id.content)).setText(" A long boat. ");
        note.onBackPressed();
        assertTrue(note.isFinishing());
        // Back press also saves, trimming the surrounding spaces both in the NOTE extra and in the
        // stored NT.
        assertEquals("A long boat.", shadowOf(note).getResultIntent().getStringExtra("NOTE"));
        assertEquals("A long boat.", stored("NT", "ship"));
    }
}
