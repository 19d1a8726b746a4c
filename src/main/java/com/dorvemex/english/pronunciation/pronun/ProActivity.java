/*
 * Shows the practice pages for one selected sound in a horizontal pager under a randomly tinted
 * toolbar. On create it reads the sound's id, title and phonetic text from AppPreferences and
 * loads the sound's row from PronunciationDatabase. It then always builds a quiz page and a
 * practice page, and adds up to four more pages depending on database counts for that id, before
 * wiring the pager and toolbar. Recognizer results returned with request code 100 are compared
 * with the practice page's current word and turned into a 0–3 rating that is stored and shown as
 * stars. Result code 2016 switches to another sound and rebuilds the pages.
 */
package com.dorvemex.english.pronunciation.pronun;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvemex.english.pronunciation.R;
import com.dorvemex.english.pronunciation.base.BannerAdActivity;
import com.dorvemex.english.pronunciation.common.AppPreferences;
import com.dorvemex.english.pronunciation.common.AppUtils;
import com.dorvemex.english.pronunciation.common.DVViewPager;
import com.dorvemex.english.pronunciation.data.PronunciationDatabase;
import com.dorvemex.english.pronunciation.exercise.ChooseWordFragment;
import com.dorvemex.english.pronunciation.exercise.FillWordFragment;
import com.dorvemex.english.pronunciation.exercise.ListenChooseFragment;
import com.dorvemex.english.pronunciation.exercise.Part2Fragment;
import com.dorvemex.english.pronunciation.exercise.PronunciationQuizFragment;
import com.dorvemex.english.pronunciation.exercise.QuizFragment;
import com.dorvemex.english.pronunciation.model.TextSpan;
import com.dorvemex.english.pronunciation.model.TrainingTopic;

import java.util.ArrayList;

public class ProActivity extends BannerAdActivity implements ViewPager.OnPageChangeListener {
    private LinearLayout mainFrame;
    private DVViewPager viewPager;
    private PronunciationDatabase progressDatabase;
    private TrainingTopic currentTopic;

    /**
     * Page list handed to the adapter; setupFragments replaces it with a new list on each call, so
     * any adapter built from the old list must be replaced too.
     */
    private ArrayList<Fragment> fragments;

    private PronunPagerAdapter pagerAdapter;
    private Toolbar toolbar;

    /**
     * Random colour set by initThemeColor and read by setupToolbar, so initThemeColor must run
     * first.
     */
    private int themeColor;

    /**
     * The Part2Fragment held in fragments; onActivityResult reads its current word and refreshes
     * its stars.
     */
    private Part2Fragment practiceFragment;

    private Display display;

    /**
     * Stays at (0,0) below API 13 because getSize is skipped there, which makes the page margin 0.
     */
    private Point screenSize;

    private String title;

    private String phonetic;

    /**
     * Row id of the current sound, used by every database lookup here; onActivityResult can
     * replace it.
     */
    private int topicId;

    private TextView titleView;

    private TextView pronunciationView;


