/*
 * Shows one randomly picked practice word for the saved vowel type, with stars for its score, a
 * speaker that plays its audio, a speak button that starts speech recognition and a label that
 * opens SpeakPractiseActivity. onCreateView builds the views and one MediaPlayer, opens the
 * expansion zip on a worker thread and loads the word on another, which posts the card text back
 * to the UI thread. Whole-word audio is read from an entry inside the expansion zip, while
 * phonetic and sentence audio come from a cached local file or a network URL. Every clip goes
 * through reset, setDataSource and prepareAsync; the prepared listener starts it, and the
 * completion listener brings the speaker icon back. onDestroyView releases the player and sets it
 * to null.
 */
package com.dorvemex.english.pronunciation.exercise;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.dorvemex.english.pronunciation.R;
import com.dorvemex.english.pronunciation.common.AppPreferences;
import com.dorvemex.english.pronunciation.common.AppUtils;
import com.dorvemex.english.pronunciation.common.AppUtils.ExpansionFileInfo;
import com.dorvemex.english.pronunciation.data.PronunciationDatabase;
import com.dorvemex.english.pronunciation.download.SampleDownloaderActivity;
import com.dorvemex.english.pronunciation.model.TextSpan;
import com.dorvemex.english.pronunciation.pronun.SpeakPractiseActivity;
import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class Part2Fragment extends Fragment {
    private MediaPlayer mediaPlayer;
    /**
     * Public and not assigned in this class; the title shows it as is and the training button
     * saves position - 1, so position 3 gives the title "3. ..." and a saved item index of 2.
     */
    public int position;
    private TextSpan currentWord;
    private TextView titleText, wordLabel, speakText, startTrainingLabel;
    private ImageView speakerIcon, starOne, starTwo, starThree;
    private ProgressBar progressBar;
    private RelativeLayout card;
    private Point screenSize;
    private Display display;
    /**
     * Written on the word-loading thread from the vowel-id preference and later sent as the
     * "vowel6" extra.
     */
    int vowelType;
    /**
     * Replaced by a new thread each time a clip finishes preparing.
     */
    Thread playbackThread;
    /**
     * Both request codes are passed to the hosting activity's startActivityForResult, so their
     * results reach that activity rather than this fragment.
     */
    private final int speechRequestCode = 100;
    private int practiseRequestCode = 123;
    View.OnClickListener startTrainingListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent practiseIntent = new Intent(getActivity(), SpeakPractiseActivity.class);
            practiseIntent.putExtra("vowel6", vowelType);
            AppPreferences.getInstance().putInt(AppPreferences.itemPositionKey, position - 1);
            getActivity().startActivityForResult(practiseIntent, practiseRequestCode);

        }
    };



    public Part2Fragment() {
    }

    /**
     * The null check matters because onDestroyView sets the player to null. The isPlaying check
     * stops a second start on a clip that is already playing.
     */
    private void startPlayback() {
        if (mediaPlayer != null)
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
    }
    /**
     * The database query runs off the UI thread, and only the view updates are posted back to it.
     */
    private void loadRandomWord() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // With no activity when the thread runs, the user has left and nothing is loaded.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                PronunciationDatabase db = new PronunciationDatabase(activity);
                vowelType = AppPreferences.getInstance().getInt(AppPreferences.vowelIdKey);
                // With no items from getQuizItems the card stays empty. vowelType is also written
                // here and later sent with the training intent.
                ArrayList<TextSpan> list = db.getQuizItems(vowelType);
                Collections.shuffle(list);
                if (list.isEmpty()) {
                    return;
                }
                // After the shuffle, the first item is a random pick from all quiz items for the
                // vowel.
                currentWord = list.get(0);

                // Views may only be changed on the UI thread, so the title, word and stars are set
                // in a posted runnable.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        titleText.setText(position + ". " + activity.getString(R.string.luyennoi));
                        wordLabel.setText(currentWord.getText());
                        updateStars(currentWord);
                    }
                });


            }
        });
        thread.start();
    }
    private void openDownloader() {
        Intent obbDownloader = new Intent(getActivity(), SampleDownloaderActivity.class);
        startActivity(obbDownloader);
    }
    /**
     * Called by playWord when the zip reader is null. If any expansion file is missing or has the
     * wrong size, a dialog sends the user to the downloader. Otherwise the zip is opened again on
     * a worker thread, and the same text is played on the UI thread once the reader exists.
     */
    private void ensureDownloadedThenPlay(final String word) {
        try {
            if (!areExpansionFilesPresent()) {
                AlertDialog.Builder downloadDialogBuilder = new AlertDialog.Builder(getActivity());
                // Back and outside taps do not close the dialog; only the OK handler cancels it.
                downloadDialogBuilder.setCancelable(false);
                View downloadView = getActivity().getLayoutInflater().inflate(R.layout.dialog_download_layout, null);
                TextView okButton = (TextView) downloadView.findViewById(R.id.txtOK);
                downloadDialogBuilder.setView(downloadView);

                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            openDownloader();
                            // Reads the field assigned further down; the dialog is created and
                            // stored before it is shown, so a click always finds it set.
                            downloadDialog.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                });
                downloadDialog = downloadDialogBuilder.create();
                downloadDialog.show();

            } else {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        loadExpansionFile();
                        // A file that cannot be opened leaves the reader null: playing again
                        // would only load it again, without end.
                        if (expansionReader == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                playWord(word);
                            }
                        });
                    }
                });
                thread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    AlertDialog downloadDialog;
    /**
     * reset returns the player to its idle state, which setDataSource requires, so one player can
     * be reused for every clip. Each failure is only logged, and no prepared callback follows it.
     */
    private void prepareSource(String word) {
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        try {
            mediaPlayer.setDataSource(word);
            mediaPlayer.setLooping(false);

            // call asynchronous prepare and take appropriate action on callback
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
     * Asks for free-form en-US recognition and shows the word as the prompt. Without an installed
     * recognizer, the launch throws ActivityNotFoundException and a toast is shown instead.
     */
    private void startSpeechRecognition(String keyword)
    {
        Intent voiceIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
        voiceIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, keyword);
        try {
            getActivity().startActivityForResult(voiceIntent, speechRequestCode);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getActivity(),
                    getString(R.string.speech_not_supported),
                    Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ViewGroup parentView = (ViewGroup) inflater.inflate(R.layout.fragment_part2_view, container, false);
        display = getActivity().getWindowManager().getDefaultDisplay();
        screenSize = new Point();
        // Below this API level, getSize is not called and the Point stays at 0,0, so the card gets
        // no side margins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(screenSize);
        }
        card = (RelativeLayout) parentView.findViewById(R.id.card);
        LinearLayout.LayoutParams cardDimension = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Each side margin is 6% of the screen width in whole pixels, so a width of 1080 gives
        // 1080 * 6 / 100 = 64.
        cardDimension.leftMargin = cardDimension.rightMargin = (screenSize.x * 6) / 100;
        card.setLayoutParams(cardDimension);
        titleText = (TextView) parentView.findViewById(R.id.txtTitle);
        speakerIcon = (ImageView) parentView.findViewById(R.id.speaker);
        progressBar = (ProgressBar) parentView.findViewById(R.id.prBar);
        wordLabel = (TextView) parentView.findViewById(R.id.lblWord);
        speakText = (TextView) parentView.findViewById(R.id.txtSpeak);
        starOne = (ImageView) parentView.findViewById(R.id.starone);
        starTwo = (ImageView) parentView.findViewById(R.id.startwo);
        starThree = (ImageView) parentView.findViewById(R.id.starthree);
        startTrainingLabel = (TextView) parentView.findViewById(R.id.txtStartTraining);
        boolean isAudioUS = AppPreferences.getInstance().getBoolean(AppPreferences.isAudioUsKey, false);
        // The same isAudioUsKey preference later picks the audio entry in playWord: false uses
        // "selector" here and the "ussukk" entry there.
        if (!isAudioUS) {
            speakerIcon.setBackgroundResource(R.drawable.selector);
        } else {
            speakerIcon.setBackgroundResource(R.drawable.selector_uk);
        }
        speakerIcon.setOnClickListener(speakerClickListener);
        speakText.setOnClickListener(speakTextClickListener);
        startTrainingLabel.setOnClickListener(startTrainingListener);
        // Created once for the view and reused for every clip; the three listeners stay attached
        // across resets.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnErrorListener(errorListener);
        // A tap on the speaker before this finishes sees a null reader, so playWord takes the
        // ensureDownloadedThenPlay path.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                loadExpansionFile();
            }
        });
        thread.start();
        // Runs in parallel with the zip loading, on its own thread.
        loadRandomWord();
        return parentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the player's native resources; the null that follows makes startPlayback and
        // playPhoneticOrSentence skip playback.
        mediaPlayer.release();
        mediaPlayer = null;
    }

    /**
     * Written by worker threads in loadExpansionFile and read on the UI thread in playWord.
     */
    ZipResourceFile expansionReader;

    void loadExpansionFile() {
        try {
            // Opens main version expansionVersion with patch version 0. On IOException the reader
            // stays null and playWord falls back to the download check.
            expansionReader = APKExpansionSupport.getAPKExpansionZipFile(getActivity(), AppPreferences.expansionVersion, 0);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only if every file in AppUtils.expansionFiles exists with its expected size;
     * the loop stops at the first file that fails. With an empty list the result is true. The
     * false argument keeps a file whose size does not match.
     */
    boolean areExpansionFilesPresent() {
        boolean success = true;
        for (ExpansionFileInfo info : AppUtils.expansionFiles) {
            String fileName = Helpers.getExpansionAPKFileName(getActivity(), info.isMain, info.fileVersion);
            success = Helpers.doesFileExist(getActivity(), fileName, info.fileSize, false);
            if (!success)
                break;
        }
        return success;
    }

    private View.OnClickListener speakTextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Uses the shown label text, which stays at its layout value until the random word is
            // loaded.
            practiseWord(wordLabel.getText().toString());

        }
    };
    private View.OnClickListener speakerClickListener = new View.OnClickListener() {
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
     * Only the streamed kinds 2 and 3 swap the speaker icon for the progress bar; kind 1 reads
     * from the local zip and leaves both views unchanged.
     */
    public void playCurrentWord() {
        try {
            // The start offset holds the kind: 1, 2 and 3 select the whole word, phonetic audio
            // and sentence audio, and the end offset holds the streamed clip's number. Any other
            // kind plays nothing. If currentWord is still null, the catch below absorbs the
            // failure.
            if (currentWord.getStartOffset() == 1) {
                playWord(currentWord.getText());
            } else if (currentWord.getStartOffset() == 2) {
                progressBar.setVisibility(View.VISIBLE);
                speakerIcon.setVisibility(View.GONE);
                playPhoneticOrSentence(currentWord.getEndOffset(), true);
            } else if (currentWord.getStartOffset() == 3) {
                progressBar.setVisibility(View.VISIBLE);
                speakerIcon.setVisibility(View.GONE);
                playPhoneticOrSentence(currentWord.getEndOffset(), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // Audio entries in the expansion file are named after the reversed, normalized word
    void playWord(String text) {
        String usName;
        String word = AppUtils.encodeText(text.trim());
        StringBuilder reversedBuilder = new StringBuilder(word);
        String normalizedText = reversedBuilder.reverse().toString();
        normalizedText = AppUtils.encodeText(normalizedText.toLowerCase());
        normalizedText = normalizedText.replace("+", "");
        normalizedText = normalizedText.replace("=", "");
        normalizedText = normalizedText.replace("9", "");
        normalizedText = normalizedText.replace("0", "");
        usName = normalizedText + "uss";
        normalizedText = usName + "ukk";
        usName = usName.toLowerCase().trim();
        normalizedText = normalizedText.toLowerCase().trim();
        normalizedText = normalizedText.replace("\n", "");
        usName = usName.replace("\n", "");
        String us = usName + ".mp3";
        String uk = normalizedText + ".mp3";
        Log.w("uk", uk);
        Log.w("us", us);
        AssetFileDescriptor wordAFD;
        try {
            if (expansionReader != null) {
                if (!AppPreferences.getInstance().getBoolean(AppPreferences.isAudioUsKey, false)) {
                    // When isAudioUsKey is false the "ussukk" entry is used, otherwise the "uss"
                    // entry. The path prefix uses the same expansionVersion that loadExpansionFile
                    // passes as the main file version.
                    wordAFD = expansionReader.getAssetFileDescriptor("main." + AppPreferences.expansionVersion + "." +
                            getActivity().getPackageName() + "/" + uk);
                } else {
                    wordAFD = expansionReader.getAssetFileDescriptor("main." + AppPreferences.expansionVersion + "." +
                            getActivity().getPackageName() + "/" + us);
                }
                // A null descriptor plays nothing, and the speaker views are not changed.
                if (wordAFD != null) {
                    playFromDescriptor(wordAFD);
                }
            } else {
                // Passes the untrimmed original text, so a later replay repeats the whole name
                // derivation.
                ensureDownloadedThenPlay(text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public TextSpan getCurrentWord() {
        return currentWord;
    }

    /**
     * Plays "<id>ph.mp3" or "<id>sen.mp3" from local storage if it exists. Otherwise, when online,
     * it streams base URL + "ph/<id>.mp3" or "sen/<id>.mp3". For audioId 42 with isPhonetic true,
     * it tries local "42ph.mp3" and then base URL + "ph/42.mp3".
     */
    public void playPhoneticOrSentence(int audioId, boolean isPhonetic) {
        String fileName;
        if (isPhonetic) {
            fileName = String.valueOf(audioId).concat("ph.mp3");
        } else {
            fileName = String.valueOf(audioId).concat("sen.mp3");
        }
        final String dataSource;
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            if (AppUtils.fileExists(fileName)) {
                dataSource = AppUtils.getLocalPath(fileName);
            } else {
                if (AppUtils.isNetworkAvailable()) {
                    String path = AppUtils.getBaseUrl();
                    if (isPhonetic) {
                        path = path.concat("ph").concat(File.separator).concat(String.valueOf(audioId).concat(".mp3"));
                    } else {
                        path = path.concat("sen").concat(File.separator).concat(String.valueOf(audioId).concat(".mp3"));
                    }
                    dataSource = path;
                } else {
                    // Offline with no cached file: the toast is the only feedback, and the else
                    // branch below restores the speaker.
                    AppUtils.showToast(getActivity(), getString(R.string.no_network_conect));
                    dataSource = null;
                }
            }
        } else {
            dataSource = null;
        }

        if (dataSource != null) {
            Log.w("URL===", dataSource);
            prepareSource(dataSource);
        } else {
            // Nothing plays, so no completion comes to bring the speaker back.
            progressBar.setVisibility(View.GONE);
            speakerIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The start offset and length select this entry's bytes inside the zip file, so the entry is
     * played in place without being extracted.
     */
    public void playFromDescriptor(AssetFileDescriptor descriptor) {
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {

            mediaPlayer.setDataSource(descriptor.getFileDescriptor(),
                    descriptor.getStartOffset(), descriptor.getLength());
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
     * Also runs after a playback error, because errorListener returns false.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            try {
                speakerIcon.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Starts playback on a separate thread; startPlayback checks for a released player first.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            playbackThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    startPlayback();
                }
            });
            playbackThread.start();
        }
    };
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {

            // Returning false makes MediaPlayer call the completion listener next, which brings
            // the speaker icon back after an error.
            return false;
        }
    };

    /**
     * Uses getPosition as a score of filled stars. For example, 0 fills none, 1 fills the first
     * and 2 fills the first two. Any other value, including 3, negatives and larger numbers, fills
     * all three.
     */
    public void updateStars(TextSpan currentWord) {
        if (currentWord.getPosition() == 0) {
            starOne.setBackgroundResource(R.drawable.star);
            starTwo.setBackgroundResource(R.drawable.star);
            starThree.setBackgroundResource(R.drawable.star);
        } else if (currentWord.getPosition() == 1) {
            starOne.setBackgroundResource(R.drawable.yellstar);
            starTwo.setBackgroundResource(R.drawable.star);
            starThree.setBackgroundResource(R.drawable.star);
        } else if (currentWord.getPosition() == 2) {
            starOne.setBackgroundResource(R.drawable.yellstar);
            starTwo.setBackgroundResource(R.drawable.yellstar);
            starThree.setBackgroundResource(R.drawable.star);
        } else {
            starOne.setBackgroundResource(R.drawable.yellstar);
            starTwo.setBackgroundResource(R.drawable.yellstar);
            starThree.setBackgroundResource(R.drawable.yellstar);
        }
    }
    /**
     * Starts speech recognition with the word as the prompt.
     */
    public void practiseWord(String word) {
        startSpeechRecognition(word);
    }
}
