/*
 * Fills a plain list with the language names from a string array and waits for one tap. The tap
 * stores the choice with an offset of one, records that a language was chosen, opens ma and closes
 * this screen. Nothing is saved until a row is tapped, so leaving the screen any other way stores
 * no language.
 */
package com.dorvemex.english.pronunciation.select_language;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorvemex.english.pronunciation.R;
import com.dorvemex.english.pronunciation.base.BannerAdActivity;
import com.dorvemex.english.pronunciation.base.ma;
import com.dorvemex.english.pronunciation.common.AppPreferences;

/**
 * Asks for the user's language once, after the first sign-in. Row i of the list is language code
 * i + 1, the code PronunciationDatabase.getLanguage turns into a translation column.
 */
public class SelectLanguageActivity extends BannerAdActivity implements AdapterView.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView languageList = (ListView) findViewById(R.id.lvLanguage);
        languageList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.language_names)));
        languageList.setOnItemClickListener(this);
    }

    /**
     * Stores the choice and marks the language as chosen, so LoginActivity goes straight to ma
     * next time.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The first row, position 0, is stored as code 1 and the fifth row as code 5, so code 0
        // never comes from this list.
        AppPreferences.getInstance().putInt(AppPreferences.languageKey, position + 1);
        AppPreferences.getInstance().putInt(AppPreferences.isChooseLanguageKey, 1);
        // finish takes this screen off the back stack so Back does not return to the choice.
        startActivity(new Intent(this, ma.class));
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_language;
    }

    /**
     * A null key together with shouldShowAds returning false keeps this screen free of banners.
     */
    @Override
    public String getAdKey() {
        return null;
    }

    @Override
    public boolean shouldShowAds() {
        return false;
    }
}
