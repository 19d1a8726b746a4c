/*
 * Shows a quiz list in which each QuizSession row offers four numeric choices, and the user must
 * pick the one equal to the session's total. getView binds a row, fetches the row's audio file if
 * it is not yet on disk, finds the correct choice index and fills the four radio buttons. Checking
 * a button runs checkListener, then handleAnswer compares the button's number with getTotal, and
 * showResult marks the row. A ViewHolder is stored on both the row and its RadioGroup so the
 * listener can reach the row's state. The soundOn flag is shared across these calls to keep the
 * answer-revealing re-check silent.
 */
package com.dorvemex.english.pronunciation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorvemex.english.pronunciation.R;
import com.dorvemex.english.pronunciation.common.AppUtils;
import com.dorvemex.english.pronunciation.download.AudioDownloader;
import com.dorvemex.english.pronunciation.model.QuizSession;
import com.dorvemex.english.pronunciation.pronun.ScoreListener;
import com.dorvemex.english.pronunciation.util.Base64Encoder;

import java.io.File;
import java.util.ArrayList;

public class SyllableAdapter extends BaseAdapter {

    /**
     * Per-row state: the views found once at inflation, the session last bound to the row, the
     * index of the correct button and the list position that handleAnswer uses to read the session
     * back.
     */
    public class ViewHolder {
        public TextView wordText;
        public TextView syllableText;
        public ImageView correctView;
        public ImageView wrong1View;
        public ImageView wrong2View;
        public ImageView wrong3View;
        public ImageView wrong4View;
        public RadioGroup choicesGroup;
        public QuizSession word;
        public int correctIndex;
        public int position;
    }

    private ArrayList<QuizSession> words;

    private LayoutInflater inflater;
    private Context context;
    private boolean showAnswer = false;
    private ScoreListener scoreListener;
    private AudioDownloader downloader;
    private ArrayList<Integer> choices;

