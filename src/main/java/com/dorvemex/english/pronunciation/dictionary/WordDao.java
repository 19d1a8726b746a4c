/*
 * Word lookups and per-word history against the external dictionary. D0 is full-text searched on
 * K, android_e supplies the meaning C, and D supplies the parts w2, w4 and w6. HT keeps the
 * favorite flag IFAV, the note NT and the type TYP. Each method reopens the database through
 * openExternalDatabase and closes it in finally, so no handle is shared between calls. Lookups
 * return null when no row matches or an SQLException occurs; updates return whether any row
 * changed.
 */
package com.dorvemex.english.pronunciation.dictionary;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.dorvemex.english.pronunciation.model.Note;

public class WordDao extends DictionaryDbHelper {
    public WordDao(Context context) {
        super(context);
    }

    public Note searchWord(String key) {

        Note wd = null;

        openExternalDatabase();
        String query = "SELECT D0.rowid,D0.K,T.C,w2,w4,w6 "
                + "from D0 join android_e as T on T.ID =D0.rowid "
                + "join D on D.ID = D0.rowid where D0.K  match ? limit 1";
        Cursor ct = null;
        try
        {
            // The "^" prefix tells SQLite full-text MATCH to accept the term only at the start of
            // the column.
            ct = database.rawQuery(query, new String[]{"^" + key});

            if(ct.getCount()==0)
            {
                // Only one trailing s is dropped, and only after an empty first result. For
                // example, "cats" with no hit is retried as "cat".
                if (key.endsWith("s"))
                {
                    //retry without the trailing -s
                    ct.close();
                    ct = database.rawQuery(query, new String[]{"^" + key.substring(0,key.length()-1)});

                }

            }

            while (ct.moveToNext()) {
                wd = new Note();

                wd.setId(ct.getInt(0));
                wd.setWord(ct.getString(1));
                wd.setMeaning(ct.getString(2));
                wd.setFirstPart(ct.getString(3));
                wd.setSecondPart(ct.getString(4));
                wd.setThirdPart(ct.getString(5));

            }
        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
            wd = null;
        }
        finally {
            if (ct != null)
                ct.close();
            close();
        }
        return wd;

    }

    public boolean setFavorite(String key, int favorite) {

        Boolean bRes = false;

        try {
            openExternalDatabase();

            ContentValues cv = new ContentValues();
            cv.put("IFAV", favorite);

            // SQLite LIKE without wildcards compares ASCII case-insensitively, so every matching
            // history row gets the flag. A "%" or "_" inside key acts as a wildcard.
            long rows = database.update("HT", cv, "W like ?", new String[]{String.valueOf(key)});

            if (rows > 0) {
                bRes = true;
            }

        } catch (SQLException e) {
            e.printStackTrace();

        } finally {
            close();
        }

        return bRes;

    }

    public Note findWordById(int id) {

        Note wd = null;
        Cursor ct = null;

        try {

            openExternalDatabase();

            // id is an int, so only digits can enter the concatenated query. The word itself is
            // not read, so the returned Note carries only the id and the meaning parts.
            String query = "SELECT T.C,W2,W4,W6 "
                    + "FROM android_e as T join D on D.id = T.ID "
                    + "where T.ID=" + id + " limit 1";
            ct = database.rawQuery(query, null);

            while (ct.moveToNext()) {
                wd = new Note();

                wd.setId(id);
                wd.setMeaning(ct.getString(0));
                wd.setFirstPart(ct.getString(1));
                wd.setSecondPart(ct.getString(2));
                wd.setThirdPart(ct.getString(3));

            }
        } catch (SQLException e) {
            e.printStackTrace();
            wd = null;

        } finally {
            if(ct!=null){
                ct.close();
            }
            close();
        }

        return wd;

    }

    public Note findHistoryByWord(String key) {

        Note wd = null;
        Cursor ct = null;

        try {

            openExternalDatabase();

            String query = "SELECT ID,IFAV,NT,W FROM HT where W like ? limit 1";
            ct = database.rawQuery(query, new String[]{String.valueOf(key)});

            while (ct.moveToNext()) {
                wd = new Note();

                wd.setId(ct.getInt(0));
                wd.setFavorite(ct.getInt(1));
                wd.setNote(ct.getString(2));
                wd.setWord(ct.getString(3));

            }
        } catch (SQLException e) {
            e.printStackTrace();
            wd = null;

        } finally {
            if (ct != null) {
                ct.close();
            }
            close();
        }

        return wd;

    }

    public Note findHistoryByWordAndType(String key, int type) {

        Note wd = null;
        Cursor ct = null;

        try {

            openExternalDatabase();

            // type is formatted with %d, while the word is bound as a parameter. The returned Note
            // holds only the favorite flag and the note.
            String query = String.format("SELECT IFAV,NT FROM HT where W like ? and TYP= %d limit 1", type);
            ct = database.rawQuery(query, new String[]{String.valueOf(key)});

            while (ct.moveToNext()) {

                wd = new Note();

                wd.setFavorite(ct.getInt(0));
                wd.setNote(ct.getString(1));

            }
        } catch (SQLException e) {
            e.printStackTrace();
            wd = null;

        } finally {
            if (ct != null) {
                ct.close();
            }
            close();
        }

        return wd;

    }

    public boolean setNote(int id, String note) {

        Boolean bRes = false;

        try {
            openExternalDatabase();

            ContentValues cv = new ContentValues();
            cv.put("NT", note);

            // Matches the HT row by its numeric ID, which findHistoryByWord returns as the Note
            // id.
            long rows = database.update("HT", cv, "ID = " + id, null);

            if (rows > 0) {
                bRes = true;
            }

        } catch (SQLException e) {
            e.printStackTrace();

        } finally {
            close();
        }

        return bRes;

    }

}
