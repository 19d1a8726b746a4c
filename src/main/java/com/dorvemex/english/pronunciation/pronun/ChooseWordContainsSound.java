/*
 * Runs a 15-question quiz in which the learner taps the words that contain a target sound, read
 * from the "vowel5" intent extra. The words sit in a grid of up to six, mixed with words of a
 * related sound from the database. nextQuestion resets the per-question state and calls
 * buildQuestion to fill displayedWords, correctAnswers and shownWords, while taps toggle each
 * word's learned flag and the parallel selectedWords and selectedViews lists. The check button's
 * current label decides what a press does: score and reveal, move to the next question, or open
 * FinishLesson with the score. onPlayAudio, the ResultCallback handed to WordAdapter, plays an mp3
 * from the expansion zip, reloading the zip or offering the downloader when it is not open.
 */
package com.dorvemex.english.pronunciation.pronun;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.dorvemex.english.pronunciation.R;
import com.dorvemex.english.pronunciation.adapter.ChooseWordAdapter;
import com.dorvemex.english.pronunciation.adapter.WordAdapter;
import com.dorvemex.english.pronunciation.common.AppPreferences;
import com.dorvemex.english.pronunciation.common.AppUtils;
import com.dorvemex.english.pronunciation.common.animation.AnimationHelper;
import com.dorvemex.english.pronunciation.common.animation.AnimationType;
import com.dorvemex.english.pronunciation.data.PronunciationDatabase;
import com.dorvemex.english.pronunciation.download.SampleDownloaderActivity;
import com.dorvemex.english.pronunciation.base.BannerAdActivity;
import com.dorvemex.english.pronunciation.model.PronunciationWord;
import com.dorvemex.english.pronunciation.pronun.Pronunciation.PronunType;
import com.google.android.vending.expansion.downloader.Helpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Select correct words containing sound in grid view
 * 
 */
public class ChooseWordContainsSound extends BannerAdActivity implements ResultCallback {
	
	// UI elements
	private TextView titleView, questionCounter;
	private TextView checkButton, resultButton;
	private GridView wordGrid;
	private ListView correctWordList;
	/**
	 * Written by a background loader thread and read on the UI thread; it stays null until a load
	 * succeeds.
	 */
	ZipResourceFile expansionFile;
	// Adapter
	private ChooseWordAdapter wordAdapter;
	private WordAdapter correctAdapter;
	private MediaPlayer mediaPlayer;
	
	/**
	 * Cursors into targetWords and otherWords that persist across questions and wrap to 0 at the
	 * end of a list, so words repeat in a cycle once a list is used up.
	 */
	private int targetIndex = 0;
	private int otherIndex = 0;
	private int totalQuestions = 0;
	/**
	 * questionNumber is 1 once the first question is built. answered becomes 1 after any tap on
	 * the grid, even one that deselects, and it gates the check press.
	 */
	private int questionNumber = 0;
	private int answered = 0;
	private int score = 0;
	
	// Data
	private ArrayList<PronunciationWord> correctAnswers, selectedWords, shownWords;
	private ArrayList<PronunciationWord> displayedWords;
	private ArrayList<View> selectedViews; 
	private ArrayList<Object> targetWords;
	private ArrayList<Object> otherWords;
	private String title;
	
	AlertDialog downloadDialog;
	