    public SyllableAdapter(ArrayList<QuizSession> words, Context context, ScoreListener scoreListener) {
        super();
        this.words = words;
        this.context = context;
        this.scoreListener = scoreListener;
        this.downloader = new AudioDownloader(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Maps the four radio button ids to choice indices 0 to 3 and ignores any other id. It also
     * fires when showResult checks the correct button itself, not only on a user tap.
     */
    RadioGroup.OnCheckedChangeListener checkListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            try {
                ViewHolder holder = (ViewHolder) group.getTag();
                switch (checkedId) {
                    case R.id.rdo1:
                        handleAnswer(holder, 0, holder.correctIndex);
                        break;
                    case R.id.rdo2:
                        handleAnswer(holder, 1, holder.correctIndex);
                        break;
                    case R.id.rdo3:
                        handleAnswer(holder, 2, holder.correctIndex);
                        break;
                    case R.id.rdo4:
                        handleAnswer(holder, 3, holder.correctIndex);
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
     * Plays the sound named by tag; a failure is printed and the answer flow continues.
     */
    private void playFeedback(String tag) {
        try {
            AppUtils.playSound(tag, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Derives a short name from str: Base64Encoder encodes its bytes, the text is reversed, a
     * result longer than 10 characters is cut to its first 9, and '+' and '-' become 'a' and 'b'.
     * A reversed text of exactly 10 characters stays 10 long, while one of 11 or more becomes 9.
     */
    public static String toFileName(String str) {
        String temp = Base64Encoder.encode(str.getBytes());
        str = new StringBuilder(temp).reverse().toString();
        if (str.length() > 10)
            str = str.substring(0, 9);
        str = str.replace('+', 'a');
        str = str.replace('-', 'b');
        return str;
    }

    /**
     * Judges by value, not by index: the chosen button's text is parsed back to an int and
     * compared with the session's total. correctAnswer only tells showResult which button to
     * reveal on a miss. For example, with offsets 2, 3, 4, 1 and total 3, correctIndex is 1, and
     * picking the first button gives showResult(false, 1, 0).
     */
    private void handleAnswer(ViewHolder holder, int userAnswer, int correctAnswer) {
        try {
            switch (userAnswer) {
                case 0:
                    RadioButton rdo0 = (RadioButton) holder.choicesGroup.getChildAt(0);
                    int value0 = Integer.valueOf(rdo0.getText().toString());

                    if (words.get(holder.position).getTotal() == value0) {
                        showResult(holder, true, correctAnswer, -1);
                    } else {
                        showResult(holder, false, correctAnswer, 0);
                    }

                    break;
                case 1:
                    RadioButton rdo1 = (RadioButton) holder.choicesGroup.getChildAt(1);
                    int value1 = Integer.valueOf(rdo1.getText().toString());

                    if (words.get(holder.position).getTotal() == value1) {
                        showResult(holder, true, correctAnswer, -1);
                    } else {
                        showResult(holder, false, correctAnswer, 1);
                    }
                    break;
                case 2:
                    RadioButton rdo2 = (RadioButton) holder.choicesGroup.getChildAt(2);
                    int value2 = Integer.valueOf(rdo2.getText().toString());

                    if (words.get(holder.position).getTotal() == value2) {
                        showResult(holder, true, correctAnswer, -1);
                    } else {
                        showResult(holder, false, correctAnswer, 2);
                    }
                    break;
                case 3:
                    RadioButton rdo3 = (RadioButton) holder.choicesGroup.getChildAt(3);
                    int value3 = Integer.valueOf(rdo3.getText().toString());

                    if (words.get(holder.position).getTotal() == value3) {
                        showResult(holder, true, correctAnswer, -1);
                    } else {
                        showResult(holder, false, correctAnswer, 3);
                    }
                    break;
            }

            // Every choice is disabled after any answer, right or wrong, so the row stays answered
            // until getView binds it to another session.
            for (int i = 0; i < holder.choicesGroup.getChildCount(); i++) {
                holder.choicesGroup.getChildAt(i).setEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cleared only while showResult checks the correct button after a miss, so the nested success
     * call plays no sound; it is set back straight after.
     */
    private boolean soundOn = true;

    /**
     * On success the row shows the correct image and the session is marked finished. On a miss the
     * correct button is checked first. That re-enters handleAnswer and this method with success,
     * and only afterwards are the wrong image, the prompt text and the mark over the chosen button
     * applied, so they override what the nested call set.
     */
    private void showResult(ViewHolder holder, boolean success, int right, int wrong) {
        if (success) {
            try {
                holder.correctView.setBackgroundResource(R.drawable.correct);
                holder.word.setFinished(true);
                if (soundOn) {
                    playFeedback("right");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // Display the correct answer.
                if (right == 0) { // if correct answer is 0, check 0
                    // Must be false before check(), because check() fires checkListener at once
                    // and the nested success path would otherwise play the right-answer sound.
                    soundOn = false;
                    holder.choicesGroup.check(R.id.rdo1);
                } else if (right == 1) {
                    soundOn = false;
                    holder.choicesGroup.check(R.id.rdo2);
                } else if (right == 2) {
                    soundOn = false;
                    holder.choicesGroup.check(R.id.rdo3);
                } else if (right == 3) {
                    soundOn = false;
                    holder.choicesGroup.check(R.id.rdo4);
                }

                // Set after the nested call, so this image replaces the correct one it drew, and
                // setFinished(false) below undoes its setFinished(true).
                holder.correctView.setBackgroundResource(R.drawable.wrong);
                holder.syllableText.setVisibility(View.VISIBLE);
                holder.word.setFinished(false);
                playFeedback("wrong");
                soundOn = true;

                // Marks the button the user picked; an index outside 0 to 3 marks none.
                if (wrong == 0) {
                    holder.wrong1View.setVisibility(View.VISIBLE);
                } else if (wrong == 1) {
                    holder.wrong2View.setVisibility(View.VISIBLE);
                } else if (wrong == 2) {
                    holder.wrong3View.setVisibility(View.VISIBLE);
                } else if (wrong == 3) {
                    holder.wrong4View.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Runs for both outcomes, so the result image becomes visible once its drawable is set.
        holder.correctView.setVisibility(View.VISIBLE);
    }

    @Override
    public int getCount() {
        return words.size();
    }

    @Override
    public Object getItem(int position) {
        return getWord(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Expects a tag of the form index#position, both integers, and asks the score listener to play
     * that row with false and -1 as fixed middle arguments.
     */
    View.OnClickListener playClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String tag = v.getTag().toString();
            String tagSplit[] = tag.split("#");
            final int index = Integer.valueOf(tagSplit[0]);
            final int position = Integer.valueOf(tagSplit[1]);

            scoreListener.onPlayRow(index, false, -1, position);
        }
    };

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final QuizSession word = getWord(position);
        final ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.item_define_syllables, null);

            holder.choicesGroup = (RadioGroup) convertView.findViewById(R.id.ragGrp);
            // The holder is put on the group as well as on the row, because checkListener receives
            // only the group.
            holder.choicesGroup.setTag(holder);

            holder.wordText = (TextView) convertView.findViewById(R.id.txtWord);

            holder.syllableText = (TextView) convertView.findViewById(R.id.txtSyllable);
            holder.syllableText.setVisibility(View.GONE);

            holder.correctView = (ImageView) convertView.findViewById(R.id.imgCorrectAnswer);
            holder.correctView.setVisibility(View.INVISIBLE);

            holder.wrong1View = (ImageView) convertView.findViewById(R.id.imgWrong1);
            holder.wrong1View.setVisibility(View.INVISIBLE);

            holder.wrong2View = (ImageView) convertView.findViewById(R.id.imgWrong2);
            holder.wrong2View.setVisibility(View.INVISIBLE);

            holder.wrong3View = (ImageView) convertView.findViewById(R.id.imgWrong3);
            holder.wrong3View.setVisibility(View.INVISIBLE);

            holder.wrong4View = (ImageView) convertView.findViewById(R.id.imgWrong4);
            holder.wrong4View.setVisibility(View.INVISIBLE);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A row view bound to another item drops the old item's marks, syllables and lock.
        if (holder.word != word) {
            for (int i = 0; i < holder.choicesGroup.getChildCount(); i++) {
                holder.choicesGroup.getChildAt(i).setEnabled(true);
            }
            holder.syllableText.setVisibility(View.GONE);
            holder.correctView.setVisibility(View.INVISIBLE);
            holder.wrong1View.setVisibility(View.INVISIBLE);
            holder.wrong2View.setVisibility(View.INVISIBLE);
            holder.wrong3View.setVisibility(View.INVISIBLE);
            holder.wrong4View.setVisibility(View.INVISIBLE);
        }
        // a recycled row must answer for the item it now shows
        holder.position = position;
        holder.word = word;

        try {
            // The local audio name is toFileName of the answer, then the session index, then
            // '.mp3'; index 2 gives a name ending in '2.mp3'.
            String fileName = toFileName(word.getAnswer()) + word.getIndex() + ".mp3";
            if (AppUtils.fileExists(fileName) == false) {
                // When storage is not ready, filePath stays null and is still passed to the
                // downloader together with the file name.
                String filePath = null;
                if (AppUtils.isStorageReady()) {
                    filePath = AppUtils.getBaseUrl().concat("wstress").concat(File.separator).concat(fileName);
                }
                downloader.download(filePath, fileName);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // Rows are numbered from 1, so position 0 shows as '1.' followed by the answer.
        holder.wordText.setText((position + 1) + "." + word.getAnswer());
        holder.syllableText.setText(word.getPrompt());
        int total = word.getTotal();
        // Offsets go into the shared choices field, and the four buttons below read its first four
        // entries, so each session needs at least four offsets.
        choices = word.getOffsets();
        // If several offsets equal getTotal, the last one wins. If none does, correctIndex keeps
        // its previous value.
        for (int i = 0; i < choices.size(); i++) {
            if (choices.get(i) == total) {
                holder.correctIndex = i;
            }
        }
        // The listener is taken off first: clearing a checked choice reports that choice, which
        // would answer the row again.
        holder.choicesGroup.setOnCheckedChangeListener(null);
        holder.choicesGroup.clearCheck();
        RadioButton rdo0 = (RadioButton) holder.choicesGroup.getChildAt(0);
        rdo0.setText("" + String.valueOf(choices.get(0)));

        RadioButton rdo1 = (RadioButton) holder.choicesGroup.getChildAt(1);
        rdo1.setText("" + String.valueOf(choices.get(1)));

        RadioButton rdo2 = (RadioButton) holder.choicesGroup.getChildAt(2);
        rdo2.setText("" + String.valueOf(choices.get(2)));

        RadioButton rdo3 = (RadioButton) holder.choicesGroup.getChildAt(3);
        rdo3.setText("" + String.valueOf(choices.get(3)));

        // Reattached only after the texts are set, so the next check comes from the user or from
        // showResult.
        holder.choicesGroup.setOnCheckedChangeListener(checkListener);

        return convertView;
    }

    /**
     * getItem goes through this as well, so both return the session at that list position.
     */
    public QuizSession getWord(int position) {
        return words.get(position);
    }

    public void setShowAnswer(boolean showAnswer) {
        this.showAnswer = showAnswer;
    }

}
