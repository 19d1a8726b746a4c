/*
 * Binds a list of PronunciationWord items to rows that show a right or wrong marker and a speaker
 * icon, and hides the recording, listening, test-voice and star sections. Each row's title is HTML
 * built from the translation, the word wrapped in red-font tags, and the phonetic text. The US/UK
 * audio preference picks the speaker background and the second text line. It also picks the accent
 * that the click listener passes to ResultCallback.onPlayAudio, along with the example stored in
 * the icon's tag.
 */
package com.dorvemex.english.pronunciation.adapter;

import android.content.Context;
import android.graphics.Typeface;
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

public class WordAdapter extends BaseAdapter {

	private ArrayList<PronunciationWord> words;
	private LayoutInflater inflater;
	private Context context;

	private ResultCallback callback;

	private ImageView speakerView;

	View.OnClickListener speakClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			try {

				// The tag is the word's example, set in getView.
				String example = v.getTag().toString();

				AppPreferences pref = AppPreferences.getInstance();
				// true plays the US accent and false the UK one; a null callback means a click
				// does nothing.
				boolean isAudioUS = pref.getBoolean(AppPreferences.isAudioUsKey, false);
				if (isAudioUS) {

					if (callback != null) {
						callback.onPlayAudio(Pronunciation.PronunType.US, example);
					}
				} else {
					if (callback != null) {
						callback.onPlayAudio(Pronunciation.PronunType.UK, example);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public WordAdapter(ArrayList<PronunciationWord> words, Context context,
			ResultCallback callback) {
		this.words = words;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.callback = callback;
		this.context = context;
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
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		PronunciationWord word = getWord(position);

		if (convertView == null)
			// Use your custom list item layout
			convertView = inflater.inflate(R.layout.list_item, parent, false);

		// The font is loaded from assets again on each getView call, including for recycled rows.
		Typeface tf = Typeface.createFromAsset(context.getAssets(),
				"fonts/customfont_bold.ttf");
		TextView txtTitle = (TextView) convertView
				.findViewById(R.id.txtNameWordEx);
		TextView txtIpa = (TextView) convertView
				.findViewById(R.id.txtPronunWordEx);
		txtIpa.setTypeface(tf);
		TextView txtDesr = (TextView) convertView
				.findViewById(R.id.txtMeanWordEx);

		ImageView imgCorrectAns = (ImageView) convertView
				.findViewById(R.id.imgCorrectAnswer);
		// Sections are shown or hidden on every bind because recycled rows keep the previous row's
		// visibility.
		imgCorrectAns.setVisibility(View.VISIBLE);
		LinearLayout llvote = (LinearLayout) convertView
				.findViewById(R.id.layout_record);
		llvote.setVisibility(View.GONE);

		LinearLayout llaudio = (LinearLayout) convertView
				.findViewById(R.id.layout_listen);
		llaudio.setVisibility(View.GONE);

		LinearLayout lltestVoice = (LinearLayout) convertView
				.findViewById(R.id.layout_testvoice);
		lltestVoice.setVisibility(View.GONE);

		LinearLayout ln = (LinearLayout) convertView.findViewById(R.id.lnStar);
		ln.setVisibility(View.GONE);

		View view = convertView.findViewById(R.id.view);
		view.setVisibility(View.GONE);

		// Holds only the icon of the most recently bound row; clicks rely on the tag, not on this
		// field.
		speakerView = (ImageView) convertView.findViewById(R.id.speaker);
		if (!AppPreferences.getInstance().getBoolean(
				AppPreferences.isAudioUsKey, false))
			speakerView.setBackgroundResource(R.drawable.selector);
		else
			speakerView.setBackgroundResource(R.drawable.selector_uk);

		speakerView.setTag(word.getExample());
		speakerView.setOnClickListener(speakClickListener);

		// A reviewed word gets the correct image and any other word gets the wrong image.
		if (word.isReviewed()) {
			imgCorrectAns.setBackgroundResource(R.drawable.correct);
		} else {
			imgCorrectAns.setBackgroundResource(R.drawable.wrong);
		}

		String openTag = context.getString(R.string.open_red_font);
		String closeTag = context.getString(R.string.close_red_font);

		String name = word.getWord();
		name = openTag + name + closeTag;
		String ipa = word.getPhonetic();
		String mean = word.getTranslation();

		// The order is translation, then the red word, then phonetic: "x" + open + "cat" + close +
		// "/kæt/".
		String html = mean + name + ipa;

		Spanned text = Html.fromHtml(html);
		txtTitle.setText(text);

		// With the preference false the line shows usage; with it true it shows the example
		// translation, falling back to usage when that is the empty string.
		if (!AppPreferences.getInstance().getBoolean(
				AppPreferences.isAudioUsKey, false)) {
			txtIpa.setText(word.getUsage());
		} else {
			if (!word.getExampleTranslation().equals("")) {
				txtIpa.setText(word.getExampleTranslation());
			} else {
				txtIpa.setText(word.getUsage());
			}

		}

		txtDesr.setText(word.getSpelling());

		return convertView;
	}

	public PronunciationWord getWord(int position) {
		return words.get(position);
	}
}
