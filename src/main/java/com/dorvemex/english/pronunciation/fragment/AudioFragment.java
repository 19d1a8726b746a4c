/*
 * Loads the sound's example words once, when the view is built, and shows them in a plain list.
 * The sound id comes from AppPreferences.vowelIdKey. Each row from getObjectsByVid is cast to
 * PronunciationWord, so any other row type would throw ClassCastException. The same examples list
 * backs both the adapter and the click listener, so a tapped position maps to the row shown there.
 */
package com.dorvemex.english.pronunciation.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvemex.english.pronunciation.R;
import com.dorvemex.english.pronunciation.common.AppPreferences;
import com.dorvemex.english.pronunciation.data.PronunciationDatabase;
import com.dorvemex.english.pronunciation.model.PronunciationWord;
import com.dorvemex.english.pronunciation.pronun.SpeakPractiseActivity;

import java.util.ArrayList;

/**
 * Examples page of DetailPronunActivity (tab R.string.vidu): the sound's example words, the word
 * in red with its translation and phonetic; a tap plays the example. txtNoData shows while there
 * are none.
 */
public class AudioFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_audio, container, false);
        final ArrayList<PronunciationWord> examples = new ArrayList<>();
        for (Object row : new PronunciationDatabase(getActivity()).getObjectsByVid(AppPreferences.getInstance().getInt(AppPreferences.vowelIdKey))) {
            examples.add((PronunciationWord) row);
        }
        ListView exampleList = (ListView) rootView.findViewById(R.id.lvExamples);
        exampleList.setEmptyView(rootView.findViewById(R.id.txtNoData));
        // The simple_list_item_1 row is a TextView; getView replaces its default toString text
        // with styled HTML.
        exampleList.setAdapter(new ArrayAdapter<PronunciationWord>(getActivity(), android.R.layout.simple_list_item_1, examples) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                PronunciationWord word = getItem(position);
                // Joins the translation, the word between R.string.open_red_font and
                // R.string.close_red_font, a space and the phonetic, then lets Html.fromHtml turn
                // that markup into styled text.
                row.setText(Html.fromHtml(word.getTranslation() + getString(R.string.open_red_font) + word.getWord()
                        + getString(R.string.close_red_font) + " " + word.getPhonetic()));
                return row;
            }
        });
        exampleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Plays the row's getExample(), not getWord(); if the expansion files are missing,
                // playWord shows the download dialog instead.
                SpeakPractiseActivity.playWord(getActivity(), examples.get(position).getExample());
            }
        });
        return rootView;
    }
}
