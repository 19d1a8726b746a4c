/*
 * Runs a listening quiz over pairs of similar words. The pairs are loaded for the id passed as the
 * "vowel3" extra and shuffled. For each question one word of the pair is picked at random as the
 * answer and its audio is played, and the user taps one of two choices. The tap is marked, scored
 * and followed by a right or wrong sound. The check button then moves on or, after the last
 * question, opens FinishLesson with the score. Audio is read from an APK expansion zip opened on a
 * background thread at start, and when no zip is open the user is asked to download it or the zip
 * is reopened and the word retried. State passes through fields: showNextQuestion sets currentWord
 * and correctWord, answerClickListener sets selectedChoice, and showAnswerResult compares them.
 */
package com.dorvemex.english.pronunciation.pronun;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.dorvemex.english.pronunciation.R;
import com.dorvemex.english.pronunciation.base.BannerAdActivity;
import com.dorvemex.english.pronunciation.common.AppPreferences;
import com.dorvemex.english.pronunciation.common.AppUtils;
import com.dorvemex.english.pronunciation.common.animation.AnimationHelper;
import com.dorvemex.english.pronunciation.common.animation.AnimationType;
import com.dorvemex.english.pronunciation.data.PronunciationDatabase;
import com.dorvemex.english.pronunciation.download.SampleDownloaderActivity;
import com.dorvemex.english.pronunciation.model.Word;
import com.google.android.vending.expansion.downloader.Helpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Also receives the callbacks of its own native ad, which is loaded into a panel the user can
 * close.
 */
public class ListenAndChooseWordActivity extends BannerAdActivity implements AdListener {

    private TextView firstWordText;
    private TextView secondWordText;
    private TextView checkAnswerButton;
    private TextView nameCorrectWordText;
    private TextView pronunCorrectWordText;
    private TextView meanCorrectWordText;
    private TextView titleText;
    private TextView questionNumberText;
    private LinearLayout adUnitContainer;
    private RelativeLayout adsLayout;
    private ImageView closeAdsButton;
    private ImageView audioUkButton;
    private Toolbar toolbar;
    private ArrayList<Word> wordList;
    /**
     * One-based number of the question on screen, 0 before the first one is shown; it is compared
     * with totalQuestions to decide between next and result.
     */
    private int currentIndex = 0;
    /**
     * Set to the size of the shuffled word list, so each pair is asked once.
     */
    private int totalQuestions = 0;
    private Word currentWord;
    /**
     * Position in wordList of the pair to use next; selectNextWord wraps it to 0 at the end of the
     * list.
     */
    private int wordIndex = 0;
    /**
     * 0 while no choice is made for the current question, 1 for the first word and 2 for the
     * second.
     */
    private int selectedChoice = 0;
    /**
     * Set in showAnswerResult to 1 or 2, whichever word equals correctWord.
     */
    private int correctChoice = 0;
    private int score = 0;
    /**
     * Kept with the word's <u> tags as stored, because showAnswerResult compares it with the
     * pair's raw words.
     */
    private String correctWord;
    private String correctMeaning;
    private String correctPronunciation;
    /**
     * Result of randomChoice for the current question: 1 makes the first word the answer, 2 the
     * second.
     */
    private int choiceIndex;

    /**
     * Held in a field so the OK button inside the dialog can cancel it.
     */
    AlertDialog downloadDialog;

    /**
     * Null until fetchExpansionFile opens the zip; it is set on background threads and read on the
     * UI thread by playWordAudio.
     */
    ZipResourceFile expansionFile;

    /**
     * Created on the first ad load only, so later loads do not add a second AdChoices icon.
     */
    AdChoicesView adView;

    private NativeAd nativeAd;

