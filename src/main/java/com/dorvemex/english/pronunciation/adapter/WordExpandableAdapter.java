/*
 * Backs an expandable list whose groups are names and whose children are PronunciationWord rows,
 * looked up in a map by group name. getChildView fills each row with the word, its usage and
 * spelling, and a star rating from its attempt count. It also puts tags of the form group#child or
 * example#child on the row's clickable views. The two click listeners parse those tags and pass
 * the work to ResultCallback, SpeechCallback and OnStateChangedListener. From the eleventh child
 * of a group on, each action first checks the isRemoveAds preference; without it, the action only
 * reports true to the state listener. loadChildren rebuilds the child map from
 * PronunciationDatabase.
 */
package com.dorvemex.english.pronunciation.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvemex.english.pronunciation.R;
import com.dorvemex.english.pronunciation.common.AppPreferences;
import com.dorvemex.english.pronunciation.data.PronunciationDatabase;
import com.dorvemex.english.pronunciation.model.OnStateChangedListener;
import com.dorvemex.english.pronunciation.model.PronunciationWord;
import com.dorvemex.english.pronunciation.model.SimpleItem;
import com.dorvemex.english.pronunciation.pronun.Pronunciation.PronunType;
import com.dorvemex.english.pronunciation.pronun.ResultCallback;
import com.dorvemex.english.pronunciation.pronun.SpeechCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * danh sách các từ vựng tiếng anh thường dùng, các tính năng cho 1 từ
 * bao gồm: phát âm, ghi âm, tự sữa lỗi phát âm
 */
