/*
 * Shows a grid of words for the vowel id saved in preferences and plays each word's US or UK
 * recording from the APK expansion zip. onActivityCreated starts a background query whose result
 * fills the grid on the main thread, creates the MediaPlayer and opens the zip on another thread.
 * A tap reaches onPlayAudio, then playSound, which derives the mp3 entry name. If the zip is open,
 * playSound hands the entry's descriptor to playAudio, whose prepareAsync ends in the prepared
 * listener starting playback. If the zip is not open, playOrDownload either asks the user to
 * download the data or reopens the zip and retries.
 */
package com.dorvemex.english.pronunciation.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.dorvemex.english.pronunciation.R;
import com.dorvemex.english.pronunciation.adapter.WordGridAdapter;
import com.dorvemex.english.pronunciation.common.AppPreferences;
import com.dorvemex.english.pronunciation.common.AppUtils;
import com.dorvemex.english.pronunciation.common.AppUtils.ExpansionFileInfo;
import com.dorvemex.english.pronunciation.data.PronunciationDatabase;
import com.dorvemex.english.pronunciation.download.SampleDownloaderActivity;
import com.dorvemex.english.pronunciation.model.PronunciationWord;
import com.dorvemex.english.pronunciation.pronun.Pronunciation;
import com.dorvemex.english.pronunciation.pronun.ResultCallback;
import com.google.android.vending.expansion.downloader.Helpers;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Grid of comparison words for the current vowel id. Word taps come back through onPlayAudio to play
 * audio from the expansion zip.
 */
public class CompareWordFragment extends Fragment implements ResultCallback{
    /**
     * Built only when the query returns words; it stays null for an empty result.
     */
    private WordGridAdapter adapter;
    /**
     * Replaced wholesale by the worker thread in loadWords, and read on the main thread only after
     * that thread posts.
     */
    private ArrayList<PronunciationWord> words;
    /**
     * Created in onActivityCreated, then released and set to null in onDestroyView; startPlayback
     * checks for null because it runs on its own thread.
     */
    private MediaPlayer mediaPlayer;

    private TextView noDataText;
    private LinearLayout headerLayout;

    /**
     * Read from AppPreferences at each loadWords call; it selects which words the database
     * returns.
     */
    private int vowelId;
    private GridView gridView;
    /**
     * Holds the most recent thread started by the prepared listener; each prepare replaces it.
     */
    Thread playbackThread;
    /**
     * Null until loadExpansionFile succeeds; playSound treats null as a zip that is not available
     * yet and routes to playOrDownload.
     */
    ZipResourceFile expansionFile;
    ProgressBar progressBar;
    /**
     * The latest download prompt; its OK handler reads this field to close the dialog it belongs
     * to.
     */
    AlertDialog downloadDialog;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadWords();

        // The player is created after loadWords starts and must exist before any onPlayAudio call.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnErrorListener(errorListener);

