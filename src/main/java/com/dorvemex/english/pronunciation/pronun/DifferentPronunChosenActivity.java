/*
 * Runs a four-choice quiz in which the user picks the word whose pronunciation differs from the
 * rest, for the word group whose id arrives as the int extra "vowel2". loadWords fetches the
 * words, setupQuiz shuffles them, and showQuestion puts each word's choices in shuffled order on
 * four text views. A tap goes through answerListener, which scores it and calls markAnswers to
 * colour and lock the choices and show the answer details. The check-answer view then either moves
 * on through showQuestion or, after the last question, starts FinishLesson with the score.
 * mCurrentWordIndex, resultCount, chosenOption and correctWord are shared by these handlers, so
 * showQuestion must run before any answer is judged.
 */
package com.dorvemex.english.pronunciation.pronun;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.dorvemex.english.pronunciation.R;
import com.dorvemex.english.pronunciation.base.BannerAdActivity;
import com.dorvemex.english.pronunciation.common.AppPreferences;
import com.dorvemex.english.pronunciation.common.AppUtils;
import com.dorvemex.english.pronunciation.common.animation.AnimationHelper;
import com.dorvemex.english.pronunciation.common.animation.AnimationType;
import com.dorvemex.english.pronunciation.data.PronunciationDatabase;
import com.dorvemex.english.pronunciation.model.PhoneticWord;

import java.util.ArrayList;
import java.util.Collections;

public class DifferentPronunChosenActivity extends BannerAdActivity implements InterstitialAdListener {
    private TextView firstWordView, secondWordView, thirdWordView, fourthWordView, correctWordNameView,
            correctWordPronunView, nameWord1View, nameWord2View, nameWord3View, pronunWord1View,
            pronunWord2View, pronunWord3View, resultView, checkAnswerView, questionNumberView,
            titleView;

    /**
     * Word of the question now on screen, set only by showQuestion.
     */
    private PhoneticWord mCurrentWord;
    /**
     * mCurrentWordIndex is the index of the next word to show, because showQuestion increments it
     * after displaying; mNumberOfQuestion is the word count fixed in setupQuiz; resultCount counts
     * correct taps.
     */
    private int mCurrentWordIndex = 0, mNumberOfQuestion = 0, resultCount = 0;
    private ArrayList<String> options;
    private ArrayList<PhoneticWord> mWords; // all words of lessons
    /**
     * Pronunciation shown for the correct choice in the answer details.
     */
    private String mCorrectPronun;
    /**
     * Pronunciation shown for every one of the three other choices, which all share it.
     */
    private String mWordPronun;

    private LinearLayout correctWordLayout;

    private LinearLayout wrongWordLayout;
    private Toolbar toolbar;
    /**
     * Which option view the user tapped: 1 to 4 by position, or 0 when none was tapped, as when
     * the answer is only revealed.
     */
    private int chosenOption = 0;
    /**
     * Highlighted HTML of the correct choice; answers are judged by comparing the rendered view
     * text with this value stripped of its highlight tags.
     */
    private String correctWord;
    /**
     * secondChoice, thirdChoice and fourthChoice hold the three wrong choices in highlighted HTML,
     * whatever their position in the word's record.
     */
    private String secondChoice;
    private String thirdChoice;
    private String fourthChoice;
    private InterstitialAd adManager;

    /**
     * Init facebook interstitial ad
     */
    private void initInterstitialAd() {
        // The interstitial listener is this activity, so onAdLoaded shows the ad as soon as it
        // arrives.
        adManager = new InterstitialAd(this,
                AppPreferences.facebookAdIdOne);
        adManager.setAdListener(this);
        // Registers a test device only when the preference flag is on, before the load request is
        // made.
        if (AppPreferences.isEnabledFlag) {
            AdSettings.addTestDevice("l6frN+ntZ+gNSoWfDy15lczT4Eg=");
        }
        adManager.loadAd();
    }