    View.OnClickListener audioClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // correctWord keeps its <u> tags for display and comparison, so they are stripped
            // before the audio file name is built. It is unset while no question is shown.
            if (correctWord != null) {
                playWordAudio(stripUnderlineTags(correctWord));
            }
        }
    };

    private void openDownloader() {
        Intent intent = new Intent(this, SampleDownloaderActivity.class);
        startActivity(intent);
    }

    private MediaPlayer mediaPlayer;

    /**
     * Called from the thread started by the prepared listener, once prepareAsync in playDescriptor
     * completes; a player that is already playing is left alone.
     */
    private void startPlayback() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    Thread audioThread;

    /**
     * Returning false tells MediaPlayer the error was not handled, so it goes on to the completion
     * listener, and none is set here.
     */
    private MediaPlayer.OnErrorListener mediaErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            return false;
        }
    };

    /**
     * Fires after prepareAsync in playDescriptor and starts playback on a new thread.
     */
    private MediaPlayer.OnPreparedListener mediaPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            try {
                audioThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        startPlayback();
                    }
                });

                audioThread.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Both backgrounds are reset first so only the tapped word is marked. Both choices are then
     * disabled, so a question takes one answer until showNextQuestion enables them again.
     */
    View.OnClickListener answerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                firstWordText.setBackgroundResource(R.drawable.selector_background);
                secondWordText.setBackgroundResource(R.drawable.selector_background);
                switch (view.getId()) {
                    case R.id.txtFirstWord:
                        firstWordText.setBackgroundResource(R.drawable.selector_background_answer);
                        selectedChoice = 1;
                        break;

                    case R.id.txtSecondWord:
                        secondWordText.setBackgroundResource(R.drawable.selector_background_answer);
                        selectedChoice = 2;
                        break;
                }

                firstWordText.setEnabled(false);
                secondWordText.setEnabled(false);

                showAnswerResult();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    /**
     * The button's label carries the state: the ketqua string means the last question was
     * answered. Any other label, while questions remain, moves on to the next one. A tap before
     * answering also moves on, and that question earns no point.
     */
    View.OnClickListener checkAnswerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            Animation fadeInAnimation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fadein);

            switch (view.getId()) {
                case R.id.txtCheckAnswer:
                    if (!checkAnswerButton.getText().equals(getString(R.string.ketqua)) && currentIndex < totalQuestions) {
                        checkAnswerButton.startAnimation(fadeInAnimation);
                        showNextQuestion();
                    } else {
                        Intent intent = new Intent(ListenAndChooseWordActivity.this, FinishLesson.class);
                        // Example: a score of 7 out of 9 gives 0.777… × 100 = 77.7…, rounded to
                        // 78. With no questions, 0/0 is NaN and Math.round gives 0.
                        intent.putExtra("percentage", (int) Math.round(((double) score / (double) totalQuestions) * 100));
                        intent.putExtra("result", score + "/" + totalQuestions);
                        startActivity(intent);
                        ListenAndChooseWordActivity.this.finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_listen_and_choose_word;
    }

    /**
     * No banner key is given and banners are turned off for this screen; the ad shown here is the
     * native ad set up in initAds.
     */
    @Override
    public String getAdKey() {
        return null;
    }

    @Override
    public boolean shouldShowAds() {
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Frees the player created in onCreate.
     */
    @Override
    protected void onDestroy() {
        mediaPlayer.release();
        mediaPlayer = null;
        super.onDestroy();
    }

    /**
     * Reads the id from the launching intent's extras, where getInt gives 0 if the "vowel3" key is
     * absent. The pairs come from the database's stress words for that id. Shuffling makes the
     * order of questions differ on each run.
     */
    public void loadWordList() {
        wordList = new ArrayList<>();
        Bundle extras = getIntent().getExtras();
        int vowelId = extras.getInt("vowel3");
        PronunciationDatabase db = new PronunciationDatabase(this);
        wordList = db.getStressWords(vowelId);
        // shuffle word list
        Collections.shuffle(wordList);
        totalQuestions = wordList.size();
    }

    /**
     * Takes the pair at wordIndex and advances it, starting over at index 0 once the whole list
     * has been used.
     */
    public void selectNextWord() {
        if (wordIndex == wordList.size()) wordIndex = 0;

        currentWord = wordList.get(wordIndex);
        wordIndex++;
    }

    /**
     * Reveals the correct word's panel and marks both choices. The answer word flashes with the
     * correct background, and a wrong pick gets the wrong background. Example: the answer is the
     * second word and the user tapped the first. The first word turns wrong and the second turns
     * correct. correctChoice 2 differs from selectedChoice 1, so there is no point and the "wrong"
     * sound plays.
     */
    public void showAnswerResult() {

        nameCorrectWordText.setVisibility(View.VISIBLE);
        pronunCorrectWordText.setVisibility(View.VISIBLE);
        meanCorrectWordText.setVisibility(View.VISIBLE);


        if (currentWord.getFirstWord().equals(correctWord)) {
            AnimationHelper.create(AnimationType.Flash)
                    .setDuration(1000L)
                    .into(firstWordText);

            firstWordText.setBackgroundResource(R.drawable.selector_background_correct);
            correctChoice = 1;
        } else {
            if (selectedChoice == 1) {
                firstWordText.setBackgroundResource(R.drawable.selector_background_wrong);
            }
        }

        if (currentWord.getSecondWord().equals(correctWord)) {
            AnimationHelper.create(AnimationType.Flash)
                    .setDuration(1000L)
                    .into(secondWordText);

            secondWordText.setBackgroundResource(R.drawable.selector_background_correct);
            correctChoice = 2;
        } else {
            if (selectedChoice == 2) {
                secondWordText.setBackgroundResource(R.drawable.selector_background_wrong);
            }
        }

        // Scored here, before a quick tap on next or result can reset the choice or read the score.
        final boolean right = correctChoice == selectedChoice;
        if (right) {
            score++;
        }
        // The result sound is played on its own thread so it does not hold up the UI.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (right) {
                    playResultSound("right");
                } else {
                    playResultSound("wrong");
                }
            }
        }).start();

        // After the last question the label becomes the ketqua string, which
        // checkAnswerClickListener reads as the signal to open the result screen.
        if (currentIndex == totalQuestions) {
            checkAnswerButton.setText(getString(R.string.ketqua));
        } else {
            checkAnswerButton.setText(getString(R.string.next));
        }
    }

    private void playResultSound(String result) {
        try {
            AppUtils.playSound(result, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Random a number between 1 and 2
     *
     * @return: the random number.
     */
    public int randomChoice() {
        return new Random().nextInt(2) + 1;
    }

    /**
     * The order matters: the question number rises and the choice is cleared before the next pair
     * is picked. Both words are re-enabled, since answerClickListener disabled them.
     */
    public void showNextQuestion() {
        firstWordText.setEnabled(true);
        secondWordText.setEnabled(true);

        ++currentIndex;
        selectedChoice = 0;
        selectNextWord();

        // The <u> parts are turned into markup from string resources before Html.fromHtml renders
        // them.
        firstWordText.setText(Html.fromHtml(highlightUnderlineTags(currentWord.getFirstWord())));
        secondWordText.setText(Html.fromHtml(highlightUnderlineTags(currentWord.getSecondWord())));

        choiceIndex = randomChoice();
        if (choiceIndex == 1) {

            // if random is 1, first word is correct word
            // get it's mean, pronunciation

            correctWord = currentWord.getFirstWord();
            correctMeaning = currentWord.getFirstMeaning();
            correctPronunciation = currentWord.getFirstPronunciation();
        } else {

            // if random is 2, second is correct

            correctWord = currentWord.getSecondWord();
            correctMeaning = currentWord.getSecondMeaning();
            correctPronunciation = currentWord.getSecondPronunciation();
        }

        // The answer's word, pronunciation and meaning are filled in now but hidden until
        // showAnswerResult shows them.
        nameCorrectWordText.setText(Html.fromHtml(highlightUnderlineTags(correctWord)));
        pronunCorrectWordText.setText(correctPronunciation);
        meanCorrectWordText.setText(correctMeaning);

        firstWordText.setBackgroundResource(R.drawable.selector_background);
        secondWordText.setBackgroundResource(R.drawable.selector_background);

        nameCorrectWordText.setVisibility(View.INVISIBLE);
        pronunCorrectWordText.setVisibility(View.INVISIBLE);
        meanCorrectWordText.setVisibility(View.INVISIBLE);
        questionNumberText.setText(currentIndex + "/" + totalQuestions);
        // The button reads cancel until an answer is given; showAnswerResult then sets next or
        // ketqua.
        checkAnswerButton.setText(getString(R.string.cancel));

        // play answer's audio
        playWordAudio(stripUnderlineTags(correctWord));
    }

    /**
     * Binds every view of the screen and sets the click listeners, including the audio button that
     * replays the answer word. Shows the native ad panel only when the network is up and the
     * "isRemoveAds" preference is false; the close icon just hides the panel.
     */
    public void initAds() {
        Typeface boldFont = Typeface.createFromAsset(getAssets(), "fonts/customfont_bold.ttf");

        firstWordText = (TextView) findViewById(R.id.txtFirstWord);
        secondWordText = (TextView) findViewById(R.id.txtSecondWord);
        checkAnswerButton = (TextView) findViewById(R.id.txtCheckAnswer);
        nameCorrectWordText = (TextView) findViewById(R.id.txtNameCorrectWord);
        pronunCorrectWordText = (TextView) findViewById(R.id.txtPronunCorrectWord);
        pronunCorrectWordText.setTypeface(boldFont);
        meanCorrectWordText = (TextView) findViewById(R.id.txtMeanCorrectWord);
        titleText = (TextView) findViewById(R.id.txtTitle);
        titleText.setText(getString(R.string.nghevaphanbiettu));
        questionNumberText = (TextView) findViewById(R.id.txtNumberOfQuestion);
        questionNumberText.setVisibility(View.VISIBLE);
        audioUkButton = (ImageView) findViewById(R.id.imgAudioUK);

        // The audio button image follows the same preference that playWordAudio uses to choose
        // between the UK and US file: selector when it is false, selector_uk when it is true.
        if (!AppPreferences.getInstance().getBoolean(AppPreferences.isAudioUsKey, false)) {
            audioUkButton.setBackgroundResource(R.drawable.selector);
        } else {
            // change pic audio
            audioUkButton.setBackgroundResource(R.drawable.selector_uk);
        }

        checkAnswerButton.setOnClickListener(checkAnswerClickListener);
        firstWordText.setOnClickListener(answerClickListener);
        secondWordText.setOnClickListener(answerClickListener);
        audioUkButton.setOnClickListener(audioClickListener);

        adUnitContainer = (LinearLayout) findViewById(R.id.ad_unit);
        closeAdsButton = (ImageView) findViewById(R.id.imgCloseAds);
        adsLayout = (RelativeLayout) findViewById(R.id.rltAdsView);

        if (AppUtils.isNetworkAvailable() && !AppPreferences.getInstance().getBoolean("isRemoveAds", false)) {
            loadNativeAd();
            adsLayout.setVisibility(View.VISIBLE);
        } else {
            adsLayout.setVisibility(View.GONE);
        }

        closeAdsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adsLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The word list, views and player are all set up before the background thread starts, because
     * the first showNextQuestion it posts to the UI thread uses all three.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar = (Toolbar) findViewById(R.id.bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loadWordList();
        initAds();

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mediaPreparedListener);
        mediaPlayer.setOnErrorListener(mediaErrorListener);

        // The expansion zip is opened off the UI thread. The first question is shown after that,
        // so its audio can use expansionFile when it opened. With no words there is no question,
        // and the button goes to the result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetchExpansionFile();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (currentIndex < totalQuestions) {
                            showNextQuestion();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The toolbar's home arrow acts as back and adds the pop enter and exit animations.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                overridePendingTransition(R.anim.popenter, R.anim.popexit);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    void fetchExpansionFile() {
        try {
            // Opens main version expansionVersion with patch version 0. On IOException expansionFile
            // keeps its old value, and playWordAudio then falls back to downloadOrPlay.
            expansionFile = APKExpansionSupport.getAPKExpansionZipFile(
                    ListenAndChooseWordActivity.this,
                    AppPreferences.expansionVersion,
                    0);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when every file listed in AppUtils.expansionFiles exists under its expected name
     * with its expected size. It stops at the first missing file, and an empty list gives true.
     */
    boolean isExpansionDownloaded() {
        for (AppUtils.ExpansionFileInfo fileInfo : AppUtils.expansionFiles) {
            if (!Helpers.doesFileExist(this,
                    Helpers.getExpansionAPKFileName(this, fileInfo.isMain, fileInfo.fileVersion),
                    fileInfo.fileSize, false)) {
                return false;
            }
        }
        return true;
    }

    /**
     * reset returns the player to its idle state so it can take a new source even while a previous
     * word is loaded. The descriptor's offset and length select one entry inside the zip.
     * prepareAsync returns at once, and playback begins in mediaPreparedListener. Any of the
     * caught exceptions leaves the word silent.
     */
    public void playDescriptor(AssetFileDescriptor afd) {
        mediaPlayer.reset();

        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        try {
            mediaPlayer.setDataSource(
                    afd.getFileDescriptor(),
                    afd.getStartOffset(),
                    afd.getLength());
            // The player keeps its own copy of the descriptor.
            afd.close();

            mediaPlayer.setLooping(false);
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
     * Builds the audio file name from the word. It trims and encodes the word, reverses the
     * result, lowercases it and encodes it again. Then it removes every "+", "=", "9" and "0" and
     * appends "uss". The UK name adds "ukk" to that, and both get ".mp3". The file is read from
     * the open expansion zip, and with no zip open the work passes to downloadOrPlay.
     */
    void playWordAudio(String word) {

        String encoded = encodeText(word.trim());
        //reverse this word str
        String reversedWord = new StringBuilder(encoded).reverse().toString().toLowerCase();
        String encodedWord = AppUtils.encodeText(reversedWord).replace("+", "").replace("=", "").replace("9", "").replace("0", "");
        encodedWord = encodedWord.concat("uss").toLowerCase().trim().replace("\n", "");
        // ukName already contains "uss": an encoded "ab+c=" gives US "abcuss.mp3" and UK
        // "abcussukk.mp3".
        String ukName = encodedWord.concat("ukk");
        ukName = ukName.toLowerCase().trim();
        ukName = ukName.replace("\n", "");
        String usFile = encodedWord.concat(".mp3");
        String ukFile = ukName.concat(".mp3");
        Log.w("uk", ukFile);
        Log.w("us", usFile);
        try {
            if (expansionFile != null) {
                AssetFileDescriptor afd;
                // With the preference false the UK file is loaded; with it true, the US file.
                // Entries sit under "main.<expansionVersion>.<package name>/".
                if (!AppPreferences.getInstance().getBoolean(AppPreferences.isAudioUsKey, false)) {
                    afd = expansionFile.getAssetFileDescriptor("main." + AppPreferences.expansionVersion + "." + getPackageName() + "/" + ukFile);
                } else {
                    afd = expansionFile.getAssetFileDescriptor("main." + AppPreferences.expansionVersion + "." + getPackageName() + "/" + usFile);
                }
                // A null descriptor means the zip has no such entry, and nothing is played.
                if (afd != null) {
                    playDescriptor(afd);
                }
            } else {
                downloadOrPlay(word);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String encodeText(String text) {
        return AppUtils.encodeText(text);
    }

    /**
     * Test devices are registered only when AppPreferences.isEnabledFlag is set. The load result
     * arrives in onAdLoaded or onError, since this activity is the ad's listener.
     */
    private void loadNativeAd() {
        nativeAd = new NativeAd(this, AppPreferences.facebookAdIdTwo);
        nativeAd.setAdListener(this);
        ArrayList<String> testDevices = new ArrayList<>();
        testDevices.add("a2cebae24a66a8a9ecba2e05dba8cae4");
        testDevices.add("f865ee63381c97f798611b5a5a249c81");
        testDevices.add("33d8c04f8de485c040621449714f98f6");
        testDevices.add("4bf00382b4279a3737d34db44231f611");
        testDevices.add("35d904ba770feeb3e0cfc4e711be8792");

        if (AppPreferences.isEnabledFlag) {
            AdSettings.addTestDevices(testDevices);
        }
        nativeAd.loadAd();
    }

    /**
     * If the expansion files are missing, a dialog that cannot be dismissed by back or an outside
     * tap is shown, and its OK button opens the downloader; the word is not played in that case.
     */
    private void downloadOrPlay(final String word) {
        try {
            if (!isExpansionDownloaded()) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setCancelable(false);

                View view = getLayoutInflater().inflate(R.layout.dialog_download_layout, null);
                TextView okButton = (TextView) view.findViewById(R.id.txtOK);
                alertDialogBuilder.setView(view);
                okButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            openDownloader();
                            downloadDialog.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

                downloadDialog = alertDialogBuilder.create();
                downloadDialog.show();
            } else {
                // The files are on disk but expansionFile is null, so the zip is reopened off the
                // UI thread and the word is played again on it, only when the zip opened, or each
                // retry would reopen it again.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        fetchExpansionFile();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (expansionFile != null) {
                                    playWordAudio(word);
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
    public void onLoggingImpression(Ad ad) {

    }

    /**
     * Example: "c<u>a</u>t" becomes "cat", which is the form used to build audio file names.
     */
    private String stripUnderlineTags(String query) {
        query = query.replace("<u>", "").replace("</u>", "");

        return query;
    }

    /**
     * Swaps the <u> and </u> tags for the open_red_font and close_red_font strings, so
     * Html.fromHtml marks the tagged letters.
     */
    private String highlightUnderlineTags(String query) {
        query = query.replace("<u>", getString(R.string.open_red_font)).replace("</u>", getString(R.string.close_red_font));

        return query;
    }

    @Override
    public void onAdClicked(Ad ad) {
        adsLayout.setVisibility(View.GONE);
    }

    /**
     * Only this screen's own ad is handled. Its text, icon and media fill the views inside
     * adUnitContainer, the AdChoices icon is placed first in the container, and the container is
     * registered so that taps reach the ad.
     */
    @Override
    public void onAdLoaded(Ad ad) {
        if (ad == nativeAd) {
            ImageView nativeAdIcon = (ImageView) adUnitContainer.findViewById(R.id.native_ad_icon);
            TextView nativeAdTitle = (TextView) adUnitContainer.findViewById(R.id.native_ad_title);
            TextView nativeAdBody = (TextView) adUnitContainer.findViewById(R.id.native_ad_body);
            MediaView nativeAdMedia = (MediaView) adUnitContainer.findViewById(R.id.native_ad_media);
            TextView nativeAdSocialContext = (TextView) adUnitContainer.findViewById(R.id.native_ad_social_context);
            Button nativeAdCallToAction = (Button) adUnitContainer.findViewById(R.id.native_ad_call_to_action);

            // Setting the Text
            nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
            nativeAdTitle.setText(nativeAd.getAdTitle());
            nativeAdBody.setText(nativeAd.getAdBody());

            // Downloading and setting the ad icon.
            NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);

            // Download and setting the cover image.
            nativeAdMedia.setNativeAd(nativeAd);

            // Add adChoices icon
            if (adView == null) {
                adView = new AdChoicesView(this, nativeAd, true);
                adUnitContainer.addView(adView, 0);
            }

            // Register the ad container to listen for clicks.
            nativeAd.registerViewForInteraction(adUnitContainer);
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // On an ad error the ad area is removed, as in onAdClicked.
        adsLayout.setVisibility(View.GONE);
    }
}
