/*
 * Drives an expandable list of stress examples. Each header string in groupNames is a key into
 * childrenMap, which holds that group's QuizSession rows. Binding a child row draws the syllables
 * with dots, shows a spinner or a play icon, and stores four values as tags on the play icon. The
 * shared click listener reads those tags back and passes them to the ScoreListener. Each bind also
 * starts a download of the row's mp3 when that file is not yet on disk.
 */
package com.dorvemex.english.pronunciation.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvemex.english.pronunciation.R;
import com.dorvemex.english.pronunciation.common.AppUtils;
import com.dorvemex.english.pronunciation.common.lib_textDotColor.TextDot;
import com.dorvemex.english.pronunciation.model.QuizSession;
import com.dorvemex.english.pronunciation.pronun.ScoreListener;
import com.dorvemex.english.pronunciation.util.Base64Encoder;
import com.dorvemex.english.pronunciation.download.AudioDownloader;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class ExampleStressAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * A group position indexes this list, and the name found there is the key for that group's
     * children, so the list and the map must stay in step.
     */
    private List<String> groupNames; // header titles
    private HashMap<String, List<QuizSession>> childrenMap;
    private ScoreListener player;
    private AudioDownloader downloader;

    /**
     * One listener serves every play icon, because the row's data comes from the tags. For
     * example, tags 7, true, 1 and 3 become onPlayRow(7, true, 1, 3).
     */
    View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each tag was stored as an object in getChildView and is read back through toString,
            // so getIndex must print as a plain integer.
            int index = Integer.valueOf(v.getTag(R.string.firstkey).toString());
            boolean isFinished = Boolean.valueOf(v.getTag(R.string.secondkey).toString());
            int groupPosition = Integer.valueOf(v.getTag(R.string.thirdkey).toString());
            int itemPosition = Integer.valueOf(v.getTag(R.string.fourthkey).toString());
            player.onPlayRow(index, isFinished, groupPosition, itemPosition);
        }
    };

    // child data in format of header title, child title
    public ExampleStressAdapter(Context context,
                                List<String> groupNames,
                                HashMap<String, List<QuizSession>> childrenMap,
                                ScoreListener player) {
        this.context = context;
        this.groupNames = groupNames;
        this.childrenMap = childrenMap;
        this.player = player;
        // The downloader is made once per adapter and shared by every child bind.
        this.downloader = new AudioDownloader(context);
        String[] item = "a;b".split(";");
        Log.w("Test String=====", item[0] + ", " + item[1]);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.getChildItem(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are only positions within the group, and hasStableIds returns false, so the list
        // does not treat them as lasting identities.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        try {
            View view;
            QuizSession item = getChildItem(groupPosition, childPosition);
            // A recycled convertView has the same child layout, so inflating happens only for the
            // first rows drawn.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) this.context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.item_example_stress_layout, null);
            } else {
                view = convertView;
            }

            // Text and dot sizes are set again on every bind rather than once per inflated view.
            TextDot info = (TextDot) view.findViewById(R.id.lnNameEx);
            info.setTextSize(20.0F);
            info.setSizeDot(16);
            TextView txtMeanEx = (TextView) view.findViewById(R.id.txtMeanEx);
            ImageView imgPlayAudio = (ImageView) view.findViewById(R.id.imgPlayAudio);

            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

            // While the item reports enabled, the spinner takes the play icon's place, so the icon
            // cannot be tapped during that time.
            if (item.isEnabled()) {
                progressBar.setVisibility(View.VISIBLE);
                imgPlayAudio.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.GONE);
                imgPlayAudio.setVisibility(View.VISIBLE);
            }
            // All four tags are rewritten on every bind, so a recycled icon always reports the row
            // it now shows and not its earlier one.
            imgPlayAudio.setTag(R.string.firstkey, item.getIndex());
            if (item.isFinished())
                imgPlayAudio.setTag(R.string.secondkey, true);
            else
                imgPlayAudio.setTag(R.string.secondkey, false);
            imgPlayAudio.setTag(R.string.thirdkey, groupPosition);
            imgPlayAudio.setTag(R.string.fourthkey, childPosition);
            imgPlayAudio.setOnClickListener(playClickListener);

            // The answer text and its syllable data go to TextDot first, then the marks built from
            // category, labels, hints and choices.
            info.setSyllables(item.getAnswer(), item.getPositions(), item.getIndices(), item.getWeights());
            info.setMarks(item.getCategory(), item.getLabels(), item.getHints(), item.getChoices());
            txtMeanEx.setText(item.getSource());

            try {
                String fileName;
                // Words and sentences get different file names and folders. For example, an
                // unfinished item with index 5 uses toFileName(answer)+"5.mp3" under "wstress",
                // and a finished one uses toFileName("sen5")+"5.mp3" under "senstress".
                if (!item.isFinished())
                    fileName = toFileName(item.getAnswer()) + item.getIndex() + ".mp3";
                else
                    fileName = toFileName("sen" + item.getIndex()) + item.getIndex() + ".mp3";
                String filePath = null;
                // A download starts only when the file is absent and storage is ready, so
                // rebinding a row whose file already exists does no network work.
                if (!AppUtils.fileExists(fileName)) {
                    if (AppUtils.isStorageReady()) {
                        String path = AppUtils.getBaseUrl();
                        if (!item.isFinished())
                            filePath = path.concat("wstress").concat(File.separator).concat(fileName);
                        else
                            filePath = path.concat("senstress").concat(File.separator).concat(fileName);
                        downloader.download(filePath, fileName);
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }
            return view;
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every name in groupNames needs an entry in childrenMap; the count comes from the list
        // stored under that name.
        return this.childrenMap.get(this.groupNames.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.groupNames.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.groupNames.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.stress_group_layout, null);
        }

        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.txtRules);
        lblListHeader.setText(headerTitle);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.icGroupIndicator);
        // The indicator's selected state follows expansion, so its drawable can show open or
        // closed.
        if (isExpanded) {
            imageView.setSelected(true);
        } else {
            imageView.setSelected(false);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows cannot be selected; the play icon's own listener handles taps.
        return false;
    }

    public QuizSession getChildItem(int groupPosition, int childPosition) {
        return this.childrenMap.get(this.groupNames.get(groupPosition)).get(childPosition);
    }

    // Audio file name prefix: reversed encoding of the text, shortened and made file-safe
    public static String toFileName(String item) {
        // The encoding is reversed, then cut when longer than 10 characters. For example, 12
        // characters keep the first 9, while 10 or fewer stay whole. Then '+' becomes 'a' and '-'
        // becomes 'b'.
        String code = Base64Encoder.encode(item.getBytes());
        String str = new StringBuilder(code).reverse().toString();
        if (str.length() > 10)
            str = str.substring(0, 9);
        str = str.replace('+', 'a');
        str = str.replace('-', 'b');

        return str;
    }
}
