/*
 * Runs one listen-and-choose question. A background thread picks a random word pair for the vowel
 * group stored in AppPreferences, makes one of the two words the answer at random, and fills the
 * title and both word views on the UI thread. The audio button turns the answer into an entry name
 * inside the expansion zip and hands that entry to a single MediaPlayer, whose prepared callback
 * starts playback. When the zip is not open yet, it is loaded in the background, or the user is
 * sent to the downloader if the files are missing. Tapping a word locks both choices, colours the
 * correct word and any wrong pick, and plays a right or wrong sound.
 */
package com.dorvemex.english.pronunciation.exercise;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.dorvemex.english.pronunciation.R;
import com.dorvemex.english.pronunciation.common.AppPreferences;
import com.dorvemex.english.pronunciation.common.AppUtils;
import com.dorvemex.english.pronunciation.common.animation.AnimationHelper;
import com.dorvemex.english.pronunciation.common.animation.AnimationType;
import com.dorvemex.english.pronunciation.data.PronunciationDatabase;
import com.dorvemex.english.pronunciation.download.SampleDownloaderActivity;
import com.dorvemex.english.pronunciation.model.Word;
import com.dorvemex.english.pronunciation.pronun.ListenAndChooseWordActivity;
import com.google.android.vending.expansion.downloader.Helpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class ListenChooseFragment extends Fragment {
    private ImageView audioUkButton;
    private Word currentWord;
    private Display display;
    private Point screenSize;
    private TextView secondWordView;
    private TextView firstWordView;
    private TextView titleView;
    private RelativeLayout card;
    /**
     * Answer codes: 0 means nothing chosen yet, 1 means the first word and 2 the second, matching
     * the values returned by randomChoice.
     */
    private int selectedAnswer = 0;
    /**
     * Set by checkAnswer to the position holding answerWord. If both words equal answerWord, the
     * second check runs last and leaves 2.
     */
    private int correctAnswer = 0;
    private int vowelGroup;
    private String answerWord;
    private MediaPlayer player;
    private TextView startTrainingView;
    /**
     * Shown as the "N. " prefix of the title. The start-training click stores one less than this
     * under itemPositionKey.
     */
    public int questionNumber;
    private int questionType;
    /**
     * The request is started through the hosting activity, so its result arrives in the activity's
     * onActivityResult, not this fragment's.
     */
    private int requestCode = 123;

    View.OnClickListener startTrainingListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent startExerciseActivity = new Intent(getActivity(), ListenAndChooseWordActivity.class);
            // vowelGroup is written by the loadWords thread, so before loading finishes this extra
            // still carries the field's default of 0.
            startExerciseActivity.putExtra("vowel3", vowelGroup);
            AppPreferences.getInstance().putInt(AppPreferences.itemPositionKey, questionNumber - 1);
            getActivity().startActivityForResult(startExerciseActivity, requestCode);
        }
    };

    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning false reports the error as not handled. No completion listener is set, so
            // nothing further runs here.
            return false;
        }

    };



    /**
     * Kept in a field so the OK button's listener, created before the dialog exists, can cancel it
     * later.
     */
    AlertDialog dialog;
    /**
     * Stays null until loadExpansionFile succeeds. While it is null, playWord falls through to
     * playOrDownload.
     */
    ZipResourceFile expansionFile;

    private void openDownloader() {
        Intent downloaderIntent = new Intent(getActivity(), SampleDownloaderActivity.class);
        getActivity().startActivity(downloaderIntent);
    }



    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            try {
                // Starts playback on a new thread instead of in the callback. playAudio then
                // checks the player again, because onDestroyView may have released it.
                playbackThread = new Thread(new Runnable() {
                    public void run() {
                        playAudio();
                    }
                });
                playbackThread.start();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Loads a question: shuffling the whole list and taking index 0 gives a random pair. The
     * shared fields are set on the worker thread, and the views are touched only inside
     * runOnUiThread.
     */
    private void loadWords() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With no activity when the thread runs, the user has left and nothing is loaded.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                PronunciationDatabase database = new PronunciationDatabase(activity);
                vowelGroup = AppPreferences.getInstance().getInt(AppPreferences.vowelIdKey);
                ArrayList<Word> words = database.getStressWords(vowelGroup);
                Collections.shuffle(words);
                // With an empty list no view is updated.
                if (words.isEmpty()) {
                    return;
                }
                currentWord = words.get(0);

                // randomChoice returns 1 or 2. With 1 the first word becomes the answer, with 2
                // the second, so each is chosen about half the time.
                questionType = randomChoice();
                if (questionType == 1) {
                    answerWord = currentWord.getFirstWord();
                } else {
                    answerWord = currentWord.getSecondWord();
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        titleView.setText(questionNumber + ". " + activity.getString(R.string.nghevaphanbiettu));
                        // The raw words keep their <u> tags; highlightUnderline turns them into
                        // the red-font strings before Html.fromHtml renders them.
                        firstWordView.setText(Html.fromHtml(highlightUnderline(currentWord.getFirstWord())));
                        secondWordView.setText(Html.fromHtml(highlightUnderline(currentWord.getSecondWord())));
                        // Resetting both backgrounds clears any correct or wrong colour left from
                        // an earlier answer.
                        firstWordView.setBackgroundResource(R.drawable.selector_background);
                        secondWordView.setBackgroundResource(R.drawable.selector_background);
                    }
                });
            }
        }).start();
    }

    private Thread playbackThread;

    private void playAudio() {
        // The null check covers a player released by onDestroyView. A player that is already
        // playing is left alone.
        if (player != null && !player.isPlaying()) {
            player.start();
        }
    }

    View.OnClickListener audioClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Until the words are loaded there is no word to play.
            if (answerWord == null) {
                return;
            }
            // The tags are removed because the audio entry name is derived from the plain word.
            // answerWord itself keeps its tags, so checkAnswer can compare it with the raw words.
            playWord(stripUnderline(answerWord));
        }
    };

    /**
     * result is passed to AppUtils.playSound as "right" or "wrong". A failure only prints a stack
     * trace, so the answer flow carries on.
     */
    private void reportResult(String result) {
        try {
            AppUtils.playSound(result, getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any id other than the two word views leaves selectedAnswer unchanged, so the check still
     * runs with the previous or initial value.
     */
    View.OnClickListener answerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // clear the current colors.
                firstWordView.setBackgroundResource(R.drawable.selector_background);
                secondWordView.setBackgroundResource(R.drawable.selector_background);

                switch (v.getId()) {
                    case R.id.txtFirstWord: {
                        firstWordView.setBackgroundResource(R.drawable.selector_background_answer);
                        selectedAnswer = 1;
                        break;
                    }
                    case R.id.txtSecondWord: {
                        secondWordView.setBackgroundResource(R.drawable.selector_background_answer);
                        selectedAnswer = 2;
                        break;
                    }
                    default:
                        break;
                }
                // Both views are disabled so the question can be answered only once. Only
                // loadWords resets their backgrounds, and nothing shown here enables them again.
                firstWordView.setEnabled(false);
                secondWordView.setEnabled(false);
                checkAnswer();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Called only from playWord when expansionFile is null. The word is passed along so it can be
     * played once the file is loaded.
     */
    private void playOrDownload(final String word) {
        try {
            if (!areExpansionFilesReady()) {
                // let the user know the files are not ready.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(false);
                // The dialog is not cancelable, and its only exit is the OK view, which opens
                // SampleDownloaderActivity and then closes the dialog.
                View promptView = getActivity().getLayoutInflater().inflate(R.layout.dialog_download_layout, null);
                TextView txtOK = (TextView) promptView.findViewById(R.id.txtOK);
                builder.setView(promptView);
                txtOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            openDownloader();
                            dialog.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                dialog = builder.create();
                dialog.show();

            } else {
                // The zip is opened off the UI thread. Only after it opens does playWord run again
                // on the UI thread, and this time it takes the expansionFile branch.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        loadExpansionFile();
                        // A file that cannot be opened leaves it null: playing again would only
                        // load it again, without end.
                        if (expansionFile == null) {
                            return;
                        }
                        // getActivity() is read when the load finishes. The fragment may have been
                        // detached by then.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                playWord(word);
                            }
                        });
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the question result
     */
    public void checkAnswer() {

        // The two ifs are independent rather than if/else, so each view is judged on its own. A
        // wrong colour appears only on the view the user picked.
        if (currentWord.getFirstWord().equals(answerWord)) {
            {
                AnimationHelper.create(AnimationType.Flash).setDuration(1000L).into(firstWordView);
                firstWordView.setBackgroundResource(R.drawable.selector_background_correct);
                correctAnswer = 1;
            }
        } else {
            if (selectedAnswer == 1) {
                firstWordView.setBackgroundResource(R.drawable.selector_background_wrong);
            }
        }

        if (currentWord.getSecondWord().equals(answerWord)) {
            AnimationHelper.create(AnimationType.Flash).setDuration(1000L).into(secondWordView);
            secondWordView.setBackgroundResource(R.drawable.selector_background_correct);
            correctAnswer = 2;
        } else {
            if (selectedAnswer == 2) {
                secondWordView.setBackgroundResource(R.drawable.selector_background_wrong);
            }
        }

        // The sound plays off the UI thread. Its exceptions are caught and printed in reportResult.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Example: the user taps the second word while the answer is the first. Then
                // selectedAnswer is 2 and correctAnswer is 1, so "wrong" is played.
                if (correctAnswer == selectedAnswer) {
                    reportResult("right");
                } else {
                    reportResult("wrong");
                }
            }
        }).start();
    }

    /**
     * Every entry in AppUtils.expansionFiles must exist with its expected size. The loop stops at
     * the first missing file, and an empty list counts as ready.
     */
    boolean areExpansionFilesReady() {
        for (AppUtils.ExpansionFileInfo xf : AppUtils.expansionFiles) {
            String fileName = Helpers.getExpansionAPKFileName(getActivity(), xf.isMain, xf.fileVersion);
            boolean fileExists = Helpers.doesFileExist(getActivity(), fileName,
                    xf.fileSize, false);
            if (!fileExists) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens the zip using AppPreferences.expansionVersion as the main version and 0 as the patch
     * version. On IOException the stack trace is printed and expansionFile keeps its previous
     * value.
     */
    void loadExpansionFile() {
        try {
            expansionFile = APKExpansionSupport.getAPKExpansionZipFile(getActivity(), AppPreferences.expansionVersion, 0);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String stripUnderline(String word) {
        String result = word.replace("<u>", "");
        result = result.replace("</u>", "");
        return result;
    }

    /**
     * Only the tag text changes: the replacement strings come from resources, and the result is
     * meant for Html.fromHtml.
     */
    private String highlightUnderline(String word) {
        String result = word.replace("<u>", getString(R.string.open_red_font));
        result = result.replace("</u>", getString(R.string.close_red_font));
        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_part4_view, container, false);

        display = getActivity().getWindowManager().getDefaultDisplay();
        screenSize = new Point();
        // getSize runs only on API level 13 and up. On older devices screenSize stays (0, 0), so
        // the card margins below are 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(screenSize);
        }

        card = (RelativeLayout) rootView.findViewById(R.id.card);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Multiplying before dividing keeps integer precision. A width of 1080 gives 1080 * 6 /
        // 100 = 64 on each side, where dividing first would give 10 * 6 = 60.
        layoutParams.leftMargin = layoutParams.rightMargin = (screenSize.x * 6 / 100);

        card.setLayoutParams(layoutParams);

        titleView = (TextView) rootView.findViewById(R.id.txtTitle);
        firstWordView = (TextView) rootView.findViewById(R.id.txtFirstWord);
        secondWordView = (TextView) rootView.findViewById(R.id.txtSecondWord);
        startTrainingView = (TextView) rootView.findViewById(R.id.txtStartTraining);
        audioUkButton = (ImageView) rootView.findViewById(R.id.imgAudioUK);


        // When isAudioUsKey is false the button gets the selector background, and when true it
        // gets selector_uk. The same flag picks the entry name in playWord.
        if (!AppPreferences.getInstance().getBoolean(AppPreferences.isAudioUsKey, false)) {
            audioUkButton.setBackgroundResource(R.drawable.selector);
        } else {
            audioUkButton.setBackgroundResource(R.drawable.selector_uk);
        }

        firstWordView.setOnClickListener(answerClickListener);
        secondWordView.setOnClickListener(answerClickListener);
        audioUkButton.setOnClickListener(audioClickListener);
        startTrainingView.setOnClickListener(startTrainingListener);

        // setup the audio player
        player = new MediaPlayer();
        // The listeners are set once here. Each later prepareAudio reuses this player, and its
        // prepared callback triggers playback.
        player.setOnPreparedListener(preparedListener);
        player.setOnErrorListener(errorListener);

        // The zip starts loading at once, so the first tap on the audio button usually finds
        // expansionFile set. If not, playOrDownload loads it again.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadExpansionFile();
            }
        }).start();

        // The view is returned before the words arrive. Until then answerWord is null, and the
        // audio button does nothing.
        loadWords();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the player field is null. playAudio checks for that, so a late prepared
        // callback does not start a released player.
        player.release();
        player = null;
    }

    public int randomChoice() {
        Random random = new Random();
        // nextInt(2) yields 0 or 1, and adding 1 gives 1 or 2.
        return random.nextInt(2) + 1;
    }

    public void prepareAudio(AssetFileDescriptor afd) {
        // reset returns the player to its idle state so a new data source can be set even after an
        // earlier word was prepared or played.
        player.reset();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            player.setLooping(false);
            // Preparation is asynchronous. preparedListener starts playback once it completes, so
            // this method returns without waiting.
            player.prepareAsync();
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
     * Looks up the answer word's audio in the open zip and prepares it, or hands over to
     * playOrDownload when the zip is not open yet.
     */
    void playWord(String word) {

        // derive the audio file names inside the expansion file from the word
        String transformed = AppUtils.encodeText(word.trim());

        // The encoded word is reversed, lowercased and encoded again, and the result is the stem
        // of both entry names.
        StringBuilder sb = new StringBuilder(transformed);
        String us = AppUtils.encodeText(sb.reverse().toString().toLowerCase());
        // The characters "+", "=", "9" and "0" are removed from the encoded stem before the
        // suffixes are added.
        us = us.replace("+", "");
        us = us.replace("=", "");
        us = us.replace("9", "");
        us = us.replace("0", "");
        us = us.concat("uss").toLowerCase().trim().replace("\n", "");
        // uk is built from us after "uss" is added. For a stem "abc" the names are "abcuss.mp3"
        // and "abcussukk.mp3".
        String uk = us.concat("ukk").toLowerCase().trim().replace("\n", "");
        us = us.concat(".mp3");
        uk = uk.concat(".mp3");
        Log.w("uk", uk);
        Log.w("us", us);

        try {
            if (expansionFile != null) {
                AssetFileDescriptor fd;
                if (AppPreferences.getInstance().getBoolean(AppPreferences.isAudioUsKey, false)) {
                    // Entries sit under "main.<expansionVersion>.<package name>/", the same
                    // expansionVersion passed as the main version in loadExpansionFile.
                    fd = expansionFile.getAssetFileDescriptor("main."
                            + AppPreferences.expansionVersion
                            + "." + getActivity().getPackageName()
                            + "/" + us);
                } else {
                    fd = expansionFile.getAssetFileDescriptor("main."
                            + AppPreferences.expansionVersion
                            + "." + getActivity().getPackageName()
                            + "/" + uk);
                }
                // A null descriptor leaves the player untouched, so a word without an entry plays
                // nothing.
                if (fd != null) {
                    prepareAudio(fd);
                }
            } else {
                // load the expansion file, or ask the user to download it
                playOrDownload(word);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
