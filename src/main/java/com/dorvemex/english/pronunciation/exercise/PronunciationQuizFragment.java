/*
 * Shows one pronunciation card for the chosen vowel: a random word from the database with its
 * translation, phonetics and usage, a numbered title and the vowel's description. A speaker button
 * plays audio from an APK expansion zip, and a start button opens a detail screen. onCreateView
 * creates the MediaPlayer, builds the views, opens the zip on one thread and loads the word on
 * another. playWord builds an mp3 entry name, finds it in the zip and passes it to playDescriptor,
 * whose async prepare ends in preparedListener starting playback. mediaPlayer exists only from
 * onCreateView until onDestroyView releases it.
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
import com.dorvemex.english.pronunciation.common.AppUtils.ExpansionFileInfo;
import com.dorvemex.english.pronunciation.data.PronunciationDatabase;
import com.dorvemex.english.pronunciation.download.SampleDownloaderActivity;
import com.dorvemex.english.pronunciation.model.PronunciationWord;
import com.dorvemex.english.pronunciation.model.TrainingTopic;
import com.dorvemex.english.pronunciation.pronun.DetailPronunActivity;
import com.google.android.vending.expansion.downloader.Helpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class PronunciationQuizFragment extends Fragment  {
    private ImageView speakerView;
    private TextView wordView;
    private TextView titleView;
    private TextView descriptionView, startTrainingView;
    /**
     * Set by loadRandomWord's worker thread from AppPreferences.vowelIdKey, so it stays 0 until
     * that thread runs. It is sent as the "vowel1" extra and used to fetch the topic.
     */
    int vowelId;
    private PronunciationWord currentWord;
    private TrainingTopic currentTopic;
    private MediaPlayer mediaPlayer;
    /**
     * Written by background threads in loadExpansionFile and read by playWord. While it is null,
     * playWord goes through ensureExpansionAndPlay instead of looking up entries.
     */
    ZipResourceFile expansionFile;
    Thread playbackThread;
    private ArrayList<Object> wordList;
    private RelativeLayout cardLayout;
    private Display display;
    private Point screenSize;
    /**
     * The request is started on the hosting activity, so the result comes back to that activity
     * rather than to this fragment. downloadDialog is kept so the dialog's OK handler can cancel
     * it.
     */
    int requestCode = 123; AlertDialog downloadDialog;
    /**
     * Shown as the number in the title. One less is stored as the item position, so question 3
     * stores 2.
     */
    public int questionNumber;
    View.OnClickListener startTrainingListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent detailIntent = new Intent(getActivity(), DetailPronunActivity.class);
            detailIntent.putExtra("vowel1", vowelId);
            // The position is saved before the launch, so the detail screen can read it when it
            // starts.
            AppPreferences.getInstance().putInt(AppPreferences.itemPositionKey, questionNumber - 1);
            getActivity().startActivityForResult(detailIntent, requestCode);
        }
    };
    View.OnClickListener speakerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // With no stored preference the default false gives UK audio. Only a true US
                // preference switches to US.
                boolean isUk = !AppPreferences.getInstance().getBoolean(AppPreferences.isAudioUsKey, false);
                // Plays the word's example text, not the word itself. If the word has not loaded
                // yet, currentWord is null, and the NullPointerException is printed and ignored.
                playWord(isUk, currentWord.getExample());
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    private void startPlayback() {
        // Guards against a player already released and nulled by onDestroyView, and against
        // starting twice.
        if (mediaPlayer != null && !mediaPlayer.isPlaying())
            mediaPlayer.start();
    }


    /**
     * Runs when a prepareAsync started by playDescriptor finishes, and starts playback on a new
     * thread.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            try {
                playbackThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        startPlayback();
                    }
                });
                playbackThread.start();
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    };
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning false tells MediaPlayer the error was not handled here. No recovery or
            // message follows.
            return false;
        }
    };

    /**
     * Queries the database off the UI thread and posts the view updates back to it, through the
     * activity the fragment had when the thread started; with none, the user has left and nothing
     * is loaded.
     */
    private void loadRandomWord() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // The preference is read on this worker thread, so startTrainingListener can still
                // see the old vowelId if it is tapped before this line runs.
                vowelId = AppPreferences.getInstance().getInt(AppPreferences.vowelIdKey);
                final PronunciationDatabase database = new PronunciationDatabase(activity);
                wordList = database.getObjectsByVid(vowelId);
                // Shuffling and then taking entry 0 picks a random word. With no words for this
                // vowel the card stays empty.
                Collections.shuffle(wordList);
                if (wordList.isEmpty()) {
                    return;
                }
                currentWord = (PronunciationWord) wordList.get(0);
                final String redWord = activity.getString(R.string.open_red_font) + currentWord.getWord() + activity.getString(R.string.close_red_font);
                final String orangeUsage = activity.getString(R.string.open_orange_font) + currentWord.getUsage() + activity.getString(R.string.close_red_font);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        titleView.setText(questionNumber + ". " + activity.getString(R.string.huongdanphatam));
                        wordView.setText(Html.fromHtml(currentWord.getTranslation() + redWord + currentWord.getPhonetic() + " " + orangeUsage));
                        // The topic query runs inside the UI-thread block, so it runs on the main
                        // thread, unlike the word query above.
                        currentTopic = database.getProById(vowelId);
                        descriptionView.setText(currentTopic.getDescription());
                    }
                });
            }
        }).start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new player is made for each view and released in onDestroyView. The listeners must be
        // set before any prepareAsync call.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnErrorListener(errorListener);
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_part1_view, container, false);
        display = getActivity().getWindowManager().getDefaultDisplay();
        screenSize = new Point();
        // Display.getSize needs API 13. On older devices screenSize stays (0, 0), so the card
        // margins below become 0.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
        {
            display.getSize(screenSize);
        }

        cardLayout = (RelativeLayout) rootView.findViewById(R.id.card);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The multiplication comes first so that 6/100 does not become integer 0. For a width of
        // 1080 px, 1080*6/100 = 64, so there are 64 px on each side.
        layoutParams.leftMargin = layoutParams.rightMargin = screenSize.x * 6/100;
        cardLayout.setLayoutParams(layoutParams);

        titleView = (TextView) rootView.findViewById(R.id.txtTitle);
        wordView = (TextView) rootView.findViewById(R.id.lblWord);
        speakerView = (ImageView) rootView.findViewById(R.id.speaker);
        descriptionView = (TextView) rootView.findViewById(R.id.txtDescription);
        startTrainingView = (TextView) rootView.findViewById(R.id.txtStartTraining);
        boolean isAudioUs = AppPreferences.getInstance().getBoolean(AppPreferences.isAudioUsKey, false);
        if(!isAudioUs){
            speakerView.setBackgroundResource(R.drawable.selector);
        }else {
            speakerView.setBackgroundResource(R.drawable.selector_uk);
        }
        speakerView.setOnClickListener(speakerClickListener);
        startTrainingView.setOnClickListener(startTrainingListener);
        // Opening the zip runs off the UI thread and may finish after a tap. In that case playWord
        // finds expansionFile null and takes the ensureExpansionAndPlay path.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadExpansionFile();
            }
        }).start();
        loadRandomWord();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After release the field is nulled, so startPlayback's null check skips a player that is
        // gone.
        mediaPlayer.release();
        mediaPlayer = null;
    }

    /**
     * Checks every entry in AppUtils.expansionFiles under the file name Helpers builds from its
     * main flag and version. Returns true for an empty list.
     */
    boolean hasExpansionFiles() {
        for (ExpansionFileInfo xf : AppUtils.expansionFiles) {
            String fileName = Helpers.getExpansionAPKFileName(getActivity(), xf.isMain, xf.fileVersion);
            // A file counts as present only if it exists under that name with the expected size.
            // One failure ends the loop.
            if (!Helpers
                    .doesFileExist(getActivity(),fileName, xf.fileSize, false))
                return false;
        }
        return true;
    }

    /**
     * The main version is AppPreferences.expansionVersion and the patch version is 0. On IOException,
     * expansionFile keeps its old value, which is null if no load has succeeded.
     */
    void loadExpansionFile() {
        try {
            expansionFile = APKExpansionSupport.getAPKExpansionZipFile(getActivity(), AppPreferences.expansionVersion, 0);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void playDescriptor(AssetFileDescriptor descriptor) {
        // reset returns the player to idle, so setDataSource is allowed again even during
        // playback. Each call replaces the sound that was playing.
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            // The offset and length select the entry's bytes inside the zip file, so the player
            // reads only that slice.
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            mediaPlayer.setLooping(false);
            // prepareAsync returns at once, and playback starts later in preparedListener. Any
            // exception here is logged, and nothing plays.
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

    private void openDownloader() {
        Intent downloaderIntent = new Intent(getActivity(), SampleDownloaderActivity.class);
        startActivity(downloaderIntent);
    }

    /**
     * Without the files, shows a dialog that cannot be cancelled, whose OK button opens the
     * downloader. With the files, reloads the zip off the UI thread and, once it opens, calls
     * playWord again on the UI thread.
     */
    private void ensureExpansionAndPlay(final boolean isUK, final String word){
        try {
            if (!hasExpansionFiles()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // With cancelling turned off, back or an outside tap does not close the dialog.
                // Only the OK handler can close it.
                builder.setCancelable(false);
                LayoutInflater inflater = getActivity().getLayoutInflater();
                View view = inflater.inflate(R.layout.dialog_download_layout, null);
                TextView okView = (TextView)view.findViewById(R.id.txtOK);
                builder.setView(view);
                okView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            openDownloader();
                            // The downloader is started before the dialog is cancelled. If
                            // starting it throws, the dialog stays open.
                            downloadDialog.cancel();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                downloadDialog = builder.create();
                downloadDialog.show();
            }else{
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        loadExpansionFile();
                        // A file that cannot be opened leaves it null: playing again would only
                        // load it again, without end.
                        if (expansionFile == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                playWord(isUK, word);
                            }
                        });
                    }
                }).start();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Needs a non-null word, because trim is called on it. The US or UK entry is chosen by isUK,
     * and only one lookup runs per call.
     */
    void playWord(boolean isUK, String word) {
        String us, uk;

        // Derive the US and UK audio file names inside the expansion file from the word
        String encodedWord = AppUtils.encodeText(word.trim());
        StringBuilder builder = new StringBuilder(encodedWord);
        // The name is built from the encoded text reversed, lower-cased and encoded again.
        // encodedWord only seeds the builder.
        String reversed = AppUtils.encodeText(builder.reverse().toString().toLowerCase());
        // "+", "=", "9" and "0" are stripped before the suffixes are added. For example, a
        // baseName of "abc" gives "abcuss.mp3" for US and "abcussukk.mp3" for UK.
        String baseName = reversed.replace("+", "").replace("=", "").replace("9", "").replace("0", "");
        String usName = baseName.concat("uss").toLowerCase().trim().replace("\n","");
        String ukName = usName.concat("ukk").toLowerCase().trim().replace("\n", "");
        us = usName.concat(".mp3");
        uk = ukName.concat(".mp3");
        Log.w("uk", uk);
        Log.w("us", us);

        try {
            // When the zip is open, the entry is played directly. Otherwise ensureExpansionAndPlay
            // loads the zip or asks for a download, and calls this method again only after the zip
            // loads.
            if(expansionFile != null){
                AssetFileDescriptor descriptor;
                if (isUK) {
                    // Entries sit under the folder main.<expansionVersion>.<package name>. If no
                    // descriptor comes back, nothing plays and no error is shown.
                    descriptor = expansionFile.getAssetFileDescriptor("main." + AppPreferences.expansionVersion + "." + getContext().getPackageName() + "/" + uk);
                } else {
                    descriptor = expansionFile.getAssetFileDescriptor("main." + AppPreferences.expansionVersion +"." + getContext().getPackageName() + "/" + us);
                }
                if (descriptor != null) {
                    playDescriptor(descriptor);
                }
            }else{
                ensureExpansionAndPlay(isUK, word);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
