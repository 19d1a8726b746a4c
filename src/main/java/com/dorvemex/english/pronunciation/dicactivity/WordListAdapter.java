/*
 * Shows explanation rows whose HTML content marks words with braces and turns each marked word
 * into a tappable link. getItemView renders the content once to find each brace pair with
 * parseWords, renders it again with the braces replaced, and lays a ClickableSpan over each stored
 * range through makeClickable. A tapped link strips punctuation from its word and hands it to the
 * StringConsumer. A touch listener on the content view highlights the pressed link using touch and
 * selection fields kept on the adapter and shared by every row.
 */
package com.dorvemex.english.pronunciation.dicactivity;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dorvemex.english.pronunciation.R;
import com.dorvemex.english.pronunciation.callback.StringConsumer;
import com.dorvemex.english.pronunciation.model.ExplanationItem;

import java.util.ArrayList;

public class WordListAdapter extends BaseListAdapter {
	StringConsumer listener;
	/**
	 * 1 selects the list_item_note layout; any other value selects list_item_note_windown.
	 */
	int mode;

	// Kiem tra cham
	private float downX, downY;
	/**
	 * With downX and downY, records whether the current touch has gone more than 1.5 px from its
	 * start; these fields belong to the adapter, so every row's listener shares them.
	 */
	private boolean moved = false;

	// Kiem tra xem den dau
	private int selectedStart = -1;
	/**
	 * With selectedStart, holds the span range of the link currently highlighted, where -1 means
	 * none.
	 */
	private int selectedEnd = -1;

	class ViewHolder {

		TextView verbView;
		TextView contentView;

	}

	public WordListAdapter(Context context, StringConsumer stringConsumer,
			int mode) {
		super(context);
		this.mode = mode;
		listener = stringConsumer;
	}

	/**
	 * Scans the text for brace pairs; each range runs from just after '{' to the '}' itself, so
	 * the braces stay out of the word. Example: in "see {dog}.", '{' at 4 sets start 5 and '}' at
	 * 8 gives range 5 to 8, text "dog". A second '{' before a '}' moves the start, and ids count
	 * from 0.
	 */
	private ArrayList<ExplanationItem> parseWords(String html, TextView tv) {
		ArrayList<ExplanationItem> items = new ArrayList<ExplanationItem>();
		int count = 0;
		int start = -1;
		for (int i = 0; i < html.length(); i++) {
			if (html.charAt(i) == '{') {
				start = i + 1;
			}
			if (html.charAt(i) == '}') {
				ExplanationItem item = new ExplanationItem(count, start, i);

				item.setText(html.substring(item.getStart(), item.getEnd()));
				makeClickable(item, tv);
				items.add(item);
				count++;
				start = -1;

			}
		}

		return items;
	}

