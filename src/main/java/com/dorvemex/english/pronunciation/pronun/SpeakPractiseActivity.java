/*
 * Lists a sound's practice words with star ratings, plays a word when it is tapped, and scores the
 * user's spoken attempt. A tap stores selectedWord and calls playWord. The speak button works only
 * once a word is selected. onActivityResult matches the recognizer's results against selectedWord,
 * saves the star count and writes it back into the TextSpan so the list redraws. playWord is
 * static and is also called by AudioFragment.
 */
package com.dorvemex.english.pronunciation.pronun;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvemex.english.pronunciation.R;
import com.dorvemex.english.pronunciation.base.BannerAdActivity;
import com.dorvemex.english.pronunciation.common.AppPreferences;
import com.dorvemex.english.pronunciation.common.AppUtils;
import com.dorvemex.english.pronunciation.data.PronunciationDatabase;
import com.dorvemex.english.pronunciation.download.SampleDownloaderActivity;
import com.dorvemex.english.pronunciation.model.TextSpan;
import com.google.android.vending.expansion.downloader.Helpers;

import java.util.ArrayList;

/**
 * Speaking practice of one sound (extra "vowel6"), opened by the speaking card: the sound's words
 * with their stars; a tap selects a word and plays it, the speak button starts the recognizer
 * (request 100) and the result is rated and saved as ProActivity does.
 */
public class SpeakPractiseActivity extends BannerAdActivity implements AdapterView.OnItemClickListener {
    private ArrayList<TextSpan> words;
    private ArrayAdapter<TextSpan> adapter;
    /**
     * Null until a row is tapped; while it is null, both the speak button and onActivityResult do
     * nothing.
     */
    private TextSpan selectedWord;

    /**
     * Plays the word's entry of the expansion file in the chosen accent, named as the cards name
     * it. Without the expansion file, the download dialog opens SampleDownloaderActivity.
     */
    public static void playWord(final Activity activity, String word) {
        // Every expansion file must be present with its expected size. The first missing one stops
        // the loop, shows the download dialog and returns without playing.
        for (AppUtils.ExpansionFileInfo info : AppUtils.expansionFiles) {
            if (!Helpers.doesFileExist(activity, Helpers.getExpansionAPKFileName(activity, info.isMain, info.fileVersion), info.fileSize, false)) {
                View view = activity.getLayoutInflater().inflate(R.layout.dialog_download_layout, null);
                // The dialog cannot be cancelled, so it closes only through txtOK, which starts
                // the download activity without waiting for a result and then cancels the dialog.
                final AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).setCancelable(false).create();
                view.findViewById(R.id.txtOK).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.startActivity(new Intent(activity, SampleDownloaderActivity.class));
                        dialog.cancel();
                    }
                });
                dialog.show();
                return;
            }
        }
        // Derives the name from the trimmed word: encodeText, reverse, lowercase, encodeText
        // again, remove "+", "=", "9" and "0", append "uss", then lowercase and strip newlines.
        // The same word always yields the same name.
        String name = AppUtils.encodeText(new StringBuilder(AppUtils.encodeText(word.trim())).reverse().toString().toLowerCase())
                .replace("+", "").replace("=", "").replace("9", "").replace("0", "").concat("uss").toLowerCase().trim().replace("\n", "");
        // With the US setting the name is played as it is; otherwise, and by default, "ukk" is
        // appended first.
        AppUtils.playSound(AppPreferences.getInstance().getBoolean(AppPreferences.isAudioUsKey, false) ? name : name + "ukk", activity);
    }

    private View.OnClickListener speakListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (selectedWord == null) {
                return;
            }
            Intent voiceIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
            voiceIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, selectedWord.getText());
            // Without a speech recognizer this throws ActivityNotFoundException, which is answered
            // with a toast.
            try {
                startActivityForResult(voiceIntent, 100);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(SpeakPractiseActivity.this, getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate never calls setContentView itself, so R.id.bar, R.id.lvWords and R.id.txtSpeak
        // must already be in the view that super.onCreate set up.
        Toolbar toolbar = (Toolbar) findViewById(R.id.bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.luyennoi);

        // The intent must carry extras; a missing "vowel6" reads as 0.
        words = new PronunciationDatabase(this).getQuizItems(getIntent().getExtras().getInt("vowel6"));
        adapter = new ArrayAdapter<TextSpan>(this, android.R.layout.simple_list_item_activated_1, words) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                TextSpan word = getItem(position);
                // A TextSpan's position holds its star count, clamped to 0..3; for example, 2
                // shows "★★☆".
                int stars = Math.max(0, Math.min(3, word.getPosition()));
                row.setText(word.getText() + "   " + "★★★".substring(0, stars) + "☆☆☆".substring(stars));
                return row;
            }
        };
        ListView wordList = (ListView) findViewById(R.id.lvWords);
        wordList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        wordList.setAdapter(adapter);
        wordList.setOnItemClickListener(this);
        findViewById(R.id.txtSpeak).setOnClickListener(speakListener);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedWord = words.get(position);
        playWord(this, selectedWord.getText());
    }

    /**
     * Request 100: 3 stars when the word is the recognizer's first result, 2 for the second or
     * third, 1 later, 0 (and R.string.wordincorrect) when it is not among them. A one-character
     * first result is dropped, as in ProActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled recognizer and a result that arrives with no
        // word selected.
        if (requestCode != 100 || resultCode != RESULT_OK || data == null || selectedWord == null) {
            return;
        }
        ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        // Removing a one-character first result shifts every later index down by one.
        if (!results.isEmpty() && results.get(0).length() == 1) {
            results.remove(0);
        }
        int position = -1;
        // There is no break, so position ends as the last index that equals the word, ignoring
        // case. For "cat", the results "a", "cat", "Cat" become "cat", "Cat", and position is 1.
        for (int i = 0; i < results.size(); i++) {
            if (results.get(i).equalsIgnoreCase(selectedWord.getText())) {
                position = i;
            }
        }
        // Index 0 gives 3 stars, 1 or 2 give 2, 3 or more give 1, and no match gives 0; the
        // example above gives 2.
        int stars = position == -1 ? 0 : position == 0 ? 3 : position <= 2 ? 2 : 1;
        // Saves the stars keyed by selectedWord.getLength(), then stores them in the TextSpan so
        // that getView draws them after notifyDataSetChanged.
        new PronunciationDatabase(this).updateWeRate(stars, selectedWord.getLength());
        selectedWord.setPosition(stars);
        adapter.notifyDataSetChanged();
        if (stars == 0) {
            Toast.makeText(this, getString(R.string.wordincorrect), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_speak_practise;
    }

    @Override
    public String getAdKey() {
        return AppPreferences.adMobUnitId2;
    }
}
