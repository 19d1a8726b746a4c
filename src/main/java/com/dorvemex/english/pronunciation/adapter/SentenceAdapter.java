/*
 * Feeds an expandable list of lesson sentences: each group title in `groups` is the key to its
 * list of LessonUnit rows in `childrenByGroup`. getChildView shows a unit's underlined subtitle in
 * red, its title, and a play button or progress bar, and starts an mp3 download when the file is
 * not found locally. Group 0 is handled specially when there is more than one group: its rows use
 * "ph" audio and an autoPlay flag of true, and all other rows use "sen" audio and false. A click
 * on the play button decodes the button's tag and passes the numbers to the ScoreListener's
 * onPlayRow.
 */
package com.dorvemex.english.pronunciation.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvemex.english.pronunciation.R;
import com.dorvemex.english.pronunciation.common.AppPreferences;
import com.dorvemex.english.pronunciation.common.AppUtils;
import com.dorvemex.english.pronunciation.model.LessonUnit;
import com.dorvemex.english.pronunciation.pronun.ScoreListener;
import com.dorvemex.english.pronunciation.download.AudioDownloader;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class SentenceAdapter extends BaseExpandableListAdapter {

	/**
	 * Created in the constructor and shared by every row that needs a download.
	 */
	private AudioDownloader downloader;
	private Context context;
	private List<String> groups;
	private HashMap<String, List<LessonUnit>> childrenByGroup;
	private LayoutInflater inflater;
	private ScoreListener expandListener;

	/**
	 * Reassigned on each getChildView call, so it holds the bar of the most recently bound row,
	 * not of any particular one.
	 */
	private ProgressBar progressBar;

	View.OnClickListener playClickListener = new View.OnClickListener() {
		// Kept on the listener and overwritten on every click before use.
		private boolean autoPlay;

		@Override
		public void onClick(View v) {

			try {
				// The tag format is count#autoPlay#group#child. For example, "12#true#0#3" calls
				// onPlayRow(12, true, 0, 3). A malformed tag throws, the catch logs it, and the
				// listener is not called.
				String tag = (String) v.getTag();
				String tag_params[] = tag.split("#");
				// Only the exact text "true" selects autoplay; any other value means false.
				if (tag_params[1].equals("true"))
					autoPlay = true;
				else
					autoPlay = false;
				// Integer.valueOf throws NumberFormatException on a non-numeric part, which the
				// catch below absorbs.
				expandListener.onPlayRow(Integer.valueOf(tag_params[0]),
						autoPlay, Integer.valueOf(tag_params[2]),
						Integer.valueOf(tag_params[3]));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public SentenceAdapter(Context context, List<String> groups,
			HashMap<String, List<LessonUnit>> children,
			ScoreListener expandListener) {
		this.context = context;
		this.groups = groups;
		this.childrenByGroup = children;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.expandListener = expandListener;
		this.downloader = new AudioDownloader(context);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getChildItem(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids repeat across groups (child 0 of every group is 0), which agrees with hasStableIds
		// returning false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		LessonUnit item = (LessonUnit) getChildItem(groupPosition,
				childPosition);
		// Recycled rows keep the previous row's state, so every visibility and tag below is set on
		// both branches each time.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.item_childlist_frag3, null);

		TextView txtNameSentence = (TextView) convertView
				.findViewById(R.id.txtNameSentenceEx);
		// A subtitle "<u>th</u>ink" becomes open-tag + "th" + close-tag + "ink" before
		// Html.fromHtml turns it into styled text.
		String name = item.getSubtitle();
		name = highlight(name);
		Spanned text = Html.fromHtml(name);
		txtNameSentence.setText(text);
		((TextView) convertView.findViewById(R.id.txtMeanSentenceEx))
				.setText(item.getTitle());

		progressBar = (ProgressBar) convertView
				.findViewById(R.id.progressBar);
		ImageView playImage = (ImageView) convertView
				.findViewById(R.id.imgPlayAudio);

		// A preference value of false gives the selector background and true gives selector_uk.
		if (!AppPreferences.getInstance().getBoolean(
				AppPreferences.isAudioUsKey, false))
			playImage.setBackgroundResource(R.drawable.selector);
		else
			playImage.setBackgroundResource(R.drawable.selector_uk);

		// A completed unit shows the progress bar in place of the play button.
		if (item.isCompleted()) {
			progressBar.setVisibility(View.VISIBLE);
			playImage.setVisibility(View.GONE);
		} else {
			progressBar.setVisibility(View.GONE);

			playImage.setVisibility(View.VISIBLE);
		}

		// With 3 groups, child 2 of group 0 with count 12 gets "12#true#0#2"; with a single group
		// it gets "12#false#0#2".
		if (groupPosition == 0 && getGroupCount() > 1) {
			playImage.setTag(item.getCount() + "#true#" + groupPosition + "#"
					+ childPosition);
		} else {
			playImage.setTag(item.getCount() + "#false#" + groupPosition + "#"
					+ childPosition);
		}

		playImage.setOnClickListener(playClickListener);
		
		try {
			String mp3SdSenUrl = null;
			String mp3Name = "";

			if (groupPosition == 0 && getGroupCount() > 1) {
				// The local name joins the count and the kind, for example "7ph.mp3" or
				// "7sen.mp3".
				mp3Name = String.valueOf(item.getCount()).concat("ph.mp3");
			} else {
				mp3Name = String.valueOf(item.getCount()).concat("sen.mp3");
			}

			// download mp3 files
			if (!AppUtils.fileExists(mp3Name)) {

				if (AppUtils.isStorageReady()) {
					mp3SdSenUrl = AppUtils.getBaseUrl();

					if (groupPosition == 0 && getGroupCount() > 1) {
						// The source is the audio server root + "ph" or "sen" + separator + count +
						// ".mp3", for example root + "ph/7.mp3".
						mp3SdSenUrl = mp3SdSenUrl
								.concat("ph")
								.concat(File.separator)
								.concat(String.valueOf(item.getCount()).concat(
										".mp3"));

					} else {
						mp3SdSenUrl = mp3SdSenUrl
								.concat("sen")
								.concat(File.separator)
								.concat(String.valueOf(item.getCount()).concat(
										".mp3"));
					}
				}

				// Runs on every bind of a row whose file AppUtils.fileExists reports absent, so
				// scrolling past the row can request it again.
				downloader.download(mp3SdSenUrl, mp3Name);
			}
		} catch (Exception e) {
			// A failure in building the URL or downloading is only printed; the row is still
			// returned.
			e.printStackTrace();
		}
		// This hides the button after the isCompleted branch above, and that branch resets
		// visibility on the next bind.
		if (item.getNumber() == 0) {
			playImage.setVisibility(View.GONE);

		}
		return convertView;

	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group title must have an entry in the map; otherwise get returns null and size()
		// throws.
		return childrenByGroup.get(groups.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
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
			convertView = inflater.inflate(R.layout.layout_group, null);
		}

		TextView lblListHeader = (TextView) convertView
				.findViewById(R.id.txtListHeader);
		lblListHeader.setTypeface(null, Typeface.BOLD);
		lblListHeader.setText(headerTitle);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// whether the same ID always refers to the same object
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public LessonUnit getChildItem(int groupPosition, int childPosition) {
		return childrenByGroup.get(groups.get(groupPosition)).get(childPosition);
	}

	/**
	 * Replaces every "<u>" and "</u>" with the red-font open and close strings from resources; a
	 * null phrase throws.
	 */
	public String highlight(String phrase) {
		String openTag = context.getString(R.string.open_red_font);
		String closeTag = context.getString(R.string.close_red_font);

		String result = phrase.replace("<u>", openTag);
		result = result.replace("</u>", closeTag);

		return result;
	}
}
