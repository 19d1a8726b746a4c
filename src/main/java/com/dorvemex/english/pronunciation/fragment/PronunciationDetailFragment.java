/*
 * Shows the detail screen for the vowel id stored in preferences: its symbol, description, image,
 * first example word, related sound and a video link. loadWordData reads the topic at once on the
 * calling thread, runs the other queries on a worker thread and fills the views on the main
 * thread. bindViews must run first, from onCreateView, so that those views exist. The example
 * speaker plays an mp3 from the APK expansion zip: playSound finds the entry, playOrDownload
 * handles a zip that is not open, and playAudio with the prepared listener starts it. Tapping the
 * related sound stores its id, reloads the screen, sets the activity result and sends a
 * ChangeSound broadcast.
 */
package com.dorvemex.english.pronunciation.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.dorvemex.english.pronunciation.R;
import com.dorvemex.english.pronunciation.base.FullscreenVideoActivity;
import com.dorvemex.english.pronunciation.common.AppPreferences;
import com.dorvemex.english.pronunciation.common.AppUtils;
import com.dorvemex.english.pronunciation.common.AppUtils.ExpansionFileInfo;
import com.dorvemex.english.pronunciation.data.PronunciationDatabase;
import com.dorvemex.english.pronunciation.download.SampleDownloaderActivity;
import com.dorvemex.english.pronunciation.model.PronunciationWord;
import com.dorvemex.english.pronunciation.model.TrainingTopic;
import com.google.android.vending.expansion.downloader.Helpers;

import java.io.IOException;
import java.util.ArrayList;

public class PronunciationDetailFragment extends Fragment {
    /**
     * Inflated in onCreateView and read by bindViews to find every widget.
     */
    private View rootView;
    private TextView wordPronunText;
    private ImageView pronunImage;
    private TextView contentText;
    private TextView exampleText;
    private TextView examplePronunText;
    private TextView videoText;
    private ImageView speakerButton;
    private ImageView speakerVowelButton;

    private LinearLayout relativeSoundLayout;
    private TextView relativeSoundText;

    /**
     * Set by loadWordData from AppPreferences; the related-sound tap changes the stored value
     * first.
     */
    private int vowelId;

    private MediaPlayer mediaPlayer;
    /**
     * The current vowel topic, loaded on the calling thread so that the click listeners and the
     * stored example text have it without waiting.
     */
    private TrainingTopic pronunciation;
    /**
     * The related vowel's topic; its level is taken as the vowel id to switch to, and a null
     * example hides the related-sound row.
     */
    private TrainingTopic relativeInfo;
    /**
     * Null until the first worker query finishes; entries are cast to PronunciationWord when read.
     */
    private ArrayList<Object> examples;
    private String videoId;
    private String vowelText;
    /**
     * The first example, played by the speaker button; it stays null when there are no examples.
     */
    private PronunciationWord currentExample;

    Thread playbackThread;
    ZipResourceFile expansionFile;
    AlertDialog downloadDialog;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        loadWordData();

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnErrorListener(errorListener);