	/**
	 * Casts the TextView's current text to Spannable and sets the span on it, so that text must
	 * already be spannable; a later setText on the view leaves these spans on the text it
	 * replaced.
	 */
	private void makeClickable(final ExplanationItem item, TextView tv) {
		item.setSpannable((Spannable) tv.getText());
		item.setClickableSpan(new ClickableSpan() {
			@Override
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			public void onClick(View view) {
				try {
					String word = item.getText();
					// The word is cut at its first apostrophe and the listed punctuation is
					// removed before it goes to the listener: "cat's." becomes "cat" and "(end)?"
					// becomes "end".
					if (word.contains("'"))
						word = word.substring(0, word.indexOf("'"));

					word = word.replace("?", "");
					word = word.replace("!", "");
					word = word.replace(".", "");
					word = word.replace("/", "");
					word = word.replace(";", "");
					word = word.replace("[", "");
					word = word.replace("]", "");
					word = word.replace("{", "");
					word = word.replace("}", "");
					word = word.replace(",", "");
					word = word.replace("(", "");
					word = word.replace(")", "");

					listener.accept(word);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void updateDrawState(TextPaint ds) {// override updateDrawState
				super.updateDrawState(ds);
				ds.setUnderlineText(false); // set to false to remove underline
				// Links are drawn in the app color with no underline.
				ds.setColor(getContext().getResources().getColor(R.color.app));
			}
		});

		item.getSpannable().setSpan(item.getClickableSpan(), item.getStart(),
				item.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	@Override
	public View getItemView(Object o, View convertView, int position) {

		final ExplanationItem item = (ExplanationItem) getItem(position);

		if (convertView == null) {
			if (this.mode == 1)
				convertView = inflater.inflate(R.layout.list_item_note, null);
			else
				convertView = inflater.inflate(R.layout.list_item_note_windown,
						null);
		}

		ViewHolder holder = new ViewHolder();
		// The holder comes from the view's tag when one is set; otherwise both TextViews are
		// looked up again on this call.
		if (convertView.getTag() == null) {

			holder.verbView = (TextView) convertView
					.findViewById(R.id.verb);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.txtcontentverb);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (item.getText().length() != 0) {
			holder.verbView.setVisibility(View.VISIBLE);
			holder.verbView.setText(item.getText());
		} else
			holder.verbView.setVisibility(View.GONE);

		String content = item.getContent();
		final ViewHolder viewHolder = holder;
		// A new listener is set on every call and replaces the one left from the row this view
		// showed before.
		viewHolder.contentView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The event first goes to the TextView's own handler, where the LinkMovementMethod
				// set below fires a link's onClick; that result is kept as the default return
				// value.
				boolean retvalue = viewHolder.contentView.onTouchEvent(event);

				Spannable widget = (Spannable) viewHolder.contentView
						.getText();
				CharSequence text = viewHolder.contentView.getText();

				int x = (int) event.getX();
				int y = (int) event.getY();

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					downX = event.getX();
					downY = event.getY();
					moved = false;

				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					float dx = Math.abs(downX - event.getX());
					float dy = Math.abs(downY - event.getY());
					float samePointThreshold = 1.5f;
					// Movement counts only past 1.5 px on either axis: going from x=100 to 101.2
					// keeps moved false, and going to 102 sets it true.
					if (dx > samePointThreshold || dy > samePointThreshold) {
						moved = true;
					}

				}

				// Remove padding offset to get the word number
				x -= viewHolder.contentView.getTotalPaddingLeft();
				y -= viewHolder.contentView.getTotalPaddingTop();

				// Remove scroll offset to get the word number
				x += viewHolder.contentView.getScrollX();
				y += viewHolder.contentView.getScrollY();

				Layout layout = viewHolder.contentView.getLayout();

				// The layout turns the corrected point into a character offset, and getSpans(off,
				// off) then returns the links that cover that offset.
				int line = layout.getLineForVertical(y);
				int off = layout.getOffsetForHorizontal(line, x);

				ClickableSpan[] links = widget.getSpans(off, off,
						ClickableSpan.class);

				// With empty text the TextView's own result is returned and no highlight changes.
				if (TextUtils.isEmpty(text) || !(text instanceof Spannable)) {
					return retvalue;
				}

				else {
					if (links.length != 0) {
						switch (event.getAction()) {

						case MotionEvent.ACTION_DOWN:
							// Only the first link at the offset is highlighted, using a
							// translucent color on press. Release or a cancelled gesture
							// replaces it with white and resets the selection to -1.
							selectedStart = widget.getSpanStart(links[0]);
							selectedEnd = widget.getSpanEnd(links[0]);

							// Thay đổi tag
							if (selectedStart >= 0 && selectedEnd >= selectedStart) {
								widget.setSpan(new BackgroundColorSpan(Color
										.parseColor("#591589e4")), selectedStart,
										selectedEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
							break;
						case MotionEvent.ACTION_CANCEL:
						case MotionEvent.ACTION_UP:
							if (selectedStart >= 0 && selectedEnd >= selectedStart) {
								widget.setSpan(new BackgroundColorSpan(Color
										.parseColor("#ffffff")), selectedStart,
										selectedEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								selectedStart = -1;
								selectedEnd = -1;

							}

							break;

						}

						// Any touch over a link is consumed.
						retvalue = true;
					} else {
						// A touch away from links removes the previous highlight by painting its
						// range transparent.
						if (selectedStart >= 0 && selectedEnd >= selectedStart) {
							widget.setSpan(new BackgroundColorSpan(Color
									.TRANSPARENT), selectedStart, selectedEnd,
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							selectedStart = -1;
							selectedEnd = -1;
						}
						// A press away from links whitens the view and is consumed; a release, a
						// cancel or a real move whitens it too, clears the text selection and
						// returns false.
						if (event.getAction() == MotionEvent.ACTION_DOWN) {

							viewHolder.contentView.setBackgroundColor(Color
									.parseColor("#ffffff"));
							retvalue = true;
						} else {
							if (event.getAction() == MotionEvent.ACTION_UP
									|| event.getAction() == MotionEvent.ACTION_CANCEL) {
								viewHolder.contentView.setBackgroundColor(Color
										.parseColor("#ffffff"));
							} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
								if (moved) {
									viewHolder.contentView.setBackgroundColor(Color
											.parseColor("#ffffff"));
								}

							}
							Selection.removeSelection(widget);
							retvalue = false;
						}
					}
				}
				return retvalue;
			}
		});
		viewHolder.contentView.setMovementMethod(LinkMovementMethod
				.getInstance());
		viewHolder.contentView.setText(Html.fromHtml(content), null);
		viewHolder.contentView.setMovementMethod(LinkMovementMethod
				.getInstance()); // add this if you not used in xml
		// Offsets are measured on the first rendering, where the braces are still visible
		// characters.
		ArrayList<ExplanationItem> items = parseWords(
				viewHolder.contentView.getText().toString(),
				viewHolder.contentView);
		// Each brace becomes &nbsp;, which renders as a single character. The offsets found above
		// therefore stay valid: "cat" is still 3 to 6.
		String explanation = content.replace("{", "&nbsp;").replace("}", "&nbsp;");
		// SPANNABLE makes getText return a Spannable, which makeClickable needs for its cast
		// before it adds spans.
		viewHolder.contentView.setText(Html.fromHtml(explanation),
				TextView.BufferType.SPANNABLE);

		// Ids here count from 1, unlike in parseWords; the list stays local to this call, and the
		// spans it adds remain on the TextView's text.
		ArrayList<ExplanationItem> newItems = new
				ArrayList<ExplanationItem>();
		int count = 1;
		for (int i = 0; i < items.size(); i++) {
			ExplanationItem oldItem = items.get(i);
			ExplanationItem newItem = new ExplanationItem(count,
					oldItem.getStart(), oldItem.getEnd());
			newItem.setText(viewHolder.contentView.getText()
					.toString().substring(newItem.getStart(),
							newItem.getEnd()));
			makeClickable(newItem, viewHolder.contentView);
			newItems.add(newItem);
			count++;
		}
		return convertView;

	}
}
