/*
 * Shows grouped practice words for a vowel id and lets the user hear their US or UK pronunciation
 * from the APK expansion zip, record their own voice, replay that recording, or launch speech
 * recognition. Word lists are read from PronunciationDatabase on a background thread and bound to
 * a WordExpandableAdapter, which calls back into the fragment through SpeechCallback,
 * ResultCallback and OnStateChangedListener. A record request runs a one-second countdown. A
 * writer thread then streams 16 kHz mono samples to a file while a Handler ticks a timer, and
 * stopping joins the writer and rewrites that file as WAV. One MediaPlayer, created in
 * onActivityCreated and released in onDestroyView, serves both expansion audio and recorded
 * playback, and starts once it is prepared.
 */
package com.dorvemex.english.pronunciation.fragment;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.dorvemex.english.pronunciation.R;
import com.dorvemex.english.pronunciation.adapter.WordExpandableAdapter;
import com.dorvemex.english.pronunciation.common.AppPreferences;
import com.dorvemex.english.pronunciation.common.AppUtils;
import com.dorvemex.english.pronunciation.common.AppUtils.ExpansionFileInfo;
import com.dorvemex.english.pronunciation.data.PronunciationDatabase;
import com.dorvemex.english.pronunciation.download.SampleDownloaderActivity;
import com.dorvemex.english.pronunciation.model.OnStateChangedListener;
import com.dorvemex.english.pronunciation.model.PronunciationWord;
import com.dorvemex.english.pronunciation.model.SimpleItem;
import com.dorvemex.english.pronunciation.pronun.Pronunciation.PronunType;
import com.dorvemex.english.pronunciation.pronun.ResultCallback;
import com.dorvemex.english.pronunciation.pronun.SpeechCallback;
import com.dorvemex.english.pronunciation.remove_ads.RemoveAdsActivity;
import com.google.android.vending.expansion.downloader.Helpers;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Recording state lives in fields shared by the UI thread, the writer thread and the loader
 * threads, so each new record dialog overwrites the previous dialog's state.
 */