        // Opens the zip off the main thread; taps before it finishes see expansionFile null and go
        // through playOrDownload.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadExpansionFile();
            }
        }).start();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because bindViews looks up its widgets from it.
        rootView = inflater.inflate(R.layout.fragment_pronunciation_detail, container, false);
        bindViews();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // onActivityCreated makes a new player for the next view.
        mediaPlayer.release();
        mediaPlayer = null;
        super.onDestroyView();
    }

    View.OnClickListener speakerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Same default as bindViews; the UK file plays only when US is not chosen.
                boolean isAudioUs = AppPreferences.getInstance().getBoolean(AppPreferences.isAudioUsKey, false);
                // With no example loaded, currentExample is null and the call throws; the catch
                // logs it, so nothing plays.
                playSound(!isAudioUs, currentExample.getSoundName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Plays the topic's hint through AppUtils.playSound rather than from the expansion zip.
     */
    private View.OnClickListener vowelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                AppUtils.playSound(pronunciation.getHint(), getContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Switches the screen to the related vowel. The id taken from relativeInfo's level is saved so
     * that loadWordData reads it, then the views are redrawn.
     */
    View.OnClickListener relativeSoundClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {

                int relativeId = relativeInfo.getLevel();
                AppPreferences.getInstance().putInt(AppPreferences.vowelIdKey, relativeId);
                loadWordData();
                // Runs at once with the new topic from loadWordData's synchronous query. Meanwhile
                // examples, vowelText and relativeInfo still hold the previous vowel's values
                // until the worker posts its own refresh.
                updateViews();

                Intent returnIntent = new Intent();
                returnIntent.putExtra(AppPreferences.vowelIdKey,relativeId);
                // Result code 2016 carries the new id back to whichever activity started this one
                // for a result.
                getActivity().setResult(2016,returnIntent);

                // Sent to any receivers registered for the ChangeSound action, so that they can
                // follow the new id.
                Intent changeIntent = new Intent("ChangeSound");
                changeIntent.putExtra(AppPreferences.vowelIdKey,relativeId);
                getActivity().sendBroadcast(changeIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * True only if every listed expansion file exists with its listed size; an empty
     * AppUtils.expansionFiles gives true.
     */
    boolean isDataDownloaded() {

        for (ExpansionFileInfo expansionFileInfo : AppUtils.expansionFiles) {
            String fileName = Helpers.getExpansionAPKFileName(getActivity(), expansionFileInfo.isMain, expansionFileInfo.fileVersion);
            if (!Helpers.doesFileExist(getActivity(), fileName, expansionFileInfo.fileSize, false)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Must run on the main thread once the views are bound. The topic query and the preference
     * write happen before the worker starts, and the worker reads vowelId and pronunciation from
     * fields. Each call starts its own worker, and each worker posts its own refresh.
     */
    public void loadWordData() {
        // read the sound id from application preferences
        vowelId = AppPreferences.getInstance().getInt(AppPreferences.vowelIdKey);
        final PronunciationDatabase database = new PronunciationDatabase(getContext());
        pronunciation = database.getProById(vowelId);

        // Saves the vowel's example under itemVowelKey in the shared preferences.
        AppPreferences.getInstance().putString(AppPreferences.itemVowelKey, pronunciation.getExample());


        new Thread(new Runnable() {
            @Override
            public void run() {

                examples = database.getObjectsByVid(vowelId);
                // The same value that was stored in preferences above.
                vowelText = pronunciation.getExample();
                videoId = database.getNameById(vowelId);
                // The related vowel id comes from its own query and is then looked up as a full
                // topic.
                final int relatedVowelId = database.getVoRe(vowelId);
                relativeInfo = database.getProById(relatedVowelId);


                // The user may have left the screen while the queries ran.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The examples come through a hidden query and may be none: the example
                        // texts then stay empty.
                        if (!examples.isEmpty()) {
                            currentExample = (PronunciationWord) examples.get(0);

                            //show pronunciation text with html text format
                            String redWord = getString(R.string.open_red_font) + currentExample.getWord() + getString(R.string.close_red_font);
                            wordPronunText.setText(Html.fromHtml(currentExample.getTranslation() + redWord + currentExample.getPhonetic()));
                            examplePronunText.setText(currentExample.getUsage());
                        }
                        // For example, a vowelText of i: is shown as /i:/.
                        contentText.setText("/" + vowelText + "/");
                        exampleText.setText(pronunciation.getDescription());

                        // show relative info
                        relativeSoundText.setText("/" + relativeInfo.getExample() + "/");
                        if (relativeInfo.getExample() != null) {
                            relativeSoundLayout.setVisibility(View.VISIBLE);
                        } else {
                            relativeSoundLayout.setVisibility(View.GONE);
                        }

                        showPronunImage();
                    }
                });
            }
        }).start();
    }

    /**
     * Opens main expansion version AppPreferences.expansionVersion with patch version 0, so no patch
     * file is used. On IOException the previous expansionFile value is kept.
     */
    void loadExpansionFile() {
        try {
            expansionFile = APKExpansionSupport.getAPKExpansionZipFile(
                    getActivity(), AppPreferences.expansionVersion, 0);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws the views from the fields without querying. It repeats the worker's UI step in
     * loadWordData, so it needs examples, pronunciation and relativeInfo already set and must run
     * on the main thread.
     */
    public void updateViews() {

        if (!examples.isEmpty()) {
            currentExample = (PronunciationWord) examples.get(0);

            //show pronunciation text with html text format
            String redWord = getString(R.string.open_red_font) + currentExample.getWord() + getString(R.string.close_red_font);
            wordPronunText.setText(Html.fromHtml(currentExample.getTranslation() + redWord + currentExample.getPhonetic()));
            examplePronunText.setText(currentExample.getUsage());
        }
        contentText.setText("/" + vowelText + "/");
        exampleText.setText(pronunciation.getDescription());

        // show relative info
        relativeSoundText.setText("/" + relativeInfo.getExample() + "/");
        if (relativeInfo.getExample() != null) {
            relativeSoundLayout.setVisibility(View.VISIBLE);
        } else {
            relativeSoundLayout.setVisibility(View.GONE);
        }

        showPronunImage();

    }

    /**
     * Caches the widgets, applies the bold asset font to three text views and attaches the four
     * click listeners. It runs from onCreateView, before any loadWordData post writes into these
     * views.
     */
    public void bindViews() {

        Typeface face = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/customfont_bold.ttf");
        wordPronunText = (TextView) rootView.findViewById(R.id.txt_exWord);

        contentText = (TextView) rootView.findViewById(R.id.txt_word_pronun);
        contentText.setTypeface(face);

        exampleText = (TextView) rootView.findViewById(R.id.txtContent);
        speakerVowelButton = (ImageView) rootView.findViewById(R.id.speakerVowel);
        speakerButton = (ImageView) rootView.findViewById(R.id.speaker);
        //set speaker background depending on the audio preference
        boolean isAudioUs = AppPreferences.getInstance().getBoolean(AppPreferences.isAudioUsKey, false);
        // The speaker background follows the same preference the speaker listener reads: selector
        // when isAudioUs is false, selector_uk when it is true.
        if (!isAudioUs)
            speakerButton.setBackgroundResource(R.drawable.selector);
        else
            speakerButton.setBackgroundResource(R.drawable.selector_uk);
        pronunImage = (ImageView) rootView.findViewById(R.id.imagePronun);
        examplePronunText = (TextView) rootView.findViewById(R.id.txt_exWordPronun);
        examplePronunText.setTypeface(face);
        videoText = (TextView) rootView.findViewById(R.id.txtVideo);

        relativeSoundLayout = (LinearLayout) rootView.findViewById(R.id.lnRelativeSound);
        relativeSoundText = (TextView) rootView.findViewById(R.id.txtRelativeSound);
        relativeSoundText.setTypeface(face);

        //handles events
        speakerVowelButton.setOnClickListener(vowelClickListener);
        speakerButton.setOnClickListener(speakerClickListener);

        videoText.setOnClickListener(videoClickListener);
        relativeSoundLayout.setOnClickListener(relativeSoundClickListener);
    }

    // load pronunciation image and set background
    private void showPronunImage() {

        String imageName = pronunciation.getTitle();
        int id = getResources().getIdentifier(imageName, "raw", getContext().getPackageName());
        Log.w("Image", imageName);
        pronunImage.setBackgroundResource(id);
    }

    /**
     * Only Resources.NotFoundException is caught, for example from loading the fade-in animation.
     */
    View.OnClickListener videoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // auto focus on textview video
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fadein);
                videoText.startAnimation(animation);

                // send video id by intent to activity
                Intent videoIntent = new Intent(getActivity(), FullscreenVideoActivity.class);
                // The video id, description and vowel text all come from the last loadWordData;
                // videoId is null until its worker finishes.
                videoIntent.putExtra("VideoID", videoId);
                videoIntent.putExtra("Description", pronunciation.getDescription());
                videoIntent.putExtra("vowelText", vowelText);
                startActivity(videoIntent);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Returning false leaves the error unhandled, so MediaPlayer next calls a completion listener;
     * none is set.
     */
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            return false;
        }
    };

    /**
     * Called when prepareAsync from playAudio finishes; each call starts a fresh thread and stores
     * it in playbackThread.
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

    /**
     * The null check covers a player released in onDestroyView while the thread was starting; the
     * isPlaying check avoids a second start.
     */
    private void startPlayback() {
        if (mediaPlayer != null) {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
        }
    }

    /**
     * reset returns the player to idle from any earlier sound so that setDataSource is allowed. A
     * failure in any of these steps is logged, and no sound plays.
     */
    public void playAudio(AssetFileDescriptor afd) {

        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(afd.getFileDescriptor(),
                    afd.getStartOffset(), afd.getLength());

            mediaPlayer.setLooping(false);
            // start waits for preparedListener.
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

    private void openDownloader()
    {
        Intent openDownloaderIntent = new Intent(getActivity(),SampleDownloaderActivity.class);
        startActivity(openDownloaderIntent);
    }

    /**
     * isUk and file are kept so the retry can call playSound with the same arguments once the zip
     * opens.
     */
    private void playOrDownload(final boolean isUk,final String file)
    {
        try {
            if (!isDataDownloaded()) {
                final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                // Only the OK button closes this prompt, after starting the downloader activity.
                dialogBuilder.setCancelable(false);
                LayoutInflater inflater = getActivity().getLayoutInflater();
                final View dialogView = inflater.inflate(R.layout.dialog_download_layout, null);
                final TextView txtOK = (TextView) dialogView.findViewById(R.id.txtOK);
                dialogBuilder.setView(dialogView);

                txtOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            openDownloader();
                            // Uses the field, which at this point holds the dialog created just
                            // below.
                            downloadDialog.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                downloadDialog = dialogBuilder.create();
                downloadDialog.show();
            } else {
                // With the data present, the zip is reopened in the background and playSound is
                // retried on the main thread once it opens; a zip that cannot be opened plays
                // nothing.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        loadExpansionFile();

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (expansionFile != null) {
                                    playSound(isUk, file);
                                }
                            }
                        });
                    }
                }).start();
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * isUk true plays the UK file and false plays the US file. The sound must be
     * non-null, because trim throws on null.
     */
    void playSound(boolean isUk, String sound) {
        // For example, if the cleaned string is abc, usFile is abcuss.mp3 and ukFile is
        // abcussukk.mp3, because the UK name is the US name plus ukk.
        String normalizedSound = AppUtils.encodeText(sound.trim());
        String reverse = new StringBuilder(normalizedSound).reverse().toString().toLowerCase();

        // audio files are named after the normalized, reversed word plus an accent suffix
        String formatedSound = AppUtils.encodeText(reverse).replace("+", "").replace("=", "").replace("9", "").replace("0", "");

        String usName = formatedSound.concat("uss").toLowerCase().trim().replace("\n","");
        String ukName = usName.concat("ukk").toLowerCase().trim().replace("\n","");

        String usFile = usName.concat(".mp3");
        String ukFile = ukName.concat(".mp3");

        Log.w("uk",ukFile);
        Log.w("us",usFile);
        try {

            if (expansionFile != null) {
                //Get an AssetFileDescriptor for a file in the expansion zip
                AssetFileDescriptor afd = null;
                if (isUk) {
                    // Entries live under "main.<expansionVersion>.<package name>/" inside the zip.
                    afd = expansionFile.getAssetFileDescriptor("main."
                            + AppPreferences.expansionVersion + "." + getContext().getPackageName() + "/" + ukFile);
                } else {
                    afd = expansionFile.getAssetFileDescriptor("main."
                            + AppPreferences.expansionVersion + "." + getContext().getPackageName() + "/" + usFile);
                }
                // ZipResourceFile returns null for a name that is not in the zip, so a missing
                // recording plays nothing.
                if (afd != null) {
                    playAudio(afd);
                }
            }
            else {
                // The zip is not open yet: playOrDownload either shows the download prompt or
                // reopens the zip. It calls back here only when expansionFile is set, so this
                // cannot loop.
                playOrDownload(isUk, sound);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
