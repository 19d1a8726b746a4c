/*
 * Runs a fill-in-the-word quiz. onCreate sets up the views and a MediaPlayer, starts opening the
 * APK expansion zip on a background thread, loads the word list for the "vowel4" extra, shuffles
 * it and shows the first question. Each question plays the item's getExample() audio from the zip
 * through playWord(), playDescriptor() and the prepared listener, and the check button compares
 * the typed answer with that same text. The check button's label doubles as state: while it reads
 * the check string a click grades the answer, and any other label moves on through nextQuestion().
 * From the eleventh question on, playing, checking and revealing show an upgrade dialog unless the
 * "isRemoveAds" preference is set, and after the last question FinishLesson receives the score.
 */
package com.dorvemex.english.pronunciation.pronun;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.dorvemex.english.pronunciation.R;
import com.dorvemex.english.pronunciation.base.BannerAdActivity;
import com.dorvemex.english.pronunciation.common.AppPreferences;
import com.dorvemex.english.pronunciation.common.AppUtils;
import com.dorvemex.english.pronunciation.common.animation.AnimationHelper;
import com.dorvemex.english.pronunciation.common.animation.AnimationType;
import com.dorvemex.english.pronunciation.data.PronunciationDatabase;
import com.dorvemex.english.pronunciation.download.SampleDownloaderActivity;
import com.dorvemex.english.pronunciation.model.PronunciationWord;
import com.dorvemex.english.pronunciation.remove_ads.RemoveAdsActivity;
import com.google.android.vending.expansion.downloader.Helpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class FillWordActivity extends BannerAdActivity {

    private MediaPlayer mediaPlayer;
    /**
     * Holds PronunciationWord items, cast at each use; initQuestions() replaces and shuffles it.
     */
    private ArrayList<Object> words;
    private TextView checkButton;
    private EditText answerEdit;
    /**
     * Index of the word on screen; it stays -1 until the first nextQuestion() moves it to 0.
     */
    private int currentIndex = -1;
    /**
     * nextQuestion() sets this to words.size(); it is 0 before that and is the denominator of the
     * final score.
     */
    private int totalCount = 0;
    /**
     * Incremented on a worker thread each time a typed answer matches; answers shown through
     * resultButton never add to it.
     */
    private int correctCount = 0;
    private TextView titleText;
    private ImageView audioImage;
    private TextView questionNumberText;
    private TextView correctWordText;
    private TextView correctPronunText;
    private TextView correctMeanText;
    private TextView pronunText;
    private ImageView correctImage;
    /**
     * Set true after a correct answer; while true, tapping correctImage no longer clears the
     * field.
     */
    private boolean answered = false;
    private TextView resultButton;
    /**
     * Held in a field so the OK listener, which is built before create(), can cancel this dialog
     * later.
     */
    AlertDialog downloadDialog;
    /**
     * Last thread started by the prepared listener to begin playback.
     */
    Thread playbackThread;
    /**
     * Opened expansion zip; it is null until loadExpansion() succeeds, and playWord() checks it
     * before every lookup.
     */
    ZipResourceFile expansionFile;
    AlertDialog buyDialog;
    private Toolbar toolbar;

    private void startDownloaderActivity() {
        Intent downloaderIntent = new Intent(this, SampleDownloaderActivity.class);
        startActivity(downloaderIntent);
    }

    /**
     * Runs on a background thread once preparation finishes; the isPlaying() check stops a second
     * start() on a player that is already sounding.
     */
    private void startPlayback() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    private void startRemoveAdsActivity() {
        Intent intent = new Intent(this, RemoveAdsActivity.class);
        startActivity(intent);
    }

    /**
     * Reuses the download dialog layout with the message and OK relabelled and the cancel button
     * made visible; OK opens RemoveAdsActivity, and both buttons dismiss the dialog.
     */
    private void showProDialog() {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(
                    FillWordActivity.this);
            alert.setCancelable(false);
            LayoutInflater inflater = getLayoutInflater();
            View promt = inflater.inflate(R.layout.dialog_download_layout, null);
            TextView txtMessage = (TextView) promt.findViewById(R.id.message);
            txtMessage.setText(getString(R.string.isUseProVersion));
            TextView ok = (TextView) promt.findViewById(R.id.txtOK);
            ok.setText(getString(R.string.continued));
            TextView cancel = (TextView) promt.findViewById(R.id.cancel);
            cancel.setVisibility(View.VISIBLE);
            cancel.setText(getString(R.string.cancelbuy));
            alert.setView(promt);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        startRemoveAdsActivity();
                        buyDialog.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buyDialog.cancel();
                }
            });
            // buyDialog must be assigned before show(), because the listeners read the field when
            // clicked.
            buyDialog = alert.create();
            buyDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the worker threads that the check button starts; any failure from
     * AppUtils.playSound is printed and dropped.
     */
    private void playFeedbackSound(String fileName) {
        try {
            AppUtils.playSound(fileName, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If any expansion file is missing, shows a non-cancelable dialog whose OK opens the
     * downloader. Otherwise it opens the zip off the UI thread and then posts playWord() back to
     * the UI thread, which runs it only if the zip opened.
     */
    private void playWordOrDownload(final String word) {
        try {
            if (!isExpansionReady()) {
                // Expansion files are missing: offer the download
                AlertDialog.Builder alert = new AlertDialog.Builder(
                        FillWordActivity.this);
                alert.setCancelable(false);
                LayoutInflater inflater = getLayoutInflater();
                View promt2 = inflater.inflate(R.layout.dialog_download_layout, null);
                TextView ok = (TextView) promt2.findViewById(R.id.txtOK);
                alert.setView(promt2);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            startDownloaderActivity();
                            downloadDialog.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                downloadDialog = alert.create();
                downloadDialog.show();
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        loadExpansion();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // If the zip still fails to open, nothing plays and no dialog
                                // appears; the next play attempt repeats the whole check.
                                if (expansionFile != null) {
                                    playWord(word);
                                }
                            }
                        });
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initPlayer();

    }

    @Override
    protected void onDestroy() {
        try {
            mediaPlayer.stop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // Released even when stop throws, as it does for a player that never played.
        mediaPlayer.release();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home, the toolbar up arrow enabled in initViews(), closes the activity with the pop
        // animation; the item is still passed to super afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                overridePendingTransition(R.anim.popenter, R.anim.popexit);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Must run after initViews() and after mediaPlayer exists, since nextQuestion() fills the
     * views and starts audio for the first word.
     */
    public void initQuestions() {
        words = new ArrayList<>();
        // The launching intent must carry extras with a "vowel4" int; the database list for that
        // value replaces the empty list and becomes the question set.
        words = new PronunciationDatabase(this).getObjectsByVid(getIntent().getExtras().getInt("vowel4"));
        // Shuffling once here fixes the question order for the whole session.
        Collections.shuffle(words);
        // Show first word
        nextQuestion();
        // resultButton reveals the answer without scoring, while checkButton either grades or
        // advances, depending on its label.
        resultButton.setOnClickListener(revealClickListener);
        checkButton.setOnClickListener(nextClickListener);
        correctImage.setVisibility(View.INVISIBLE);
        // Play current word when click
        audioImage.setOnClickListener(audioClickListener);
        correctImage.setOnClickListener(clearAnswerListener);
    }

    /**
     * Locks the input, shows the word's fields and relabels checkButton, and that relabel is what
     * turns the next click of that button into an advance.
     */
    public void showAnswer() {
        answerEdit.setEnabled(false);
        //Show correct word name
        PronunciationWord item = (PronunciationWord) words.get(currentIndex);
        // Built as HTML and rendered by Html.fromHtml: the translation, then the word wrapped in
        // the open_red_font and close_red_font strings, then the phonetic text.
        String answerWord = item.getTranslation() +
                getString(R.string.open_red_font) +
                item.getWord() +
                getString(R.string.close_red_font) +
                item.getPhonetic();
        correctWordText.setText(Html.fromHtml(answerWord));
        //Show correct pronunciation
        correctPronunText.setText(((PronunciationWord) words.get(currentIndex)).getUsage());
        //Show means
        correctMeanText.setText(((PronunciationWord) words.get(currentIndex)).getSpelling());
        correctWordText.setVisibility(View.VISIBLE);
        correctPronunText.setVisibility(View.VISIBLE);
        correctMeanText.setVisibility(View.VISIBLE);
        // On the last word, for example index 14 of 15, the button shows the results label instead
        // of next; either label sends the click to nextQuestion().
        if (currentIndex + 1 == totalCount)
            checkButton.setText(getString(R.string.ketqua));
        else
            checkButton.setText(getString(R.string.next));
        // Hiding resultButton stops a second reveal of the same word.
        resultButton.setEnabled(false);
        resultButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns true only when every entry in AppUtils.expansionFiles exists on disk with its
     * expected size; an empty list gives true.
     */
    boolean isExpansionReady() {
        for (AppUtils.ExpansionFileInfo xf : AppUtils.expansionFiles) {
            boolean fileExists = Helpers.doesFileExist(FillWordActivity.this,
                    Helpers.getExpansionAPKFileName(FillWordActivity.this, xf.isMain, xf.fileVersion), xf.fileSize,
                    false);
            if (!fileExists)
                return false;
        }
        return true;
    }

    /**
     * Opens main version AppPreferences.expansionVersion with patch version 0. An IOException leaves
     * expansionFile unchanged.
     */
    void loadExpansion() {
        try {
            expansionFile = APKExpansionSupport.getAPKExpansionZipFile(
                    FillWordActivity.this, AppPreferences.expansionVersion, 0);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Indexes 0 to 9 play without any check; from index 10 on, playback needs the "isRemoveAds"
     * preference, and without it the upgrade dialog shows instead.
     */
    public void playCurrentWord() {
        try {
            if (currentIndex > 9) {
                if (!AppPreferences.getInstance().getBoolean("isRemoveAds", false)) {
                    showProDialog();
                } else {
                    String example = ((PronunciationWord) words
                            .get(currentIndex)).getExample();
                    this.playWord(example);
                }
            } else {
                String example = ((PronunciationWord) words
                        .get(currentIndex)).getExample();
                this.playWord(example);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Either ends the quiz when the last word is already on screen, or advances to the next word
     * and resets the screen for it.
     */
    public void nextQuestion() {
        // With currentIndex at size - 1 every word has been shown; an empty list also lands here
        // at once, since -1 equals 0 - 1.
        if (currentIndex == words.size() - 1) {
            // Finished
            Intent intent = new Intent(this, FinishLesson.class);
            // Total correct word
            double percentage = (double) correctCount / (double) totalCount * 100;
            intent.putExtra("percentage", (int) Math.round(percentage));
            intent.putExtra("result", correctCount + "/" + totalCount);
            startActivity(intent);
            // finish() takes the quiz off the back stack, so going back from FinishLesson does not
            // return to a finished quiz.
            finish();
        } else {
            // The keyboard request runs 50 ms later on the field's handler, after this method has
            // cleared the field and enabled it again.
            answerEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(answerEdit, 0);
                }
            }, 50);

            currentIndex++;
            totalCount = words.size();
            // Shown one-based, so index 0 of 15 reads "1/15".
            questionNumberText.setText((currentIndex + 1) + "/" + totalCount);
            // With the isAudioUsKey preference false the usage text is shown; when it is true the
            // example translation is shown, falling back to usage if the translation is empty.
            if (!AppPreferences.getInstance().getBoolean(
                    AppPreferences.isAudioUsKey, false))
                pronunText
                        .setText(((PronunciationWord) words
                                .get(currentIndex)).getUsage());
            else {
                if (!((PronunciationWord) words
                        .get(currentIndex)).getExampleTranslation().equals(""))
                    pronunText
                            .setText(((PronunciationWord) words
                                    .get(currentIndex)).getExampleTranslation());
                else
                    pronunText
                            .setText(((PronunciationWord) words
                                    .get(currentIndex)).getUsage());
            }
            correctImage.setVisibility(View.INVISIBLE);
            answerEdit.setText("");
            answerEdit.setEnabled(true);
            checkButton.setText(getString(R.string.check));
            correctWordText.setVisibility(View.INVISIBLE);
            correctPronunText.setVisibility(View.INVISIBLE);
            correctMeanText.setVisibility(View.INVISIBLE);
            resultButton.setEnabled(true);
            resultButton.setVisibility(View.VISIBLE);
            // Plays the new word at once, through the same index-10 gate as the audio button.
            playCurrentWord();
        }
    }

    //Init mediaPlayer
    public void initPlayer() {
        // Listeners must be set before the first prepareAsync() call. The zip is opened in the
        // background while initQuestions() runs at once, so the first word may arrive before
        // expansionFile is set and go through playWordOrDownload().
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnErrorListener(errorListener);
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadExpansion();
            }
        }).start();
        initQuestions();
    }

    // Init toolbar and views
    public void initViews() {
        final Typeface boldFont = Typeface.createFromAsset(getAssets(),
                "fonts/customfont_bold.ttf");
        // Toolbar
        toolbar = (Toolbar) findViewById(R.id.bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //Init text view
        pronunText = (TextView) findViewById(R.id.txtPronunWord);
        pronunText.setTypeface(boldFont);
        //Init text view
        checkButton = (TextView) findViewById(R.id.txtCheckAnswer);
        resultButton = (TextView) findViewById(R.id.txtResult);
        answerEdit = (EditText) findViewById(R.id.edtWordAnswer);
        correctImage = (ImageView) findViewById(R.id.imgCorrectAnswer);
        titleText = (TextView) findViewById(R.id.txtTitle);
        titleText.setText(getText(R.string.dientuthichhop));
        questionNumberText = (TextView) findViewById(R.id.txtNumberOfQuestion);
        questionNumberText.setVisibility(View.VISIBLE);
        correctWordText = (TextView) findViewById(R.id.txtCorrectWordName);
        correctPronunText = (TextView) findViewById(R.id.txtCorrectWordPronun);
        correctPronunText.setTypeface(boldFont);
        correctMeanText = (TextView) findViewById(R.id.txtCorrectWordMean);
        audioImage = (ImageView) findViewById(R.id.imgAudio);
        answerEdit.setOnEditorActionListener(editorActionListener);
        // The icon background follows the same isAudioUsKey preference that picks the audio entry
        // in playWord().
        if (!AppPreferences.getInstance().getBoolean(
                AppPreferences.isAudioUsKey, false))
            audioImage.setBackgroundResource(R.drawable.selector);
        else
            audioImage.setBackgroundResource(R.drawable.selector_uk);
    }

    @Override
    public String getAdKey() {
        return AppPreferences.adMobUnitId4;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fill_word;
    }

    public void playDescriptor(AssetFileDescriptor aFD) {
        // reset() returns the player to the idle state, the only state in which setDataSource() is
        // allowed, so each new word can replace the previous one even during playback.
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(aFD.getFileDescriptor(),
                    aFD.getStartOffset(), aFD.getLength());
            // The player keeps its own copy of the descriptor.
            aFD.close();
            mediaPlayer.setLooping(false);
            // prepareAsync() returns at once, and playback begins in preparedListener.
            mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            Log.w("loadDataStream", e.toString());
        }
    }

    /**
     * Returning false leaves the keyboard action to the EditText's default handling; answers are
     * graded only through checkButton.
     */
    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            return false;
        }
    };

    /**
     * Attached to correctImage: after a wrong answer a tap clears the field and hides the mark.
     */
    private View.OnClickListener clearAnswerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!answered) {
                answerEdit.setText("");
                correctImage.setVisibility(View.INVISIBLE);
            }
        }
    };
    /**
     * Replays the current word, subject to the same index-10 gate.
     */
    private View.OnClickListener audioClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                playCurrentWord();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Shows the answer without changing correctCount; checkButton's new label then makes its next
     * click advance.
     */
    View.OnClickListener revealClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                correctImage.setVisibility(View.INVISIBLE);
                // From index 10 on, the reveal needs the "isRemoveAds" preference.
                if (currentIndex > 9) {
                    if (!AppPreferences.getInstance().getBoolean("isRemoveAds", false)) {
                        showProDialog();
                    } else {
                        showAnswer();
                    }
                } else {
                    showAnswer();
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * This listener reads only the button label as state: the check string means grade, and any
     * other label means advance.
     */
    View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Animation animation = AnimationUtils.loadAnimation(
                        getBaseContext(), R.anim.fadein);
                checkButton.startAnimation(animation);
                if (checkButton.getText().equals(
                        getString(R.string.check))) {
                    //Check answer
                    if (currentIndex > 9) {
                        // From index 10 on, grading requires the "isRemoveAds" preference; without
                        // it the upgrade dialog shows and the answer stays unchecked.
                        if (!AppPreferences.getInstance().getBoolean(
                                "isRemoveAds", false)) {
                            showProDialog();
                        } else {
                            String answer = answerEdit.getText().toString();
                            // Empty input only shows a toast. A match needs both sides lowercased
                            // and nothing else, with no trimming, so "Cat " does not match "cat".
                            if (!answer.equals(null) && !answer.equals("")) {
                                // Check answer
                                if (answer
                                        .toLowerCase()
                                        .equals(
                                                ((PronunciationWord) words
                                                        .get(currentIndex))
                                                        .getExample()
                                                        .toLowerCase())) {
                                    correctImage.setVisibility(View.VISIBLE);
                                    // On the last word, showAnswer() replaces this next label with
                                    // the results label.
                                    checkButton.setText(getString(R.string.next));
                                    showAnswer();
                                    correctImage.setImageResource(R.drawable.correct);
                                    AnimationHelper.create(AnimationType.Flash).setDuration(1000L).into(correctImage);
                                    answered = true;
                                    resultButton.setEnabled(false);
                                    // The count and the feedback sound run on a new thread, off
                                    // the UI thread.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            correctCount++;
                                            playFeedbackSound("right");
                                        }
                                    }).start();

                                } else {
                                    correctImage.setVisibility(View.VISIBLE);
                                    correctImage.setImageResource(R.drawable.wrong);
                                    AnimationHelper.create(AnimationType.Flash).setDuration(1000L).into(correctImage);
                                    // A miss keeps the check label, so the user can edit and check
                                    // the same word again.
                                    answered = false;
                                    checkButton.setText(getString(R.string.check));
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            playFeedbackSound("wrong");
                                        }
                                    }).start();
                                }

                            } else
                                Toast.makeText(getBaseContext(),
                                        getString(R.string.chuagodapan),
                                        Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Indexes 0 to 9 use the same grading without the preference check.
                        String answer = answerEdit.getText().toString();
                        if (!answer.equals(null) && !answer.equals("")) {
                            // Check answer
                            if (answer
                                    .toLowerCase()
                                    .equals(
                                            ((PronunciationWord) words
                                                    .get(currentIndex))
                                                    .getExample()
                                                    .toLowerCase())) {
                                correctImage.setVisibility(View.VISIBLE);
                                checkButton.setText(getString(R.string.next));
                                showAnswer();
                                correctImage.setImageResource(R.drawable.correct);
                                AnimationHelper.create(AnimationType.Flash).setDuration(1000L).into(correctImage);
                                answered = true;
                                resultButton.setEnabled(false);
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        correctCount++;
                                        playFeedbackSound("right");
                                    }
                                }).start();

                            } else {
                                correctImage.setVisibility(View.VISIBLE);
                                correctImage.setImageResource(R.drawable.wrong);
                                AnimationHelper.create(AnimationType.Flash).setDuration(1000L).into(correctImage);
                                answered = false;
                                checkButton.setText(getString(R.string.check));
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        playFeedbackSound("wrong");
                                    }
                                }).start();
                            }

                        } else
                            Toast.makeText(getBaseContext(),
                                    getString(R.string.chuagodapan),
                                    Toast.LENGTH_SHORT).show();
                    }
                } else {
                    //Next question
                    nextQuestion();
                }
            } catch (Resources.NotFoundException e) {
                // Only a missing resource is caught here; other exceptions propagate.
                e.printStackTrace();
            }
        }
    };
    /**
     * Returning false reports the error to MediaPlayer as unhandled.
     */
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            return false;
        }
    };

    /**
     * Fires after prepareAsync() completes; each time, start() is issued from a new thread that is
     * kept in playbackThread.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(final MediaPlayer mp) {
            playbackThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    startPlayback();
                }
            });
            playbackThread.start();
        }
    };

    /**
     * The zip entry name comes from the word: trim it, encode, reverse, lowercase, encode again,
     * drop every '+', '=', '9' and '0', and append "uss". The UK name is that US stem plus "ukk",
     * so it ends in "ussukk.mp3". Entries live under "main.<expansionVersion>.<package name>/".
     */
    void playWord(String wordName) {
        String audioNameUK = "";
        String audioNameUS = "";
        String encodedName = AppUtils.encodeText(wordName.trim());
        StringBuilder builder = new StringBuilder(encodedName);
        String reverse = builder.reverse().toString();
        String encode = AppUtils.encodeText(reverse.toLowerCase());
        audioNameUS = encode.replace("+", "");
        audioNameUS = audioNameUS.replace("=", "");
        audioNameUS = audioNameUS.replace("9", "");
        audioNameUS = audioNameUS.replace("0", "");
        audioNameUS = audioNameUS.concat("uss");
        audioNameUS = audioNameUS.toLowerCase();
        audioNameUS = audioNameUS.trim().replace("\n", "");
        audioNameUK = audioNameUS.concat("ukk");
        audioNameUK = audioNameUK.toLowerCase();
        audioNameUK = audioNameUK.trim().replace("\n", "");
        audioNameUS = audioNameUS.concat(".mp3");
        audioNameUK = audioNameUK.concat(".mp3");
        Log.w("uk", audioNameUK);
        Log.w("us", audioNameUS);
        try {
            // While the zip is not open, the request goes to playWordOrDownload(), which either
            // offers the download or opens the zip and calls back here.
            if (expansionFile != null) {
                AssetFileDescriptor file = null;
                // isAudioUsKey false selects the entry ending in "ussukk.mp3", and true selects
                // the one ending in "uss.mp3".
                if (!AppPreferences.getInstance().getBoolean(
                        AppPreferences.isAudioUsKey, false)) {
                    file = expansionFile
                            .getAssetFileDescriptor("main."
                                    + AppPreferences.expansionVersion + "."
                                    + getPackageName() + "/" + audioNameUK);
                } else {
                    file = expansionFile
                            .getAssetFileDescriptor("main."
                                    + AppPreferences.expansionVersion + "."
                                    + getPackageName() + "/" + audioNameUS);
                }
                // A null descriptor is skipped, leaving the player as it was.
                if (file != null)
                    playDescriptor(file);
            } else {
                // Expansion file not loaded yet
                playWordOrDownload(wordName);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
