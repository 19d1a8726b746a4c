/*
 * Reads the app's bundled SQLite content into model objects and writes a few numeric fields back,
 * using the db handle and openDatabase/close inherited from BaseDatabase. Most readers follow the
 * same steps: open the database, take the translation column name from getLanguage, run a raw
 * query, unpack each cursor row by column position into a model, and close in a finally block.
 * Text columns are decoded on the way out by decodeFromDb, by decryptField, or by
 * decryptByLanguage, which picks a key per language. Exceptions are caught and printed, so callers
 * get an empty or partly filled list, a default value or false; getMoreApps returns null instead.
 */
package com.dorvemex.english.pronunciation.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.dorvemex.english.pronunciation.common.AppPreferences;
import com.dorvemex.english.pronunciation.common.AppUtils;
import com.dorvemex.english.pronunciation.common.CipherUtils;
import com.dorvemex.english.pronunciation.model.LessonUnit;
import com.dorvemex.english.pronunciation.model.PhonemeInfo;
import com.dorvemex.english.pronunciation.model.PhoneticWord;
import com.dorvemex.english.pronunciation.model.PronunciationWord;
import com.dorvemex.english.pronunciation.model.QuizSession;
import com.dorvemex.english.pronunciation.model.SimpleItem;
import com.dorvemex.english.pronunciation.model.TextSpan;
import com.dorvemex.english.pronunciation.model.TrainingTopic;
import com.dorvemex.english.pronunciation.model.Word;
import com.dorvemex.english.pronunciation.p.MoreAppEntity;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Keeps no state between calls apart from the context. Each public method opens the shared
 * database itself, so callers need no set-up call before using any of them.
 */
public class PronunciationDatabase extends BaseDatabase {
    /**
     * Passed to AppUtils.encodeWithContext and decodeWithContext when key text is derived in
     * encodeText and decodeText.
     */
    Context context;

    public PronunciationDatabase(Context context) {
        super(context);
        this.context = context;
    }

    // Maps the stored language setting to the translation column name.
    private String getLanguage() {
        // Each case's name is put into SQL as a column name and later chosen again in
        // decryptByLanguage. Several codes share a name: 7 and 16 give "hongkong", and 5, 17, 18
        // and 19 give "spain". A code outside 1 to 19 gives "other", which decryptByLanguage
        // passes through unchanged.
        switch (AppPreferences.getInstance().getInt(AppPreferences.languageKey)) {
            case 1: {
                return "india";
            }
            case 2: {
                return "brazin";
            }
            case 3: {
                return "korean";
            }
            case 4: {
                return "japan";
            }
            case 5: {
                return "spain";
            }
            case 6: {
                return "indonexia";
            }
            case 7: {
                return "hongkong";
            }
            case 8: {
                return "egypt";
            }
            case 9: {
                return "pakinstan";
            }
            case 10: {
                return "french";
            }
            case 11: {
                return "russia";
            }
            case 12: {
                return "turkey";
            }
            case 13: {
                return "gemany";
            }
            case 14: {
                return "iran";
            }
            case 15: {
                return "thailand";
            }
            case 16: {
                return "hongkong";
            }
            case 17: {
                return "spain";
            }
            case 18: {
                return "spain";
            }
            case 19: {
                return "spain";
            }
            default: {
                return "other";
            }
        }
    }

    /**
     * Counts the pieces left after splitting on a single space. Trailing empty pieces are dropped
     * by split, but inner ones stay. For example, "a b c" gives 3, "a  b" (two spaces) gives 3 and
     * "" gives 1. getAllExampleRules uses it to fill the total.
     */
    private int countWords(String phrase) {
        String words[] = phrase.split(" ");
        return words.length;
    }

    /**
     * Runs the text through AppUtils.decodeString and then encodeWithContext, appends
     * encryptedValue1 and reverses the whole result. Because of the reversal, the appended value
     * ends up at the front. decodeField uses the result to build its key.
     */
    private String encodeText(String text) {
        String rev = AppUtils.encodeWithContext(context, AppUtils.decodeString(text)) + AppPreferences.encryptedValue1;
        return new StringBuilder(rev).reverse().toString();
    }

    /**
     * Same steps as encodeText, but with decodeWithContext in the middle step. Only decryptField
     * uses this.
     */
    private String decodeText(String text) {
        String rev =  AppUtils.decodeWithContext(context, AppUtils.decodeString(text)) + AppPreferences.encryptedValue1;
        return new StringBuilder(rev).reverse().toString();
    }

