/*
 * Binds a list of PronunciationWord items to rows of the item_choose_word_contains_sound layout
 * and shows each as one line of HTML text. getView reuses a row view it is handed and inflates
 * only when there is none; each bind also clears that word's learned flag.
 */
package com.dorvemex.english.pronunciation.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvemex.english.pronunciation.R;
import com.dorvemex.english.pronunciation.model.PronunciationWord;

import java.util.ArrayList;

public class ChooseWordAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<PronunciationWord> items;

    private Context context;

    public ChooseWordAdapter(ArrayList<PronunciationWord> exercises, Context context) {
        super();
        this.items = exercises;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int item) {
        return items.get(item);
    }

    @Override
    public long getItemId(int id) {
        return 0;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        PronunciationWord exercise = (PronunciationWord) getItem(position);

        if (v == null) {
            v = inflater.inflate(R.layout.item_choose_word_contains_sound, parent, false);
        }

        TextView text = (TextView) v.findViewById(R.id.txtNameWordEx);

        // The word is wrapped in the open and close red-font strings and placed between
        // translation and phonetic, so the rendered line reads translation, highlighted word,
        // phonetic.
        String spannedString = context.getString(R.string.open_red_font) + exercise.getWord()
                + context.getString(R.string.close_red_font);

        text.setText(Html.fromHtml(exercise.getTranslation() + spannedString + exercise.getPhonetic()));

        // Runs on every bind, including when a row is bound again after scrolling.
        exercise.setLearned(false);
        return v;
    }
}
