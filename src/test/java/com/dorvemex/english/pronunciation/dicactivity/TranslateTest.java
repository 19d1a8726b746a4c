/*
 * Exercises the translation screen against a TranslatorServer started before each test, whose URL
 * is published as the system property pronunciation.translator.url. Each test opens home, selects
 * the search menu item and follows the started activity. Helpers pick languages from the popup
 * menus, type text, tap Translate and wait for the spinner to hide before reading the result.
 * After each test the server is stopped and the property cleared, so no test sees another test's
 * server.
 */
package com.dorvemex.english.pronunciation.dicactivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.dorvemex.english.pronunciation.R;
import com.dorvemex.english.pronunciation.Screens;
import com.dorvemex.english.pronunciation.base.ma;
import com.dorvemex.english.pronunciation.common.AppPreferences;
import com.dorvemex.english.pronunciation.data.BaseDatabase;
import com.dorvemex.stubs.server.TranslatorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The translation screen, opened from the home screen's search item, against the loopback translator. */
@RunWith(RobolectricTestRunner.class)
public class TranslateTest {
    /**
     * Set anew before each test and stopped after it.
     */
    private TranslatorServer server;

    @Before
    public void startServer() {
        server = TranslatorServer.start();
        // The server must be started first so that its url exists, and the property must be set
        // before any screen opens.
        System.setProperty("pronunciation.translator.url", server.url);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("pronunciation.translator.url");
    }

    /** Home's search item opens the translation screen. */
    private static TranslateActivity open() throws Exception {
        // The base database is created before home is built, so home starts with it already on the
        // device.
        new BaseDatabase(RuntimeEnvironment.getApplication()).createDatabase();
        ma home = Robolectric.buildActivity(ma.class).setup().get();
        home.onOptionsItemSelected(new RoboMenuItem(R.id.mnSearch));
        // Selecting mnSearch must have started the translation screen, or this cast fails.
        return Screens.follow(home);
    }

    private static String text(TranslateActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps a language box and picks the language from its popup menu. */
    private static void pick(TranslateActivity screen, int box, String language) {
        screen.findViewById(box).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(language)) {
                // Clicking goes through the popup's own listener, as a tap would; if no title
                // matches, nothing is clicked and the assertion below fails.
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(i));
            }
        }
        // The lnOrLanguage box is checked against the original label; any other box is checked
        // against the target label.
        assertEquals(language, text(screen, box == R.id.lnOrLanguage ? R.id.txtOriginalLanguage : R.id.txtTargetLanguage));
    }

    /** Types the text, taps Translate and waits for the answer to show. */
    private static String translate(TranslateActivity screen, String input) {
        ((EditText) screen.findViewById(R.id.edtOriginalWord)).setText(input);
        screen.findViewById(R.id.btnTranslate).performClick();
        // A hidden prWaiting marks that some answer has been shown, whether a translation or an
        // error text.
        Screens.until(() -> screen.findViewById(R.id.prWaiting).getVisibility() == View.GONE);
        return text(screen, R.id.txtTargetWord);
    }

    @Test
    public void translatesWithPickedSwappedAndKeptLanguages() throws Exception {
        TranslateActivity screen = open();
        // The screen starts with English as the original language.
        assertEquals("English", text(screen, R.id.txtOriginalLanguage));
        pick(screen, R.id.lnOrLanguage, "Spanish");
        pick(screen, R.id.lnTaLanguage, "English");
        assertEquals("thanks friend", translate(screen, "Gracias amigo"));

        screen.findViewById(R.id.btnChange).performClick();
        assertEquals("English", text(screen, R.id.txtOriginalLanguage));
        assertEquals("Spanish", text(screen, R.id.txtTargetLanguage));
        // Swapping exchanges the two languages and clears both input and output, so the joined
        // texts are empty.
        assertEquals("", text(screen, R.id.edtOriginalWord) + text(screen, R.id.txtTargetWord));
        assertEquals("bueno noche", translate(screen, "good night"));

        screen.findViewById(R.id.btnClear).performClick();
        // Clear empties both the input and the output.
        assertEquals("", text(screen, R.id.edtOriginalWord) + text(screen, R.id.txtTargetWord));

        AppPreferences prefs = AppPreferences.getInstance();
        assertEquals("English>Spanish", prefs.getString(AppPreferences.originalLanguageKey) + ">"
                + prefs.getString(AppPreferences.targetLanguageKey));
        TranslateActivity again = Robolectric.buildActivity(TranslateActivity.class).setup().get();
        assertEquals("Spanish", text(again, R.id.txtTargetLanguage));
    }

    @Test
    public void emptyInputNoTranslationAndNoNetwork() throws Exception {
        TranslateActivity screen = open();
        // Empty input puts the errorInput text in the result field.
        assertEquals(screen.getString(R.string.errorInput), translate(screen, ""));

        pick(screen, R.id.lnTaLanguage, "Thai");
        // With Thai as the target, "hello" ends in the SearchingResultNotFound text.
        assertEquals(screen.getString(R.string.SearchingResultNotFound), translate(screen, "hello"));

        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network info makes the device look offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        ((EditText) screen.findViewById(R.id.edtOriginalWord)).setText("hello");
        screen.findViewById(R.id.btnTranslate).performClick();
        Screens.settle();
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.prWaiting).getVisibility());
        // With no network, the tap shows a toast and leaves the spinner hidden, and the result
        // field keeps its previous text.
        assertEquals(screen.getString(R.string.SearchingResultNotFound), text(screen, R.id.txtTargetWord));
    }
}