    /**
     * Builds the cipher key from decodeText(encryptedKey): it drops the first eight characters of
     * that reversed text and reverses the remainder back. The net effect is the decoded key plus
     * encryptedValue1, with its last eight characters removed. A GeneralSecurityException from
     * CipherUtils.decrypt yields "". Key text shorter than eight characters makes substring throw
     * an unchecked exception, which reaches the caller.
     */
    private String decryptField(String encryptedKey, String value) {
        String result = "";
        try {
            String k = decodeText(encryptedKey);
            String s = new StringBuilder(k.substring(8)).reverse().toString();

            String keyVal = new StringBuilder().append("").append("placeholder").toString();

            result = CipherUtils.decrypt(s, value);
            String fullKey = keyVal + AppPreferences.encryptedValue1;
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Derives the key the same way as decryptField, but through encodeText instead of decodeText.
     * Only decryptByLanguage calls it, once for each per-language key.
     */
    private String decodeField(String encryptedKey, String value) {
        String result = "";
        try {
            String k = encodeText(encryptedKey);
            String s = new StringBuilder(k.substring(8)).reverse().toString();

            String keyVal = new StringBuilder().append("").append("placeholder").toString();

            result = CipherUtils.decrypt(s, value);
            String fullKey = keyVal + AppPreferences.encryptedValue1;
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return result;
    }

    // Parses up to three ';'-separated groups of comma-separated integers.
    private void fillIntLists(QuizSession qs, String string) {
        // Group 0 fills positions, group 1 fills indices and group 2 fills weights. Groups after
        // the third are ignored. For example, "3,5;0;2,2" gives positions [3,5], indices [0] and
        // weights [2,2]. Integer.valueOf throws NumberFormatException on a blank or non-numeric
        // element. That exception is not an SQLException, so it passes through the catch blocks in
        // the callers.
        String listStrings[] = string.split(";");
        for (int i = 0; i < listStrings.length; i++) {
            if (i == 0) {
                // An empty group, such as the middle one in "1;;2", leaves that list unset on the
                // session rather than setting it empty. A null argument fails earlier, at the
                // split call.
                if (listStrings[0].length() > 0 && listStrings[0] != null) {
                    ArrayList<Integer> list = new ArrayList<Integer>();
                    String elems[] = listStrings[0].split(",");
                    for (int j = 0; j < elems.length; j++) {
                        list.add(Integer.valueOf(elems[j]));
                    }
                    qs.setPositions(list);
                }
            } else {
                if (i == 1) {
                    if (listStrings[1].length() > 0 && listStrings[1] != null) {
                        ArrayList<Integer> list = new ArrayList<Integer>();
                        String elems[] = listStrings[1].split(",");
                        for (int j = 0; j < elems.length; j++) {
                            list.add(Integer.valueOf(elems[j]));
                        }
                        qs.setIndices(list);
                    }
                } else {
                    if (i == 2) {
                        if (listStrings[2].length() > 0 && listStrings[2] != null) {
                            ArrayList<Integer> list = new ArrayList<Integer>();
                            String elems[] = listStrings[2].split(",");
                            for (int j = 0; j < elems.length; j++) {
                                list.add(Integer.valueOf(elems[j]));
                            }
                            qs.setWeights(list);
                        }
                    }
                }
            }
        }
    }

    /**
     * Chooses one of encryptedKey2 to encryptedKey16 for the language name and decrypts with
     * decodeField. Key numbers do not follow the language codes: "pakinstan", from code 9, uses
     * encryptedKey4. "other" and any name without a case return the value unchanged. Names shared
     * by several codes, such as "spain", also share one key.
     */
    private String decryptByLanguage(String lang, String value) {
        String decrypted = value;
        switch (lang) {
            case "india": {
                decrypted = decodeField(AppPreferences.encryptedKey2, decrypted);
                break;
            }
            case "brazin": {
                decrypted = decodeField(AppPreferences.encryptedKey3, decrypted);
                break;
            }
            case "pakinstan": {
                decrypted = decodeField(AppPreferences.encryptedKey4, decrypted);
                break;
            }
            case "korean": {
                decrypted = decodeField(AppPreferences.encryptedKey5, decrypted);
                break;
            }
            case "japan": {
                decrypted = decodeField(AppPreferences.encryptedKey6, decrypted);
                break;
            }
            case "spain": {
                decrypted = decodeField(AppPreferences.encryptedKey7, decrypted);
                break;
            }
            case "indonexia": {
                decrypted = decodeField(AppPreferences.encryptedKey8, decrypted);
                break;
            }
            case "hongkong": {
                decrypted = decodeField(AppPreferences.encryptedKey9, decrypted);
                break;
            }
            case "egypt": {
                decrypted = decodeField(AppPreferences.encryptedKey10, decrypted);
                break;
            }
            case "french": {
                decrypted = decodeField(AppPreferences.encryptedKey11, decrypted);
                break;
            }
            case "russia": {
                decrypted = decodeField(AppPreferences.encryptedKey12, decrypted);
                break;
            }
            case "turkey": {
                decrypted = decodeField(AppPreferences.encryptedKey13, decrypted);
                break;
            }
            case "gemany": {
                decrypted = decodeField(AppPreferences.encryptedKey14, decrypted);
                break;
            }
            case "iran": {
                decrypted = decodeField(AppPreferences.encryptedKey15, decrypted);
                break;
            }
            case "thailand": {
                decrypted = decodeField(AppPreferences.encryptedKey16, decrypted);
                break;
            }
            default: {
                break;
            }
        }
        return decrypted;
    }

    // Parses up to three ';'-separated groups of comma-separated strings.
    private void fillStringLists(QuizSession qs, String string) {
        // Same layout as fillIntLists, but the elements are kept as plain strings: group 0 gives
        // labels, group 1 gives hints and group 2 gives choices. For example, "x,y;h;c1,c2,c3"
        // gives labels [x,y], hints [h] and choices [c1,c2,c3]. Spaces around elements are kept,
        // and "a,,b" keeps an empty middle element.
        String listStrings[] = string.split(";");
        for (int i = 0; i < listStrings.length; i++) {
            if (i == 0) {
                if (listStrings[0].length() > 0 && listStrings[0] != null) {
                    ArrayList<String> list = new ArrayList<String>();
                    String elems[] = listStrings[0].split(",");
                    for (int j = 0; j < elems.length; j++) {
                        list.add(elems[j]);
                    }
                    qs.setLabels(list);
                }
            } else {
                if (i == 1) {
                    if (listStrings[1].length() > 0 && listStrings[1] != null) {
                        ArrayList<String> list = new ArrayList<String>();
                        String elems[] = listStrings[1].split(",");
                        for (int j = 0; j < elems.length; j++) {
                            list.add(elems[j]);
                        }
                        qs.setHints(list);
                    }
                } else {
                    if (i == 2) {
                        if (listStrings[2].length() > 0 && listStrings[2] != null) {
                            ArrayList<String> list = new ArrayList<String>();
                            String elems[] = listStrings[2].split(",");
                            for (int j = 0; j < elems.length; j++) {
                                list.add(elems[j]);
                            }
                            qs.setChoices(list);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds one QuizSession per matching join row of RuleStressSen and RSOL for the given idType.
     * The translated meaning comes from the language column of RSOL. Rows from this method have
     * finished set true, while getExampleRules sets it false.
     */
    public ArrayList<QuizSession> getStressRules(int level) {
        ArrayList<QuizSession> rules = new ArrayList<>();
        try {
            openDatabase();
            String lang = getLanguage();
            // %s becomes the language column and the level is appended as a number. For example,
            // with language code 3 and level 2, the subquery selects korean from RSOL and the
            // filter reads idType = 2.
            String SQL = String.format("SELECT RuleStressSen.id, RuleStressSen.sen_name, RuleStressSen.sen_pronun, RuleStressSen.idType, RuleStressSen.stressSenPosition, RuleStressSen.stressPronunPosition, (Select %s from RSOL where RSOL.RSid = RuleStressSen.id) as senMean FROM RuleStressSen, RSOL where RuleStressSen.id = RSOL.RSid and  RuleStressSen.idType = " + level, lang);
            Cursor cursor = db.rawQuery(SQL, null);
            while (cursor.moveToNext()) {
                QuizSession qs = new QuizSession();

                qs.setIndex(cursor.getInt(0));
                // decodeFromDb calls length() on its argument, so a NULL text column here causes a
                // NullPointerException rather than an empty value.
                qs.setAnswer(decodeFromDb(cursor.getString(1)));
                qs.setCategory(decodeFromDb(cursor.getString(2)));
                qs.setLevel(cursor.getInt(3));
                qs.setFinished(true);
                // The sentence name in column 1 is decoded a second time, so answer and prompt
                // hold the same text.
                qs.setPrompt(decodeFromDb(cursor.getString(1)));
                // stressSenPosition is parsed into the integer lists and stressPronunPosition into
                // the string lists. A NULL in either column fails at split.
                fillIntLists(qs, cursor.getString(4));
                fillStringLists(qs, cursor.getString(5));
                qs.setSource(decodeFromDb(cursor.getString(6)));

                rules.add(qs);
            }
        } catch (SQLException sqle) {
            System.out.println("Creat data fail");
            sqle.printStackTrace();
        } finally {
            close();
        }
        return rules;
    }

    /**
     * Same pattern as getStressRules, over ExampleRules joined with EROL. It has more columns: the
     * split word goes to prompt, the type goes to title and stress_position goes to count.
     */
    public ArrayList<QuizSession> getExampleRules(int level) {
        ArrayList<QuizSession> rules = new ArrayList<>();
        try {
            openDatabase();
            String lang = getLanguage();
            String SQL = String.format("SELECT ExampleRules.id, ExampleRules.idType, ExampleRules.word, ExampleRules.w_pronun, ExampleRules.w_splited, ExampleRules.type, ExampleRules.stress_position,ExampleRules.stressWordPosition, ExampleRules.stressPronunPosition,(Select %s from EROL where EROL.ERid = ExampleRules.id) as exMean FROM ExampleRules, EROL where ExampleRules.id = EROL.ERid and  ExampleRules.idType = " + level, lang);
            Cursor cursor = db.rawQuery(SQL, null);
            while (cursor.moveToNext()) {
                QuizSession qs = new QuizSession();

                qs.setIndex(cursor.getInt(0));
                qs.setLevel(cursor.getInt(1));
                qs.setAnswer(decodeFromDb(cursor.getString(2)));
                qs.setCategory(decodeFromDb(cursor.getString(3)));
                qs.setPrompt(decodeFromDb(cursor.getString(4)));
                qs.setTitle(decodeFromDb(cursor.getString(5)));
                qs.setCount(cursor.getInt(6));
                qs.setFinished(false);

                fillIntLists(qs, cursor.getString(7));
                fillStringLists(qs, cursor.getString(8));

                // The session is added before its source is set. That still works, because the
                // list holds the same object that is updated on the next line.
                rules.add(qs);

                qs.setSource(decodeFromDb(cursor.getString(9)));
            }
        } catch (SQLException sqle) {
            System.out.println("Creat data fail");
            sqle.printStackTrace();
        } finally {
            close();
        }
        return rules;
    }

    /**
     * Reads the RulesType rows for one rule. Each row's decoded name goes to answer and its ruleID
     * is stored in level.
     */
    public ArrayList<QuizSession> getRuleTypes(int ruleId) {
        ArrayList<QuizSession> ruleTypes = new ArrayList<>();
        try {
            openDatabase();
            String SQL = "SELECT id, name, ruleID FROM RulesType where ruleID = " + ruleId;
            Cursor cursor = db.rawQuery(SQL, null);
            while (cursor.moveToNext()) {
                QuizSession qs = new QuizSession();

                qs.setIndex(cursor.getInt(0));
                qs.setAnswer(decodeFromDb(cursor.getString(1)));
                qs.setLevel(cursor.getInt(2));

                ruleTypes.add(qs);
            }
        } catch (SQLException sqle) {
            System.out.println("Creat data fail");
            sqle.printStackTrace();
        } finally {
            close();
        }
        return ruleTypes;
    }

    /**
     * Returns column s of the row in table l with this id, undecoded. If several rows match, the
     * last one wins, and "" is returned when none match. Any exception is caught here, not only
     * SQLException.
     */
    public String getStringById(int id) {
        String s = "";
        try {
            openDatabase();
            Cursor cursor = db.rawQuery("Select s from l WHERE id = " + id, null);
            while (cursor.moveToNext()) {
                s = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * count(*) always returns exactly one row, so the result is 0 only when no CW rows match or
     * the query fails.
     */
    public int countCwByVid(int vid) {
        int count = 0;
        try {
            openDatabase();
            Cursor cursor = db.rawQuery("SELECT count(*) FROM CW WHERE VID = " + vid, null);
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (SQLException sqle) {
            System.out.println("Creat data fail");
            sqle.printStackTrace();
        } finally {
            close();
        }
        return count;
    }

    /**
     * Column 0 is the id. Columns 1 to 4 give spelling, phonetic, translation and usage through
     * decryptField. Columns 5 and 6, the example and its translation, go through decryptByLanguage
     * with the current language.
     */
    public ArrayList<Word> getStressWords(int catId) {
        ArrayList<Word> words = new ArrayList<>();
        try {
            openDatabase();
            String lang = getLanguage();

            String SQL = String.format("", lang, lang, catId);

            Cursor cursor = db.rawQuery(SQL, null);
            while (cursor.moveToNext()) {
                Word w = new Word();
                w.setId(cursor.getInt(0));
                w.setSpelling(decryptField("", cursor.getString(1)));
                w.setPhonetic(decryptField("", cursor.getString(2)));
                w.setTranslation(decryptField("", cursor.getString(3)));
                w.setUsage(decryptField("", cursor.getString(4)));
                w.setExample(decryptByLanguage(lang, cursor.getString(5)));
                w.setExampleTranslation(decryptByLanguage(lang, cursor.getString(6)));
                words.add(w);
            }
        } catch (SQLException sqle) {
            System.out.println("Creat data fail");
            sqle.printStackTrace();
        } finally {
            close();
        }
        return words;
    }

    /**
     * Column 1 is not read. Column 0 gives the count, column 2 the subtitle via decryptField,
     * column 3 the number, and column 4 the title, decrypted with the current language's key.
     */
    public ArrayList<LessonUnit> getWordItemsByType(int type) {
        ArrayList<LessonUnit> fps = new ArrayList<>();
        try {
            openDatabase();
            String lang = getLanguage();

            String SQL = String.format("", lang, type);
            Cursor cursor = db.rawQuery(SQL, null);
            while (cursor.moveToNext()) {
                LessonUnit ws = new LessonUnit();

                ws.setCount(cursor.getInt(0));
                ws.setSubtitle(decryptField("", cursor.getString(2)));
                ws.setNumber(cursor.getInt(3));
                ws.setTitle(decryptByLanguage(lang, cursor.getString(4)));
                fps.add(ws);
            }
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        } finally {
            close();
        }
        return fps;
    }

    /**
     * Counts WE rows for the vid. 0 means no match or a failed query.
     */
    public int countWeByVid(int vid) {
        int count = 0;
        try {
            openDatabase();
            Cursor cursor = db.rawQuery("SELECT count(*) FROM WE WHERE VID = " + vid, null);
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        } finally {
            close();
        }
        return count;
    }

    /**
     * The list is typed as Object but holds only PronunciationWord items, so callers must cast.
     * Column 8 keeps the audio file name as stored, and column 9 is read as an int favorite flag.
     * Only column 11, which gives the spelling, uses the language key.
     */
    public ArrayList<Object> getObjectsByVid(int vid) {
        ArrayList<Object> entries = new ArrayList<>();
        try {
            openDatabase();
            String lang = getLanguage();
            String SQL = String.format("", lang, vid);
            Cursor cursor = db.rawQuery(SQL, null);
            while (cursor.moveToNext()) {
                PronunciationWord we = new PronunciationWord();
                we.setRank(cursor.getInt(0));
                we.setCount(cursor.getInt(1));
                we.setDifficulty(cursor.getInt(2));
                we.setExample(decryptField("", cursor.getString(3)));
                we.setTranslation(decryptField("", cursor.getString(4)));
                we.setWord(decryptField("", cursor.getString(5)));
                we.setPhonetic(decryptField("", cursor.getString(6)));
                we.setUsage(decryptField("", cursor.getString(7)));
                we.setAudioFile(cursor.getString(8));
                we.setFavorite(cursor.getInt(9));
                we.setExampleTranslation(decryptField("", cursor.getString(10)));
                we.setSpelling(decryptByLanguage(lang, cursor.getString(11)));
                entries.add(we);
            }
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        } finally {
            close();
        }
        return entries;
    }

    /**
     * Each row holds two examples side by side, so it yields two items appended as a pair. For
     * example, 3 rows give 6 items, with items 2k and 2k+1 coming from the same row. Columns 0 and
     * 1 feed the first item and columns 2 and 3 the second. Columns 4 and 5 give their spellings
     * through decryptByLanguage.
     */
    public ArrayList<PronunciationWord> getExerciseItems(int vid) {
        ArrayList<PronunciationWord> entries = new ArrayList<>();
            try {
                openDatabase();
                String lang = getLanguage();
                String SQL = String.format("", lang, lang, vid);
                Cursor cursor = db.rawQuery(SQL, null);
                while (cursor.moveToNext()) {
                    PronunciationWord example1 = new PronunciationWord();
                    PronunciationWord example2 = new PronunciationWord();
                    example1.setExample(decryptField("", cursor.getString(0)));
                    example1.setUsage(decryptField("", cursor.getString(1)));
                    example2.setExample(decryptField("", cursor.getString(2)));
                    example2.setUsage(decryptField("", cursor.getString(3)));
                    example1.setSpelling(decryptByLanguage(lang, cursor.getString(4)));
                    example2.setSpelling(decryptByLanguage(lang, cursor.getString(5)));
                    entries.add(example1);
                    entries.add(example2);
                }
            } catch (SQLException sqle) {
                sqle.printStackTrace();
            } finally {
                close();
            }
        return entries;
    }

    /**
     * Reads every ExampleRules row, with no level filter. The stress position list columns are not
     * selected, so the integer and string lists of each session stay unset. The total is the word
     * count of the decoded prompt, so a prompt of "a b c" gives 3.
     */
    public ArrayList<QuizSession> getAllExampleRules() {
        ArrayList<QuizSession> ruleExps = new ArrayList<>();
        try {
            openDatabase();
            String lang = getLanguage();
            String SQL = String.format("SELECT ExampleRules.id, ExampleRules.idType, ExampleRules.word, ExampleRules.w_pronun, ExampleRules.w_splited, ExampleRules.type, ExampleRules.stress_position,(Select %s from EROL where EROL.ERid = ExampleRules.id) as exMean FROM ExampleRules, EROL where ExampleRules.id = EROL.ERid", lang);
            Cursor cursor = db.rawQuery(SQL, null);
            while (cursor.moveToNext()) {
                QuizSession qs = new QuizSession();

                qs.setIndex(cursor.getInt(0));
                qs.setLevel(cursor.getInt(1));
                qs.setAnswer(decodeFromDb(cursor.getString(2)));
                qs.setCategory(decodeFromDb(cursor.getString(3)));
                qs.setPrompt(decodeFromDb(cursor.getString(4)));
                qs.setTitle(decodeFromDb(cursor.getString(5)));
                qs.setCount(cursor.getInt(6));
                qs.setTotal(countWords(qs.getPrompt()));
                qs.setSource(decodeFromDb(cursor.getString(7)));

                ruleExps.add(qs);
            }
        } catch (SQLException sqle) {
            System.out.println("Creat data fail");
            sqle.printStackTrace();
        } finally {
            close();
        }
        return ruleExps;
    }

    /**
     * Column 3 is not read. Column 0 gives the count, column 1 the subtitle, column 2 the number,
     * and column 4 the title, decrypted with the language key.
     */
    public ArrayList<LessonUnit> getPhonemeWords(int catId) {
        ArrayList<LessonUnit> fps = new ArrayList<>();
        try {
            openDatabase();
            String lang = getLanguage();

            String SQL = String.format("", lang, catId);
            Cursor cursor = db.rawQuery(SQL, null);
            while (cursor.moveToNext()) {
                LessonUnit ws = new LessonUnit();

                ws.setCount(cursor.getInt(0));
                ws.setSubtitle(decryptField("", cursor.getString(1)));
                ws.setNumber(cursor.getInt(2));
                ws.setTitle(decryptByLanguage(lang, cursor.getString(4)));
                fps.add(ws);
            }
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        } finally {
            close();
        }
        return fps;
    }

    /**
     * SELECT * depends on the table's column order: column 0 is read as the weight and columns 1
     * and 2 are decoded into example and symbol. Any further columns are ignored.
     */
    public ArrayList<PhonemeInfo> getAllRules() {
        ArrayList<PhonemeInfo> rules = new ArrayList<>();
        try {
            openDatabase();
            String SQL = String.format("SELECT * FROM Rules");
            Cursor cursor = db.rawQuery(SQL, null);
            while (cursor.moveToNext()) {
                PhonemeInfo ps = new PhonemeInfo();

                ps.setWeight(cursor.getInt(0));
                ps.setExample(decodeFromDb(cursor.getString(1)));
                ps.setSymbol(decodeFromDb(cursor.getString(2)));

                rules.add(ps);
            }
        } catch (SQLException sqle) {
            System.out.println("Creat data fail");
            sqle.printStackTrace();
        } finally {
            close();
        }
        return rules;
    }

    /**
     * Returns the SF rows for the vid in query order. Each row's id goes to number and its text is
     * decrypted into label.
     */
    public ArrayList<SimpleItem> getSentenceEntries(int vid) {
        ArrayList<SimpleItem> entries = new ArrayList<>();
        try {
            openDatabase();
            Cursor cursor = db.rawQuery("SELECT id, text FROM SF WHERE VID = " + vid, null);
            while (cursor.moveToNext()) {
                SimpleItem str = new SimpleItem();
                str.setNumber(cursor.getInt(0));
                str.setLabel(decryptField("", cursor.getString(1)));
                entries.add(str);
            }
        } catch (SQLException sqle) {
            System.out.println("Create data fail");
            sqle.printStackTrace();
        } finally {
            close();
        }
        return entries;
    }

    /**
     * Returns -1 when no Pro row matches or the query fails. If several rows match, the last one
     * wins.
     */
    public int getVoRe(int voId) {
        int voRe = -1;
        try {
            openDatabase();
            Cursor cursor = db.rawQuery("select VoRe from Pro where VID =" + voId, null);
            while (cursor.moveToNext()) {
                voRe = cursor.getInt(0);
            }
        } catch (SQLException sqle) {
            System.out.println("Creat data fail");
            sqle.printStackTrace();
        } finally {
            close();
        }
        return voRe;
    }

    /**
     * Values are read exactly as stored, matching insertMoreApp, which writes them without
     * encoding. Columns 0 to 3 are passed to the constructor in the order icon, package, des,
     * title. On SQLException it returns null, which callers must tell apart from an empty list.
     * close still runs before that return.
     */
    public ArrayList getMoreApps() {
        ArrayList<MoreAppEntity> moreApp = new ArrayList<>();
        try {
            openDatabase();
            Cursor c = db.rawQuery("SELECT icon,package,des,title from MA", null);
            while (c.moveToNext()) {
                moreApp.add(new MoreAppEntity(c.getString(0), c.getString(1), c.getString(2), c.getString(3)));
            }
        } catch (SQLException sqle) {
            sqle.printStackTrace();
            return null;
        } finally {
            close();
        }
        return moreApp;
    }

    /**
     * Counts ChW rows for the vid. 0 means no match or a failed query.
     */
    public int countChwByVid(int vid) {
        int count = 0;
        try {
            openDatabase();
            Cursor cursor = db.rawQuery("SELECT count(*) FROM ChW WHERE VID = " + vid, null);
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        } finally {
            close();
        }
        return count;
    }

    /**
     * Loads every WE row's id into rank and its rate into attempts. updateWeRates writes the same
     * pairs back, with attempts as rate and rank in the where clause.
     */
    public ArrayList<PronunciationWord> getWeRates() {
        ArrayList<PronunciationWord> entries = new ArrayList<>();
        try {
            openDatabase();
            String SQL = String.format("SELECT wID, rate FROM WE");
            Cursor cursor = db.rawQuery(SQL, null);

            while (cursor.moveToNext()) {

                PronunciationWord we = new PronunciationWord();
                we.setRank(cursor.getInt(0));
                we.setAttempts(cursor.getInt(1));
                entries.add(we);
            }
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        } finally {
            close();
        }
        return entries;
    }

    /**
     * Sets isReco on WE. It returns true when update reports at least one changed row, and false
     * on no change or failure.
     */
    public boolean updateWeIsReco(int value, int vid) {
        boolean updated = false;
        try {
            openDatabase();
            ContentValues values = new ContentValues();
            values.put("isReco", value);
            String where = "" + vid;
            int numberOfEntriesUpdated = db.update("WE", // table
                    values, // column/value
                    where, // selections
                    null);
            if (numberOfEntriesUpdated > 0) updated = true;
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        } finally {
            close();
        }
        return updated;
    }

    /**
     * Runs three queries and tags each item by its source through startOffset: 1, 2 or 3. Items
     * from the first query take their prefix from column 2 and have endOffset fixed at 1. Items
     * from the other two queries have an empty prefix and take endOffset from column 2. The
     * combined list is shuffled once at the end. For example, 4, 2 and 3 rows give 9 items in
     * random order.
     */
    public ArrayList<TextSpan> getQuizItems(int level) {
        ArrayList<TextSpan> quizItems = new ArrayList<>();
        try {
            openDatabase();
            String lang = getLanguage();
            String SQL = String.format("", lang, level);
            Cursor cursor = db.rawQuery(SQL, null);
            while (cursor.moveToNext()) {
                TextSpan quiz = new TextSpan();
                quiz.setLength(cursor.getInt(0));
                quiz.setText(decryptField("", cursor.getString(1)));
                quiz.setPrefix(decryptField("", cursor.getString(2)));
                quiz.setEndOffset(1);
                quiz.setStartOffset(1);
                quiz.setPosition(cursor.getInt(3));
                quiz.setSuffix(decryptByLanguage(lang, cursor.getString(4)));
                quizItems.add(quiz);
            }
            SQL = String.format("", lang, level);
            cursor = db.rawQuery(SQL, null);
            while (cursor.moveToNext()) {
                TextSpan quiz = new TextSpan();
                quiz.setLength(cursor.getInt(0));
                quiz.setText(decryptField("", cursor.getString(1)));
                quiz.setPrefix("");
                quiz.setEndOffset(cursor.getInt(2));
                quiz.setStartOffset(2);
                quiz.setPosition(cursor.getInt(3));
                quiz.setSuffix(decryptByLanguage(lang, cursor.getString(4)));
                quizItems.add(quiz);
            }
            SQL = String.format("", lang, level);
            cursor = db.rawQuery(SQL, null);
            while (cursor.moveToNext()) {
                TextSpan quiz = new TextSpan();
                quiz.setLength(cursor.getInt(0));
                quiz.setText(decryptField("", cursor.getString(1)));
                quiz.setPrefix("");
                quiz.setEndOffset(cursor.getInt(2));
                quiz.setStartOffset(3);
                quiz.setPosition(cursor.getInt(3));
                quiz.setSuffix(decryptByLanguage(lang, cursor.getString(4)));
                quizItems.add(quiz);
            }
            // If any of the three queries throws, the shuffle is skipped and the items gathered so
            // far are returned in query order.
            Collections.shuffle(quizItems);
        } catch (SQLException sqle) {
            System.out.println("Create data fail");
            sqle.printStackTrace();
        } finally {
            close();
        }
        return quizItems;
    }

    /**
     * Uses the same column mapping as getObjectsByVid, plus column 12 read into attempts. The
     * result is typed as a list of PronunciationWord.
     */
    public ArrayList<PronunciationWord> getExerciseItemsByIds(int cateID, int nameID) {
        ArrayList<PronunciationWord> entries = new ArrayList<>();
        try {
            openDatabase();
            String lang = getLanguage();
            String SQL = String.format("", lang, cateID, nameID);
            Cursor cursor = db.rawQuery(SQL, null);
            while (cursor.moveToNext()) {
                PronunciationWord we = new PronunciationWord();
                we.setRank(cursor.getInt(0));
                we.setCount(cursor.getInt(1));
                we.setDifficulty(cursor.getInt(2));
                we.setExample(decryptField("", cursor.getString(3)));
                we.setTranslation(decryptField("", cursor.getString(4)));
                we.setWord(decryptField("", cursor.getString(5)));
                we.setPhonetic(decryptField("", cursor.getString(6)));
                we.setUsage(decryptField("", cursor.getString(7)));
                we.setAudioFile(cursor.getString(8));
                we.setFavorite(cursor.getInt(9));
                we.setExampleTranslation(decryptField("", cursor.getString(10)));
                we.setSpelling(decryptByLanguage(lang, cursor.getString(11)));
                we.setAttempts(cursor.getInt(12));
                entries.add(we);
            }
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        } finally {
            close();
        }
        return entries;
    }

    // Stored values are reversed and carry one trailing padding character.
    public String decodeFromDb(String string) {
        String result = "";
        if (string.length() > 0) {
            String s = new StringBuilder(string).reverse().toString();
            result = AppUtils.decodeString(s.substring(0, s.length() - 1));
        }
        return result;
    }

    /**
     * Each row gives one PhoneticWord. Column 4 is read as the difficulty int, and columns 0 to 3,
     * 5 and 6 go through decryptField.
     */
    public ArrayList<PhoneticWord> getWordsByType(int type) {
        ArrayList<PhoneticWord> words = new ArrayList<>();
        try {
            openDatabase();
            Cursor cursor = db.rawQuery("" + type, null);
            while (cursor.moveToNext()) {
                PhoneticWord word = new PhoneticWord();
                word.setWord(decryptField("", cursor.getString(0)));
                word.setPhonetic(decryptField("", cursor.getString(1)));
                word.setUsage(decryptField("", cursor.getString(2)));
                word.setExample(decryptField("", cursor.getString(3)));
                word.setDifficulty(cursor.getInt(4));
                word.setTranslation(decryptField("", cursor.getString(5)));
                word.setExampleTranslation(decryptField("", cursor.getString(6)));
                words.add(word);
            }
        } catch (SQLException sqle) {
            System.out.println("Creat data fail");
            sqle.printStackTrace();
        } finally {
            close();
        }
        return words;
    }

    /**
     * Updates rate on SE rows where id matches. It returns true if at least one row changed, and
     * false when no row has that id or the update fails.
     */
    public boolean updateSeRate(int rate, int id) {
        boolean updated = false;
        try {
            openDatabase();
            ContentValues values = new ContentValues();
            values.put("rate", rate);
            String where = "id = " + id;
            int numberOfEntriesUpdated = db.update("SE", // table
                    values, // column/value
                    where, // selections
                    null);
            if (numberOfEntriesUpdated > 0) updated = true;
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        } finally {
            close();
        }
        return updated;
    }

    /**
     * The text is bound as a query argument. It returns the id of the last matching row, or -1
     * when none match or an exception is caught. A null text becomes the string "null" through
     * String.valueOf.
     */
    public int findIdByText(String text) {
        int id = -1;
        try {
            openDatabase();
            Cursor cursor = db.rawQuery("Select id from l WHERE s = ?", new String[]{String.valueOf(text)});
            while (cursor.moveToNext()) {
                id = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Returns null when no v row matches, while getStringById returns "" in the same case.
     */
    public String getNameById(int voiceId) {
        String vieName = null;
        try {
            openDatabase();
            Cursor cursor = db.rawQuery("SELECT n from v where ID = " + voiceId, null);
            while (cursor.moveToNext()) {
                vieName = cursor.getString(0);
            }
        } catch (SQLException e) {
            System.out.println("Create data fail");
            e.printStackTrace();
        } finally {
            close();
        }
        return vieName;
    }

    /**
     * Same as updateSeRate, but on the Phr table.
     */
    public boolean updatePhrRate(int rate, int id) {
        boolean updated = false;
        try {
            openDatabase();
            ContentValues values = new ContentValues();
            values.put("rate", rate);
            String where = "id = " + id;
            int numberOfEntriesUpdated = db.update("Phr", // table
                    values, // column/value
                    where, // selections
                    null);
            if (numberOfEntriesUpdated > 0) updated = true;
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        } finally {
            close();
        }
        return updated;
    }

    /**
     * Always returns a TrainingTopic object, so "not found" shows up as default fields rather than
     * null. The extra catch of Exception also turns unchecked errors raised while decrypting, such
     * as from substring, into printed traces.
     */
    public TrainingTopic getProById(int vid) {
        TrainingTopic pro = new TrainingTopic();
        try {
            openDatabase();
            String SQL = "SELECT VID, text, VoAu, IT ,img FROM Pro WHERE VID = " + vid;

            Cursor cursor = db.rawQuery(SQL, null);
            while (cursor.moveToNext()) {
                pro.setLevel(cursor.getInt(0));
                pro.setExample(decryptField("", cursor.getString(1)));
                pro.setHint(decryptField("", cursor.getString(2)));
                pro.setDescription(decryptField("", cursor.getString(3)));
                pro.setTitle(decryptField("", cursor.getString(4)));
            }
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return pro;
    }

    /**
     * Runs one update per entry while the database stays open once. Each update's result is
     * ignored. Each update commits on its own, so an exception partway leaves the earlier entries
     * written and skips the rest.
     */
    public void updateWeRates(ArrayList<PronunciationWord> entries) {
        try {
            openDatabase();
            for (int count = 0; count < entries.size(); count++) {
                PronunciationWord we = entries.get(count);
                ContentValues values = new ContentValues();
                values.put("rate", we.getAttempts());
                String where = we.getRank() + "";
                int numberOfEntriesUpdated = db.update("WE", // table
                        values, // column/value
                        where, // selections
                        null);
                if (numberOfEntriesUpdated > 0) {
                }
            }
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        } finally {
            close();
        }
    }

    /**
     * Writes a single WE rate. It returns true when at least one row changed.
     */
    public boolean updateWeRate(int attemps, int weId) {
        boolean updated = false;
        try {
            openDatabase();
            ContentValues values = new ContentValues();
            values.put("rate", attemps);
            String where = "" + weId;
            int numberOfEntriesUpdated = db.update("WE", // table
                    values, // column/value
                    where, // selections
                    null);
            if (numberOfEntriesUpdated > 0) updated = true;
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        } finally {
            close();
        }
        return updated;
    }

    /**
     * db.insert returns the new row id, or -1 on failure, so only a positive id counts as
     * inserted. Any exception is caught and reported as false.
     */
    public boolean insertMoreApp(MoreAppEntity moreAppEntity) {
        boolean inserted = false;
        try {
            openDatabase();
            ContentValues values = new ContentValues();
            values.put("icon", moreAppEntity.getIcon());
            values.put("package", moreAppEntity.getPkage());
            values.put("des", moreAppEntity.getDes());
            values.put("title", moreAppEntity.getTitle());
            long isInserted = db.insert("MA", null, values);
            if (isInserted > 0) inserted = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return inserted;
    }
}
