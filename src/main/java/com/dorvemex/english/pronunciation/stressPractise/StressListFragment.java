/*
 * Shows one unit's stress rules as an expandable list, with each group holding the example words
 * loaded for that rule. It plays a word's recording when the adapter reports a tapped row through
 * onPlayRow. onPlayRow stores the row in groupIndex and childIndex, highlights only that row,
 * builds an audio file name with encodeWord and passes it to playSound, which picks a local file
 * or a network URL. playUrl prepares the shared MediaPlayer asynchronously; the prepared listener
 * starts it on the UI thread, and the completion listener clears the stored row's highlight. The
 * player lives from onActivityCreated to onDestroyView, and loadWords builds the list data inside
 * onCreateView.
 */
package com.dorvemex.english.pronunciation.stressPractise;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvemex.english.pronunciation.R;
import com.dorvemex.english.pronunciation.adapter.ExampleStressAdapter;
import com.dorvemex.english.pronunciation.util.Base64Encoder;
import com.dorvemex.english.pronunciation.common.AppUtils;
import com.dorvemex.english.pronunciation.data.PronunciationDatabase;
import com.dorvemex.english.pronunciation.model.QuizSession;
import com.dorvemex.english.pronunciation.pronun.ScoreListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the rule groups of one unit with their example words. Tapping an example plays its audio
 * through onPlayRow.
 */