    /**
     * play correct or wrong sound
     *
     * @param sound name of the sound to play
     */
    private void playFeedbackSound(String sound) {
        try {
            // Any playback failure is printed and ignored, so a missing sound never interrupts the
            // quiz.
            AppUtils.playSound(sound, DifferentPronunChosenActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Remove the red font tags from a text
     *
     * @param text input text
     * @return text without red font tags
     */
    private String stripHighlight(String text) {
        // Reverses applyHighlight so a stored choice can be compared with a view's plain text,
        // which Html.fromHtml has already rendered without tags.
        return text.replace(getString(R.string.open_red_font), "").replace(
                getString(R.string.close_red_font), "");
    }

    /**
     * Replace the <u> tags of a raw text with red font tags
     *
     * @param text input text
     * @return text with red font tags
     */
    private String applyHighlight(String text) {
        // Turns underlined letters in the database text into red-font markup that the option views
        // render through Html.fromHtml.
        return text.replace("<u>", getString(R.string.open_red_font)).replace("</u>",
                getString(R.string.close_red_font));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The toolbar is looked up right after the base onCreate, so the layout must already be in
        // place at that point.
        super.onCreate(savedInstanceState);
        // back button at top of activity
        toolbar = (Toolbar) findViewById(R.id.bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mWords = new ArrayList<PhoneticWord>();
        // Loads the words and builds the quiz. If there are no words, it shows a toast and leaves
        // the screen instead.
        loadWords();
        AppPreferences appPreferences = AppPreferences.getInstance();
        // Interstitials are skipped entirely once the "isRemoveAds" preference is true; it
        // defaults to false.
        if (!appPreferences.getBoolean("isRemoveAds", false)) {
            initInterstitialAd();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                // Plays the pop transition for the up button; the item is still passed on to
                // super.
                overridePendingTransition(R.anim.popenter, R.anim.popexit);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * load all words for from database
     */
    public void loadWords() {
        // Needs the launching Intent to carry extras; the "vowel2" value selects the word group to
        // load.
        int vowelId = this.getIntent().getExtras().getInt("vowel2");
        PronunciationDatabase database = new PronunciationDatabase(this);
        mWords = new ArrayList<PhoneticWord>();
        // This replaces the empty list made just above with the database result.
        mWords = database.getWordsByType(vowelId);
        if (mWords.isEmpty()) {
            Toast.makeText(DifferentPronunChosenActivity.this,
                    getString(R.string.updatacontent), Toast.LENGTH_LONG).show();
            onBackPressed();
        } else {
            initViews();
            // Views must be found before setupQuiz, because showQuestion writes to them at once.
            setupQuiz();
        }
    }

    /**
     * get the next word, starting over with the first word and a reset score at the end
     *
     * @return Phonetic Word object
     */
    public PhoneticWord getNextWord() {
        PhoneticWord word;
        // Once the index passes the end, it wraps to the first word and the score goes back to
        // zero, so a wrapped run starts a fresh count.
        if (mCurrentWordIndex < mWords.size()) {
            word = mWords.get(mCurrentWordIndex);
        } else {
            mCurrentWordIndex = 0;
            word = mWords.get(mCurrentWordIndex);
            resultCount = 0;
        }
        return word;
    }

    /**
     * show a question
     */
    public void showQuestion() {
        options = new ArrayList<String>();
        // Clears the previous tap so markAnswers does not mark a stale wrong choice.
        chosenOption = 0;
        mCurrentWord = getNextWord();
        // Moves the correct choice into correctWord and puts the first choice in its slot. For
        // example, with correct index 3, correctWord gets the third choice and thirdChoice gets
        // the first, while secondChoice and fourthChoice keep their own.
        switch (mCurrentWord.getCorrectIndex()) {
            case 1:
                correctWord = mCurrentWord.getFirstChoice();
                secondChoice = mCurrentWord.getSecondChoice();
                thirdChoice = mCurrentWord.getThirdChoice();
                fourthChoice = mCurrentWord.getFourthChoice();
                break;
            case 2:
                correctWord = mCurrentWord.getSecondChoice();
                secondChoice = mCurrentWord.getFirstChoice();
                thirdChoice = mCurrentWord.getThirdChoice();
                fourthChoice = mCurrentWord.getFourthChoice();
                break;
            case 3:
                correctWord = mCurrentWord.getThirdChoice();
                secondChoice = mCurrentWord.getSecondChoice();
                thirdChoice = mCurrentWord.getFirstChoice();
                fourthChoice = mCurrentWord.getFourthChoice();
                break;
            case 4:
                correctWord = mCurrentWord.getFourthChoice();
                secondChoice = mCurrentWord.getSecondChoice();
                thirdChoice = mCurrentWord.getThirdChoice();
                fourthChoice = mCurrentWord.getFirstChoice();
                break;
            default:
                break;
        }
        // Highlighting is applied before shuffling, so the views and the later stripHighlight
        // comparison both work from the same marked-up strings.
        correctWord = applyHighlight(correctWord);
        secondChoice = applyHighlight(secondChoice);
        thirdChoice = applyHighlight(thirdChoice);
        fourthChoice = applyHighlight(fourthChoice);

        options.add(correctWord);
        options.add(secondChoice);
        options.add(thirdChoice);
        options.add(fourthChoice);

        mCorrectPronun = mCurrentWord.getCorrectPronunciation();
        mWordPronun = mCurrentWord.getWordPronunciation();
        // Random order means the correct choice can land in any of the four views; it is found
        // later by comparing text, not by position.
        Collections.shuffle(options);

        firstWordView.setText(Html.fromHtml(options.get(0)));
        firstWordView.setBackgroundResource(R.drawable.selector_background);
        secondWordView.setText(Html.fromHtml(options.get(1)));
        secondWordView.setBackgroundResource(R.drawable.selector_background);
        thirdWordView.setText(Html.fromHtml(options.get(2)));
        thirdWordView.setBackgroundResource(R.drawable.selector_background);
        fourthWordView.setText(Html.fromHtml(options.get(3)));
        fourthWordView.setBackgroundResource(R.drawable.selector_background);
        // Uses the index before the increment below, so it shows 1-based numbering: index 0 of 10
        // words reads "1/10".
        questionNumberView.setText(mCurrentWordIndex + 1 + "/" + mNumberOfQuestion);

        checkAnswerView.setVisibility(View.INVISIBLE);
        correctWordLayout.setVisibility(View.INVISIBLE);
        wrongWordLayout.setVisibility(View.INVISIBLE);
        // After this, the index equals mNumberOfQuestion exactly when the last question is on
        // screen, which markAnswers uses to pick its label.
        mCurrentWordIndex++;
    }

    public void handleNextOrFinish() {

        // The choice between next and finish depends on the label markAnswers set, so these two
        // methods must agree on the "next" string.
        if (checkAnswerView.getText().equals(getString(R.string.next))) {
            // Turns the options and the reveal control back on, since markAnswers disabled them
            // for the answered question.
            checkAnswerView.setEnabled(true);
            firstWordView.setEnabled(true);
            secondWordView.setEnabled(true);
            thirdWordView.setEnabled(true);
            fourthWordView.setEnabled(true);
            resultView.setEnabled(true);
            resultView.setVisibility(View.VISIBLE);
            showQuestion();
        } else {
            Intent putIntent = new Intent(DifferentPronunChosenActivity.this,
                    FinishLesson.class);
            // Rounds to a whole percent: 7 of 10 gives 70, and 2 of 3 gives 66.67, which rounds to
            // 67.
            int percentage = (int) Math.round((double) resultCount
                    / (double) mNumberOfQuestion * 100);
            putIntent.putExtra("percentage", percentage);
            putIntent.putExtra("result", resultCount + "/" + mNumberOfQuestion);
            startActivity(putIntent);
            // Finishes this screen so going back from the result does not return to a completed
            // quiz.
            finish();
        }

    }

    /**
     * details of a question
     */
    public void showAnswerDetails() {
        correctWordNameView.setText(Html.fromHtml(correctWord));
        // Pronunciations are wrapped in slashes; the three wrong words all show mWordPronun.
        correctWordPronunView.setText("/" + mCorrectPronun + "/");
        nameWord1View.setText(Html.fromHtml(secondChoice));
        nameWord2View.setText(Html.fromHtml(thirdChoice));
        nameWord3View.setText(Html.fromHtml(fourthChoice));
        pronunWord1View.setText("/" + mWordPronun + "/");
        pronunWord2View.setText("/" + mWordPronun + "/");
        pronunWord3View.setText("/" + mWordPronun + "/");
        correctWordLayout.setVisibility(View.VISIBLE);
        wrongWordLayout.setVisibility(View.VISIBLE);
    }

    public void markAnswers() {

        // Each view whose rendered text matches the correct choice flashes for one second and
        // turns green. A non-matching view is marked wrong only if it is the one in chosenOption,
        // so with 0 no view is marked wrong.
        if (firstWordView.getText().toString().equals(stripHighlight(correctWord))) {
            AnimationHelper.create(AnimationType.Flash).setDuration(1000L).into(firstWordView);
            firstWordView.setBackgroundResource(R.drawable.selector_background_correct);
        } else {
            if (chosenOption == 1)
                firstWordView.setBackgroundResource(R.drawable.selector_background_wrong);
        }

        if (secondWordView.getText().toString().equals(stripHighlight(correctWord))) {
            AnimationHelper.create(AnimationType.Flash).setDuration(1000L).into(secondWordView);
            secondWordView.setBackgroundResource(R.drawable.selector_background_correct);
        } else {
            if (chosenOption == 2)
                secondWordView.setBackgroundResource(R.drawable.selector_background_wrong);
        }

        if (thirdWordView.getText().toString().equals(stripHighlight(correctWord))) {
            AnimationHelper.create(AnimationType.Flash).setDuration(1000L).into(thirdWordView);
            thirdWordView.setBackgroundResource(R.drawable.selector_background_correct);
        } else {
            if (chosenOption == 3)
                thirdWordView.setBackgroundResource(R.drawable.selector_background_wrong);
        }


        if (fourthWordView.getText().toString().equals(stripHighlight(correctWord))) {
            AnimationHelper.create(AnimationType.Flash).setDuration(1000L).into(fourthWordView);
            fourthWordView.setBackgroundResource(R.drawable.selector_background_correct);
        } else {
            if (chosenOption == 4)
                fourthWordView.setBackgroundResource(R.drawable.selector_background_wrong);
        }


        // Locks all four options and the reveal control, so one question can be scored at most
        // once.
        firstWordView.setEnabled(false);
        secondWordView.setEnabled(false);
        thirdWordView.setEnabled(false);
        fourthWordView.setEnabled(false);
        resultView.setEnabled(false);
        resultView.setVisibility(View.INVISIBLE);
        checkAnswerView.setVisibility(View.VISIBLE);
        // Shows "next" while questions remain and the result label after the last one. With 10
        // questions, the index is 10 only after the tenth is shown.
        if (mCurrentWordIndex != mNumberOfQuestion) {
            checkAnswerView.setText(getString(R.string.next));
        } else {
            checkAnswerView.setText(getString(R.string.ketqua));
        }
        showAnswerDetails();
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public String getAdKey() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.content_different_pronun_chosen;
    }


    @Override
    public boolean shouldShowAds() {
        return false;
    }

    /**
     * shuffle the words, show the first question and set the click listeners
     */
    public void setupQuiz() {
        Collections.shuffle(mWords);
        // Fixed here from the loaded list, so the progress text and the final percentage both use
        // this count.
        mNumberOfQuestion = mWords.size();
        showQuestion();
        // Listeners are set after the first question is shown, so a tap always finds correctWord
        // already filled in.
        resultView.setOnClickListener(resultListener);
        checkAnswerView.setOnClickListener(checkAnswerListener);
        firstWordView.setOnClickListener(answerListener);
        secondWordView.setOnClickListener(answerListener);
        thirdWordView.setOnClickListener(answerListener);
        fourthWordView.setOnClickListener(answerListener);
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    /**
     * find the views and set the title
     */
    public void initViews() {

        // The custom bold font is used only for the correct word's pronunciation.
        Typeface myTypeface = Typeface.createFromAsset(getAssets(),
                "fonts/customfont_bold.ttf");
        this.titleView = (TextView) findViewById(R.id.txtTitle);
        titleView.setText(getString(R.string.chontuphatam));
        this.firstWordView = (TextView) findViewById(R.id.txtFirstWord);
        this.secondWordView = (TextView) findViewById(R.id.txtSecondWord);
        this.thirdWordView = (TextView) findViewById(R.id.txtThirdWord);
        this.fourthWordView = (TextView) findViewById(R.id.txtForthWord);
        this.correctWordNameView = (TextView) findViewById(R.id.txtCorrectWordName);
        this.correctWordPronunView = (TextView) findViewById(R.id.txtCorrectWordPronun);
        this.correctWordPronunView.setTypeface(myTypeface);
        this.nameWord1View = (TextView) findViewById(R.id.txtNameWord1);
        this.nameWord2View = (TextView) findViewById(R.id.txtNameWord2);
        this.nameWord3View = (TextView) findViewById(R.id.txtNameWord3);
        this.pronunWord1View = (TextView) findViewById(R.id.txtPronunWord1);
        this.pronunWord2View = (TextView) findViewById(R.id.txtPronunWord2);
        this.pronunWord3View = (TextView) findViewById(R.id.txtPronunWord3);
        this.resultView = (TextView) findViewById(R.id.txtResutl);
        this.checkAnswerView = (TextView) findViewById(R.id.txtCheckAnswer);
        this.questionNumberView = (TextView) findViewById(R.id.txtNumberOfQuestion);
        this.questionNumberView.setVisibility(View.VISIBLE);
        this.correctWordLayout = (LinearLayout) findViewById(R.id.layout_correct_word);
        this.wrongWordLayout = (LinearLayout) findViewById(R.id.layout_wrong_word);

        // Starts options empty; showQuestion makes a new list for each question.
        options = new ArrayList<String>();
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    View.OnClickListener resultListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                // Resets chosenOption so revealing marks only the correct choice green and never
                // adds to the score.
                chosenOption = 0;
                markAnswers();
                // markAnswers has already shown the details and locked the options, so these calls
                // repeat that work.
                showAnswerDetails();
                firstWordView.setEnabled(false);
                secondWordView.setEnabled(false);
                thirdWordView.setEnabled(false);
                fourthWordView.setEnabled(false);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

        }

    };

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onAdLoaded(Ad ad) {
        try {
            // Shows the ad right away on load; any failure is printed and the quiz carries on.
            adManager.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onError(Ad ad, AdError error) {

    }

    View.OnClickListener answerListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                // Clears every highlight before the new tap is judged.
                firstWordView.setBackgroundResource(R.drawable.selector_background);
                secondWordView.setBackgroundResource(R.drawable.selector_background);
                thirdWordView.setBackgroundResource(R.drawable.selector_background);
                fourthWordView.setBackgroundResource(R.drawable.selector_background);
                // Records the tapped position for markAnswers, plays the right or wrong sound, and
                // counts a point only when the tapped text matches the stripped correct choice.
                switch (v.getId()) {
                    case R.id.txtFirstWord:
                        chosenOption = 1;
                        if (firstWordView.getText().toString()
                                .equals(stripHighlight(correctWord))) {
                            playFeedbackSound("right");
                            resultCount++;
                        } else {
                            playFeedbackSound("wrong");
                        }
                        break;
                    case R.id.txtSecondWord:
                        chosenOption = 2;
                        if (secondWordView.getText().toString()
                                .equals(stripHighlight(correctWord))) {
                            playFeedbackSound("right");
                            resultCount++;

                        } else {
                            playFeedbackSound("wrong");
                        }
                        break;
                    case R.id.txtThirdWord:
                        chosenOption = 3;
                        if (thirdWordView.getText().toString()
                                .equals(stripHighlight(correctWord))) {
                            playFeedbackSound("right");
                            resultCount++;

                        } else {
                            playFeedbackSound("wrong");
                        }
                        break;
                    case R.id.txtForthWord:
                        chosenOption = 4;
                        if (fourthWordView.getText().toString()
                                .equals(stripHighlight(correctWord))) {
                            playFeedbackSound("right");
                            resultCount++;

                        } else {
                            playFeedbackSound("wrong");
                        }
                        break;
                }
                // Colours the choices, locks them and shows the details; the check-answer view
                // becomes visible to move on.
                markAnswers();
                checkAnswerView.setVisibility(View.VISIBLE);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    View.OnClickListener checkAnswerListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                // Moves to the next question or to FinishLesson, depending on the label set by
                // markAnswers.
                handleNextOrFinish();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

        }
    };

}
