/*
 * Lets the user edit the note stored for one dictionary word. onCreate reads the word from the
 * "KeyWord" extra, loads its Note through WordDao and shows its title and text, while a
 * TextWatcher keeps the delete icon visible only while the field has text. Back, the save button
 * and the action layout all end in saveNote, which stores the trimmed text, hands it back to the
 * caller and closes the screen.
 */
package com.dorvemex.english.pronunciation.dicactivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvemex.english.pronunciation.R;
import com.dorvemex.english.pronunciation.base.BannerAdActivity;
import com.dorvemex.english.pronunciation.common.AppPreferences;
import com.dorvemex.english.pronunciation.dictionary.WordDao;
import com.dorvemex.english.pronunciation.model.Note;

public class NoteActivity extends BannerAdActivity implements
		View.OnClickListener {
	EditText contentEdit;
	TextView titleView;
	TextView saveButton;
	ImageView deleteButton;
	LinearLayout actionLayout;
	/**
	 * Stays null when the extra is missing or WordDao finds nothing for the word; saveNote then
	 * skips the database write but still returns the text.
	 */
	Note note;

	// Saves the note, returns it to the caller and closes the screen
	private void saveNote() {
		try {
			WordDao dao = new WordDao(this);
			// The note is written only when onCreate found one; an emptied field stores the empty
			// text, so deleting erases the stored note. The text is also returned to the caller.
			if (note != null) {
				dao.setNote(note.getId(), contentEdit.getText().toString()
						.trim());
			}
			Intent data = new Intent(this, ContentSearchActivity.class);
			data.putExtra("NOTE", contentEdit.getText().toString().trim());
			// The trimmed text goes back under "NOTE" with result code 111, whether or not a note
			// was stored.
			setResult(111, data);
			finish();
			overridePendingTransition(R.anim.abc_slide_out_bottom,
					R.anim.abc_slide_out_bottom);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	@Override
	public void onBackPressed() {
		// Back does not just close the screen: it saves and returns the note exactly as the save
		// button does.
		saveNote();
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {

				case R.id.btndelete: {
					// Emptying the field also fires afterTextChanged, which hides the icon as
					// well.
					contentEdit.setText("");
					deleteButton.setVisibility(View.GONE);
				}
				// Without this break, the delete case would fall through into saveNote and close
				// the screen.
				break;
				case R.id.save:
				case R.id.action:
					saveNote();
					break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		deleteButton = (ImageView) findViewById(R.id.btndelete);
		actionLayout = (LinearLayout) findViewById(R.id.action);
		contentEdit = (EditText) findViewById(R.id.content);
		titleView = (TextView) findViewById(R.id.txttitle);
		saveButton = (TextView) findViewById(R.id.save);

		actionLayout.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		contentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					if (s.toString().length() > 0) {
						deleteButton.setVisibility(View.VISIBLE);
					} else {
						deleteButton.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		try {

			// getExtras() returns null when the screen starts with no extras; the exception that
			// follows lands in the catch, which only sets the hint.
			String title = getIntent().getExtras().getString("KeyWord");
			if (title != null) {
				WordDao dao = new WordDao(this);
				note = dao.findHistoryByWord(title);
				if (note != null) {
					titleView.setText(note.getTitle());
					contentEdit.setText(note.getContent());
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			contentEdit.setHint(getString(R.string.add_note));

		}

	}

	@Override
	public String getAdKey() {
		return AppPreferences.adMobUnitId5;
	}
	@Override
	public int getLayoutId() {
		return R.layout.activity_note;
	}

}
