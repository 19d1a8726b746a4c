package com.dorvemex.english.pronunciation.exercise;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.dorvemex.english.pronunciation.R;
import com.dorvemex.english.pronunciation.adapter.ChooseWordAdapter;
import com.dorvemex.english.pronunciation.common.AppPreferences;
import com.dorvemex.english.pronunciation.common.AppUtils;
import com.dorvemex.english.pronunciation.common.animation.AnimationHelper;
import com.dorvemex.english.pronunciation.common.animation.AnimationType;
import com.dorvemex.english.pronunciation.data.PronunciationDatabase;
import com.dorvemex.english.pronunciation.model.PronunciationWord;
import com.dorvemex.english.pronunciation.pronun.ChooseWordContainsSound;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * A fragment provides game exercise, user is asked to choose the correct word containing the given
 * phonetic sound
 */
public class ChooseWordFragment extends Fragment {

    /**
     * Phonetic sound ID
     */
    private int vowelId;

    /**
     * The display word array elements
     */
    private ArrayList<PronunciationWord> displayWords;

    /**
     * The items among displayWords that are correct answers
     */
    private ArrayList<PronunciationWord> correctWords;

    /**
     * That are selected by user
     */
    private ArrayList<PronunciationWord> selectedWords;

    /**
     * The original word that contains target sound
     */
    private ArrayList<Object> wordPool;

    /**
     * The words that don't contain target sound
     */
    private ArrayList<Object> distractorPool;

    private ArrayList<View> selectedViews;

    private GridView wordGrid;

    private TextView startButton;

    private TextView titleText;

    private RelativeLayout card;

    private ChooseWordAdapter wordAdapter;

    private int hasAnswered = 0;

    private int poolIndex = 0;

    private int distractorIndex = 0;

    private int requestCode = 123;

    public String title;

    /**
     * The order showed up on the screen
     */
    public int unitNumber;

    Thread playbackThread;

    ZipResourceFile expansionFile;

    private MediaPlayer mediaPlayer;

    private Display display;

    private Point screenSize;