public class PronunciationFragment extends Fragment implements
        SpeechCallback, ResultCallback, OnStateChangedListener {

    /**
     * Maps each group label to its words. It is rebuilt together with groupNames on every
     * loadWordList call and filled on the loader thread before the adapter is built.
     */
    private HashMap<String, List<PronunciationWord>> wordsByGroup;
    /**
     * Group labels in database order; index j pairs with the j-th sentence entry when the child
     * words are fetched.
     */
    private List<String> groupNames;
    private WordExpandableAdapter adapter;
    private ExpandableListView listView;

    private ImageView recordImage;
    private TextView headerText, timeText, readyText;
    private ProgressBar progressBar1, progressBar2, progressBar3;

    /**
     * Dialogs are kept in fields so that button listeners, attached before create(), can cancel or
     * dismiss them later.
     */
    AlertDialog purchaseDialog, downloadDialog, recordDialog;
    /**
     * Holds the thread started on each prepare; only the latest one is kept.
     */
    Thread playerThread;
    ProgressBar loadingBar;
    /**
     * Null until loadExpansionFile opens the zip; playPronunciation treats null as the sign to
     * load the zip first.
     */
    ZipResourceFile expansionFile;
    private PronunciationWord currentWord;
    /**
     * Set to the raw sample file once recording starts, and null during a countdown; stopRecording
     * converts it only when it is set.
     */
    private File recordedFile;
    /**
     * Posts the countdown and timer ticks. It is replaced by showCountdown and by setupRecorder,
     * and its pending callbacks are cleared before recording and on stop.
     */
    private Handler handler;

    /**
     * Loop flag for the writer thread: set true when a record dialog opens and false in
     * stopRecording, which ends the read loop.
     */
    boolean recording = false;
    private AudioRecord audioRecord = null;
    private Thread audioRecordThread;
    /**
     * Sized from AudioRecord.getMinBufferSize in initAudioRecord; each read fills at most its
     * length.
     */
    private short[] audioBuffer;
    /**
     * Request code sent with the speech recognizer intent; because getActivity() starts it, the
     * result returns to the host activity's onActivityResult.
     */
    private final int requestCode = 100;
    private MediaPlayer mediaPlayer;

    /**
     * currentWordText and currentWordId are set in onResult and together name the record file; for
     * example, text cat with id 12 gives cat12.3gp.
     */
    private String currentWordText;
    /**
     * Storage directory captured in startRecording and reused by stopRecording to rebuild the same
     * file path.
     */
    String recordDir = null;
    private int currentWordId;

    /**
     * Reloads the word list when a ChangeSound broadcast arrives; the receiver is registered in
     * onActivityCreated and unregistered in onDestroyView.
     */
    private BroadcastReceiver soundChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int vid;
            if (intent != null) {
                try {
                    // A missing extras bundle throws here and is caught below, so no reload
                    // happens; a missing key makes getInt return 0.
                    vid = intent.getExtras().getInt(AppPreferences.vowelIdKey);
                    loadWordList(vid);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    };

    private OnPreparedListener preparedListener = new OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            // Playback starts on a new thread once the source is prepared; startPlayback does
            // nothing if the player is already playing.
            playerThread = new Thread(new Runnable() {
                public void run() {
                    startPlayback();
                }
            });
            playerThread.start();

        }
    };

    private OnErrorListener errorListener = new OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {

            // Returning false tells MediaPlayer the error was not handled, so it then calls the
            // completion listener. loadPlayerSource sets that listener to re-enable recording in
            // the adapter.
            return false;
        }
    };

    /**
     * Reuses the download dialog layout with different texts and a visible cancel button. OK opens
     * RemoveAdsActivity, and both buttons cancel the dialog.
     */
    private void showPurchaseDialog() {
        try {
            Builder build = new Builder(getContext());
            // Not cancelable, so the dialog closes only through its two buttons.
            build.setCancelable(false);
            LayoutInflater inflater = getActivity().getLayoutInflater();

            View dialogLayout = inflater.inflate(R.layout.dialog_download_layout,
                    null);
            TextView txtMessage = (TextView) dialogLayout.findViewById(R.id.message);
            txtMessage.setText(getActivity().getString(
                    R.string.isUseProVersion));
            TextView txtOK = (TextView) dialogLayout.findViewById(R.id.txtOK);
            txtOK.setText(getActivity().getString(R.string.continued));
            TextView txtCancel = (TextView) dialogLayout.findViewById(R.id.cancel);
            txtCancel.setVisibility(View.VISIBLE);
            txtCancel.setText(getActivity().getString(R.string.cancelbuy));

            build.setView(dialogLayout);
            txtOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        openRemoveAds();
                        purchaseDialog.cancel();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            });
            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    purchaseDialog.cancel();
                }

            });
            purchaseDialog = build.create();
            purchaseDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Runs once the countdown ends and a microphone is present. The writer thread starts after
     * audioRecord.startRecording, so its first read meets an active recorder, and the timer starts
     * at one second.
     */
    private void startRecording() {
        // Directories must exist before the writer thread opens its file output stream.
        AppUtils.createStorageDirs();
        recordDir = AppUtils.getStorageDir();
        audioRecord.startRecording();
        recordedFile = buildRecordFile(recordDir, currentWordId, currentWordText);
        writeAudioFile(recordedFile);
        tickTimer(1000L);
    }

    private boolean hasMicrophone() {
        return getActivity().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_MICROPHONE);
    }

    /**
     * Called by both the OK button and the timer's last tick. The order matters: clearing
     * recording ends the writer loop, the recorder stops, the writer is joined so its file is
     * flushed and closed, and only then is the file rewritten as WAV and the recorder released.
     */
    private void stopRecording() {
        recordDialog.dismiss();

        recording = false;
        audioRecord.stop();

        // wavFile has the same path as recordedFile. convertToWav reads the whole raw file into
        // memory before reopening that path, so the WAV replaces the raw samples under the .3gp
        // name.
        File wavFile = buildRecordFile(recordDir, currentWordId, currentWordText);
        try {
            // A stop during the countdown has recorded nothing to convert.
            if (recordedFile != null) {
                // The writer flushes its last buffered samples before the raw file is read.
                audioRecordThread.join();
                convertToWav(recordedFile, wavFile);
            }
        } catch (IOException e) {
            // A conversion error is shown to the user as a toast, and the recorder is still
            // released below.
            Toast.makeText(getActivity(), e.getMessage(),
                    Toast.LENGTH_SHORT).show();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        audioRecord.release();
        timeText.setText("");

        // Clears any pending timer tick, so a stop from the OK button does not run stopRecording
        // again later.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Reached when the countdown hits zero. Pending countdown callbacks are removed before
     * setupRecorder swaps in a new handler.
     */
    private void showRecordingState() {
        readyText.setVisibility(View.INVISIBLE);
        timeText.setVisibility(View.VISIBLE);
        recordImage.setVisibility(View.VISIBLE);
        headerText.setText(getActivity().getString(R.string.recording));
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        setupRecorder();
    }

    /**
     * Hides the timer and mic icon during the countdown. Starting at 1000 gives a one-second
     * countdown shown as 2, then 1.
     */
    private void showCountdown() {
        timeText.setVisibility(View.INVISIBLE);
        recordImage.setVisibility(View.INVISIBLE);
        handler = new Handler();
        tickRecordCountdown(1000L);
    }

    private void initAudioRecord() {
        // 16 kHz, mono, 16-bit PCM must match the values that convertToWav writes into the WAV
        // header.
        int smplRateInHz = 16000;
        int channelConfig = AudioFormat.CHANNEL_IN_MONO;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        int minBufSize = AudioRecord.getMinBufferSize(smplRateInHz, channelConfig,
                audioFormat);
        audioBuffer = new short[minBufSize];
        audioRecord = new AudioRecord(
                MediaRecorder.AudioSource.MIC, // mic to be used
                smplRateInHz, // initialize audioRecord
                channelConfig, audioFormat, minBufSize);
    }

    private void openRemoveAds() {
        startActivity(new Intent(getActivity(), RemoveAdsActivity.class));
    }

    private void openDownloader() {
        startActivity(new Intent(getActivity(),
                SampleDownloaderActivity.class));
    }

    /**
     * Runs on the thread started by preparedListener.
     */
    private void startPlayback() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying())
            mediaPlayer.start();
    }

    /**
     * Countdown label in half-second units: 1000 gives 2, and 500 gives 1.
     */
    private String formatTicks(long ticks) {
        return ticks / 500L + "";
    }

    /**
     * Formats milliseconds as mm:ss within one hour, dropping the hours. For 65000, minutes are
     * 65000/60000 = 1 and seconds are 5000/1000 = 5, giving 01:05.
     */
    private String formatTime(long ticks) {
        StringBuffer sb = new StringBuffer();
        int mins;
        int secs;
        mins = (int) ((ticks % (3600 * 1000)) / (60 * 1000));
        secs = (int) (((ticks % (3600 * 1000)) % (60 * 1000)) / 1000);
        sb.append(String.format("%02d", mins)).append(":")
                .append(String.format("%02d", secs));
        return sb.toString();
    }

    /**
     * Used when the expansion zip is not yet open. If expansion files are missing, a
     * non-cancelable dialog appears whose only button opens the downloader. Otherwise the zip is
     * opened and the request is retried once.
     */
    private void runWhenDataReady(final PronunType pronunType,
                                  final String text) {
        try {

            if (!hasExpansionFiles()) {
                Builder build = new Builder(getContext());
                build.setCancelable(false);
                LayoutInflater inflater = getActivity().getLayoutInflater();

                View dialogLayout = inflater.inflate(
                        R.layout.dialog_download_layout, null);
                TextView txtOK = (TextView) dialogLayout.findViewById(R.id.txtOK);

                build.setView(dialogLayout);
                txtOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            openDownloader();
                            downloadDialog.cancel();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                });
                downloadDialog = build.create();
                downloadDialog.show();
            } else {
                // Opening the zip runs off the UI thread. Playback is then posted back to the UI
                // thread once the zip opens; a zip that cannot be opened plays nothing.
                Thread prepareTask = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        loadExpansionFile();
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (expansionFile != null) {
                                    playPronunciation(pronunType, text);
                                }
                            }
                        });

                    }
                });
                prepareTask.start();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Counts the recording time up once per second; stops after 4 seconds.
    private void tickTimer(long ticks) {
        // Runs only while a recorder exists. Trace from startRecording: 1000 shows 00:01, the next
        // posts show 00:02 and 00:03, and the third post computes 4000 and stops, about three
        // seconds after recording starts.
        if (audioRecord != null) {
            timeText.setText(formatTime(ticks));
            final long newticks = ticks;
            Runnable r = new Runnable() {

                @Override
                public void run() {
                    long nextTicks = newticks + 1000L;
                    if (nextTicks == 4000L) {
                        stopRecording();

                        // This automatic stop marks the word the same way the OK button does:
                        // favorite is set to 1 and the list is redrawn.
                        currentWord.setFavorite(1);

                        adapter.notifyDataSetChanged();

                    } else
                        tickTimer(nextTicks);
                }
            };
            handler.postDelayed(r, 1000L);
        }

    }

    /**
     * The word serves as the recognizer prompt, recognition is free-form US English, and a device
     * without a recognizer shows a toast instead.
     */
    private void startSpeechRecognition(String currentWord) {

        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, currentWord);
        try {
            getActivity().startActivityForResult(intent, requestCode);

        } catch (ActivityNotFoundException exc) {
            Toast.makeText(getActivity(), getString(R.string.speech_not_supported),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The name is the word text followed by its id and a .3gp suffix. loadPlayerSource builds the
     * same name by hand, so both must change together.
     */
    private File buildRecordFile(String dir, int wordID, String word) {

        return new File(dir, word + wordID + ".3gp");

    }

    /**
     * Replaces groupNames and wordsByGroup at once, then fills them on a loader thread. The
     * adapter is built on the UI thread only after both are filled.
     */
    private void loadWordList(int vID) {
        final int typeId = vID;
        final PronunciationDatabase db = new PronunciationDatabase(getContext());

        groupNames = new ArrayList<String>();
        wordsByGroup = new HashMap<String, List<PronunciationWord>>();

        Thread loader = new Thread(new Runnable() {
            @Override
            public void run() {
                // Each entry's label becomes a group name and its number selects that group's
                // words, so group j comes from entry j.
                ArrayList<SimpleItem> list = db.getSentenceEntries(typeId);
                for (int i = 0; i < list.size(); i++) {
                    groupNames.add(list.get(i).getLabel());
                }

                for (int j = 0; j < groupNames.size(); j++) {
                    List<PronunciationWord> childWord;
                    childWord = db.getExerciseItemsByIds(list.get(j).getNumber(),
                            typeId);
                    // Entries with the same label share one map key, so the later entry's words
                    // replace the earlier ones for both groups.
                    wordsByGroup.put(groupNames.get(j), childWord);
                    System.out.println(childWord.size());
                }

                // The user may have left the screen while the queries ran.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        loadingBar.setVisibility(View.GONE);
                        adapter = new WordExpandableAdapter(getContext(),
                                groupNames, wordsByGroup,
                                PronunciationFragment.this, PronunciationFragment.this,
                                PronunciationFragment.this);
                        listView.setAdapter(adapter);
                        // Opens the first group once the adapter is set.
                        listView.expandGroup(0);
                    }
                });
            }
        });
        loader.start();
    }

    // Counts down in half-second steps before the recording starts.
    private void tickRecordCountdown(long ticks) {
        // Trace from showCountdown: 1000 shows 2; after 500 ms, 500 shows 1; after another 500 ms
        // nextTicks is 0 and recording begins.
        readyText.setText(formatTicks(ticks));
        final long newticks = ticks;
        Runnable r = new Runnable() {
            @Override
            public void run() {

                long nextTicks = newticks - 500L;
                if (nextTicks == 0L) {
                    showRecordingState();
                } else
                    tickRecordCountdown(nextTicks);
            }
        };
        handler.postDelayed(r, 500L);

    }

    /**
     * Builds the record dialog and binds its views to fields that the countdown, timer and writer
     * thread update. It is not cancelable, so it closes through OK or through the timer's stop.
     */
    private void showRecordDialog(final PronunciationWord word) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.record_diaglog, null);

        builder.setView(dialogLayout);
        builder.setCancelable(false);

        headerText = (TextView) dialogLayout.findViewById(R.id.txtHeaderRecord);
        headerText.setText(getActivity().getString(R.string.ready));

        TextView txtWord = (TextView) dialogLayout
                .findViewById(R.id.txtWordRecord);
        txtWord.setText(word.getExample());

        timeText = (TextView) dialogLayout.findViewById(R.id.txtTimeRecord);
        recordImage = (ImageView) dialogLayout.findViewById(R.id.imgRecord);
        readyText = (TextView) dialogLayout.findViewById(R.id.txtReady);
        TextView txtOKRecord = (TextView) dialogLayout
                .findViewById(R.id.btnOKRecord);

        progressBar1 = (ProgressBar) dialogLayout.findViewById(R.id.prgRecord1);
        progressBar2 = (ProgressBar) dialogLayout.findViewById(R.id.prgRecord2);
        progressBar3 = (ProgressBar) dialogLayout.findViewById(R.id.prgRecord3);

        // Set before the countdown so that the writer thread, started later, enters its loop.
        recording = true;

        currentWord = word;
        // This dialog has no recorded file until its countdown ends.
        recordedFile = null;
        // A new AudioRecord is built for every dialog, using the sizes from initAudioRecord, and
        // released when the dialog stops.
        initAudioRecord();
        showCountdown();

        // OK stops at any point and marks the word favorite, just as the timer does at its end.
        txtOKRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRecording();
                word.setFavorite(1);
                adapter.notifyDataSetChanged();
            }
        });

        recordDialog = builder.create();
        recordDialog.show();
    }

    /**
     * Writes the low byte first, so 16000 (0x3E80) becomes 80 3E 00 00.
     */
    private void writeIntLE(DataOutputStream dos, int valueInt)
            throws IOException {
        dos.write(((valueInt >> 0) & 0xFF));
        dos.write(((valueInt >> 8) & 0xFF));
        dos.write(((valueInt >> 16) & 0xFF));
        dos.write(((valueInt >> 24) & 0xFF));
    }

    /**
     * Writes the low byte of each char, so only ASCII tags such as RIFF and WAVE come out as
     * written.
     */
    private void writeAscii(DataOutputStream dos, String encodedString)
            throws IOException {
        for (int i = 0; i < encodedString.length(); i++) {
            dos.write((byte) encodedString.charAt(i));
        }
    }

    /**
     * Low byte first, so 16 becomes 10 00.
     */
    private void writeShortLE(DataOutputStream dos, short valueShort)
            throws IOException {
        dos.write((valueShort >> 0) & 0xFF);
        dos.write((valueShort >> 8) & 0xFF);
    }

    // Writes raw samples while recording and drives the three level meters.
    private void writeAudioFile(final File file) {

        // The writer owns the output stream and closes it in finally; stopRecording joins this
        // thread before reading the file.
        audioRecordThread = new Thread(new Runnable() {
            @Override
            public void run() {

                DataOutputStream output = null;
                try {
                    output = new DataOutputStream(new BufferedOutputStream(
                            new FileOutputStream(file)));

                    while (recording) {
                        double sum;
                        sum = 0.0;

                        final int readCount = audioRecord.read(audioBuffer, 0,
                                audioBuffer.length);

                        for (int i = 0; i < readCount; i++) {
                            // DataOutputStream.writeShort writes big-endian, high byte first;
                            // convertToWav later swaps the bytes to little-endian.
                            output.writeShort(audioBuffer[i]);
                            // The square of a 16-bit sample is at most 32768 squared, which is
                            // 2^30, so the int product fits before it is added to the double sum.
                            sum += (audioBuffer[i] * audioBuffer[i]);
                        }
                        if (readCount > 0) {
                            // Mean square of the block; its square root below is the RMS level.
                            // For example, samples 3 and -4 give (9+16)/2 = 12.5, which becomes
                            // level 3 after the square root and the int cast.
                            final double amplitude = sum / readCount;
                            progressBar1.setProgress((int) Math.sqrt(amplitude));

                            // The second and third bars get the same level after delays of 80 ms
                            // and 30 ms, each on its own thread and each posted to the UI thread.
                            Thread firstT = new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(80L);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    getActivity().runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            progressBar2.setProgress((int) Math
                                                    .sqrt(amplitude));
                                        }
                                    });

                                }
                            });
                            firstT.start();

                            Thread secondT = new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(30L);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    getActivity().runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            progressBar3.setProgress((int) Math
                                                    .sqrt(amplitude));
                                        }
                                    });

                                }
                            });
                            secondT.start();
                        }
                    }
                } catch (IOException e) {
                    // write errors end the recording; cleanup follows below
                } finally {
                    // The meters reset when the loop ends or a write fails.
                    progressBar1.setProgress(0);
                    progressBar2.setProgress(0);
                    progressBar3.setProgress(0);
                    if (output != null) {
                        try {
                            // Flush and close run in separate try blocks, so a flush error still
                            // lets close run.
                            output.flush();
                        } catch (IOException e) {
                            // do nothing
                        } finally {
                            try {
                                output.close();
                            } catch (IOException e) {
                                // do nothing
                            }
                        }
                    }
                }

            }
        });
        audioRecordThread.start();
    }

    // Wraps the recorded samples in a 16 kHz mono 16-bit PCM WAV header.
    private void convertToWav(File rawFile, File wavFile) throws IOException {

        // The whole raw file is read into one array sized from the file's length.
        byte[] rawData = new byte[(int) rawFile.length()];
        DataInputStream input = null;
        DataOutputStream output = null;
        try {
            input = new DataInputStream(new FileInputStream(rawFile));
            input.read(rawData);
        } finally {
            if (input != null) {
                input.close();
            }
        }

        try {
            output = new DataOutputStream(new FileOutputStream(wavFile));
            writeAscii(output, "RIFF");
            // The RIFF size counts everything after this field: 4 bytes for WAVE, 24 for the fmt
            // chunk, 8 for the data header, plus the samples. Three seconds at 16 kHz is 48000
            // samples, or 96000 bytes, which gives 96036.
            writeIntLE(output, 36 + rawData.length);
            writeAscii(output, "WAVE");
            writeAscii(output, "fmt ");
            // Size of the fmt chunk body for plain PCM.
            writeIntLE(output, 16);

            // Audio format 1 means PCM; the next field gives 1 channel.
            writeShortLE(output, (short) 1);
            writeShortLE(output, (short) 1);
            writeIntLE(output, 16000);
            // Byte rate is bits × rate × channels / 8 = 16 × 16000 × 1 / 8 = 32000; block align is
            // 2 bytes per frame.
            writeIntLE(output, 16 * 16000 * 1 / 8);
            writeShortLE(output, (short) (1 * 16 / 8));
            writeShortLE(output, (short) 16);
            writeAscii(output, "data");
            writeIntLE(output, rawData.length);

            // Swaps the byte order. A sample 0x1234 written as 12 34 is read little-endian as
            // 0x3412, and the big-endian putShort of ByteBuffer.allocate writes 34 12, the
            // little-endian order that WAV uses.
            short[] shortArray = new short[rawData.length / 2];
            ByteBuffer.wrap(rawData).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
                    .get(shortArray);
            ByteBuffer bytes = ByteBuffer.allocate(shortArray.length * 2);

            for (short s : shortArray) {
                bytes.putShort(s);
            }

            output.write(bytes.array());
        } finally {
            if (output != null) {
                output.close();
            }
        }
    }

    /**
     * Plays back the user's recording for the word, using the same name that buildRecordFile
     * makes. prepareAsync hands off to preparedListener, and completion re-enables the record
     * control in the adapter.
     */
    private void loadPlayerSource(String wordText, int wordId) {
        String url = null;
        if (mediaPlayer != null) {
            // The path is built only when a player exists; without a player no source is set.
            mediaPlayer.reset();
            url = AppUtils.getStorageDir() + "/" + wordText + wordId + ".3gp";
        }

        if (url != null) {
            Log.w("URL===", url);
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                mediaPlayer.setDataSource(url);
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

        mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {

                adapter.setRecordEnabled(true);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Sets up the word list, the player and the expansion zip. The zip opens on a background
     * thread, so an early play request may find it null and go through runWhenDataReady.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The last saved vowel id selects the first list shown; later ids arrive through the
        // ChangeSound broadcast.
        int typeId = AppPreferences.getInstance().getInt(AppPreferences.vowelIdKey);
        loadWordList(typeId);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnErrorListener(errorListener);

        Thread expansionLoader = new Thread(new Runnable() {
            @Override
            public void run() {
                loadExpansionFile();

            }
        });
        expansionLoader.start();
        IntentFilter filter = new IntentFilter("ChangeSound");
        getActivity().registerReceiver(soundChangeReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only finds the list and the loading bar; loadWordList attaches the adapter later.
        View rootView = inflater.inflate(R.layout.fragment_fragment2_detail,
                container, false);
        listView = (ExpandableListView) rootView.findViewById(R.id.expand_listview);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.progressBarLoading);

        return rootView;

    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(soundChangeReceiver);
        // onActivityCreated makes a new player for the next view.
        mediaPlayer.release();
        mediaPlayer = null;
        super.onDestroyView();
    }

    /**
     * Without a microphone nothing is recorded and no timer runs, so the dialog stays open until
     * OK is pressed.
     */
    void setupRecorder() {
        handler = new Handler();
        if (hasMicrophone()) {
            startRecording();
        }
    }

    @Override
    public void pausePlayback() {
        mediaPlayer.pause();
    }

    /**
     * Checks each expansion file entry by its expected name and size and stops at the first
     * missing one; an empty list counts as downloaded.
     */
    boolean hasExpansionFiles() {
        boolean expFilesDownloaded = true;
        for (ExpansionFileInfo xf : AppUtils.expansionFiles) {
            String fileName = Helpers.getExpansionAPKFileName(getActivity(),
                    xf.isMain, xf.fileVersion);
            if (!Helpers.doesFileExist(getActivity(), fileName, xf.fileSize,
                    false)) {
                expFilesDownloaded = false;
                break;
            }
        }
        return expFilesDownloaded;
    }

    void loadExpansionFile() {
        try {
            // The main file version is expansionVersion and the patch version is 0. On an IOException,
            // expansionFile keeps its previous value.
            expansionFile = APKExpansionSupport.getAPKExpansionZipFile(getActivity(),
                    AppPreferences.expansionVersion, 0);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adapter request to hear a word; any failure is logged and swallowed.
     */
    @Override
    public void onPlayAudio(PronunType pronunType, String text) {
        try {
            playPronunciation(pronunType, text);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public WordExpandableAdapter getAdapter() {
        return adapter;
    }

    /**
     * reset returns the player to the idle state, so a new data source is accepted. The
     * descriptor's offset and length select one entry inside the zip file, and prepareAsync leads
     * to preparedListener.
     */
    public void playDescriptor(AssetFileDescriptor assetFileDescriptor) {
        mediaPlayer.reset();

        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(
                    assetFileDescriptor.getFileDescriptor(),
                    assetFileDescriptor.getStartOffset(),
                    assetFileDescriptor.getLength());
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

    // Derives the US and UK audio file names inside the expansion file from the text.
    void playPronunciation(PronunType pronunType, String text) {

        // Trace: after trimming and encoding, the text is reversed, encoded again in lower case,
        // and stripped of +, =, 9 and 0. If that leaves abc, the US entry is abcuss.mp3 and the UK
        // entry is abcussukk.mp3.
        String word = text.trim();
        word = AppUtils.encodeText(word);

        String us = new StringBuilder(word).reverse().toString();
        us = AppUtils.encodeText(us.toLowerCase());
        us = us.replace("+", "").replace("=", "").replace("9", "")
                .replace("0", "").concat("uss").toLowerCase().trim()
                .replace("\n", "");
        String uk = us.concat("ukk").toLowerCase().trim()
                .replace("\n", "");
        us = us.concat(".mp3");
        uk = uk.concat(".mp3");
        Log.w("uk", uk);
        Log.w("us", us);
        try {
            AssetFileDescriptor assetFileDescriptor = null;
            // With the zip open, the matching entry is played. While the zip is null the request
            // goes to runWhenDataReady, which calls back here once the zip opens.
            if (expansionFile != null) {
                // Only US and UK pick an entry; any other type leaves the descriptor null and
                // plays nothing.
                switch (pronunType) {
                    case US:
                        // Entries live under the folder "main.<expansionVersion>.<package name>/". The
                        // main version here must equal the one passed in loadExpansionFile.
                        assetFileDescriptor = expansionFile
                                .getAssetFileDescriptor("main."
                                        + AppPreferences.expansionVersion + "."
                                        + getContext().getPackageName() + "/" + us);
                        break;
                    case UK:
                        assetFileDescriptor = expansionFile
                                .getAssetFileDescriptor("main."
                                        + AppPreferences.expansionVersion + "."
                                        + getContext().getPackageName() + "/" + uk);
                        break;
                    default:
                        break;
                }

                if (assetFileDescriptor != null)
                    playDescriptor(assetFileDescriptor);
            } else
                runWhenDataReady(pronunType, text);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Positions arrive as strings and are parsed to ints to fetch the child word. Its rank and
     * example become the current id and text, which name the record file.
     */
    @Override
    public void onResult(PronunType pronunType, String groupPosition,
                         String itemPosition) {
        PronunciationWord word = (PronunciationWord) adapter.getChild(
                Integer.valueOf(groupPosition), Integer.valueOf(itemPosition));
        currentWordId = word.getRank();
        currentWordText = word.getExample();
        PronunciationDatabase db = new PronunciationDatabase(getContext());
        switch (pronunType) {
            // Record and LayoutRecord both open the record dialog and pause playback, and
            // LayoutRecord also sets the word's record flag in the database. Play loads the saved
            // recording.
            case Record:
                showRecordDialog(word);
                pausePlayback();
                break;
            case LayoutRecord:
                showRecordDialog(word);
                db.updateWeIsReco(1, currentWordId);
                pausePlayback();
                break;
            case Play:
                loadPlayerSource(currentWordText, currentWordId);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSpeechTest(String word) {
        // The word is saved under wordTestKey before the recognizer starts.
        AppPreferences.getInstance().putString(AppPreferences.wordTestKey, word);
        startSpeechRecognition(word);

    }

    @Override
    public void onStateChanged(boolean isChanged) {
        // Only a true change shows the purchase dialog.
        if (isChanged) {
            showPurchaseDialog();
        }

    }

}