        // Opening the zip reads from storage, so it runs off the main thread; a tap that comes
        // before it finishes finds expansionFile null and goes through playOrDownload.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadExpansionFile();
            }
        }).start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The widgets are cached in fields here, before onActivityCreated runs, so the UI callback
        // in loadWords can reach them.
        View rootView = inflater.inflate(R.layout.fragment_fragment4_detail, container, false);
        gridView = (GridView)rootView.findViewById(R.id.gvCompareWord);
        noDataText = (TextView)rootView.findViewById(R.id.txtNoData);
        headerLayout = (LinearLayout)rootView.findViewById(R.id.layout_header);

        progressBar = (ProgressBar)rootView.findViewById(R.id.progressBarLoading);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // onActivityCreated makes a new player for the next view.
        mediaPlayer.release();
        mediaPlayer = null;
        super.onDestroyView();
    }


    /**
     * Queries the words for the stored vowel id on a worker thread, then switches to the main
     * thread to show them, since the views may only be touched there. The progress bar is hidden
     * in both outcomes.
     */
    public void loadWords() {
        vowelId = AppPreferences.getInstance().getInt(AppPreferences.vowelIdKey);

        // Gives words an empty list until the query's result replaces it.
        words = new ArrayList<>();
        final PronunciationDatabase database = new PronunciationDatabase(getContext());

        new Thread(new Runnable() {
            @Override
            public void run() {
                words = database.getExerciseItems(vowelId);
                // The user may have left the screen while the query ran.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        // With zero words, the no-data text shows; INVISIBLE rather than GONE
                        // keeps the grid and header taking up their space.
                        if(words.isEmpty()){
                            noDataText.setVisibility(View.VISIBLE);
                            gridView.setVisibility(View.INVISIBLE);
                            headerLayout.setVisibility(View.INVISIBLE);
                        }
                        else{
                            // This fragment is handed in as the ResultCallback that receives taps
                            // through onPlayAudio.
                            adapter = new WordGridAdapter(words, getContext(), CompareWordFragment.this);
                            gridView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Catches every exception, so a failed playback on a tap is only logged and the screen stays
     * open.
     */
    @Override
    public void onPlayAudio(Pronunciation.PronunType type, String sound) {
        try {
            // The text from the adapter is used as the sound name to build the file path.
            playSound(type, sound);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Starts SampleDownloaderActivity; it is called only from the download prompt's OK button.
     */
    private void openDownloader()
    {
        Intent openDownloaderIntent = new Intent(getActivity(),SampleDownloaderActivity.class);
        startActivity(openDownloaderIntent);
    }

    /**
     * Returns true only when each entry of AppUtils.expansionFiles is present on the device with
     * its listed size; an empty list returns true. The false argument asks Helpers not to delete a
     * file whose size does not match.
     */
    boolean isDataDownloaded()
    {
        for (ExpansionFileInfo expansionFileInfo : AppUtils.expansionFiles)
        {
            String fileName = Helpers.getExpansionAPKFileName(getActivity(), expansionFileInfo.isMain, expansionFileInfo.fileVersion);
            if(!Helpers.doesFileExist(getActivity(), fileName, expansionFileInfo.fileSize, false))
            {
                return false;
            }
        }

        return true;
    }

    void loadExpansionFile()
    {
        try {
            // Uses main version AppPreferences.expansionVersion and patch version 0. On IOException
            // the earlier value stays.
            expansionFile = APKExpansionSupport.getAPKExpansionZipFile(
                    getActivity(), AppPreferences.expansionVersion, 0);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returning false marks the error as unhandled, so MediaPlayer then calls its completion
     * listener, of which none is set here.
     */
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            return false;
        }
    };

    /**
     * The prepareAsync call in playAudio finishes here; playback is started on a new thread each
     * time.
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
     * Runs on the thread from the prepared listener. The null check covers a player released by
     * onDestroyView in the meantime, and the isPlaying check avoids restarting a sound that is
     * already playing.
     */
    private void startPlayback() {
        if (mediaPlayer != null) {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
        }
    }

    /**
     * reset must come first: it returns a player that prepared or played an earlier sound to the
     * idle state, where setDataSource is allowed. Any of the caught exceptions is logged, and
     * nothing plays.
     */
    public void playAudio(AssetFileDescriptor afd) {

        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(afd.getFileDescriptor(),
                    afd.getStartOffset(), afd.getLength());

            mediaPlayer.setLooping(false);
            // Preparation runs asynchronously; start happens only once preparedListener is called.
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
     * file is the raw sound text given to playSound, passed back unchanged so that playSound can
     * rebuild the names.
     */
    private void playOrDownload(final Pronunciation.PronunType type,final String file)
    {
        try {
            if (!isDataDownloaded()) {
                final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                // Not cancelable, so back or a tap outside leaves it open; only OK closes it,
                // which also opens the downloader.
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
                            downloadDialog.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                downloadDialog = dialogBuilder.create();
                downloadDialog.show();
            } else {
                // With the data present, the zip is reopened off the main thread and playback is
                // retried once it opens; a zip that cannot be opened plays nothing.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        loadExpansionFile();

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (expansionFile != null) {
                                    playSound(type, file);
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
     * Builds both file names from sound, then opens the one for type from the zip. For example, if
     * the cleaned string is abc, the US entry is abcuss.mp3 and the UK entry is abcussukk.mp3,
     * since the UK name is built from the US name.
     */
    void playSound(Pronunciation.PronunType type, String sound) {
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
                // Only US and UK are matched; any other type leaves afd null, and nothing plays.
                switch(type){
                    case US:
                        // Entries sit under main.<expansionVersion>.<package name>/ inside the
                        // zip.
                        afd = expansionFile.getAssetFileDescriptor("main."
                                + AppPreferences.expansionVersion + "." + getContext().getPackageName() + "/" + usFile);
                        break;
                    case UK:
                        afd = expansionFile.getAssetFileDescriptor("main."
                                + AppPreferences.expansionVersion + "." + getContext().getPackageName() + "/" + ukFile);
                        break;
                }
                if (afd != null) {
                    playAudio(afd);
                }
            }
            else {
                // With no zip open, control passes on; playOrDownload calls playSound again only
                // once expansionFile is non-null, so this branch cannot repeat.
                playOrDownload(type, sound);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
