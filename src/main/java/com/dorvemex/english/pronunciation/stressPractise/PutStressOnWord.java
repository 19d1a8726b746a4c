/*
 * Runs a 15-page quiz with three shuffled database questions per page, shown through a
 * PutStressAdapter, with no choices built here. onCreate sets up the toolbar. initQuiz then loads
 * the questions, creates the player, looks up the views and shows page 1. Next shows further pages
 * until page 15, after which finishLesson counts isReady among the first 45 questions and opens
 * FinishLesson. Audio plays for one row at a time: onPlayRow enables only the tapped row,
 * loadSound finds a local or remote mp3, playUrl prepares it asynchronously, and the completion
 * listener disables the row; currentIndex ties these callbacks to that row.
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
import com.dorvemex.english.pronunciation.adapter.PutStressAdapter;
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

public class PutStressOnWord extends BannerAdActivity implements ScoreListener {
    private ListView listView;
    /**
     * A single player is used for all clips; onDestroy releases it and sets it to null, which
     * makes loadSound play nothing.
     */
    private MediaPlayer mediaPlayer;
    private PutStressAdapter adapter;
    private ArrayList<QuizSession> questions;
    private Toolbar toolbar;
    private ArrayList<QuizSession> currentPage = new ArrayList<>();
    /**
     * Next unread index in the shuffled list; three per page, so page 15 reads indices 42 to 44.
     */
    private int questionCursor = 0;
    private int pageNumber = 0;
    private TextView txtNumber;
    private ButtonRectangle btnNext;
    /**
     * Adapter position of the row being played, set in onPlayRow and read by the callbacks and
     * loadSound.
     */
    int currentIndex;

    View.OnClickListener nextClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                // After page 15, Next scores the lesson instead of reading more questions.
                if (pageNumber == 15) {
                    finishLesson();
                } else {
                    showNextPage();
                }
            } catch (Exception e) {
                // Errors are only printed, and the current page stays.
                e.printStackTrace();
            }
        }
    };

    private void playAudio() {
        // Nothing is started after release or while a clip is already playing.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            try {
                // Called when playback ends and, since onError returns false, after a failed clip
                // too; it disables the row onPlayRow enabled.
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
            // The worker thread only posts back to the UI thread, so start runs there.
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
            // With false, MediaPlayer calls the completion listener after an error, and that
            // listener disables the row.
            return false;
        }
    };
    private void showNextPage() {
        // txtNumber must already be set, so initQuiz looks it up before calling this.
        pageNumber++;
        txtNumber.setText("Numnber " + pageNumber + "/15");
        currentPage = new ArrayList<>();
        QuizSession question;
        for (int i = 0; i < 3; i++) {
            // The list must hold at least 45 questions, or page 15 reads past its end.
            question = questions.get(questionCursor);
            currentPage.add(i, question);
            questionCursor++;
        }
        // Each page gets a new adapter over its own three questions.
        adapter = new PutStressAdapter(currentPage, this, this);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private ArrayList<QuizSession> loadQuestions() {

        // Also assigns the field, so initQuiz stores the same list twice.
        questions = new PronunciationDatabase(this).getAllExampleRules();
        // The shuffle gives a different question order in each lesson.
        Collections.shuffle(questions);
        return questions;
    }

    private void finishLesson() {
        Intent intent = new Intent(this, FinishLesson.class);
        int correct = 0;
        // Only the 45 questions shown over 15 pages are scored; each one whose isReady is true
        // counts as correct, e.g. 40 gives round(88.89) = 89 percent.
        for (int i = 0; i < 45; i++) {
            if (questions.get(i).isReady()) {
                correct++;
            }
        }
        intent.putExtra("percentage", (int) Math.round(correct / 45.0 * 100.0));
        intent.putExtra("result", correct + "/" + 45);
        startActivity(intent);

        // Finishing the quiz keeps Back on the result screen from returning to it.
        this.finish();
    }

    private void initQuiz() {
        questions = loadQuestions();
        // The listeners are set once, and every clip uses them.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnErrorListener(errorListener);
        listView = (ListView) findViewById(R.id.lvQuestion);

        txtNumber = (TextView) findViewById(R.id.txtNumOfQuestion);
        btnNext = (ButtonRectangle) findViewById(R.id.btnNext);
        btnNext.setOnClickListener(nextClickListener);

        // Binds the empty currentPage first; showNextPage then swaps in page 1.
        adapter = new PutStressAdapter(currentPage, this, this);
        listView.setAdapter(adapter);
        showNextPage();
    }

    private void playUrl(String wavUrl) {
        // Reset lets a new source be set whatever state the last clip left the player in.
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(wavUrl);
            mediaPlayer.setLooping(false);
            // Playback starts later, in preparedListener.
            mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            // These exceptions are only printed; no completion callback follows, so the row stays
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
        String encValue;
        // Base64 of the default-charset bytes, reversed, shortened when over ten characters, then
        // with '+' and '-' replaced by 'a' and 'b'.
        encValue = Base64Encoder.encode(value.getBytes());
        encValue = new StringBuilder(encValue).reverse().toString();
        if (encValue.length() > 10)
            encValue = encValue.substring(0, 9);
        encValue = encValue.replace('+', 'a').replace('-', 'b');
        return encValue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar is set up before initQuiz, which fills the list and the first page.
        toolbar = (Toolbar) findViewById(R.id.bar);
        setSupportActionBar(toolbar);
        TextView txtTitleToolBarId = (TextView) toolbar
                .findViewById(R.id.txtTitle);
        txtTitleToolBarId.setText(getString(R.string.putStressOnWord));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initQuiz();
    }

    @Override
    protected void onDestroy() {
        // A null player makes later loadSound calls do nothing.
        mediaPlayer.release();
        mediaPlayer = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home behaves like Back, with the pop transition.
                onBackPressed();
                overridePendingTransition(R.anim.popenter, R.anim.popexit);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getAdKey() {
        // This screen's ad unit key, which differs from the one DefineNumOfSyllables returns.
        return AppPreferences.adMobUnitId3;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_put_stress_on_word;
    }

    public void loadSound(String word) {
        String path = null;
        // The clip file is the given stem plus ".mp3".
        String audioName = word.concat(".mp3");
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            // Tries a local copy first, then the remote "wstress" folder if a network is
            // available; otherwise it shows a toast.
            if (AppUtils.fileExists(audioName)) {
                path = AppUtils.getLocalPath(audioName);
            } else {
                if (AppUtils.isNetworkAvailable()) {
                    path = AppUtils.getBaseUrl().concat("wstress").concat(File.separator).concat(audioName);
                } else {
                    AppUtils.showToast(this, getString(R.string.no_network_conect));
                    // With no clip coming, no completion callback will disable the row, so it is
                    // disabled here.
                    adapter.getWord(currentIndex).setEnabled(false);
                }
            }
        }
        // path is null when the player is released or no network is available.
        if (path != null) {
            android.util.Log.w("URL===", path);
            playUrl(path);
        }
    }

    @Override
    public void onPlayRow(int wordIndex, boolean flag, int group, int index) {
        try {
            // The index parameter is the tapped row's adapter position.
            currentIndex = index;
            QuizSession quizSession = adapter.getWord(currentIndex);
            // Only the tapped row ends up enabled, and it stays so until its clip completes.
            for (int i = 0; i < adapter.getCount(); i++) {
                adapter.getWord(i).setEnabled(false);
            }
            adapter.getWord(currentIndex).setEnabled(true);
            adapter.notifyDataSetChanged();
            String answer = quizSession.getAnswer();
            // The stem is the encoded answer plus the question's index, e.g. "abc" and 4 give
            // "abc4.mp3".
            final String path = encodeName(answer) + quizSession.getIndex();
            loadSound(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
