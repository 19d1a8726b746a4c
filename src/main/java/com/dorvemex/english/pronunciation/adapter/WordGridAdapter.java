/*
 * Fills a grid with PronunciationWord cells. Each cell shows the example with its underlined part
 * in red, plus usage and spelling, and alternates between two backgrounds by position. The audio
 * icon's tag keeps the raw example. On a click the underline tags are stripped from it, and it is
 * sent to ResultCallback.onPlayAudio with the UK accent when the preference is false and the US
 * accent when it is true.
 */
package com.dorvemex.english.pronunciation.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvemex.english.pronunciation.R;
import com.dorvemex.english.pronunciation.common.AppPreferences;
import com.dorvemex.english.pronunciation.model.PronunciationWord;
import com.dorvemex.english.pronunciation.pronun.Pronunciation;
import com.dorvemex.english.pronunciation.pronun.ResultCallback;

import java.util.ArrayList;

public class WordGridAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<PronunciationWord> items;
	private ResultCallback callback;

	String[] tags = new String[2];
	String defaultTag;
	{
		// The instance initializer runs before the constructor body, so defaultTag is "a" once
		// construction finishes.
		tags[0] = "a";
		tags[1] = "b";
		defaultTag = tags[0];
	}

	/**
	 * Reassigned on each getView call, so it refers to the most recently bound cell.
	 */
	private LinearLayout llGridItem;

	View.OnClickListener speakClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			try {

				String phrase = v.getTag().toString();
				// "<u>th</u>ink" is played as "think", with no markup passed to the callback.
				phrase = stripUnderline(phrase);

				if (callback != null) {
					boolean isAudioUS = AppPreferences.getInstance().getBoolean(
							AppPreferences.isAudioUsKey, false);
					if (!isAudioUS) {
						callback.onPlayAudio(Pronunciation.PronunType.UK, phrase);
					} else {
						callback.onPlayAudio(Pronunciation.PronunType.US, phrase);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public WordGridAdapter(ArrayList<PronunciationWord> gridItems,
			Context context, ResultCallback callback) {
		this.items = gridItems;
		this.callback = callback;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every cell reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		PronunciationWord word = (PronunciationWord) getItem(position);

		if (convertView == null)
			// Use your custom list item layout
			convertView = inflater.inflate(R.layout.item_gridview, parent,
					false);

		llGridItem = (LinearLayout) convertView.findViewById(R.id.llGridView);

		TextView txtNameWordEx = (TextView) convertView
				.findViewById(R.id.txtNameWordEx);
		TextView txtPronunWordEx = (TextView) convertView
				.findViewById(R.id.txtPronunWordEx);
		TextView txtMeanWordEx = (TextView) convertView
				.findViewById(R.id.txtMeanWordEx);
		ImageView img = (ImageView) convertView.findViewById(R.id.imgAudio);

		if (!AppPreferences.getInstance().getBoolean(
				AppPreferences.isAudioUsKey, false))
			img.setBackgroundResource(R.drawable.selector);
		else
			img.setBackgroundResource(R.drawable.selector_uk);

		// The tag keeps the underline markup; the click listener removes it before playback.
		img.setTag(word.getExample());

		String name = word.getExample();
		name = highlightUnderline(name);
		Spanned text = Html.fromHtml(name);
		txtNameWordEx.setText(text);
		txtPronunWordEx.setText(word.getUsage());
		txtMeanWordEx.setText(word.getSpelling());

		// Positions 0, 1, 4, 5… get selector_item_list2 and positions 2, 3, 6, 7… get
		// selector_item_list, so the colour changes every two cells.
		if (position % 4 == 0 || position % 4 == 1)
			llGridItem.setBackgroundResource(R.drawable.selector_item_list2);
		else
			llGridItem.setBackgroundResource(R.drawable.selector_item_list);
		img.setOnClickListener(speakClickListener);
		return convertView;
	}

	/**
	 * Removes every "<u>" and "</u>"; the text between them is kept.
	 */
	public String stripUnderline(String phrase) {
		String result = phrase.replace("<u>", "");
		result = result.replace("</u>", "");

		return result;
	}

	/**
	 * Swaps the underline tags for the red-font strings from resources, ready for Html.fromHtml.
	 */
	public String highlightUnderline(String phrase) {
		String openTag = context.getString(R.string.open_red_font);
		String closeTag = context.getString(R.string.close_red_font);

		String result = phrase.replace("<u>", openTag);
		result = result.replace("</u>", closeTag);

		return result;
	}
}
