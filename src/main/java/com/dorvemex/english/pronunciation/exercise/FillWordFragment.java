/*
 * Runs a fill-in exercise for one phonetic sound: a background thread reads the sound id from
 * preferences, loads and shuffles its words, and keeps the first as the answer. The user types the
 * word, and on the keyboard's Done action the text is compared case-insensitively, which shows a
 * right or wrong icon and plays a feedback sound. The audio button plays the word's recording from
 * the expansion zip, which is opened on background threads. When the zip is not open, the code
 * checks the expansion files on disk and either opens the zip and plays, or offers the downloader
 * in a dialog. Playback prepares the shared MediaPlayer asynchronously, and its prepared callback
 * starts it on a new thread.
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
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.dorvemex.english.pronunciation.R;
import com.dorvemex.english.pronunciation.common.AppPreferences;
import com.dorvemex.english.pronunciation.common.AppUtils;
import com.dorvemex.english.pronunciation.common.animation.AnimationHelper;
import com.dorvemex.english.pronunciation.common.animation.AnimationType;
import com.dorvemex.english.pronunciation.data.PronunciationDatabase;
import com.dorvemex.english.pronunciation.download.SampleDownloaderActivity;
import com.dorvemex.english.pronunciation.model.PronunciationWord;
import com.dorvemex.english.pronunciation.pronun.FillWordActivity;
import com.google.android.vending.expansion.downloader.Helpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class FillWordFragment extends Fragment {

    private int vowelId;

    private EditText answerInput;

    private PronunciationWord correctWord;

    private TextView wordText;

    private TextView startButton;

    private TextView titleText;

    private ImageView audioButton;

    private ImageView correctIcon;

    private RelativeLayout card;

    private MediaPlayer mediaPlayer;

    /**
     * Set true only by a correct answer; while true, tapping the icon no longer clears the input.
     */
    private boolean answeredCorrectly = false;

    private Display display;

    private Point screenSize;

    private int requestCode = 123;

    /**
     * Shown as the prefix of the title, and stored minus one as the item position when training
     * starts.
     */
    public int unitNumber;

    /**
     * Written by background threads in loadExpansionFile and read on the UI thread in
     * playWordByName; null until an open succeeds.
     */
    ZipResourceFile expansionFile;

    /**
     * Holds only the most recent thread started by the prepared listener.
     */
    Thread playbackThread;

    /**
     * Kept as a field so the dialog's OK handler can cancel it after opening the downloader.
     */
    AlertDialog downloadDialog;

    /**
     * The extra carries vowelId, which stays 0 until loadNewWord's thread has read it. The stored
     * position for unit 3 is 2.
     */
    View.OnClickListener startListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getActivity(), FillWordActivity.class);
            intent.putExtra("vowel4", vowelId);
            AppPreferences.getInstance().putInt(AppPreferences.itemPositionKey, unitNumber - 1);
            // The request goes through the host activity, so the result is delivered to the
            // activity rather than to this fragment.
            getActivity().startActivityForResult(intent, requestCode);
        }
    };

    TextView.OnEditorActionListener editorListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                checkAnswer();
            }
            // Returning false leaves the action unconsumed, so the editor still runs its default
            // handling after the check.
            return false;
        }
    };

    private View.OnClickListener clearListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // After a correct answer the input is disabled and the icon stays; otherwise a tap on
            // the icon resets the attempt.
            if (!answeredCorrectly) {
                answerInput.setText("");
                correctIcon.setVisibility(View.INVISIBLE);
            }
        }
    };

    private View.OnClickListener audioListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                playWordAudio();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning false reports the error as not handled by this listener.
            return false;
        }
    };

    /**
     * prepareAsync in playDescriptor leads here once the data source is ready, and only then is
     * the player started.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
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
     * Play the audio sound of the word using media player from downloaded files,
     * runs on a background thread
     */
    private void playAudio() {

        // The player is null after onDestroyView, so a late prepared callback starts nothing.
        if (mediaPlayer != null) {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }

        }
    }

    /**
     * Open the downloader screen, used when the expansion files are missing
     */
    private void openDownloader() {
        Intent intent = new Intent(getActivity(), SampleDownloaderActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * Check if the typed word value is equal to the original one
     */
    private void checkAnswer() {
        String answer = answerInput.getText().toString();

        // An empty answer is not graded and shows a toast instead.
        if (!answer.equals(null) && !answer.equals("")) {
            // Lowercasing both sides makes "Cat" match "cat". This runs after loadNewWord's thread
            // has set correctWord.
            if (answer.toLowerCase().equals(correctWord.getWord().toLowerCase())) {
                correctIcon.setVisibility(View.VISIBLE);

                // Show the correct icon
                correctIcon.setImageResource(R.drawable.correct);
                AnimationHelper.create(AnimationType.Flash)
                        .setDuration(1000L)
                        .into(correctIcon);
                // Disabling the input stops further grading once the answer is right.
                answerInput.setEnabled(false);
                answeredCorrectly = true;
                // The feedback sound is played on its own thread so the UI thread returns at once.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        playFeedbackSound("right");
                    }
                }).start();

            }
            else {
                correctIcon.setVisibility(View.VISIBLE);

                // Show the wrong icon
                correctIcon.setImageResource(R.drawable.wrong);
                AnimationHelper.create(AnimationType.Flash)
                        .setDuration(1000L)
                        .into(correctIcon);
                // Cleared again so the icon tap can reset the input for another try.
                answeredCorrectly = false;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        playFeedbackSound("wrong");
                    }
                }).start();
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.chuagodapan), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Check whether the game has existed sound file and play it,
     * show the download dialog if not
     * @param wordName The word whose sound should be played
     */
    private void playOrDownload(final String wordName) {
        try {
            // With any expansion file missing, a dialog offers the downloader instead of playing.
            if (!checkExpansionFiles()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // Not cancelable, so the OK button, which opens the downloader and cancels the
                // dialog, is the way out.
                builder.setCancelable(false);
                View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_download_layout, null);
                TextView okButton = (TextView) view.findViewById(R.id.txtOK);
                builder.setView(view);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            openDownloader();
                            downloadDialog.cancel();
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                downloadDialog = builder.create();
                downloadDialog.show();
            } else {
                // The files exist but the zip is not open: it is opened off the UI thread, and
                // playback is then posted back to the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        loadExpansionFile();
                        // A file that cannot be opened leaves the zip null: playing again would
                        // only open it again, without end.
                        if (expansionFile == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                playWordByName(wordName);
                            }
                        });
                    }
                }).start();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Play sound result audio
     * @param type Right or wrong
     */
    private void playFeedbackSound(String type) {
        try {
            AppUtils.playSound(type, getContext());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views and listeners are set up, then the player is created before loadNewWord so that a
        // tap on the audio button finds it.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_part5_view, container, false);

        display = getActivity().getWindowManager().getDefaultDisplay();
        screenSize = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(screenSize);
        }

        card = (RelativeLayout) rootView.findViewById(R.id.card);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Each side margin is 6% of the screen width; 1080 px gives 6480 / 100 = 64 px. Below
        // Honeycomb MR2 the size stays 0, so the margins are 0.
        params.leftMargin = (screenSize.x * 6) / 100;
        params.rightMargin = (screenSize.x * 6) / 100;
        card.setLayoutParams(params);

        wordText = (TextView) rootView.findViewById(R.id.txtPronunWord);
        titleText = (TextView) rootView.findViewById(R.id.txtTitle);
        startButton = (TextView) rootView.findViewById(R.id.txtStartTraining);
        audioButton = (ImageView) rootView.findViewById(R.id.imgAudio);
        correctIcon = (ImageView) rootView.findViewById(R.id.imgCorrectAnswer);
        answerInput = (EditText) rootView.findViewById(R.id.edtWordAnswer);

        answerInput.setEnabled(true);

        startButton.setOnClickListener(startListener);
        answerInput.setOnEditorActionListener(editorListener);

        // The button's background follows the isAudioUsKey preference, defaulting to false.
        if (!AppPreferences.getInstance().getBoolean(AppPreferences.isAudioUsKey, false)) {
            audioButton.setBackgroundResource(R.drawable.selector);
        } else {
            audioButton.setBackgroundResource(R.drawable.selector_uk);
        }

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnErrorListener(errorListener);

        // Until this thread finishes, expansionFile is null, and a tap on the audio button goes
        // through playOrDownload.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadExpansionFile();
            }
        }).start();

        loadNewWord();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released when the view goes, and nulled so the playback helper skips a released player.
        mediaPlayer.release();
        mediaPlayer = null;
    }

    /**
     * Opens the main expansion zip at AppPreferences.expansionVersion with patch version 0; on
     * IOException the field keeps its previous value.
     */
    void loadExpansionFile() {
        try {
            expansionFile = APKExpansionSupport.getAPKExpansionZipFile(getActivity(), AppPreferences.expansionVersion, 0);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false at the first listed file that is not found on disk with its expected size, and
     * true when all are present or the list is empty.
     */
    boolean checkExpansionFiles() {
        boolean check = false;
        for (AppUtils.ExpansionFileInfo xf : AppUtils.expansionFiles) {
            String fileName = Helpers.getExpansionAPKFileName(getActivity(), xf.isMain, xf.fileVersion);
            check = Helpers.doesFileExist(getActivity(), fileName, xf.fileSize, false);
            if (!check) {
                return false;
            }
        }
        return true;
    }

    /**
     * Play word sound
     */
    public void playWordAudio() {
        try {
            // The sound is looked up by the answer word itself, not by the usage text shown in the
            // prompt.
            playWordByName(correctWord.getWord());
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Load a new sound exercise
     */
    public void loadNewWord() {
        // Queries and shuffles on a background thread and takes the first word; a sound with no
        // words loads nothing. The prompt shows the word's usage text, and the user must type
        // the word itself. With no activity when the thread runs, the user has left and nothing is
        // loaded.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                PronunciationDatabase db = new PronunciationDatabase(activity);
                vowelId = AppPreferences.getInstance().getInt(AppPreferences.vowelIdKey);
                ArrayList<Object> words = db.getObjectsByVid(vowelId);
                Collections.shuffle(words); // Shuffle the pool list
                if (words.isEmpty()) {
                    return;
                }
                correctWord = (PronunciationWord) words.get(0);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        titleText.setText(unitNumber + ". " + activity.getString(R.string.dientuthichhop));
                        wordText.setText(correctWord.getUsage());
                    }
                });
            }
        }).start();

        // Set at once on the calling thread while the word loads in the background, so a tap can
        // come before correctWord is set.
        audioButton.setOnClickListener(audioListener);
        correctIcon.setOnClickListener(clearListener);
    }

    /**
     * Play the word
     * @param afd The AssetFileDescriptor object taken from the downloaded file
     */
    public void playDescriptor(AssetFileDescriptor afd) {
        // Reset puts the player back in its idle state, so a new data source can be set for each
        // word.
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            // The entry lies inside the zip file, so the shared descriptor is read only from the
            // entry's offset for its length.
            mediaPlayer.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(), afd.getLength());
            mediaPlayer.setLooping(false);
            // Preparation finishes asynchronously and calls preparedListener, which starts
            // playback.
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
     * Play a word by its name, using download resources
     * @param wordName The word name to get the right sound file
     */
    void playWordByName(String wordName) {
        // The trimmed word is encoded, then reversed, lowercased and encoded again, with every
        // '+', '=', '9' and '0' removed from the result.
        String name = AppUtils.encodeText(wordName.trim());
        String rev = AppUtils.encodeText(new StringBuilder(name).reverse().toString().toLowerCase()).replace("+", "").replace("=", "").replace("9", "").replace("0", "");
        // The suffixes are appended in turn: a stripped text "abc" gives "abcuss", and then
        // "abcussukk" for the other name.
        String us = rev.concat("uss").toLowerCase().trim().replace("\n", "");
        // The UK file name is built on top of the US one
        String uk = us.concat("ukk").toLowerCase().trim().replace("\n", "");

        String usFile = us.concat(".mp3");
        String ukFile = uk.concat(".mp3");

        Log.w("uk", ukFile);
        Log.w("us", usFile);

        try {
            if (expansionFile != null) {
                AssetFileDescriptor afd;
                // When isAudioUsKey is false, the file ending in "ukk" is used, otherwise the one
                // ending in "uss".
                if (!AppPreferences.getInstance().getBoolean(AppPreferences.isAudioUsKey, false)) {
                    // Entries are looked up under the folder "main.<expansionVersion>.<package
                    // name>/".
                    afd = expansionFile.getAssetFileDescriptor("main." + AppPreferences.expansionVersion + "." + getActivity().getPackageName() + "/" + ukFile);
                }
                else {
                    afd = expansionFile.getAssetFileDescriptor("main." + AppPreferences.expansionVersion + "." + getActivity().getPackageName() + "/" + usFile);
                }

                // A word with no entry in the zip gives a null descriptor and nothing is played.
                if (afd != null) {
                    playDescriptor(afd);
                }
            }
            else {
                // With no open zip, playOrDownload either shows the download dialog or opens the
                // zip and calls back here.
                playOrDownload(wordName);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
