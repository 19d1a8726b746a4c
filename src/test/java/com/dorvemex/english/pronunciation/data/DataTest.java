/*
 * Robolectric tests of PronunciationDatabase and UserDao on the database that
 * BaseDatabase.createDatabase writes before each test. Queries are checked against the shipped
 * content. stored opens the database file directly and read-only to count the rows that DAO writes
 * changed, without going through DAO reads. Language-dependent lookups follow languageKey in the
 * AppPreferences singleton, so changing it changes what later reads return. The last test deletes
 * the file to show the answer each reader gives when there is no database.
 */
package com.dorvemex.english.pronunciation.data;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvemex.english.pronunciation.common.AppPreferences;
import com.dorvemex.english.pronunciation.model.PronunciationWord;
import com.dorvemex.english.pronunciation.model.QuizSession;
import com.dorvemex.english.pronunciation.model.TrainingTopic;
import com.dorvemex.english.pronunciation.p.MoreAppEntity;
import com.dorvemex.english.pronunciation.p.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The data layer under the screens, on the database that BaseDatabase builds from the shipped SQL. */
@RunWith(RobolectricTestRunner.class)
public class DataTest {
    private Application app;
    private PronunciationDatabase db;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The database file is written before the DAO is built, so each test starts from the
        // shipped data.
        new BaseDatabase(app).createDatabase();
        db = new PronunciationDatabase(app);
    }

    /** The values of one column that a query gives, read straight from the stored database. */
    private String stored(String sql) {
        // Opens the same file the DAO uses, found by DATABASE_NAME.
        SQLiteDatabase raw = SQLiteDatabase.openDatabase(app.getDatabasePath(BaseDatabase.DATABASE_NAME).getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        StringBuilder out = new StringBuilder();
        Cursor c = raw.rawQuery(sql, null);
        while (c.moveToNext()) {
            // Joins the first column of each row with commas; for example, four rates give
            // "0,4,0,0". No rows give "".
            out.append(out.length() > 0 ? "," : "").append(c.getString(0));
        }
        c.close();
        raw.close();
        return out.toString();
    }

    @Test
    public void stressRuleContentIsReadableAndFollowsLanguage() {
        // Ten rules. Row 0 carries the title text in its example field.
        assertEquals(10, db.getAllRules().size());
        assertEquals("Word stress", db.getAllRules().get(0).getExample());
        assertTrue(db.getAllRules().get(1).getSymbol().startsWith("Most two-syllable nouns"));
        ArrayList<QuizSession> types = db.getRuleTypes(1);
        assertEquals(1, types.size());
        assertEquals("Nouns and adjectives: first syllable", types.get(0).getAnswer());

        ArrayList<QuizSession> examples = db.getExampleRules(1);
        assertEquals(7, examples.size());
        QuizSession table = examples.get(0);
        assertEquals(Arrays.asList("table", "/ˈteɪbl/", "ta ble"),
                Arrays.asList(table.getAnswer(), table.getCategory(), table.getPrompt()));
        assertEquals(1, table.getCount());
        // Positions, weights and labels are parallel lists, with two entries each for "table".
        assertEquals(Arrays.asList(0, 2), table.getPositions());
        assertEquals(Arrays.asList(2, 0), table.getWeights());
        assertEquals(Arrays.asList("2", "5"), table.getLabels());
        assertEquals("a piece of furniture with a flat top and legs", table.getSource());
        assertEquals(45, db.getAllExampleRules().size());
        assertEquals(2, db.getAllExampleRules().get(0).getTotal());
        ArrayList<QuizSession> sentences = db.getStressRules(8);
        assertEquals(4, sentences.size());
        assertEquals("I want to buy a new car.", sentences.get(0).getAnswer());
        assertEquals("Stressed: want, buy, new, car", sentences.get(0).getSource());

        // Language id 10 is "fr" (see getStringById below). Example rules then give the English
        // word itself, while sentence rules give the French sentence.
        AppPreferences.getInstance().putInt(AppPreferences.languageKey, 10);
        assertEquals("table", db.getExampleRules(1).get(0).getSource());
        assertEquals("Je veux acheter une nouvelle voiture.", db.getStressRules(8).get(0).getSource());
        // Id 5 is "es", which gives the Spanish word.
        AppPreferences.getInstance().putInt(AppPreferences.languageKey, 5);
        assertEquals("mesa", db.getAllExampleRules().get(0).getSource());
        // Id 3 gives the English definition, the same as the first read.
        AppPreferences.getInstance().putInt(AppPreferences.languageKey, 3);
        assertEquals("a piece of furniture with a flat top and legs", db.getExampleRules(1).get(0).getSource());
    }

    @Test
    public void soundLookup() {
        TrainingTopic pro = db.getProById(1);
        assertEquals(Arrays.asList("iː", "hint_1", "sound_i_long"), Arrays.asList(pro.getExample(), pro.getHint(), pro.getTitle()));
        assertEquals(1, pro.getLevel());
        assertTrue(pro.getDescription().startsWith("Long vowel"));
        // An unknown id gives an object with null fields, not null.
        assertNull(db.getProById(99).getExample());
        // Ids 1 to 4 map in pairs (1 to 2, 3 to 4 and back), and an unknown id gives -1.
        assertEquals(Arrays.asList(2, 1, 4, 3, -1),
                Arrays.asList(db.getVoRe(1), db.getVoRe(2), db.getVoRe(3), db.getVoRe(4), db.getVoRe(99)));
        assertEquals("demoVideo01", db.getNameById(1));
        assertNull(db.getNameById(99));
        assertEquals(4, db.getSentenceEntries(1).size());
        assertEquals("ee (see, meet)", db.getSentenceEntries(1).get(0).getLabel());
        // Counts per video id, with 0 for ids that have no rows.
        assertEquals(Arrays.asList(6, 5, 3, 0, 2, 0),
                Arrays.asList(db.countWeByVid(1), db.countWeByVid(2), db.countCwByVid(1), db.countCwByVid(4),
                        db.countChwByVid(1), db.countChwByVid(2)));
    }

    @Test
    public void languageCodesAndMoreApps() {
        // Unknown ids and codes give "" and -1 instead of null or an exception.
        assertEquals(Arrays.asList("fr", "en", ""), Arrays.asList(db.getStringById(10), db.getStringById(16), db.getStringById(99)));
        assertEquals(Arrays.asList(10, 5, -1), Arrays.asList(db.findIdByText("fr"), db.findIdByText("es"), db.findIdByText("xx")));

        // getMoreApps returns a raw list, so each element is cast to read it.
        ArrayList apps = db.getMoreApps();
        assertEquals(2, apps.size());
        assertEquals("English Vocabulary", ((MoreAppEntity) apps.get(0)).getTitle());
        // A newly inserted app goes at the end, at index 2.
        assertTrue(db.insertMoreApp(new MoreAppEntity("ic_more", "com.example.idioms", "Idioms.", "English Idioms")));
        apps = db.getMoreApps();
        assertEquals(3, apps.size());
        assertEquals("com.example.idioms", ((MoreAppEntity) apps.get(2)).getPkage());
    }

    @Test
    public void practiceScoresWithBareWhereTouchEveryWordRow() {
        ArrayList<PronunciationWord> rates = db.getWeRates();
        assertEquals(21, rates.size());
        assertEquals(21, rates.get(20).getRank());
        assertEquals(0, rates.get(0).getAttempts());

        // WHERE "5" (the blank prefix + id) holds for every row; WHERE "0" for none.
        assertTrue(db.updateWeRate(3, 5));
        // All 21 word rows now have rate 3.
        assertEquals("21", stored("SELECT count(*) FROM WE WHERE rate = 3"));
        // False because no row matched, which leaves the earlier values in place.
        assertFalse(db.updateWeRate(1, 0));
        // Row 0 reports the rate of 3 as its attempts.
        assertEquals(3, db.getWeRates().get(0).getAttempts());
        assertTrue(db.updateWeIsReco(1, 7));
        assertEquals("21", stored("SELECT count(*) FROM WE WHERE isReco = 1"));
        // splash's restore after a new database version: each entry rewrites all rows, the last one stays.
        PronunciationWord first = new PronunciationWord();
        first.setRank(1);
        first.setAttempts(2);
        PronunciationWord last = new PronunciationWord();
        last.setRank(2);
        last.setAttempts(1);
        db.updateWeRates(new ArrayList<>(Arrays.asList(first, last)));
        // Each entry rewrote all 21 rows, so the last entry's attempts value of 1 is what remains.
        assertEquals("21", stored("SELECT count(*) FROM WE WHERE rate = 1"));

        assertTrue(db.updateSeRate(4, 2));
        // The first argument is the rate and the second the id: rate 4 lands on id 2, and id 99
        // matches no row.
        assertFalse(db.updateSeRate(4, 99));
        assertEquals("0,4,0,0", stored("SELECT rate FROM SE ORDER BY id"));
        assertTrue(db.updatePhrRate(5, 3));
        // Rate 5 lands on id 3, the third row.
        assertEquals("0,0,5,0,0", stored("SELECT rate FROM Phr ORDER BY id"));
    }

    @Test
    public void accountStore() {
        UserDao users = new UserDao(app);
        AppPreferences prefs = AppPreferences.getInstance();
        assertFalse(users.isLoggedIn());
        assertNull(users.getFacebookToken());
        UserInfo fresh = users.getUserInfo(app);
        // A user that was never saved has an empty id, not null.
        assertEquals("", fresh.getUserID());
        assertFalse(fresh.ISBUY());
        prefs.putBoolean("isRemoveAds", true);
        // Sync copies the user's buy flag, so false here clears a flag that was set by hand.
        users.syncRemoveAdsStatus();
        assertFalse(prefs.getBoolean("isRemoveAds", true));

        fresh.setUserID("42");
        fresh.setUserName("Ann");
        fresh.setGender(1);
        fresh.setExternalAccessToken("fb-token");
        assertTrue(users.saveUserInfo(fresh));
        assertTrue(users.isLoggedIn());
        assertEquals("fb-token", users.getFacebookToken());
        UserInfo saved = users.getUserInfo(app);
        assertEquals(Arrays.asList("42", "Ann"), Arrays.asList(saved.getUserID(), saved.getUserName()));
        assertEquals(1, saved.getGender());
        // The device field never set reads -1.
        assertEquals(-1, saved.getOSDevice());

        assertTrue(users.setBuyFlagByUserId(true, "42"));
        assertTrue(users.setBuyFlagByUserId(false, "7"));   // no such user: nothing changes, still true
        assertTrue(users.getUserInfo(app).ISBUY());
        users.syncRemoveAdsStatus();
        assertTrue(prefs.getBoolean("isRemoveAds", false));
        // Clearing the buy flag for every user also makes the single stored user read unbought.
        assertTrue(users.setAllBuyFlag(false));
        assertFalse(users.getUserInfo(app).ISBUY());

        assertTrue(users.clearUser());
        assertFalse(users.isLoggedIn());
        // clearUser leaves the one row in place, yet isLoggedIn reads false.
        assertEquals("1", stored("SELECT count(*) FROM user"));
    }

    @Test
    public void missingDatabaseGivesEmptyAnswers() {
        // The file is deleted after the DAO was built, so each reader must cope with a missing
        // database.
        app.deleteDatabase(BaseDatabase.DATABASE_NAME);
        assertNull(db.getMoreApps());   // AppEnglishActivity relies on null here
        assertTrue(db.getAllRules().isEmpty());
        assertEquals(-1, db.getVoRe(1));
        assertEquals("", db.getStringById(10));
        assertFalse(new UserDao(app).isLoggedIn());
    }
}
