/*
 * Shows the dictionary entry for the word in the "KeyWord" extra. onCreate binds the views,
 * installs the adapter and starts loadWord. Its background thread fills wordEntry, favState,
 * phonetic, explanations and found, then its UI-thread runnable shows either the phonetic and
 * explanation list or an empty notice. The adapter is handed this activity as its StringConsumer,
 * and accept opens a fresh copy of this screen for another word. Each speak button builds a new
 * TextToSpeech engine whose onInit picks the accent and speaks the shown word. A "DongActivity"
 * broadcast, which the home button sends, finishes this screen through closeReceiver.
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

public class ContentSearchAcitivity2 extends BannerAdActivity implements
        TextToSpeech.OnInitListener, View.OnClickListener, StringConsumer {

    private TextToSpeech tts;
    /**
     * onInit reads this: 1 selects Locale.US and any other value Locale.UK; each speak button sets
     * it before creating the engine.
     */
    int ttsAccent = 1;//1 us, 2 uk
    int displayMode;
    ProgressBar progressBar;
    TextView wordText;
    ListView resultList;
    WordListAdapter resultAdapter;
    TextView titleText;
    TextView phoneticText;
    String keyWord;
    String phonetic;
    WordDao wordDatabase;
    /**
     * 0 means not a favourite; the load thread replaces it with the history row's flag, and
     * toggleFavorite moves it between 0 and 1.
     */
    int favState = 0;
    /**
     * -1 until the load thread decides, then 1 when searchWord found an entry and 0 when it did
     * not; the UI runnable branches on it.
     */
    int found = -1;
    ImageView homeButton;
    ImageView favButton;
    ImageView noteButton;

    LinearLayout usSpeakButton;
    LinearLayout ukSpeakButton;
    LinearLayout actionLayout;
    /**
     * Null until the load thread sets it. toggleFavorite and openNote read its word, and the
     * not-found branch hides both of their buttons.
     */
    Note wordEntry;
    ArrayList<ExplanationItem> explanations;
    /**
     * Kept so onDestroy can interrupt it while it is still alive.
     */
    Thread loadThread;

    LinearLayout soundLayout;
    TextView emptyText;

    /**
     * Banner ad unit for this screen; ContentSearchActivity returns adMobUnitId1 instead.
     */
    @Override
    public String getAdKey() {
        return AppPreferences.adMobUnitId3;
    }

    /**
     * onCreate passes this id to setContentView.
     */
    @Override
    public int getLayoutId() {
        return R.layout.content_content_search_acitivity2;
    }


    /**
     * Opens another copy of this screen for str, under the same "KeyWord" extra that onCreate
     * reads. A null str, or the word already shown (compared ignoring case), opens nothing, so
     * choosing the current word leaves the screen as it is.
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
     * favState is the entry's stored flag, read when the word loads, so the first tap turns it
     * over. The state and the toast change only when the DAO reports success.
     */
    private void toggleFavorite() {
        WordDao dao = new WordDao(this);
        if (favState == 0) {
            if (dao.setFavorite(wordEntry.getWord(), 1)) {
                favState = 1;
                AppUtils.showToast(this.getString(R.string.checkfav));
            }
        } else {
            if (dao.setFavorite(wordEntry.getWord(), 0)) {
                favState = 0;
                AppUtils.showToast(this.getString(R.string.nocheckfav));
            }
        }
    }

    // Functions for text-to-speech
    private void speakWord() {
        // Speaks whatever wordText shows, which is keyWord after a successful load; QUEUE_FLUSH
        // drops anything still queued on this engine.
        String text = wordText.getText().toString();
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }

    /**
     * Passes the loaded entry's word under "KeyWord", the name NoteActivity reads, so wordEntry
     * must already be set. The request code is 2.
     */
    private void openNote() {
        Intent intent = new Intent(this, NoteActivity.class);
        intent.putExtra("KeyWord", wordEntry.getWord());
        startActivityForResult(intent, 2);
        overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_bottom);
    }

    private void closeActivity() {
        // overridePendingTransition applies to the transition that finish starts, so it comes
        // right after it.
        finish();
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
    }

    private void goHome() {
        // Sends the action closeReceiver listens for, so this screen and any other receiver of
        // "DongActivity" finish.
        Intent intent = new Intent("DongActivity");
        sendBroadcast(intent);
    }

    /**
     * Loads the word on a background thread. The history lookup runs before
     * the entry search, and views change only inside runOnUiThread.
     */
    private void loadWord() {
        loadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Search word in database
                wordDatabase.findHistoryByWordAndType(keyWord, 0);
                // The entry lookup can return null, which sends the thread to the not-found branch
                // with found set to 0.
                wordEntry = wordDatabase.searchWord(keyWord);

                if (wordEntry != null) {
                    // The favourite flag is stored under the entry's word, which toggleFavorite
                    // sets.
                    Note history = wordDatabase.findHistoryByWordAndType(wordEntry.getWord(), 0);
                    if (history != null) {
                        favState = history.getFavorite();
                    }
                    // Extract and format phonetic
                    phonetic = WordTextParser.extractPhonetic(wordEntry.getMeaning()).trim();
                    if (phonetic.contains("/")) {
                        // Only the text between the first two slashes survives, with its spaces
                        // removed: "/ab c/" splits into "" and "ab c", giving "/abc/".
                        String[] array = phonetic.split("/");
                        phonetic = "/" + array[1].replace(" ", "") + "/";
                    } else {
                        // Without slashes, each square bracket becomes a slash: "[ab c]" turns
                        // into "/ab c/".
                        phonetic = phonetic.replace("[", "/").replace("]", "/");
                    }

                    // After the bracket branch no brackets remain, so spaces go here and "/ab c/"
                    // becomes "/abc/". Spaces stay only when the text between slashes itself held
                    // a bracket.
                    if (phonetic.length() > 0
                            && (!phonetic.contains("[") && !phonetic.contains("]"))) {
                        phonetic = phonetic.replace(" ", "");
                    }

                    // Build and parse explanation
                    String explanationText = buildDisplayText(wordEntry);
                    // Parses the entry text, plus any reversed parts appended to it, into the rows
                    // the adapter shows.
                    explanations = WordTextParser.parseExplanations(explanationText);
                    found = 1;
                } else {
                    found = 0;
                }

                // Every view change waits for this runnable; found, phonetic and explanations are
                // all written before it is posted.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The shown word is keyWord as passed in, not wordEntry's own word, and
                        // speakWord later reads it back from wordText.
                        if (found == 1) {
                            // Update UI immediately
                            wordText.setText(keyWord);
                            phoneticText.setText(phonetic);

                            // The list, hidden in onCreate, appears only on success.
                            resultList.setVisibility(View.VISIBLE);
                            // The list's rows change on the UI thread, with the notice.
                            resultAdapter.setItems(explanations);
                            resultAdapter.notifyDataSetChanged();

                        } else {
                            // With no entry, an empty notice replaces the content and the sound,
                            // note and favourite controls go away; the note and favourite handlers
                            // read wordEntry, which is null here.
                            emptyText.setVisibility(View.VISIBLE);
                            soundLayout.setVisibility(View.GONE);
                            noteButton.setVisibility(View.GONE);
                            favButton.setVisibility(View.GONE);
                        }
                        // Runs in both branches, ending the loading state set in onCreate.
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
        });

        loadThread.start();
    }

    /**
     * If the entry text plus the three parts total at most 100 characters, the entry text is
     * returned alone. Otherwise the parts are joined in an order set by rank, reversed character
     * by character, and appended to the entry text.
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
        // Rank picks the order of the parts. With first "ab", second "cd", third "ef" and rank
        // 15000, text is "cdefab"; reversed it is "bafedc", which is appended after the entry
        // text.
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
        // reverse() keeps surrogate pairs in order, so characters outside the Basic Multilingual
        // Plane stay intact.
        stringBuilder.reverse();
        return wordEntry.getMeaning() + stringBuilder.toString();
    }

    @Override
    public void onBackPressed() {
        // Skips super.onBackPressed; closeActivity finishes with the zoom transition.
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
                // Both speak buttons shut down any current engine and create a new one. Nothing is
                // spoken here: onInit speaks once the engine is ready, using the accent set just
                // before.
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
                // The action layout closes this screen the same way back does.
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

        // Here the layout is set and frameTitle is found before super.onCreate runs;
        // ContentSearchActivity calls super first.
        setContentView(getLayoutId());
        // frameTitle is an inherited field. On API 20 and below its height is set to 0, collapsing
        // the title frame.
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
        super.onCreate(savedInstanceState);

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

        soundLayout = (LinearLayout) findViewById(R.id.layout_sound);
        emptyText = (TextView) findViewById(R.id.txt);

        // Initialize database
        wordDatabase = new WordDao(this);
        displayMode = AppPreferences.getInstance().getInt(AppPreferences.checkLanguageMainKey);
        // The starting intent must carry extras with "KeyWord", as accept's does; the title, the
        // lookup and the shown word all use it.
        keyWord = this.getIntent().getExtras().getString("KeyWord");

        // Setup adapter
        resultList.setVisibility(View.GONE);
        // The list stays hidden and the progress bar shows until the load runnable swaps them.
        progressBar.setVisibility(View.VISIBLE);

        titleText.setText(keyWord);

        // The adapter gets this activity, which is the StringConsumer behind accept; its rows stay
        // empty until the load runnable calls setItems.
        resultAdapter = new WordListAdapter(this, this, 1);
        resultList.setAdapter(resultAdapter);

        // Set listeners
        usSpeakButton.setOnClickListener(this);
        ukSpeakButton.setOnClickListener(this);
        favButton.setOnClickListener(this);
        noteButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        actionLayout.setOnClickListener(this);
        noteButton.setOnClickListener(this);

        // Called after every view and the adapter are bound, because its UI runnable touches them.
        loadWord();

        // Unregistered in onDestroy.
        registerReceiver(closeReceiver, new IntentFilter("DongActivity"));

    }

    @Override
    public void onDestroy() {

        try {
            // Stop the loading thread if it is still running
            if (loadThread != null && loadThread.isAlive()) {
                // interrupt() only sets the thread's interrupt flag; the load steps carry on
                // unless a call they make reacts to it.
                loadThread.interrupt();
                loadThread = null;
            }

            // Kill TTS
            if (tts != null) {
                tts.stop();
                tts.shutdown();
            }

            // Undoes the registration from onCreate. An exception from an earlier step in this
            // block skips it, yet super.onDestroy still runs.
            unregisterReceiver(closeReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * Called when an engine made by onClick is ready. A language result of missing data or not
     * supported is only logged; any other result speaks the word straight away.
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
        // Stops speech without shutting the engine down; the next speak tap replaces the engine
        // anyway.
        if (tts != null)
            tts.stop();
        super.onPause();
    }

    /**
     * Finishes this screen on the "DongActivity" broadcast, including the one its own home button
     * sends.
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