    /**
     * Tapping the phonetic text speaks the current sound's hint.
     */
    View.OnClickListener onTextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v){
            speakWord(v.getContext());
        }
    };

    /**
     * True when getVoRe for the current id is non-zero; decides whether setupFragments adds the
     * ChooseWordFragment page.
     */
    private boolean isPhoneticEnabled() {
        return progressDatabase.getVoRe(topicId)!= 0;
    }

    /**
     * A non-zero countWeByVid adds the FillWordFragment page.
     */
    private boolean isReviewEnabled() {
        return progressDatabase.countWeByVid(topicId) != 0;
    }

    /**
     * A non-zero countCwByVid adds the ListenChooseFragment page.
     */
    private boolean isScoreEnabled() {
        return progressDatabase.countCwByVid(topicId) != 0;
    }

    /**
     * A non-zero countChwByVid adds the QuizFragment page.
     */
    private boolean isQuizEnabled() {
        return progressDatabase.countChwByVid(topicId) != 0;
    }

    /**
     * Does nothing when no view has focus; called on every scroll callback, so swiping closes any
     * open keyboard.
     */
    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    private void setupViewPager() {
        mainFrame=(LinearLayout)findViewById(R.id.lnMainFrame);
        display = getWindowManager().getDefaultDisplay();
        screenSize = new Point();
        // Display.getSize needs API 13 or later.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB_MR2){
            display.getSize(screenSize);
        }
        viewPager = (DVViewPager) findViewById(R.id.kk_pager);
        // The adapter takes the fragments list, so setupFragments must have run before this.
        pagerAdapter = new PronunPagerAdapter(getSupportFragmentManager(), viewPager, fragments);
        viewPager.setDisplay(display);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        // A negative margin of 18% of the width pulls neighbouring pages together so they overlap;
        // on a 1080 px wide screen, 18 * 1080 / 100 = 194 in integer maths, giving a margin of
        // -194.
        viewPager.setPageMargin(-((18 * screenSize.x) / 100));
    }

    private void loadData(){
        phonetic = AppPreferences.getInstance().getString(AppPreferences.itemVowelKey);
        title = AppPreferences.getInstance().getString(AppPreferences.itemTypeKey);
        topicId= AppPreferences.getInstance().getInt(AppPreferences.vowelIdKey);
        // The database is kept for the later is*Enabled checks and result handling.
        progressDatabase = new PronunciationDatabase(this);
        currentTopic = progressDatabase.getProById(topicId);
    }

    private void requestPermissions() {
        try {
            // Runtime permissions apply only from API 23. If any one of the three is missing, all
            // three are requested together under code 112.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                        || (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                        || (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.RECORD_AUDIO}
                            , 112);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Plays the current row's hint through AppUtils; any exception, including a null currentTopic,
     * is printed and swallowed.
     */
    private void speakWord(Context context){
        try{
            AppUtils.playSound(currentTopic.getHint(), context);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * True only when s is exactly one of "0" to "9"; "12" gives false, and a null s throws.
     */
    private boolean isDigit(String s){
        boolean result=false;
        for (int i=0; i<10; i++){
            if (s.equals(String.valueOf(i)))
                result=true;
        }
        return result;
    }


    int requestCode=123;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result code 2016 reloads the new sound's row (phonetic text, hint) and rebuilds the pages. A
        // new adapter is needed because setupFragments replaces the fragments list the old adapter
        // was given.
        if(data!=null&&resultCode==2016) {
            // Keeps the current id when the extra is missing.
            topicId = data.getIntExtra(AppPreferences.vowelIdKey, topicId);
            currentTopic = progressDatabase.getProById(topicId);
            // On this path the phonetic text comes from the row's getExample, not from
            // preferences, and the title is left unchanged.
            phonetic = currentTopic.getExample();
            updateTexts();
            setupFragments();
            pagerAdapter = new PronunPagerAdapter(getSupportFragmentManager(), viewPager, fragments);
            viewPager.setAdapter(pagerAdapter);
        }
        // Handles recognizer alternatives for request code 100, which arrive ranked best first.
        if (data!=null&&requestCode == 100 && resultCode == RESULT_OK && data!=null){
            ArrayList<String> text = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            TextSpan word =practiceFragment.getCurrentWord();
            String correct = word.getText();
            // A first alternative that is a single digit or one character long is dropped before
            // matching, which shifts the later indexes down by one.
            if(isDigit(text.get(0))||text.get(0).length()==1){
                text. remove(0);
            }
            String rejected = "";
            // Stays -1 when no alternative matches.
            int position = -1;
            // The loop stops at the first (case-insensitive) match, the best-ranked alternative.
            for (int i = 0; i < text.size(); i++) {
                if (text.get(i).equalsIgnoreCase(correct)) {
                    position = i;
                    break;
                }
                // Collects the alternatives before the match; it is only logged.
                rejected += text.get(i) + ",";
            }
            Log.w("STRING RESULT ", rejected);
            PronunciationDatabase database = new PronunciationDatabase(this);
            // The word's getLength value is what updateWeRate takes as the id.
            int id = word.getLength();
            // The match index becomes a rating: index 0 gives 3, index 1 or 2 gives 2, index 3 or
            // later gives 1, and no match gives 0. For example, with alternatives ["7", "hello",
            // "yellow"] and the word "yellow", "7" is dropped and the match is at index 1, so the
            // rating is 2.
            switch (position) {
                case -1:
                    database.updateWeRate(0, id);
                    word.setPosition(0);
                    Toast.makeText(this, getString(R.string.wordincorrect), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                case 2:
                    database.updateWeRate(2, id);
                    word.setPosition(2);
                    break;
                case 0:
                    database.updateWeRate(3, id);
                    word.setPosition(3);
                    break;
                default:
                    database.updateWeRate(1, id);
                    word.setPosition(1);
                    break;
            }
            // Redraws the practice page's stars from the updated word.
            practiceFragment.updateStars(word);
        }

    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters. loadData supplies title, phonetic and the database that setupToolbar and
        // setupFragments read. setupViewPager needs the fragments list. initThemeColor needs mainFrame,
        // which setupViewPager looks up, and picks the colour that setupToolbar reads.
        loadData();
        setupFragments();
        setupViewPager();
        initThemeColor();
        setupToolbar();
        // Restores the saved page index, which defaults to 0.
        int position = AppPreferences.getInstance().getInt(AppPreferences.itemPositionKey, 0);
        viewPager.setCurrentItem(position);
        requestPermissions();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key press, Back included, resets the saved page to 0 so the screen opens on its
        // first page next time, then falls through to default handling.
        AppPreferences.getInstance().putInt(AppPreferences.itemPositionKey, 0);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            // The toolbar's up arrow acts as Back, also resets the saved page, and plays the pop
            // animation.
            case android.R.id.home:
                onBackPressed();
                AppPreferences.getInstance().putInt(AppPreferences.itemPositionKey, 0);
                overridePendingTransition(R.anim.popenter, R.anim.popexit);
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        try {
            // 112 matches the code sent by requestPermissions. Only the first grant result, for
            // WRITE_EXTERNAL_STORAGE, is checked. A denial asks again only while the user may still
            // be asked; a request turned down at once (no results, or after "don't ask again") is
            // not repeated. Any other code asks again.
            if (requestCode == 112) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Storage folders are created only after write access is granted.
                    AppUtils.createStorageDirs();
                } else if (grantResults.length > 0 && shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestPermissions();
                }
            } else {
                requestPermissions();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // DVViewPager gets focus changes as well.
        viewPager.onWindowFocusChanged(hasFocus);
        Log.d("onwindow", "changed");
    }



    /**
     * Builds a fresh list on each call. The quiz is numbered 1 and practice 2, and each optional
     * page takes the next number in the order it is added, so the numbers stay consecutive. For
     * example, with the quiz and review checks true and the score check false, QuizFragment gets 3
     * and FillWordFragment gets 4.
     */
    public void setupFragments() {
        fragments = new ArrayList<>();
        PronunciationQuizFragment quizFragment = new PronunciationQuizFragment();
        quizFragment.questionNumber =  1;
        fragments.add(quizFragment);
        practiceFragment = new Part2Fragment();
        int position = 2;
        practiceFragment.position = position;
        fragments.add(practiceFragment);
        if (isQuizEnabled()) {
            QuizFragment quiz= new QuizFragment();
            quiz.unitNumber = ++position;
            fragments.add(quiz);
        }
        if (isScoreEnabled()) {
            ListenChooseFragment listenFragment = new ListenChooseFragment();
            listenFragment.questionNumber =  ++position;
            fragments.add(listenFragment);
        }
        if (isReviewEnabled()) {
            FillWordFragment fillFragment = new FillWordFragment();
            fillFragment.unitNumber =  ++position;
            fragments.add(fillFragment);
        }
        if (isPhoneticEnabled()) {
            ChooseWordFragment chooseWordFragment = new ChooseWordFragment();
            chooseWordFragment.unitNumber =  ++position;
            // The ChooseWordFragment page gets the phonetic text as its title.
            chooseWordFragment.title = phonetic;
            fragments.add(chooseWordFragment);
        }

    }

    /**
     * Needs the views found by setupToolbar. The phonetic text is wrapped in slashes, so "i:"
     * shows as "/i:/".
     */
    public void updateTexts() {
        titleView.setText(title);
        pronunciationView.setText("/" + phonetic + "/");
    }

    public void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundColor(themeColor);
        TextView numberOfQuestion=(TextView)findViewById(R.id.txtNumberOfQuestion);
        // The question counter is hidden on this screen.
        numberOfQuestion.setVisibility(View.INVISIBLE);
        LinearLayout layout = (LinearLayout) findViewById(R.id.lnTextTitle);
        layout.setBackgroundColor(themeColor);
        titleView = (TextView)findViewById(R.id.txtTitle);
        titleView.setGravity(Gravity.CENTER);
        titleView.setBackgroundColor(themeColor);
        pronunciationView = (TextView)findViewById(R.id.txtPro);
        // Tapping the phonetic text plays the sound's hint.
        pronunciationView.setOnClickListener(onTextClickListener);
        updateTexts();


    }
    public void initThemeColor() {
        // Each channel is floor(random * 128) + 64, which gives 64 to 191 and avoids very dark and
        // very light colours; a random value of 0.5 gives 128.
        int colorR = (int) (Math.floor(Math.random() * 128) + 64);
        int colorG = (int) (Math.floor(Math.random() * 128) + 64);
        int colorB = (int) (Math.floor(Math.random() * 128) + 64);
        themeColor = Color.rgb(colorR, colorG, colorB);
        mainFrame.setBackgroundColor(themeColor);
        // The title frame is tinted only when it exists.
        if(frameTitle!=null)
              frameTitle.setBackgroundColor(themeColor);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        hideKeyboard();
    }

    @Override
    public void onPageSelected(int position) {
        // Tells DVViewPager which page is now showing.
        viewPager.onPageChanged(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Hooks for BannerAdActivity: this screen's ad key and its layout, activity_topic. That layout
     * must contain the pager, bar and title views looked up above.
     */
    @Override
    public String getAdKey() {
        return AppPreferences.adMobUnitId2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_topic;
    }
}
