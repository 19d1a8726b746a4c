/*
 * Runs a stress quiz in a list. Each row shows a word, a hidden pronunciation line, an audio
 * button and up to six syllable boxes built from the item's prompt. Tapping a box compares its
 * number with the item's stressed syllable, marks the result, sets the item's ready flag and plays
 * a sound. It then locks the row so it is scored only once. Each row keeps a PutStressHolder in
 * its view tag, and the six boxes carry the same holder as their tags. Binding a row also starts a
 * download of its word audio when that file is missing.
 */
package com.dorvemex.english.pronunciation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvemex.english.pronunciation.R;
import com.dorvemex.english.pronunciation.common.AppUtils;
import com.dorvemex.english.pronunciation.model.QuizSession;
import com.dorvemex.english.pronunciation.pronun.ScoreListener;
import com.dorvemex.english.pronunciation.util.Base64Encoder;
import com.dorvemex.english.pronunciation.download.AudioDownloader;

import java.io.File;
import java.util.ArrayList;

public class PutStressAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<QuizSession> items;
    private AudioDownloader downloader;
    private ScoreListener player;
    private LayoutInflater inflater;

    /**
     * One listener serves all six boxes in every row. The box's id picks its number and check
     * icon, and the holder in its tag gives the row's correct answer.
     */
    View.OnClickListener syllableClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // The holder is the one set as each box's tag when the row view was created.
                PutStressHolder holder = (PutStressHolder) v.getTag();
                switch (v.getId()) {
                    case R.id.lnOneSyllables:
                        showResult(holder.checkIcon1, holder, holder.correctIndex, 1);
                        break;
                    case R.id.lnTwoSyllables:
                        showResult(holder.checkIcon2, holder, holder.correctIndex, 2);
                        break;
                    case R.id.lnThreeSyllables:
                        showResult(holder.checkIcon3, holder, holder.correctIndex, 3);
                        break;
                    case R.id.lnFourSyllables:
                        showResult(holder.checkIcon4, holder, holder.correctIndex, 4);
                        break;
                    case R.id.lnFiveSyllables:
                        showResult(holder.checkIcon5, holder, holder.correctIndex, 5);
                        break;
                    case R.id.lnSixSyllables:
                        showResult(holder.checkIcon6, holder, holder.correctIndex, 6);
                        break;
                }
                // Locking runs after showResult for any tap, even from a view whose id matches no
                // case. Disabled boxes fire no clicks, so a row scores only once.
                lockAnswer(holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    View.OnClickListener audioClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag has the form "index#position". For example, "7#3" becomes onPlayRow(7,
            // false, -1, 3); -1 stands in for the group, because this list has no groups.
            String info = v.getTag().toString();
            String[] data = info.split("#");
            int index = Integer.valueOf(data[0]);
            int position = Integer.valueOf(data[1]);
            player.onPlayRow(index, false, -1, position);
        }
    };

    /**
     * Creates one downloader and one inflater for the adapter, and every row bind reuses them.
     */
    public PutStressAdapter(ArrayList<QuizSession> items, Context context, ScoreListener player) {
        this.items = items;
        this.context = context;
        this.player = player;
        downloader = new AudioDownloader(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Holds the views of one row plus its quiz state: the split syllables, the number of the
     * correct box, whether it was answered, and the item it is bound to. getView compares that
     * item with the current one to detect reuse.
     */
    public class PutStressHolder {
        public TextView wordText;
        public TextView pronunText;
        public TextView textTwo;
        public ImageView checkIcon2;
        public TextView textOne;
        public ImageView checkIcon1;
        public LinearLayout oneLayout;
        public LinearLayout twoLayout;
        public TextView textThree;
        public ImageView checkIcon3;
        public LinearLayout threeLayout;
        public TextView textFour;
        public ImageView checkIcon4;
        public LinearLayout fourLayout;
        public TextView textFive;
        public ImageView checkIcon5;
        public LinearLayout fiveLayout;
        public TextView textSix;
        public ImageView checkIcon6;
        public LinearLayout sixLayout;
        public String[] syllables;
        public int correctIndex;
        public boolean answered;
        public QuizSession item;
    }

    /**
     * Each helper reveals one box and fills it from syllables at index number minus one. getView
     * calls them only when the array is long enough, so box six reads syllables[5] only when there
     * are six.
     */
    private void showSixSyllable(PutStressHolder holder) {
        holder.sixLayout.setVisibility(View.VISIBLE);
        holder.textSix.setText(holder.syllables[5]);
    }

    private void showFiveSyllable(PutStressHolder holder) {
        holder.fiveLayout.setVisibility(View.VISIBLE);
        holder.textFive.setText(holder.syllables[4]);
    }

    private void showFourSyllable(PutStressHolder holder) {
        holder.fourLayout.setVisibility(View.VISIBLE);
        holder.textFour.setText(holder.syllables[3]);
    }

    private void showThreeSyllable(PutStressHolder holder) {
        holder.threeLayout.setVisibility(View.VISIBLE);
        holder.textThree.setText(holder.syllables[2]);
    }

    private void showTwoSyllable(PutStressHolder holder) {
        holder.twoLayout.setVisibility(View.VISIBLE);
        holder.textTwo.setText(holder.syllables[1]);
    }

    /**
     * Exceptions from AppUtils.playSound are caught and printed, so a sound that fails to play
     * does not stop scoring.
     */
    private void playSound(String fileName){
        try {
            AppUtils.playSound(fileName, context);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    // Audio file name prefix: reversed encoding of the text, shortened and made file-safe
    public static String toFileName(String item) {
        // The encoded text is reversed and cut to its first 9 characters when longer than 10. '+'
        // and '-' then become 'a' and '-' becomes 'b' respectively, so the name matches the one
        // used for the download check in getView.
        String code = Base64Encoder.encode(item.getBytes());
        String str = new StringBuilder(code).reverse().toString();
        if (str.length() > 10)
            str = str.substring(0, 9);
        str = str.replace('+', 'a');
        str = str.replace('-', 'b');

        return str;
    }

    /**
     * Only the tapped box's icon is shown here. A right pick sets the item ready, shows the
     * correct drawable and passes "right" to playSound. A wrong pick sets it not ready, shows the
     * wrong drawable, reveals the pronunciation line and passes "wrong".
     */
    private void showResult(ImageView checkIcon, PutStressHolder holder, int correctIndex, int syllableNumber) {
        try {
            checkIcon.setVisibility(View.VISIBLE);
            boolean isCorrect = (correctIndex == syllableNumber);
            if (isCorrect) {
                try {
                    holder.item.setReady(true);
                    checkIcon.setBackgroundResource(R.drawable.correct);
                    playSound("right");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    holder.item.setReady(false);
                    checkIcon.setBackgroundResource(R.drawable.wrong);
                    holder.pronunText.setVisibility(View.VISIBLE);
                    playSound("wrong");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After locking, the correct box's icon also gets the correct drawable. For example, with
     * correctIndex 3 and a tap on box 2, box 2 shows wrong and box 3 shows correct.
     */
    private void lockAnswer(PutStressHolder holder) {
        holder.answered = true;
        holder.oneLayout.setEnabled(false);
        holder.twoLayout.setEnabled(false);
        holder.threeLayout.setEnabled(false);
        holder.fourLayout.setEnabled(false);
        holder.fiveLayout.setEnabled(false);
        holder.sixLayout.setEnabled(false);
        // Any value of correctIndex outside 1 to 6 leaves every icon unchanged.
        if (holder.correctIndex == 1) {
            holder.checkIcon1.setBackgroundResource(R.drawable.correct);
        } else if (holder.correctIndex == 2) {
            holder.checkIcon2.setBackgroundResource(R.drawable.correct);
        } else if (holder.correctIndex == 3) {
            holder.checkIcon3.setBackgroundResource(R.drawable.correct);
        } else if (holder.correctIndex == 4) {
            holder.checkIcon4.setBackgroundResource(R.drawable.correct);
        } else if (holder.correctIndex == 5) {
            holder.checkIcon5.setBackgroundResource(R.drawable.correct);
        } else if (holder.correctIndex == 6) {
            holder.checkIcon6.setBackgroundResource(R.drawable.correct);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getWord(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PutStressHolder holder;
        QuizSession item = getWord(position);

        if (convertView == null) {
            holder = new PutStressHolder();
            // A new view starts with boxes two to six hidden, and holder.item is set here. The
            // reset block below is therefore skipped for new views and runs only when a view is
            // reused for another word.
            convertView = inflater.inflate(R.layout.item_putstress_layout, null);
            holder.item = item;
            holder.oneLayout = (LinearLayout) convertView.findViewById(R.id.lnOneSyllables);
            holder.twoLayout = (LinearLayout) convertView.findViewById(R.id.lnTwoSyllables);
            holder.twoLayout.setVisibility(View.GONE);
            holder.threeLayout = (LinearLayout) convertView.findViewById(R.id.lnThreeSyllables);
            holder.threeLayout.setVisibility(View.GONE);
            holder.fourLayout = (LinearLayout) convertView.findViewById(R.id.lnFourSyllables);
            holder.fourLayout.setVisibility(View.GONE);
            holder.fiveLayout = (LinearLayout) convertView.findViewById(R.id.lnFiveSyllables);
            holder.fiveLayout.setVisibility(View.GONE);
            holder.sixLayout = (LinearLayout) convertView.findViewById(R.id.lnSixSyllables);
            holder.sixLayout.setVisibility(View.GONE);
            holder.oneLayout.setOnClickListener(syllableClickListener);
            holder.oneLayout.setTag(holder);
            holder.twoLayout.setOnClickListener(syllableClickListener);
            holder.twoLayout.setTag(holder);
            holder.threeLayout.setOnClickListener(syllableClickListener);
            holder.threeLayout.setTag(holder);
            holder.fourLayout.setOnClickListener(syllableClickListener);
            holder.fourLayout.setTag(holder);
            holder.fiveLayout.setOnClickListener(syllableClickListener);
            holder.fiveLayout.setTag(holder);
            holder.sixLayout.setOnClickListener(syllableClickListener);
            holder.sixLayout.setTag(holder);
            holder.textOne = (TextView) convertView.findViewById(R.id.txtOne);
            holder.checkIcon1 = (ImageView) convertView.findViewById(R.id.imageCheck1);
            holder.textTwo = (TextView) convertView.findViewById(R.id.txtTwo);
            holder.checkIcon2 = (ImageView) convertView.findViewById(R.id.imageCheck2);
            holder.textThree = (TextView) convertView.findViewById(R.id.txtThree);
            holder.checkIcon3 = (ImageView) convertView.findViewById(R.id.imageCheck3);
            holder.textFour = (TextView) convertView.findViewById(R.id.txtFour);
            holder.checkIcon4 = (ImageView) convertView.findViewById(R.id.imageCheck4);
            holder.textFive = (TextView) convertView.findViewById(R.id.txtFive);
            holder.checkIcon5 = (ImageView) convertView.findViewById(R.id.imageCheck5);
            holder.textSix = (TextView) convertView.findViewById(R.id.txtSix);
            holder.checkIcon6 = (ImageView) convertView.findViewById(R.id.imageCheck6);
            // The holder rides on the row view, so a recycled convertView brings back all its
            // cached views and quiz state.
            convertView.setTag(holder);
        } else {
            holder = (PutStressHolder) convertView.getTag();
        }
        // A row view bound to another word drops the old word's lock, marks, hint and extra
        // syllables, and its taps score the word it now shows.
        if (holder.item != item) {
            holder.item = item;
            holder.answered = false;
            holder.twoLayout.setVisibility(View.GONE);
            holder.threeLayout.setVisibility(View.GONE);
            holder.fourLayout.setVisibility(View.GONE);
            holder.fiveLayout.setVisibility(View.GONE);
            holder.sixLayout.setVisibility(View.GONE);
            holder.checkIcon1.setBackgroundResource(0);
            holder.checkIcon2.setBackgroundResource(0);
            holder.checkIcon3.setBackgroundResource(0);
            holder.checkIcon4.setBackgroundResource(0);
            holder.checkIcon5.setBackgroundResource(0);
            holder.checkIcon6.setBackgroundResource(0);
            // pronunText was already set by an earlier bind of this reused view, because the
            // lookup that sets it runs further down on every bind.
            holder.pronunText.setVisibility(View.GONE);
        }
        // The choices stay locked once the row is answered, also when playing its sound rebinds
        // the page.
        holder.oneLayout.setEnabled(!holder.answered);
        holder.twoLayout.setEnabled(!holder.answered);
        holder.threeLayout.setEnabled(!holder.answered);
        holder.fourLayout.setEnabled(!holder.answered);
        holder.fiveLayout.setEnabled(!holder.answered);
        holder.sixLayout.setEnabled(!holder.answered);

        // These lookups run on every bind. On a new view they assign pronunText before anything
        // else in getView reads it.
        holder.wordText = (TextView) convertView.findViewById(R.id.txtWord);
        holder.pronunText = (TextView) convertView.findViewById(R.id.txtPronun);
        ImageView imgPlayAudio = (ImageView) convertView.findViewById(R.id.imgPlayAudio);
        // correctIndex is the number of the stressed syllable, taken from item.getCount().
        holder.correctIndex = item.getCount();
        ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
        // The row's position is packed into the tag so the audio listener can report which row was
        // tapped.
        imgPlayAudio.setTag(item.getIndex() + "#" + position);
        imgPlayAudio.setOnClickListener(audioClickListener);
        try {
            // Word audio is named by its encoded answer plus its index. For example, index 4 gives
            // toFileName(answer)+"4.mp3", which is then looked up in the "wstress" folder.
            String fileName = toFileName(item.getAnswer()) + item.getIndex() + ".mp3";
            String filePath = null;
            // The download call runs whenever the file is missing, and filePath gets a value only
            // when storage is ready.
            if (!AppUtils.fileExists(fileName)) {
                if (AppUtils.isStorageReady()) {
                    String path = AppUtils.getBaseUrl();
                    filePath = path.concat("wstress").concat(File.separator).concat(fileName);
                }
                downloader.download(filePath, fileName);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        // While the item reports enabled, the spinner replaces the audio button.
        if (item.isEnabled()) {
            progressBar.setVisibility(View.VISIBLE);
            imgPlayAudio.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            imgPlayAudio.setVisibility(View.VISIBLE);
        }

        holder.wordText.setText(item.getAnswer());
        holder.pronunText.setText(item.getCategory());
        // The prompt is split on single spaces, so "be au ti ful" gives four boxes. The first box
        // is always filled, and lengths outside 2 to 6 show only that one.
        holder.syllables = item.getPrompt().split(" ");
        holder.textOne.setText(holder.syllables[0]);
        // Each case reveals boxes two up to the syllable count. Boxes left hidden by the reset or
        // at creation stay hidden.
        if (holder.syllables.length == 2) {
            showTwoSyllable(holder);
        } else if (holder.syllables.length == 3) {
            showTwoSyllable(holder);
            showThreeSyllable(holder);
        } else if (holder.syllables.length == 4) {
            showTwoSyllable(holder);
            showThreeSyllable(holder);
            showFourSyllable(holder);
        } else if (holder.syllables.length == 5) {
            showTwoSyllable(holder);
            showThreeSyllable(holder);
            showFourSyllable(holder);
            showFiveSyllable(holder);
        } else if (holder.syllables.length == 6) {
            showTwoSyllable(holder);
            showThreeSyllable(holder);
            showFourSyllable(holder);
            showFiveSyllable(holder);
            showSixSyllable(holder);
        }
        return convertView;
    }

    /**
     * Returns the item at the given position of the list passed to the constructor.
     */
    public QuizSession getWord(int position){
        return items.get(position);
    }
}