	/**
	 * Both buttons share this listener, which dispatches on the view id; only the check button
	 * gets the fade-in.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			try {

				Animation animation = AnimationUtils.loadAnimation(
						ChooseWordContainsSound.this.getBaseContext(), R.anim.fadein);
					switch(v.getId()){
						case R.id.txtCheckAnswer:
							checkButton.startAnimation(animation);
							handleCheckButton();
							break;
						case R.id.txtResult:
							showAnswers();
							break;
					}
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Returning false reports the error as not handled; no other recovery is done here.
	 */
	private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
		
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			return false;
		}
	};
	
	Thread audioThread;
	/**
	 * Starts playback once prepareAsync completes; playAudio skips the start when the player is
	 * already playing or has been released.
	 */
	private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
		
		@Override
		public void onPrepared(MediaPlayer player) {
			audioThread = new Thread(new Runnable() {
				@Override
				public void run() {
					playAudio();
				}
			});
			audioThread.start();
		}
	};
	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
			try{
				// The word's learned flag doubles as its selection state for this question.
				// Deselecting finds the entry by rank and removes it from both parallel lists at
				// the same index.
				PronunciationWord wordOnGrid = (PronunciationWord) adapter.getItemAtPosition(position);
				
					if(!wordOnGrid.isLearned()){
						wordOnGrid.setLearned(true);
						selectedWords.add(wordOnGrid);
						selectedViews.add(view);
					} else {
						wordOnGrid.setLearned(false);
						for (int k = 0; k < selectedWords.size(); k++) {
							if(selectedWords.get(k).getRank() == wordOnGrid.getRank()){
								selectedWords.remove(k);
								selectedViews.remove(k);
							}
						}

					}
					updateWordView(view, wordOnGrid);
					answered = 1;
					
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	};
	Toolbar toolbar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run before initAudio. initAudio calls loadWords and then nextQuestion,
		// which use the views bound in initViews.
		toolbar=(Toolbar)findViewById(R.id.bar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		initViews();
		initAudio();
	}
	// setup home navigation button
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case android.R.id.home:
			onBackPressed();
			overridePendingTransition(R.anim.popenter, R.anim.popexit);
	        break;
	    default:
	        break;
	    }
	    return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// After release the field is set to null, so a late playAudio call does nothing.
		mediaPlayer.release();
		mediaPlayer = null;
		super.onDestroy();
	}
	/**
	 * Reads the target sound id and loads its words, then uses getVoRe to get the id of a related
	 * sound whose words serve as distractors. Both lists are shuffled only when that id is
	 * non-zero; otherwise otherWords stays empty and each grid holds only targets. nextQuestion
	 * runs before score is zeroed, so the first question is built right away.
	 */
	public void loadWords(){
		selectedWords = new ArrayList<PronunciationWord>();
		otherWords = new ArrayList<Object>();
		PronunciationDatabase database = new PronunciationDatabase(this);
		Intent intent = getIntent();
		int targetSound = intent.getExtras().getInt("vowel5");
		targetWords = database.getObjectsByVid(targetSound);
		int relatedSound = database.getVoRe(targetSound);
		
		if (relatedSound != 0) {
			otherWords = database.getObjectsByVid(relatedSound);
			Collections.shuffle(targetWords);
			Collections.shuffle(otherWords);
		}
		totalQuestions = 15;
		nextQuestion();
		score = 0;
	}
	
	/**
	 * Reveals each correct word by pairing grid child j with displayedWords entry j and comparing
	 * example text with the red-font markup removed, then flashing the match and giving it the
	 * correct background. Cells picked wrongly keep the wrong background set in handleCheckButton.
	 * shownWords then fills the answer list and the grid is locked.
	 */
	public void showAnswers(){
		resultButton.setVisibility(View.INVISIBLE);
		resultButton.setEnabled(false);
		for(int i = 0; i < correctAnswers.size(); i++){
			PronunciationWord word = correctAnswers.get(i);
			for (int j = 0; j < displayedWords.size(); j++) {
				View v = wordGrid.getChildAt(j);
				final TextView txtItem;
				txtItem = (TextView)v.findViewById(R.id.txtNameWordEx);
				String shown = stripRedFont(displayedWords.get(j).getExample());
				if(stripRedFont(word.getExample()).equals(shown)){
				    // brighten to draw attention
				    try {
						Thread.sleep(100);
						AnimationHelper.create(AnimationType.Flash).setDuration(1000L).into(txtItem);
					    //set correct color
						txtItem.setBackgroundResource(R.drawable.selector_background_correct);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
		correctWordList.setVisibility(View.VISIBLE);
		correctAdapter = new WordAdapter(shownWords, ChooseWordContainsSound.this,
				ChooseWordContainsSound.this);
		correctWordList.setAdapter(correctAdapter);
		correctAdapter.notifyDataSetChanged();
		wordGrid.setEnabled(false);
		// On the 15th question the label switches to the result text and questionNumber resets;
		// otherwise it reads next. This overrides the next label that handleCheckButton set just
		// before the call.
		if(questionNumber == 15){
			checkButton.setText(getString(R.string.ketqua));
			questionNumber = 0;
		} else {
			checkButton.setText(getString(R.string.next));
		}
	}
	
	/**
	 * Dispatches on the button's current label. A check press with no tap yet only shows a toast.
	 * After a tap it first paints every selected cell as wrong, then checkAnswer scores, then
	 * showAnswers repaints the correct cells, so only wrong picks stay marked wrong.
	 */
	public void handleCheckButton(){
		if (checkButton.getText().equals(getString(R.string.check))){
			if(answered > 0){
				for (int i = 0; i < selectedViews.size(); i++) {
					View vw = selectedViews.get(i);
					final TextView txtItem = (TextView)vw.findViewById(R.id.txtNameWordEx);
					txtItem.setBackgroundResource(R.drawable.selector_background_wrong);
				}
				checkAnswer();
				checkButton.setText(getString(R.string.next));
				showAnswers();
			} else {
				Context context = getBaseContext();
				Toast.makeText(context, getString(R.string.chuagodapan),
						Toast.LENGTH_SHORT).show();
			}
		} else if(checkButton.getText().equals(getString(R.string.ketqua))){
			Intent nextIntent = new Intent(this, FinishLesson.class);
			// The percentage is rounded: a score of 12 out of 15 gives 0.8 × 100 = 80, and 11 out
			// of 15 gives 73.33, which rounds to 73.
			nextIntent.putExtra("percentage", (int) Math
					.round(((double) score / (double) totalQuestions) * 100));
			nextIntent.putExtra("result", score + "/" + totalQuestions);
			startActivity(nextIntent);
			finish();
		} else {
			nextQuestion();
		}
	}
	
	public boolean randomBoolean(){
		return new Random().nextBoolean();
	}
	/**
	 * Each question starts with fresh lists, and a coin flip picks two or three target words; the
	 * loops add nothing when targetWords is empty. Example: with four target words and targetIndex
	 * at 3, a three-word question takes index 3, wraps to 0, then takes 0 and 1, leaving
	 * targetIndex at 2.
	 */
	public void buildQuestion(){
		displayedWords = new ArrayList<PronunciationWord>();
		selectedWords = new ArrayList<PronunciationWord>();
		correctAnswers = new ArrayList<PronunciationWord>();
		shownWords = new ArrayList<PronunciationWord>();
		if(randomBoolean()){
			for (int j = 0; j < 2 && !targetWords.isEmpty(); j++) {
				if(targetIndex == targetWords.size()){
					targetIndex = 0;
				}
				PronunciationWord word = (PronunciationWord) targetWords
						.get(targetIndex);
				word.setReviewed(true);
				displayedWords.add(word);
				correctAnswers.add(word);
				shownWords.add(word);
				targetIndex++;
			}
		} else {
			for (int j = 0; j < 3 && !targetWords.isEmpty(); j++) {
				if(targetIndex == targetWords.size()){
					targetIndex = 0;
				}
				PronunciationWord word = (PronunciationWord) targetWords
						.get(targetIndex);
				word.setReviewed(true);
				displayedWords.add(word);
				correctAnswers.add(word);
				shownWords.add(word);
				targetIndex++;
			}
		}
		// Fills up to six cells: 4 other words after 2 targets, or 3 after 3. An empty list adds
		// none, as above.
		for (int k = displayedWords.size(); k < 6 && !otherWords.isEmpty(); k++) {
			if(otherIndex == otherWords.size()){
				otherIndex = 0;
			}
			PronunciationWord word = (PronunciationWord) otherWords
					.get(otherIndex);
			// The reviewed flag is true for target words and false for distractors.
			word.setReviewed(false);
			displayedWords.add(word);
			shownWords.add(word);
			otherIndex++;
		}
		
		// Only the grid order is shuffled; correctAnswers and shownWords keep their build order.
		Collections.shuffle(displayedWords);
	}
	
	/**
	 * Counts pairs of selected and correct words whose stripped example text is equal, but only
	 * when both lists are the same size; otherwise match stays 0. Example: with targets A and B,
	 * selecting B and A gives match 2 and a point, while selecting A alone gives 0 and the wrong
	 * sound. With no correct answers, 0 equals size 0 and the point is given.
	 */
	private void checkAnswer() {
		int match = 0;
		if (selectedWords.size() == correctAnswers.size()) {
			for (int j = 0; j < selectedWords.size(); j++) {
				for (int i = 0; i < correctAnswers.size(); i++) {
					if (stripRedFont(selectedWords.get(j).getExample()).equals
							(stripRedFont(correctAnswers.get(i).getExample()))) {
						match++;
					}
				}
			}
		}
		if (match == correctAnswers.size()) {
			score++;
			playFeedback("right");
		} else {
			playFeedback("wrong");
		}
	}
	
	private void openDownloader(){
		startActivity(new Intent(this, SampleDownloaderActivity.class));
	}
	
	/**
	 * True when every entry in AppUtils.expansionFiles exists with its expected name and size; an
	 * empty list yields true.
	 */
	boolean hasExpansionFiles() {
		boolean has = true;

		for (AppUtils.ExpansionFileInfo f : AppUtils.expansionFiles) {
			if (!Helpers.doesFileExist(this,
					Helpers.getExpansionAPKFileName(this, f.isMain,
							f.fileVersion), f.fileSize, false)) {
				has = false;
				break;
			}
		}

		return has;
	}
	
	void loadExpansionFile() {
		try {
			// Opens main version AppPreferences.expansionVersion with patch 0. On IOException
			// expansionFile stays null, and playPronunciation falls back to playOrDownload.
			expansionFile = APKExpansionSupport.getAPKExpansionZipFile(this,
					AppPreferences.expansionVersion, 0);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * questionNumber is incremented before the build, so the counter shows 1/15 for the first
	 * question. A new adapter wraps the new displayedWords, and the selection state, the check
	 * label and both buttons are reset.
	 */
	public void nextQuestion() {
		questionNumber++;
		buildQuestion();
		wordAdapter = new ChooseWordAdapter(displayedWords,
				ChooseWordContainsSound.this);
		wordGrid.setAdapter(wordAdapter);
		wordAdapter.notifyDataSetChanged();
		correctWordList.setVisibility(View.INVISIBLE);
		questionCounter.setText(questionNumber + "/" + totalQuestions);
		selectedViews = new ArrayList<View>();
		answered = 0;
		checkButton.setText(getString(R.string.check));
		resultButton.setVisibility(View.VISIBLE);
		resultButton.setEnabled(true);
		wordGrid.setEnabled(true);
	}
	
	private void playAudio(){
		if(mediaPlayer != null){
			if (!mediaPlayer.isPlaying()) {
				mediaPlayer.start();
			}
		}
	}
	
	/**
	 * The expansion file opens on a background thread while loadWords runs on the UI thread. Audio
	 * requested early may therefore find expansionFile still null and take the playOrDownload
	 * path.
	 */
	public void initAudio(){
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(preparedListener);
		mediaPlayer.setOnErrorListener(errorListener);
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				loadExpansionFile();
			}
		}).start();
		
		loadWords();
	}
	
	public void initViews (){
		wordGrid = (GridView)findViewById(R.id.gvDataWord);
		questionCounter = (TextView) findViewById(R.id.txtNumberOfQuestion);
		questionCounter.setVisibility(View.VISIBLE);
		resultButton = (TextView) findViewById(R.id.txtResult);
		checkButton = (TextView) findViewById(R.id.txtCheckAnswer);
		titleView = (TextView) findViewById(R.id.txtTitle);
		correctWordList = (ListView) findViewById(R.id.lvCorrectWord);
		wordGrid.setOnItemClickListener(itemClickListener);
		resultButton.setOnClickListener(clickListener);
		checkButton.setOnClickListener(clickListener);
		Intent intent = getIntent();
		title = intent.getExtras().getString("title");
		titleView.setText(getString(R.string.chontuchuaam) + " /" + title + "/");
	}

	@Override
	public String getAdKey() {
		return AppPreferences.adMobUnitId1;
	}
	
	/**
	 * A selected word gets the answer background and an unselected one the default background.
	 */
	public void updateWordView(View itemView, PronunciationWord word){
		final TextView txtResult;
    	txtResult = (TextView)itemView.findViewById(R.id.txtNameWordEx);
		if (word.isLearned()) {
			txtResult.setBackgroundResource(R.drawable.selector_background_answer);
		} else {
			txtResult.setBackgroundResource(R.drawable.selector_background);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_choose_word_contains_sound;
	}
	
	/**
	 * reset returns the player to idle, so a new source can be set even mid-playback. Any listed
	 * exception is printed and nothing plays.
	 */
	public void playDescriptor(AssetFileDescriptor file) {
		mediaPlayer.reset();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			mediaPlayer.setDataSource(file.getFileDescriptor(),
					file.getStartOffset(), file.getLength());
			// The player keeps its own copy of the descriptor.
			file.close();
			mediaPlayer.setLooping(false);
			mediaPlayer.prepareAsync();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			Log.w("loadDataStream", e.toString());
		}
	}
	
	@Override
	public void onPlayAudio(PronunType pronunType, String text) {
		try {
			playPronunciation(pronunType, text);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the asset name from the text in this order: trim, encode with AppUtils.encodeText,
	 * reverse, lowercase, encode again, then remove every '+', '=', '9' and '0'. The US name
	 * appends "uss", and the UK name appends "ukk" after that, so it ends in "ussukk"; both get
	 * ".mp3". The entry is looked up under the main.<expansionVersion>.<package>/ folder of the
	 * zip, and a missing entry gives a null descriptor and no sound.
	 */
	void playPronunciation(PronunType type, String text){
		String key = AppUtils.encodeText(text.trim());
        String revStr = new StringBuilder(key).reverse().toString();
        String baseName = AppUtils.encodeText(revStr.toLowerCase());
        baseName = baseName.replace("+", "");
        baseName = baseName.replace("=", "");
        baseName = baseName.replace("9", "");
        baseName = baseName.replace("0", "");
        String us = baseName.concat("uss").toLowerCase().trim().replace( "\n", "" );
        String uk = us.concat("ukk").toLowerCase().trim().replace( "\n", "" );
        us = us.concat(".mp3");
        uk = uk.concat(".mp3");
        AssetFileDescriptor desc = null;
        
        Log.w("uk", uk);
        Log.w("us", us);
        
		try {
			
			if (expansionFile != null) {
				switch (type) {
				case UK:
					desc = expansionFile.getAssetFileDescriptor("main."
							+ AppPreferences.expansionVersion + "." + this.getPackageName()
							+ "/" + uk);
					break;

				case US:
					desc = expansionFile.getAssetFileDescriptor("main."
							+ AppPreferences.expansionVersion + "." + this.getPackageName()
							+ "/" + us);
					break;
				}
				if (desc != null) {
					playDescriptor(desc);
				}
			} else {
				playOrDownload(type, text);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * When the files are absent, shows a non-cancelable dialog whose OK button opens the
	 * downloader; downloadDialog is kept in a field so that listener can cancel it. When the files
	 * exist but expansionFile is still null, the zip is reloaded instead.
	 */
	private void playOrDownload(final PronunType type, final String text){
		try{
			if(!hasExpansionFiles()){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setCancelable(false);
				// Get the layout inflater
				LayoutInflater inflater = getLayoutInflater();
				View layout = inflater.inflate(R.layout.dialog_download_layout,
						null);
				TextView okButton;
				okButton = (TextView) layout.findViewById(R.id.txtOK);

				// Inflate and set the layout for the dialog
				// Pass null as the parent view because its going in the dialog
				// layout
				builder.setView(layout);
				okButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							openDownloader();
							downloadDialog.cancel();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				downloadDialog = builder.create();
				downloadDialog.show();
			} else {
				// load expansion file and play pronunciation
				new Thread(new Runnable() {

					@Override
					public void run() {
						loadExpansionFile();
						// The reload runs off the UI thread, and playback is then retried on the
						// UI thread, only when the file opened, or each retry would reload again.
						runOnUiThread(new Runnable() {
						    @Override
						    public void run() {
						    	if (expansionFile != null) {
						    		playPronunciation(type, text);
						    	}
						    }
						});
					}
				}).start();
				
			}
		} catch (Exception ex){
			ex.printStackTrace();
		}
	}
	
	private void playFeedback(String str){
        try
        {
        	AppUtils.playSound(str, this);
        } catch (Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Removes the open and close red-font markup strings so that words compare by their plain
	 * example text.
	 */
	private String stripRedFont(String string){
		String res = string.replace(getString(R.string.open_red_font), "");
		res = res.replace(getString(R.string.close_red_font), "");
		return res;
	}
}
