/*
 * Runs a 15-page quiz with three shuffled database questions per page, each given four shuffled
 * numbers to choose from. The right number is the count of space-separated parts of the prompt.
 * showNextPage takes the next three questions through questionCursor, attaches choices from
 * buildChoices and binds a new SyllableAdapter. The Next button repeats this until page 15, then
 * finishLesson scores the first 45 questions and opens FinishLesson. Audio plays for one row at a
 * time: onPlayRow enables only the tapped row, loadSound finds a local or remote mp3, playUrl
 * prepares it asynchronously, and the completion listener disables the row again; currentIndex
 * links these callbacks to that row.
 */
package com.dorvemex.english.pronunciation.stressPractise;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvemex.english.pronunciation.R;
import com.dorvemex.english.pronunciation.adapter.SyllableAdapter;
import com.dorvemex.english.pronunciation.base.BannerAdActivity;
import com.dorvemex.english.pronunciation.common.AppPreferences;
import com.dorvemex.english.pronunciation.common.AppUtils;
import com.dorvemex.english.pronunciation.common.ButtonRectangle;
import com.dorvemex.english.pronunciation.data.PronunciationDatabase;
import com.dorvemex.english.pronunciation.model.QuizSession;
import com.dorvemex.english.pronunciation.pronun.FinishLesson;
import com.dorvemex.english.pronunciation.pronun.ScoreListener;
import com.dorvemex.english.pronunciation.util.Base64Encoder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class DefineNumOfSyllables extends BannerAdActivity implements ScoreListener {
    /**
     * One player is reused for every clip and reset before each new source; onDestroy releases it
     * and sets it to null, after which loadSound plays nothing.
     */
    private MediaPlayer mediaPlayer;
    private ListView listView;
    private TextView labelNumber;
    private SyllableAdapter adapter;
    private ArrayList<QuizSession> questions;
    /**
     * Index of the next unused question in the shuffled list; it advances by three per page, so
     * after page 15 it reaches 45.
     */
    private int questionCursor = 0;
    private Toolbar toolbar;
    private ArrayList<QuizSession> currentPage = new ArrayList<>();
    /**
     * Count of pages shown so far; initQuiz's first showNextPage makes it 1, and it never goes
     * past 15.
     */
    private int pageNumber = 0;
    private ButtonRectangle btnNext;
    /**
     * Adapter position of the row whose clip is loading or playing, set by onPlayRow and read by
     * the player callbacks and loadSound.
     */
    int currentIndex;

    View.OnClickListener nextClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                switch (v.getId()) {
                    case R.id.btnNext:
                        // Page 15 is the last one, so Next there scores the lesson instead of
                        // reading past question 45.
                        if (pageNumber == 15) {
                            finishLesson();
                        } else {
                            showNextPage();
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // Exceptions are only printed, so a failed page change leaves the current page on
                // screen.
                e.printStackTrace();
            }
        }
    };

    private void playAudio() {
        // Skipped once the player has been released, or while a clip is already playing.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            try {
                // Runs when playback ends, and also after a playback error because onError returns
                // false; it disables the row that onPlayRow enabled.
                adapter.getWord(currentIndex).setEnabled(false);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            // The worker thread only posts playAudio back to the UI thread, so start is always
            // called on the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                playAudio();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    };
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning false makes MediaPlayer go on to call the completion listener after an
            // error.
            return false;
        }
    };

    private ArrayList<QuizSession> loadQuestions() {

        // Every question is loaded and shuffled, so each lesson sees a new order; the 15 pages
        // need at least 45 entries.
        ArrayList<QuizSession> questions = new PronunciationDatabase(this)
                .getAllExampleRules();
        Collections.shuffle(questions);
        return questions;
    }

    private void showNextPage() {
        currentPage = new ArrayList<>();
        pageNumber++;
        QuizSession question = null;
        ArrayList<Integer> choices;
        // Three questions per page, read from 3*(pageNumber-1) onward; page 2, for example, uses
        // indices 3, 4 and 5.
        for (int i = 0; i < 3; i++) {
            question = questions.get(questionCursor);
            choices = buildChoices(question);
            // The four shuffled numbers are stored on the question for the adapter to show.
            question.setOffsets(choices);
            currentPage.add(i, question);
            questionCursor++;
        }
        labelNumber.setText("Number " + pageNumber + "/15");
        adapter = new SyllableAdapter(currentPage, this, this);
        listView.setAdapter(adapter);
        adapter.setShowAnswer(false);
        adapter.notifyDataSetChanged();
    }

    private void finishLesson() {
        Intent intent = new Intent(this, FinishLesson.class);
        int correct = 0;
        // Only the first 45 questions were shown over 15 pages of three, so only they are scored;
        // each one whose isFinished is true counts as correct.
        for (int i = 0; i < 45; i++) {
            if (questions.get(i).isFinished()) {
                correct++;
            }
        }
        // Example: 30 right out of 45 gives round(66.67) = 67 percent and a result of "30/45".
        intent.putExtra("percentage", (int) Math.round(correct / 45.0 * 100.0));
        intent.putExtra("result", correct + "/" + 45);
        startActivity(intent);
        // Closing the quiz keeps Back on the result screen from returning to it.
        this.finish();
    }

    private void initQuiz() {
        toolbar = (Toolbar) findViewById(R.id.bar);
        setSupportActionBar(toolbar);
        TextView txtTitleToolBarId = (TextView) toolbar.findViewById(R.id.txtTitle);
        txtTitleToolBarId.setText(getString(R.string.defineNumOfSyllable));
        // Shows the Up arrow, which arrives as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The listeners are attached once, so every clip goes through the same completion,
        // prepared and error callbacks.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnErrorListener(errorListener);
        listView = (ListView) findViewById(R.id.lvQuestion);

        // Binds the still empty currentPage, so the list has an adapter before showNextPage
        // replaces it with page 1.
        adapter = new SyllableAdapter(currentPage, this, this);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        btnNext = (ButtonRectangle) findViewById(R.id.btnNext);
        btnNext.setOnClickListener(nextClickListener);
        labelNumber = (TextView) findViewById(R.id.txtNumeQuestion);
        // labelNumber has to be looked up first, because showNextPage writes the page label to it.
        showNextPage();
    }

    private void playUrl(String wavUrl) {
        // Reset returns the player to idle, so a new source can be set even while an earlier clip
        // is prepared or playing.
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(wavUrl);
            mediaPlayer.setLooping(false);
            // Playback does not start here; it starts later from preparedListener.
            mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            // These exceptions are only printed; no completion callback runs, so the row stays
            // enabled.
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            android.util.Log.w("loadDataStream", e.toString());
            // No clip plays and no completion callback follows, so it is run here.
            completionListener.onCompletion(mediaPlayer);
        }
    }

    /**
     * Encodes a name to match the scheme of the file names on server
     */
    public static String encodeName(String value) {
        // Builds the file name stem from the Base64 text of the string's default-charset bytes:
        // reversed, shortened when longer than ten characters, then with '+' and '-' replaced by
        // 'a' and 'b'.
        String encValue;
        encValue = Base64Encoder.encode(value.getBytes());
        encValue = new StringBuilder(encValue).reverse().toString();
        if (encValue.length() > 10)
            encValue = encValue.substring(0, 9);
        encValue = encValue.replace('+', 'a').replace('-', 'b');
        return encValue;
    }

    private ArrayList<Integer> buildChoices(QuizSession question) {
        ArrayList<Integer> options = new ArrayList<>();
        String[] words = question.getPrompt().split(" ");
        // The right answer is the number of space-separated parts of the prompt, so "a b c" gives
        // 3; it is also saved as the question's total.
        int correct = words.length;
        question.setTotal(correct);
        options.add(correct);
        int choice = 0;
        // Three wrong numbers are added; on the third draw at most three of the values 2 to 6 are
        // taken, so the loop always finds a free one.
        for (int i = 0; i < 3; i++) {
            while (true) {
                // (int)(Math.random()*5) is 0 to 4, so draws run from 2 to 6, and any value
                // already in the list is drawn again.
                choice = (int) (Math.random() * 5) + 2;
                if (!options.contains(choice))
                    break;
            }
            options.add(choice);
        }
        // The shuffle keeps the right number from always coming first; [3,5,2,6] might become
        // [6,3,2,5].
        Collections.shuffle(options);
        return options;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Questions must be loaded before initQuiz, because its showNextPage reads them.
        questions = loadQuestions();
        initQuiz();
    }

    @Override
    protected void onDestroy() {
        // Once mediaPlayer is null, loadSound leaves path null and plays nothing.
        mediaPlayer.release();
        mediaPlayer = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home acts like Back and adds the pop transition.
                onBackPressed();
                overridePendingTransition(R.anim.popenter, R.anim.popexit);
                break;
        }
        // The item is always passed on to the superclass as well.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getAdKey() {
        // The ad unit key comes from AppPreferences; PutStressOnWord returns a different one.
        return AppPreferences.adMobUnitId1;
    }

    public void loadSound(String word) {
        String path = null;
        String audioName = word.concat(".mp3");
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            // Sources are tried in order: a local copy, then the "wstress" folder under the base
            // URL if a network is up, else a toast and no clip.
            if (AppUtils.fileExists(audioName)) {
                path = AppUtils.getLocalPath(audioName);
            } else {
                if (AppUtils.isNetworkAvailable()) {
                    path = AppUtils.getBaseUrl().concat("wstress").concat(File.separator).concat(audioName);
                } else {
                    AppUtils.showToast(this, getString(R.string.no_network_conect));
                    // No clip means no completion callback will come, so the row is disabled here.
                    adapter.getWord(currentIndex).setEnabled(false);
                }
            }
        }
        // path stays null when the player is released or no network is available.
        if (path != null) {
            android.util.Log.w("URL===", path);
            playUrl(path);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_define_num_of_syllables;
    }

    @Override
    public void onPlayRow(int wordIndex, boolean flag, int group, int index) {
        try {
            // index is the adapter position of the tapped row; it is stored for the player
            // callbacks.
            currentIndex = index;
            QuizSession quizSession = adapter.getWord(currentIndex);
            // Every row is disabled and then only the tapped one enabled, so one row at a time is
            // active until its clip ends.
            for (int i = 0; i < adapter.getCount(); i++) {
                adapter.getWord(i).setEnabled(false);
            }
            adapter.getWord(currentIndex).setEnabled(true);
            adapter.notifyDataSetChanged();
            String answer = quizSession.getAnswer();
            // The file name is the encoded answer followed by the question's index: stem "abc"
            // with index 7 gives "abc7", loaded as "abc7.mp3".
            final String path = encodeName(answer) + quizSession.getIndex();
            loadSound(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