public class WordExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<String> groups;
    /**
     * Children keyed by the strings in groups; getChild and getChildrenCount look up the group
     * name first, so every group name needs an entry here.
     */
    private HashMap<String, List<PronunciationWord>> childrenByGroup;

    private ResultCallback resultCallback;
    private SpeechCallback speechCallback;
    private OnStateChangedListener stateChangedListener;

    /**
     * Set by the test-voice click from the word's rank and count rather than from the clicked
     * positions, and read back through the getters.
     */
    private int selectedChild;
    private int selectedGroup;

    /**
     * These view fields are overwritten on each getChildView call, so they hold the views of the
     * most recently bound child row only.
     */
    private TextView listenText;

    private LinearLayout recordLayout;
    private LinearLayout listenLayout;
    private LinearLayout testVoiceLayout;
    private ImageView starOne;
    private ImageView starTwo;
    private ImageView starThree;

    private ImageView speakerView;

    /**
     * When true, each bind resets the listen label and enables the record layout; when false, the
     * record layout is disabled and the label is left as it was.
     */
    private boolean recordEnabled = true;

    public WordExpandableAdapter(Context context, List<String> listGroup,
                                 HashMap<String, List<PronunciationWord>> listChild,
                                 ResultCallback resultCallback,
                                 SpeechCallback speechCallback,
                                 OnStateChangedListener stateChangedListener) {
        this.context = context;
        this.groups = listGroup;
        this.childrenByGroup = listChild;
        this.resultCallback = resultCallback;
        this.speechCallback = speechCallback;
        this.stateChangedListener = stateChangedListener;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Two lookups: the group name at groupPosition, then that name's list in the map.
        return this.childrenByGroup.get(this.groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, consistent with hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        PronunciationWord word = (PronunciationWord) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item, null);
        }
        // cài đặt font
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/customfont_bold.ttf");
        // tên của từ
        TextView text = (TextView) convertView.findViewById(R.id.txtNameWordEx);
        // The word sits between the red-font open and close strings and is placed between
        // translation and phonetic before Html.fromHtml renders the line.
        String spannedString = convertView.getContext().getString(R.string.open_red_font) + word.getWord()
                + convertView.getContext().getString(R.string.close_red_font);
        text.setText(Html.fromHtml(word.getTranslation() + spannedString + word.getPhonetic()));
        // phiên âm của từ
        TextView pronunciation = (TextView) convertView.findViewById(R.id.txtPronunWordEx);
        pronunciation.setText(word.getUsage());
        pronunciation.setTypeface(typeFace);
        // nghĩa của từ viết bằng tiếng viết
        TextView example = (TextView) convertView.findViewById(R.id.txtMeanWordEx);
        example.setText(word.getSpelling());
        // hình loa để phát âm
        speakerView = (ImageView) convertView.findViewById(R.id.speaker);
        // The speaker background follows the same isAudioUsKey preference that the speaker click
        // reads to choose UK or US audio.
        if (!AppPreferences.getInstance().getBoolean(AppPreferences.isAudioUsKey, false)) {
            speakerView.setBackgroundResource(R.drawable.selector);
        } else {
            speakerView.setBackgroundResource(R.drawable.selector_uk);
        }
        // The speaker click splits this tag at '#' and parses the second part as the child number,
        // so the example text must not contain '#'.
        speakerView.setTag(word.getExample() + "#" + childPosition);
        speakerView.setOnClickListener(speakerClickListener);

        recordLayout = (LinearLayout) convertView.findViewById(R.id.layout_record);
        listenLayout = (LinearLayout) convertView.findViewById(R.id.layout_listen);
        testVoiceLayout = (LinearLayout) convertView.findViewById(R.id.layout_testvoice);

        starOne = (ImageView) convertView.findViewById(R.id.starone);
        starTwo = (ImageView) convertView.findViewById(R.id.startwo);
        starThree = (ImageView) convertView.findViewById(R.id.starthree);

        // Attempts of 1, 2 or 3 light that many stars; 0 or any other count leaves all three
        // plain.
        if (word.getAttempts() == 1) {
            starOne.setBackgroundResource(R.drawable.yellstar);
            starTwo.setBackgroundResource(R.drawable.star);
            starThree.setBackgroundResource(R.drawable.star);
        } else if (word.getAttempts() == 2) {
            starOne.setBackgroundResource(R.drawable.yellstar);
            starTwo.setBackgroundResource(R.drawable.yellstar);
            starThree.setBackgroundResource(R.drawable.star);
        } else if (word.getAttempts() == 3) {
            starOne.setBackgroundResource(R.drawable.yellstar);
            starTwo.setBackgroundResource(R.drawable.yellstar);
            starThree.setBackgroundResource(R.drawable.yellstar);
        } else {
            starOne.setBackgroundResource(R.drawable.star);
            starTwo.setBackgroundResource(R.drawable.star);
            starThree.setBackgroundResource(R.drawable.star);
        }

        // Record, listen and test-voice clicks parse this as group#child.
        recordLayout.setTag(groupPosition + "#" + childPosition);
        listenLayout.setTag(groupPosition + "#" + childPosition);
        testVoiceLayout.setTag(groupPosition + "#" + childPosition);

        listenText = (TextView) convertView.findViewById(R.id.txtListen);
        // A bind with recording enabled puts the listen text back, so a row left showing the stop
        // text returns to listen when it is bound again.
        if (this.recordEnabled) {
            listenText.setText(this.context.getString(R.string.listen));
            recordLayout.setEnabled(true);
        } else {
            recordLayout.setEnabled(false);
        }
        // The listen layout appears only for favorite words.
        if (word.isFavorite()) {
            listenLayout.setVisibility(View.VISIBLE);
        } else {
            listenLayout.setVisibility(View.GONE);
        }
        // All three layouts share one listener, which tells them apart by view id.
        recordLayout.setOnClickListener(layoutClickListener);
        listenLayout.setOnClickListener(layoutClickListener);
        testVoiceLayout.setOnClickListener(layoutClickListener);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.childrenByGroup.get(this.groups.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.groups.size();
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
            convertView = inflater.inflate(R.layout.layout_group, null);
        }

        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.txtListHeader);
        lblListHeader.setTypeface(null, Typeface.BOLD);
        // The header joins the dang string, ': ' and the group name, in bold.
        lblListHeader.setText(convertView.getContext().getString(R.string.dang) + ": " + headerTitle);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Plays the tagged example text in the accent chosen by isAudioUsKey: false gives
     * PronunType.UK, true gives PronunType.US. Only the child position is checked, so children 0
     * to 9 of every group play at once. From 10 on, playback needs isRemoveAds to be true and is
     * preceded by onStateChanged(false); otherwise onStateChanged(true) is the only effect. Parse
     * errors are printed.
     */
    View.OnClickListener speakerClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                String tag = v.getTag().toString();
                String[] tagSplit = tag.split("#");
                final String word = tagSplit[0];
                final int position = Integer.valueOf(tagSplit[1]);
                if (position > 9) {
                    if (!AppPreferences.getInstance().
                            getBoolean("isRemoveAds", false)) {
                        stateChangedListener.onStateChanged(true);
                    } else {
                        stateChangedListener.onStateChanged(false);
                        if (resultCallback != null) {
                            if (!AppPreferences.getInstance().
                                    getBoolean(AppPreferences.isAudioUsKey, false)) {
                                resultCallback.onPlayAudio(PronunType.UK, word);
                            } else {
                                resultCallback.onPlayAudio(PronunType.US, word);
                            }
                        }
                    }
                } else {
                    if (resultCallback != null) {
                        if (!AppPreferences.getInstance().
                                getBoolean(AppPreferences.isAudioUsKey, false)) {
                            resultCallback.onPlayAudio(PronunType.UK, word);
                        } else {
                            resultCallback.onPlayAudio(PronunType.US, word);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Reads the group and child back from the group#child tag. Both stay strings for
     * SpeechCallback.onResult, and count is the child number checked against the same limit of 9
     * as the speaker click.
     */
    View.OnClickListener layoutClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                String tag = (String) v.getTag();
                String[] tagSplit = tag.split("#");
                final String group = tagSplit[0];
                final String position = tagSplit[1];
                final int count = Integer.valueOf(position);
                switch (v.getId()) {
                    case R.id.layout_record: // chức năng ghi âm 1 từ tiếng anh
                        if (count > 9) {
                            if (!AppPreferences.getInstance().
                                    getBoolean("isRemoveAds", false)) {
                                stateChangedListener.onStateChanged(true);
                            } else {
                                stateChangedListener.onStateChanged(false);
                                if (speechCallback != null) {
                                    speechCallback.onResult(PronunType.LayoutRecord, group, position);
                                }
                            }
                        } else {
                            if (speechCallback != null) {
                                speechCallback.onResult(PronunType.LayoutRecord, group, position);
                            }
                        }

                        break;
                    case R.id.layout_listen: // chức năng phát âm của  từ tiếng anh
                        if (count > 9) {
                            if (!AppPreferences.getInstance().
                                    getBoolean("isRemoveAds", false)) {
                                stateChangedListener.onStateChanged(true);
                            } else {
                                stateChangedListener.onStateChanged(false);
                                // findViewById runs on the clicked layout, so txtListen must sit
                                // inside layout_listen. The label itself is the toggle state:
                                // while it reads listen, a click sets stop and starts Play;
                                // otherwise it sets listen and pauses playback.
                                TextView listenView = (TextView) v.findViewById(R.id.txtListen);
                                if (listenView.getText().toString().equals(context.getString(R.string.listen))) {
                                    listenView.setText(context.getString(R.string.stop));
                                    speechCallback.onResult(PronunType.Play, group, position);
                                } else {
                                    listenView.setText(context.getString(R.string.listen));
                                    speechCallback.pausePlayback();
                                }
                            }
                        } else {
                            TextView listenView = (TextView) v.findViewById(R.id.txtListen);
                            if (listenView.getText().toString().equals(context.getString(R.string.listen))) {
                                listenView.setText(context.getString(R.string.stop));
                                speechCallback.onResult(PronunType.Play, group, position);
                            } else {
                                listenView.setText(context.getString(R.string.listen));
                                speechCallback.pausePlayback();
                            }
                        }
                        break;
                    case R.id.layout_testvoice:
                        // getChild needs both tag parts as numbers; a part that does not parse
                        // raises NumberFormatException, which this inner catch prints.
                        try {
                            if (count > 9) {
                                if (!AppPreferences.getInstance().
                                        getBoolean("isRemoveAds", false)) {
                                    stateChangedListener.onStateChanged(true);
                                } else {
                                    stateChangedListener.onStateChanged(false);
                                    // Both tag parts become getChild indices. The selection is
                                    // then taken from the word's rank and count, not from the tag.
                                    PronunciationWord pronunciationWord = (PronunciationWord) getChild(Integer.valueOf(group), Integer.valueOf(position));
                                    speechCallback.onSpeechTest(pronunciationWord.getExample());
                                    setSelectedChild(pronunciationWord.getRank());
                                    setSelectedGroup(pronunciationWord.getCount());
                                }
                            } else {
                                PronunciationWord pronunciationWord = (PronunciationWord) getChild(Integer.valueOf(group), Integer.valueOf(position));
                                speechCallback.onSpeechTest(pronunciationWord.getExample());
                                setSelectedChild(pronunciationWord.getRank());
                                setSelectedGroup(pronunciationWord.getCount());
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Builds a fresh map from the database: one entry per item from getSentenceEntries(index),
     * keyed by its label and holding getExerciseItemsByIds(its number, index); a repeated label
     * keeps the last list. The map then replaces childrenByGroup whole while the groups list stays
     * as it is, so child lookups work only for group names equal to these labels.
     */
    public void loadChildren(int index) {
        PronunciationDatabase database = new PronunciationDatabase(context);
        HashMap<String, List<PronunciationWord>> childMapping = new HashMap<String, List<PronunciationWord>>();

        ArrayList<SimpleItem> titles = database.getSentenceEntries(index);

        for (int i = 0; i < titles.size(); i++) {
            List<PronunciationWord> wordList = database.getExerciseItemsByIds(titles.get(i).getNumber(), index);
            childMapping.put(titles.get(i).getLabel(), wordList);
            System.out.println(wordList.size());
        }

        this.childrenByGroup = childMapping;
    }

    public int getSelectedChild() {
        return selectedChild;
    }

    public void setSelectedChild(int selectedChild) {
        this.selectedChild = selectedChild;
    }

    public int getSelectedGroup() {
        return selectedGroup;
    }

    public void setSelectedGroup(int selectedGroup) {
        this.selectedGroup = selectedGroup;
    }

    /**
     * Takes effect as rows are next bound by getChildView.
     */
    public void setRecordEnabled(boolean enabled) {
        this.recordEnabled = enabled;
    }
}
