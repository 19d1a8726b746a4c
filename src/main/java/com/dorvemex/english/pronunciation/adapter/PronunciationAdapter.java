/*
 * Shows a list of words in a RecyclerView. Every row uses one layout, and the row at
 * selectedPosition gets a different background from the rest.
 */
package com.dorvemex.english.pronunciation.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvemex.english.pronunciation.R;

import java.util.ArrayList;
import java.util.List;

public class PronunciationAdapter extends RecyclerView.Adapter {
    private List<String> words = new ArrayList<>();
    /**
     * The value -1 matches no position, so no row is highlighted until setSelectedPosition is
     * called.
     */
    private int selectedPosition = -1;
    ViewGroup parent;

    public PronunciationAdapter(List<String> words) {
        this.words = words;
    }

    @Override
    public int getItemCount() {
        return words.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((PronunciationHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public PronunciationHolder inflateHolder(ViewGroup parent, int viewType) {
        View cellView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recyclerview, parent, false);
        // Keeps the parent of the most recent inflate. Each new holder overwrites it.
        this.parent = parent;
        return new PronunciationHolder(cellView);
    }


    /**
     * This only stores the value. The new highlight appears when rows are bound again, so the
     * caller has to trigger a rebind.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }


    public void bindHolder(PronunciationHolder holder, int position) {
        // This finds the same view the holder already keeps as wordText. The background is reset
        // on every bind, so a recycled row loses an old highlight.
        TextView pronunciationText = (TextView) holder.itemView.findViewById(R.id.txtPronunciation);
        if (position == selectedPosition)
            pronunciationText.setBackgroundResource(R.drawable.recyclerview_selector);
        else
            pronunciationText.setBackgroundResource(R.drawable.shap_blue);
        holder.wordText.setText(words.get(position));
    }

    public class PronunciationHolder extends RecyclerView.ViewHolder {
        TextView wordText;
        public PronunciationHolder(View itemView) {
            super(itemView);
            wordText = (TextView) itemView.findViewById(R.id.txtPronunciation);
        }
    }
}
