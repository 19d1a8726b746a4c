/*
 * Shows a dictionary entry chosen by the "WordID" extra, and uses the "KeyWord" extra as the
 * title, the shown word, the favourite key and the note key. When the intent has extras, onCreate
 * binds the views and starts loadWord. loadWord builds the adapter and runs a thread that fetches
 * the entry by id, derives phonetic and explanations, reads the favourite flag, and hands the
 * results to the UI thread. accept sends a chosen word on to ContentSearchAcitivity2. Each speak
 * tap makes a new TextToSpeech engine whose onInit picks the accent and speaks, and a
 * "DongActivity" broadcast finishes the screen.
 */
package com.dorvemex.english.pronunciation.dicactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvemex.english.pronunciation.R;
import com.dorvemex.english.pronunciation.base.BannerAdActivity;
import com.dorvemex.english.pronunciation.common.AppPreferences;
import com.dorvemex.english.pronunciation.common.AppUtils;
import com.dorvemex.english.pronunciation.dictionary.WordDao;
import com.dorvemex.english.pronunciation.model.ExplanationItem;
import com.dorvemex.english.pronunciation.model.Note;
import com.dorvemex.english.pronunciation.model.WordTextParser;
import com.dorvemex.english.pronunciation.callback.StringConsumer;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Activity for displaying word search results with explanations and TTS
 * Features: word details, pronunciation, favorites, note taking
 */