public class StressListFragment extends Fragment implements
        ScoreListener {
    private TextView titleView;
    private TextView detailView;
    private ExpandableListView listView;
    private ProgressBar progressBar;
    private MediaPlayer mediaPlayer;
    private ExampleStressAdapter adapter;
    private int unitIndex;
    private String title;
    private String detail;
    private HashMap<String, List<QuizSession>> wordGroups;
    private List<String> groupTitles;
    /**
     * Returning true consumes the click, so the list's own toggle doesn't run as well; groups open
     * without animation.
     */
    ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            if (parent.isGroupExpanded(groupPosition)) {
                parent.collapseGroup(groupPosition);
            } else {
                parent.expandGroup(groupPosition, false);
            }
            return true;
        }
    };

    /**
     * Starts the player only when it exists and is idle; after onDestroyView the field is null and
     * this does nothing.
     */
    private void playAudio() {
        if (mediaPlayer != null) {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
        }
    }

    /**
     * Playback end disables the item stored by the last onPlayRow call, removing its highlight.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            try {
                // An adapter not yet set, or indices no longer in range, throw here; the exception
                // is only printed.
                adapter.getChildItem(groupIndex, childIndex).setEnabled(false);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        public void onPrepared(final MediaPlayer mp) {
            // The worker thread only posts playAudio back to the UI thread. If the fragment is
            // detached by then, getActivity returns null and the resulting exception is caught and
            // printed.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                playAudio();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }
    };

    private void playUrl(final String urlString) {
        // reset returns the player to its idle state, the only state in which setDataSource is
        // accepted, and it also stops any clip still playing.
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(urlString);
            mediaPlayer.setLooping(false);
            // Returns at once; preparedListener starts playback once the source is ready.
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
            // No clip plays and no completion callback follows, so it is run here.
            completionListener.onCompletion(mediaPlayer);
        }
    }

    /**
     * unitIndex is stored zero-based: newInstance(3, ...) keeps 2. The values go in the arguments,
     * which a fragment recreated by the system gets back.
     */
    public static StressListFragment newInstance(int unitIndex, String title, String detail) {
        StressListFragment fragment = new StressListFragment();
        Bundle args = new Bundle();
        args.putInt("unitIndex", unitIndex - 1);
        args.putString("title", title);
        args.putString("detail", detail);
        fragment.setArguments(args);
        return fragment;
    }

    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning false makes MediaPlayer call the completion listener after an error, so a
            // failed clip still clears its highlight.
            return false;
        }
    };

    // Builds the audio file name of a word: reversed Base64, cut to 9 characters
    public static String encodeWord(String word) {
        // The word's bytes come from the platform default charset.
        String encodeString = Base64Encoder.encode(word.getBytes());
        encodeString = new StringBuilder(encodeString).reverse().toString();
        // Only strings longer than 10 are cut: a reversed string of 12 characters keeps its first
        // 9, while one of exactly 10 stays whole.
        if (encodeString.length() > 10)
            encodeString = encodeString.substring(0, 9);
        // After these replacements the name holds no '+' or '-' characters.
        encodeString = encodeString.replace('+', 'a');
        encodeString = encodeString.replace('-', 'b');
        return encodeString;
    }

    /**
     * Builds groupTitles in rule order and maps each title to its word list. If two rules share an
     * answer, the title appears twice but the map keeps one entry, holding the later list.
     */
    private void loadWords() {
        PronunciationDatabase wordLoader = new PronunciationDatabase(getActivity());
        groupTitles = new ArrayList<>();
        ArrayList<QuizSession> rules = wordLoader.getRuleTypes(unitIndex);
        for (int i = 0; i < rules.size(); i++) {
            groupTitles.add(rules.get(i).getAnswer());
        }
        ArrayList<QuizSession> words = new ArrayList<>();
        wordGroups = new HashMap<>();
        for (int i = 0; i < groupTitles.size(); i++) {
            // Zero-based units 8 and 9, opened as newInstance(9, ...) or newInstance(10, ...),
            // load stress rules; every other unit loads example rules.
            if (unitIndex == 8 || unitIndex == 9) {
                words = wordLoader.getStressRules(rules.get(i).getIndex());
            } else {
                words = wordLoader.getExampleRules(rules.get(i).getIndex());
            }
            wordGroups.put(groupTitles.get(i), words);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created after onCreateView has built the list, so the player exists before any row can
        // be tapped.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnErrorListener(errorListener);
    }

    @Override
    public void onDestroyView() {
        // Nulling the field makes playAudio and playSound skip the player once it is released.
        mediaPlayer.release();
        mediaPlayer = null;
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Arguments are reread on every view creation, so a recreated fragment gets the values
        // newInstance stored.
        unitIndex = getArguments().getInt("unitIndex");
        title = getArguments().getString("title");
        detail = getArguments().getString("detail");
        View inflateView = inflater.inflate(R.layout.fragment_stress,
                container, false);
        listView = (ExpandableListView) inflateView
                .findViewById(R.id.expand_listview);
        View header = inflater.inflate(R.layout.header_expanablelisview, null);
        // The header is added before setAdapter, and the group click listener takes over expand
        // and collapse.
        listView.addHeaderView(header);
        titleView = (TextView) header.findViewById(R.id.txtTitle);
        detailView = (TextView) header.findViewById(R.id.txtDetail);
        listView.setOnGroupClickListener(groupClickListener);
        progressBar = (ProgressBar) inflateView
                .findViewById(R.id.progressBar);
        // The title shows the stored zero-based index: newInstance(3, "X", ...) displays "2. X".
        titleView.setText(unitIndex + ". " + title);
        detailView.setText(detail);
        progressBar.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        // loadWords reads the database on this thread, so the progress bar is turned off again
        // before this method returns.
        loadWords();
        // The fragment is passed as the adapter's ScoreListener, whose onPlayRow plays a tapped
        // row.
        adapter = new ExampleStressAdapter(getContext(), groupTitles,
                wordGroups, this);
        listView.setAdapter(adapter);
        progressBar.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        return inflateView;
    }
    /**
     * Appends ".mp3" and prefers a local copy. Otherwise, when online, senStress picks the
     * "senstress" or "wstress" folder under the base URL, so "abc12" becomes baseUrl +
     * "wstress/abc12.mp3". Offline, it shows a toast and clears the row's highlight, and with url
     * left null nothing is played.
     */
    public void playSound(String audioName, boolean senStress) {
        String url = null;
        audioName = audioName.concat(".mp3");
        if (mediaPlayer != null) {
            // The reset also stops any clip from an earlier tap before the new source is chosen.
            mediaPlayer.reset();
            if (AppUtils.fileExists(audioName)) {
                url = AppUtils.getLocalPath(audioName);
            } else {
                if (AppUtils.isNetworkAvailable()) {
                    String baseUrl = AppUtils.getBaseUrl();
                    if (!senStress) {
                        url = baseUrl.concat("wstress").concat(File.separator)
                                .concat(audioName);
                    } else {
                        url = baseUrl.concat("senstress").concat(File.separator)
                                .concat(audioName);
                    }

                } else {
                    AppUtils.showToast(getContext(),
                            getString(R.string.no_network_conect));
                    adapter.getChildItem(groupIndex, childIndex).setEnabled(false);
                }
            }

        }
        if (url != null) {
            Log.w("URL===", url);
            playUrl(url);
        }
    }
    /**
     * Row of the last onPlayRow call, read later by completionListener and by playSound's offline
     * branch.
     */
    int groupIndex, childIndex;

    @Override
    public void onPlayRow(int rule, boolean senStress, int groupIndex, int childIndex) {
        try {
            this.groupIndex = groupIndex;
            this.childIndex = childIndex;
            int groupCount = adapter.getGroupCount();
            int childCount;
            QuizSession item = adapter.getChildItem(groupIndex, childIndex);
            for (int i = 0; i < groupCount; i++) {
                childCount = adapter.getChildrenCount(i);
                for (int j = 0; j < childCount; j++) {
                    adapter.getChildItem(i, j).setEnabled(false);
                }
            }
            adapter.getChildItem(groupIndex, childIndex).setEnabled(true);
            adapter.notifyDataSetChanged();// Update adapter
            String audioName;
            // Items whose isFinished is true are named from "sen" plus the index: index 12 gives
            // encodeWord("sen12") + "12", while other items use encodeWord(answer) + "12".
            if (!item.isFinished()) {
                audioName = encodeWord(item.getAnswer()) + item.getIndex();
            } else {
                audioName = encodeWord("sen"+item.getIndex()) + item.getIndex();
            }
            playSound(audioName, senStress);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