    /**
     * Hands off to ChooseWordContainsSound with the sound id under "vowel5" and the title. The
     * activity's startActivityForResult is used, so the result goes to the host activity's
     * onActivityResult with code 123, not to this fragment.
     */
    View.OnClickListener startListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getActivity(), ChooseWordContainsSound.class);
            intent.putExtra("vowel5", vowelId);
            intent.putExtra("title", title);
            // Stores a zero-based position: unit 3 is saved as 2.
            AppPreferences.getInstance().putInt(AppPreferences.itemPositionKey, unitNumber - 1);
            getActivity().startActivityForResult(intent, requestCode);
        }
    };

    /**
     * A tap toggles the word's learned flag, which doubles as the "selected" marker. selectedWords
     * and selectedViews are kept in step by index so a word and its grid cell can be matched
     * later.
     */
    AdapterView.OnItemClickListener gridItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            try {
                PronunciationWord item = (PronunciationWord) adapterView.getItemAtPosition(position);
                if (!item.isLearned()) {
                    item.setLearned(true);
                    selectedWords.add(item);
                    selectedViews.add(view);
                } else {
                    item.setLearned(false);
                    for (int pos = 0; pos < selectedWords.size(); pos++) {
                        // Deselection matches on rank, not on the object or its text, and removes
                        // the word and its view at the same index.
                        if (selectedWords.get(pos).getRank() == item.getRank()) {
                            selectedWords.remove(pos);
                            selectedViews.remove(pos);
                        }
                    }
                }
                updateItemBackground(view, item);
                // Lets submitAnswers go past its "nothing answered" guard.
                hasAnswered = 1;
                // Submits as soon as as many words are picked as there are correct ones (2 or 3),
                // whether or not the picks are right.
                if (selectedWords.size() == correctWords.size()) {
                    submitAnswers();
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    };

    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            return false;
        }
    };

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Runs once prepareAsync completes; start() is then called off the main thread.
            playbackThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    playAudio();
                }
            });
            playbackThread.start();
        }
    };

    /**
     * Start the media player if it is not playing yet,
     * runs on a background thread
     */
    private void playAudio() {

        if (mediaPlayer != null) {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }

        }
    }

    /**
     * Counts selected/correct pairs whose text matches after the red-font tags are removed. It
     * counts only when both lists are the same size. Example: 3 correct, 3 picked, 2 matching
     * gives count 2, so "wrong" is played.
     */
    private void checkAnswer() {
        int count = 0;
        if (selectedWords.size() == correctWords.size()) {
            for (int i = 0; i < selectedWords.size(); i++) {
                for (int j = 0; j < correctWords.size(); j++) {
                    if (stripFontMarkup(selectedWords.get(i).getWord()).equals(stripFontMarkup(correctWords.get(j).getWord()))) {
                        count ++;
                    }
                }
            }
        }

        if (count == correctWords.size()) {
            playFeedback("right");
        } else {
            playFeedback("wrong");
        }
    }

    /**
     * Resets the selection lists on the calling thread. The database read and round setup run on a
     * background thread, and only the view updates are posted back to the UI thread through the
     * activity the fragment had when the thread started; with none, the user has left and nothing
     * is loaded.
     */
    private void loadWords() {
        selectedWords = new ArrayList<>();
        distractorPool = new ArrayList<>();
        selectedViews = new ArrayList<>();

        new Thread(new Runnable() {
            @Override
            public void run() {
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                PronunciationDatabase db = new PronunciationDatabase(activity);
                vowelId = AppPreferences.getInstance().getInt(AppPreferences.vowelIdKey);
                wordPool = db.getObjectsByVid(vowelId);

                // Get the distraction element and shuffle on the go
                int relatedVowelId = db.getVoRe(vowelId);
                // With relatedVowelId 0 there is no related sound: wordPool keeps database order
                // and distractorPool stays the empty list created above.
                if (relatedVowelId != 0) {
                    distractorPool = db.getObjectsByVid(relatedVowelId);
                    Collections.shuffle(wordPool);
                    Collections.shuffle(distractorPool);
                }

                // Builds the round on the background thread before the adapter exists, so the
                // adapter is created with the finished list of words.
                prepareRound();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Title reads "<unitNumber>. <prompt> /<title>/", e.g. unit 4 gives "4. …
                        // /title/".
                        titleText.setText(unitNumber + ". " + activity.getString(R.string.chontuchuaam) + " /" + title + "/");
                        wordAdapter = new ChooseWordAdapter(displayWords, activity);
                        wordGrid.setAdapter(wordAdapter);
                        wordAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_part6_view, container, false);

        display = getActivity().getWindowManager().getDefaultDisplay();
        screenSize = new Point();
        // getSize exists only from API 13. On older devices screenSize stays (0,0) and both
        // margins come out 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(screenSize);
        }

        card = (RelativeLayout) rootView.findViewById(R.id.card);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Each side margin is 6% of the screen width with integer division: 1080 px gives 6480 /
        // 100 = 64 px.
        params.leftMargin = (screenSize.x * 6) / 100;
        params.rightMargin = (screenSize.x * 6) / 100;
        card.setLayoutParams(params);

        wordGrid = (GridView) rootView.findViewById(R.id.gvDataWord);
        startButton = (TextView) rootView.findViewById(R.id.txtStartTraining);
        titleText = (TextView) rootView.findViewById(R.id.txtTitle);

        wordGrid.setOnItemClickListener(gridItemClickListener);
        startButton.setOnClickListener(startListener);

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnErrorListener(errorListener);
        // Opens the expansion zip off the main thread; until this finishes, expansionFile is null.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadExpansionFile();
            }
        }).start();

        loadWords();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mediaPlayer.release();
        mediaPlayer = null;
    }

    /**
     * Opens the main expansion file at version AppPreferences.expansionVersion with patch version 0.
     * On IOException, expansionFile keeps its previous value.
     */
    void loadExpansionFile() {
        try {
            expansionFile = APKExpansionSupport.getAPKExpansionZipFile(getActivity(), AppPreferences.expansionVersion, 0);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the red-font open and close markers so words compare by plain text.
     */
    private String stripFontMarkup(String word) {
        String str = word.replace(getString(R.string.open_red_font), "");
        return str.replace(getString(R.string.close_red_font), "");
    }

    /**
     * Play the correct/wrong audio
     * @param type right or wrong
     */
    private void playFeedback(String type) {
        try {
            AppUtils.playSound(type, getContext());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Randomize the display words array, containing two or three correct answers and
     * the rest are wrong answers
     */
    public void prepareRound() {
        // Picks 2 or 3 correct words with equal chance, then fills with distractors up to 6 cells.
        // For example, 3 correct words leave 3 distractors. poolIndex and distractorIndex persist
        // between rounds, so later rounds continue through each pool.
        displayWords = new ArrayList<>();
        selectedWords = new ArrayList<>();
        correctWords = new ArrayList<>();

        if (randomBoolean()) {
            for (int i = 0; i < 2 && !wordPool.isEmpty(); i++) {
                // Wraps to the start of the pool when it runs out. A pool with no entries supplies
                // no word, and the round shows fewer cells.
                if (poolIndex == wordPool.size()) poolIndex = 0;

                PronunciationWord word = (PronunciationWord) wordPool.get(poolIndex);
                // The reviewed flag marks correct words (true) versus distractors (false) in the
                // list given to the adapter.
                word.setReviewed(true);
                displayWords.add(word);
                correctWords.add(word);
                poolIndex ++;
            }
        } else {
            for (int i = 0; i < 3 && !wordPool.isEmpty(); i++) {
                if (poolIndex == wordPool.size()) poolIndex = 0;

                PronunciationWord word = (PronunciationWord) wordPool.get(poolIndex);
                word.setReviewed(true);
                displayWords.add(word);
                correctWords.add(word);
                poolIndex ++;
            }
        }

        for (int i = displayWords.size(); i < 6 && !distractorPool.isEmpty(); i++) {
            if (distractorIndex == distractorPool.size()) distractorIndex = 0;
            PronunciationWord word = (PronunciationWord) distractorPool.get(distractorIndex);
            word.setReviewed(false);
            displayWords.add(word);
            distractorIndex++;
        }

        // Shuffles so the correct words do not always fill the first cells.
        Collections.shuffle(displayWords);
    }

    /**
     * Generate random boolean value with PRNG
     * @return true or false
     */
    public boolean randomBoolean() {
        Random generator = new Random();
        return generator.nextBoolean();
    }

    /**
     * Submit user's answers
     */
    public void submitAnswers() {
        // Paints every selected cell as wrong first; highlightCorrectWords then repaints the
        // correct ones. Reversing the order would leave correct picks shown as wrong.
        if (hasAnswered > 0) {
            int i = 0;
            while (i < selectedViews.size()) {
                TextView txtView = (TextView) selectedViews.get(i).findViewById(R.id.txtNameWordEx);
                txtView.setBackgroundResource(R.drawable.selector_background_wrong);
                i++;
            }
            checkAnswer();
            highlightCorrectWords();
        } else {
            Toast.makeText(getActivity().getBaseContext(), getString(R.string.chuagodapan), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Highlight the correct words after the answers are submitted
     */
    public void highlightCorrectWords() {
        // Assumes grid child j shows displayWords[j]. getChildAt counts only on-screen children,
        // so all six cells must be laid out. Each match sleeps 100 ms on the calling thread, which
        // is the UI thread when reached from a tap.
        for (int i = 0; i < correctWords.size(); i++) {
            // Correct element in the answer container
            PronunciationWord elem = correctWords.get(i);

            for (int j = 0; j < displayWords.size(); j++) {
                // Element in the list
                View v = wordGrid.getChildAt(j);

                TextView txtView = (TextView) v.findViewById(R.id.txtNameWordEx);
                String name = stripFontMarkup(displayWords.get(j).getWord());

                if (stripFontMarkup(elem.getWord()).equals(name)) {
                    try {
                        Thread.sleep(100);
                        AnimationHelper.create(AnimationType.Flash)
                                .setDuration(1000L)
                                .into(txtView);
                        txtView.setBackgroundResource(R.drawable.selector_background_correct);
                    }
                    catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }

            }
        }
        // Disables the grid so no more selections can be made after submitting.
        wordGrid.setEnabled(false);
    }

    /**
     * Update the word element style depending on user clicking action
     * @param itemView The item clicking view
     * @param wordObject The instance of the word object, could be either the correct answer or the wrong one
     */
    public void updateItemBackground(View itemView, PronunciationWord wordObject) {
        TextView txtView = (TextView) itemView.findViewById(R.id.txtNameWordEx);

        if (wordObject.isLearned()) {
            txtView.setBackgroundResource(R.drawable.selector_background_answer);
        } else {
            txtView.setBackgroundResource(R.drawable.selector_background);
        }
    }
}