public class ContentSearchActivity extends BannerAdActivity
        implements TextToSpeech.OnInitListener, View.OnClickListener, StringConsumer {

    // UI Components
    private TextView wordText;
    private TextView titleText;
    private TextView phoneticText;
    private ListView resultList;
    private ProgressBar progressBar;

    // Navigation buttons
    private LinearLayout actionLayout;
    private LinearLayout usSpeakButton;
    private LinearLayout ukSpeakButton;
    private ImageView favButton;
    private ImageView noteButton;
    private ImageView homeButton;

    // Core functionality
    private WordListAdapter resultAdapter;
    private WordDao wordDatabase;
    private TextToSpeech tts;

    // Data
    private String keyWord;
    private String phonetic;
    /**
     * Holds the entry text that extractPhonetic reads; it is "" until an entry loads.
     */
    private String rawPhonetic = "";
    private Note wordEntry;
    /**
     * Null until an entry loads; it is passed to the adapter even when no entry was found.
     */
    private ArrayList<ExplanationItem> explanations;
    private Thread loadThread;

    // State
    private int favState;
    /**
     * Set from the "WordID" extra; Bundle.getInt returns 0 when the key is missing.
     */
    private int wordId;
    /**
     * 0 until a speak button sets 1 (Locale.US) or 2 (Locale.UK) right before building the engine.
     */
    private int ttsAccent;

    /**
     * Ad unit for this screen; ContentSearchAcitivity2 returns adMobUnitId3.
     */
    @Override
    public String getAdKey() {
        return AppPreferences.adMobUnitId1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_content_search;
    }

    /**
     * Opens ContentSearchAcitivity2 for str, not another copy of this class. A null str, or the
     * current word compared ignoring case, opens nothing.
     */
    @Override
    public void accept(String str) {
        try {
            if (str != null && keyWord != null && !str.equalsIgnoreCase(keyWord)) {
                Intent intent = new Intent(this, ContentSearchAcitivity2.class);
                intent.putExtra("KeyWord", str);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * favState is the word's stored flag, read when the word loads, so the first tap turns it
     * over. The flag is keyed by keyWord, not by the loaded entry.
     */
    private void toggleFavorite() {
        WordDao dao = new WordDao(this);
        if (favState == 0) {
            if (dao.setFavorite(keyWord, 1)) {
                favState = 1;
                AppUtils.showToast(this.getString(R.string.checkfav));
            }
        } else {
            if (dao.setFavorite(keyWord, 0)) {
                favState = 0;
                AppUtils.showToast(this.getString(R.string.nocheckfav));
            }
        }
    }

    // Functions for text-to-speech
    private void speakWord() {
        // The shown text is keyWord, set by the load runnable; QUEUE_FLUSH cancels any earlier
        // utterance on this engine.
        String text = wordText.getText().toString();
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }

    private void openNote() {
        Intent intent = new Intent(this, NoteActivity.class);
        // The note is keyed by keyWord, whereas ContentSearchAcitivity2 passes the loaded entry's
        // word; the request code is 2.
        intent.putExtra("KeyWord", keyWord);
        startActivityForResult(intent, 2);
        overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_bottom);
    }

    private void closeActivity() {
        // The transition override applies to this finish, so it has to follow it.
        finish();
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
    }

    private void goHome() {
        // Sends the same action that closeReceiver waits for, so this screen also finishes.
        Intent intent = new Intent("DongActivity");
        sendBroadcast(intent);
    }

    /**
     * Loads by wordId. The entry's text (getMeaning()) supplies the phonetic and also leads the
     * display text. The UI block runs whether or not an entry was found, so the list is shown
     * either way.
     */
    private void loadWord() {
        try {
            // The adapter is built here rather than in onCreate; when the intent has no extras,
            // loadWord never runs and no adapter is set.
            resultAdapter = new WordListAdapter(this, this, 1);
            resultList.setAdapter(resultAdapter);
            resultList.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            loadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // When no entry matches wordId, phonetic and explanations keep their earlier
                    // values, null on first load, and the UI step still passes them on.
                    wordEntry = wordDatabase.findWordById(wordId);
                    if (wordEntry != null) {
                        // rawPhonetic holds the whole entry text; only the trimmed phonetic
                        // derived from it is shown.
                        rawPhonetic = wordEntry.getMeaning();
                        phonetic = WordTextParser.extractPhonetic(rawPhonetic).trim();
                        if(phonetic.contains("/"))
                        {
                            String[] array = phonetic.split("/");
                            // Keeps the text between the first two slashes, without spaces: "x /ab
                            // c/" splits into "x " and "ab c", giving "/abc/".
                            phonetic = "/" + array[1].replace(" ","") + "/";
                        }
                        else
                        {
                            // Brackets become slashes: "[k a t]" turns into "/k a t/".
                            phonetic = phonetic.replace("[","/").replace("]","/");
                        }

                        if(phonetic.length() > 0
                                && (!phonetic.contains("[") && !phonetic.contains("]"))) {
                            // Removes spaces when no bracket is left, so the bracket example ends
                            // as "/kat/"; an empty phonetic is left unchanged.
                            phonetic = phonetic.replace(" ", "");
                        }

                        String displayText = buildDisplayText(wordEntry);
                        // Parses the entry text, possibly followed by the reversed parts, into the
                        // adapter's rows.
                        explanations = WordTextParser.parseExplanations(displayText);
                    }
                    // History is read after the lookup here, unlike ContentSearchAcitivity2,
                    // which reads it first; it holds the word's favourite flag.
                    Note history = wordDatabase.findHistoryByWordAndType(keyWord, 0);
                    // favState changes only when a history row exists; otherwise it keeps its
                    // current value, which is 0 before any toggle.
                    if (history != null) {
                        favState = history.getFavorite();
                    }
                    // Runs even when no entry was found, so in every case the list becomes visible
                    // and the progress bar hides.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Shows keyWord, the passed-in word, which speakWord later reads back.
                            wordText.setText(keyWord);
                            // The list's rows change on the UI thread, with the notice.
                            resultAdapter.setItems(explanations);
                            resultAdapter.notifyDataSetChanged();
                            phoneticText.setText(phonetic);
                            resultList.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                }
            });
            loadThread.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same rule as ContentSearchAcitivity2. For example, a 40-character entry text plus parts
     * totalling 60 characters is exactly 100, so the entry text is returned alone.
     */
    private String buildDisplayText(Note wordEntry) {
        String firstPart = wordEntry.getFirstPart();
        String secondPart = wordEntry.getSecondPart();
        String thirdPart = wordEntry.getThirdPart();

        if ((wordEntry.getMeaning() + wordEntry.getFirstPart() +
                wordEntry.getSecondPart() + wordEntry.getThirdPart()).length() <= 100) {
            return wordEntry.getMeaning();
        }

        String text = "";
        // Rank 60000 falls through to the last branch: with first "ab", second "cd" and third
        // "ef", the text is "efcdab", reversed to "badcfe".
        if (wordEntry.getRank() <= 10000) {
            text = thirdPart + firstPart + secondPart;
        } else if (wordEntry.getRank() <= 20000) {
            text = secondPart + thirdPart + firstPart;
        } else if (wordEntry.getRank() <= 50000) {
            text = secondPart + firstPart + thirdPart;
        } else {
            text = thirdPart + secondPart + firstPart;
        }

        StringBuilder stringBuilder = new StringBuilder(text);
        // Reverses the whole joined string, so both the order of the parts and the characters
        // within each part are flipped.
        stringBuilder.reverse();
        return wordEntry.getMeaning() + stringBuilder.toString();
    }

    @Override
    public void onBackPressed() {
        // Skips the default back handling; closeActivity finishes with the zoom transition.
        closeActivity();
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btnhome:
                    goHome();
                    break;
                // Each speak tap shuts down the old engine and makes a new one; speech happens in
                // onInit, with the accent set here.
                case R.id.btnSpeak_us:
                    ttsAccent = 1;
                    if (tts != null) {
                        tts.stop();
                        tts.shutdown();
                    }
                    tts = new TextToSpeech(this, this);
                    break;
                case R.id.btnSpeak_uk:
                    ttsAccent = 2;
                    if (tts != null) {
                        tts.stop();
                        tts.shutdown();
                    }
                    tts = new TextToSpeech(this, this);
                    break;
                // The action layout acts as a close button.
                case R.id.action:
                    closeActivity();
                    break;
                case R.id.btnfrav:
                    toggleFavorite();
                    break;
                case R.id.btnnote:
                    openNote();
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Activity lifecycle methods
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs before setContentView here, the reverse of the order in
        // ContentSearchAcitivity2.
        super.onCreate(savedInstanceState);

        setContentView(getLayoutId());
        // frameTitle is inherited; on API 20 and below its height becomes 0, collapsing the title
        // frame.
        frameTitle = (FrameLayout) findViewById(R.id.frm);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            ViewGroup.LayoutParams params = frameTitle.getLayoutParams();
            params.height = 0;
        }
        // On API 21 and up the navigation bar is made translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        wordText = (TextView) findViewById(R.id.txtWord);
        phoneticText = (TextView) findViewById(R.id.itemwword);
        resultList = (ListView) findViewById(R.id.lvcontent);
        usSpeakButton = (LinearLayout) findViewById(R.id.btnSpeak_us);
        ukSpeakButton = (LinearLayout) findViewById(R.id.btnSpeak_uk);
        favButton = (ImageView) findViewById(R.id.btnfrav);
        noteButton = (ImageView) findViewById(R.id.btnnote);
        homeButton = (ImageView) findViewById(R.id.btnhome);
        actionLayout = (LinearLayout) findViewById(R.id.action);
        titleText = (TextView) findViewById(R.id.txttitle);
        progressBar = (ProgressBar) findViewById(R.id.prBar);

        // Set listeners
        usSpeakButton.setOnClickListener(this);
        ukSpeakButton.setOnClickListener(this);
        favButton.setOnClickListener(this);
        noteButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        actionLayout.setOnClickListener(this);
        noteButton.setOnClickListener(this);

        // Initialize database
        wordDatabase = new WordDao(this);
        // Without extras, neither the title nor the load is set up, though the receiver below is
        // still registered.
        if (this.getIntent() != null && this.getIntent().getExtras() != null) {
            Bundle b = this.getIntent().getExtras();
            keyWord = b.getString("KeyWord");
            wordId = b.getInt("WordID");

            // Setup UI
            if (keyWord != null) {
                titleText.setText(keyWord);
            }
            // loadWord runs even when keyWord is null; only wordId selects the entry.
            loadWord();
        }

        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(closeReceiver, new IntentFilter("DongActivity"));
    }

    @Override
    public void onDestroy() {

        try {
            if (loadThread != null && loadThread.isAlive()) {
                // interrupt() only sets the flag; the load runnable does not check it and runs on
                // to its UI step.
                loadThread.interrupt();
                loadThread = null;
            }

            // Kill TTS
            if (tts != null) {
                tts.stop();
                tts.shutdown();
            }

            // An exception earlier in this block skips the unregister, but super.onDestroy still
            // runs.
            unregisterReceiver(closeReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * Called once the engine made in onClick is ready. Missing data or an unsupported language is
     * only logged; any other result speaks the word.
     */
    @Override
    public void onInit(int status) {
        try {
            if (status == TextToSpeech.SUCCESS) {
                int result;
                if (ttsAccent == 1)
                    result = tts.setLanguage(Locale.US);
                else
                    result = tts.setLanguage(Locale.UK);
                if (result == TextToSpeech.LANG_MISSING_DATA
                        || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Log.e("TTS", "Language is not supported");
                } else {
                    speakWord();
                }
            } else {
                Log.e("TTS", "Initilization Failed");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        // Speech stops on pause; the engine stays until a new speak tap or onDestroy.
        if (tts != null)
            tts.stop();
        super.onPause();
    }

    /**
     * Closes this screen when "DongActivity" is broadcast, including by its own home button.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
