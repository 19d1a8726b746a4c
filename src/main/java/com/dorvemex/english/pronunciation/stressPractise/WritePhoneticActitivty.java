/*
 * Runs a quiz in which the user spells each shown word's phonetic transcription by tapping key
 * views, and ends on the FinishLesson screen with the score. onCreate loads and shuffles the
 * example rules, builds the views and shows the first word. navigationListener then routes the
 * Answer, Next, Previous and Check taps, which share currentIndex, currentWord, correctCount and
 * totalCount. checkAnswer compares normalized strings, counts each word right at most once, and
 * moves on by itself after 1.5 s; showNext opens the result screen once the last word is passed.
 * The speaker button plays the word's clip through a local-file-or-network lookup and an
 * asynchronously prepared MediaPlayer, and an interstitial ad is loaded unless ads were removed.
 */
package com.dorvemex.english.pronunciation.stressPractise;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.dorvemex.english.pronunciation.R;
import com.dorvemex.english.pronunciation.base.BannerAdActivity;
import com.dorvemex.english.pronunciation.util.Base64Encoder;
import com.dorvemex.english.pronunciation.common.AppPreferences;
import com.dorvemex.english.pronunciation.common.AppUtils;
import com.dorvemex.english.pronunciation.data.PronunciationDatabase;
import com.dorvemex.english.pronunciation.model.QuizSession;
import com.dorvemex.english.pronunciation.pronun.FinishLesson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class WritePhoneticActitivty extends BannerAdActivity implements
		View.OnClickListener, InterstitialAdListener {
	private ArrayList<QuizSession> words;
	private ImageButton backButton;
	private MediaPlayer mediaPlayer;
	private PronunciationDatabase wordLoader;
	private TextView inputWordView, meaningView;
	private TextView workCheckView;
	private TextView checkAnswerView;
	private TextView countView;
	private ImageView playAudioView;
	private TextView answerView;
	Thread playThread;
	QuizSession currentWord;
	private TextView resultView;

	private InterstitialAd interstitialAd;
	private ImageButton nextButton, previousButton;

	private LinearLayout clearLayout;
	private LinearLayout keyboardLayout;

		private void showResult() {
		Intent intent = new Intent(this, FinishLesson.class);
		// The percentage is rounded from correctCount over totalCount: 11 of 15 gives 73.33, sent
		// as 73 with "11/15" as the result text. With totalCount 0 the division gives NaN, which
		// Math.round turns into 0.
		intent.putExtra("percentage", (int)Math.round((double) correctCount / totalCount * 100.0));
		intent.putExtra("result", correctCount + "/" + totalCount);
		this.startActivity(intent);
		// finish removes the quiz from the back stack, so Back from the result screen doesn't
		// return here.
		finish();
	}

	View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};
	/**
	 * 1-based position of currentWord: words.get(currentIndex - 1) is shown, and the counter reads
	 * currentIndex/totalCount.
	 */
	int currentIndex = 1;
	/**
	 * Number of distinct words answered right; checkAnswer raises it at most once per word through
	 * isReady.
	 */
	private int correctCount = 0;
	private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Returning false lets MediaPlayer call completionListener after an error, and that
			// listener does nothing here.
			return false;
		}
	};
	private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
		public void onPrepared(MediaPlayer mp) {
			// Playback is started from a new thread rather than the UI thread; playAudio skips it
			// when the player is released or already playing.
			playThread = new Thread(new Runnable() {

				@Override
				public void run() {
					playAudio();
				}
			});
			playThread.start();
		}
	};
	private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {

		}
	};

	private void playAudio() {
		if (mediaPlayer != null) {
			if (!mediaPlayer.isPlaying()) {
				mediaPlayer.start();
			}
		}
	}

	private View.OnClickListener clearListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// Any right or wrong mark is cleared, since the text no longer matches what was
				// checked.
				inputWordView.setCompoundDrawablesWithIntrinsicBounds(null,
						null, null, null);
				String text = inputWordView.getText().toString();
				// One character or fewer leaves an empty field; otherwise only the last character
				// is dropped, so "kæt" becomes "kæ".
				if (text.length() <= 1) {
					text = "";
				} else {
					text = text.substring(0, text.length() - 1);
				}
				inputWordView.setText(text);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	private View.OnClickListener playAudioListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// The clip name is encodeWord(answer) plus the index, so index 7 gives
				// encodeWord(answer) + "7". Without a current word the exception is only printed.
				String answer = currentWord.getAnswer();
				String audioName = encodeWord(answer) + currentWord.getIndex();
				playWordAudio(audioName);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	private void initViews() {
		inputWordView = (TextView) findViewById(R.id.txtInputWord);
		workCheckView = (TextView) findViewById(R.id.txtWorkCheck);
		countView = (TextView) findViewById(R.id.txtCount);
		resultView = (TextView) findViewById(R.id.txtResult);
		meaningView = (TextView) findViewById(R.id.txtMeaning);
		keyboardLayout = (LinearLayout) findViewById(R.id.lnKeyboard);
		playAudioView = (ImageView) findViewById(R.id.imgPlayAudio);		
		playAudioView.setOnClickListener(playAudioListener);
		clearLayout = (LinearLayout) findViewById(R.id.lnClear);
		clearLayout.setOnClickListener(clearListener);
		answerView = (TextView) findViewById(R.id.txtAnswer);
		answerView.setOnClickListener(navigationListener);
		nextButton = (ImageButton) findViewById(R.id.btnNext);
		nextButton.setOnClickListener(navigationListener);
		previousButton = (ImageButton) findViewById(R.id.btnPrevious);
		previousButton.setOnClickListener(navigationListener);
		checkAnswerView = (TextView) findViewById(R.id.txtCheckAnswer);
		checkAnswerView.setOnClickListener(navigationListener);
		backButton = (ImageButton) findViewById(R.id.btnBack);
		backButton.setOnClickListener(backClickListener);
		// The player is created along with the views and released in onDestroy.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(completionListener);
		mediaPlayer.setOnPreparedListener(preparedListener);
		mediaPlayer.setOnErrorListener(errorListener);
		setInputEnabled(true);
	}

	private void loadAds() {
		// The interstitial reports to this activity, whose onAdLoaded shows it as soon as it
		// arrives. The test-device registrations mark devices that get test ads, and one of them
		// applies only when AppPreferences.isEnabledFlag is set.
		interstitialAd = new InterstitialAd(this,
				AppPreferences.facebookAdIdOne);
		interstitialAd.setAdListener(this);
		if (AppPreferences.isEnabledFlag) {
			AdSettings
					.addTestDevice("4b4844938fe63e2c2701cebb4da30d18");
		}
		AdSettings
				.addTestDevice("43192e624cae78bde31858ba9119a255");
		interstitialAd.loadAd();
	}

	private void showPrevious(View v) {
		// Going back reopens input and hides the answer, mark and meaning, even for a word already
		// answered right; its isReady flag keeps it from counting again.
		setInputEnabled(true);
		if (!nextButton.isEnabled()) {
			nextButton.setEnabled(true);
		}
		inputWordView.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
				null);
		inputWordView.setText("");
		resultView.setText("");
		meaningView.setText("");
		answerView.setVisibility(View.VISIBLE);
		resultView.setVisibility(View.GONE);
		meaningView.setVisibility(View.GONE);
		// From word 2 onward it steps back one and disables Previous on reaching 1; at word 1, or
		// with no words, it only keeps Previous disabled.
		if (currentIndex > 1 && words != null && words.size() > 0) {
			currentIndex--;
			countView.setText(currentIndex + "/" + totalCount);
			currentWord = words.get(currentIndex - 1);
			workCheckView.setText(currentWord.getAnswer());
			if (currentIndex == 1) {
				previousButton.setEnabled(false);
			}
		} else {
			previousButton.setEnabled(false);
			currentIndex = 1;
		}
	}

	private void playFeedbackSound(String name) {
		try {
			AppUtils.playSound(name,this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showNext(View v) {
		// Clears the input, mark, answer and meaning so the next word starts blank.
		setInputEnabled(true);
		if (!previousButton.isEnabled()) {
			previousButton.setEnabled(true);
		}
		inputWordView.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
				null);
		inputWordView.setText("");
		resultView.setText("");
		meaningView.setText("");
		answerView.setVisibility(View.VISIBLE);
		resultView.setVisibility(View.GONE);
		meaningView.setVisibility(View.GONE);
		// Past word totalCount, or when no further word can be shown, the result screen opens
		// and this activity finishes.
		if (currentIndex < totalCount && words != null && words.size() > 0) {
			currentIndex++;
			countView.setText(currentIndex + "/" + totalCount);
			currentWord = words.get(currentIndex - 1);
			workCheckView.setText(currentWord.getAnswer());
		} else {
			showResult();
		}
	}

	private void playUrl(final String urlString) {
		mediaPlayer.reset();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			mediaPlayer.setDataSource(urlString);
			// prepareAsync returns at once; preparedListener starts the clip when it is ready, and
			// a failed source is only logged.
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

	private void showAnswer(View v) {
		// Shows the stored transcription without slashes, apostrophes or parentheses, so "/'kæt/"
		// becomes "kæt", and capitalizes the first letter of the meaning.
		String resultText = currentWord.getCategory().replace("/", "")
				.replace("/", "").replace("'", "").replace("(", "")
				.replace(")", "");
		resultView.setText(resultText);
		String mean = currentWord.getSource();
		if (mean != null) {
			mean = mean.substring(0, 1).toUpperCase() + mean.substring(1);
			meaningView.setText(mean);
		} else {
			meaningView.setText("");
		}
		answerView.setVisibility(View.GONE);
		resultView.setVisibility(View.VISIBLE);
		meaningView.setVisibility(View.VISIBLE);
		// Input is locked once the answer is revealed, so a word shown this way can no longer be
		// checked or counted.
		setInputEnabled(false);
	}

	/**
	 * Locks or unlocks the input field, the Check button and the keyboard container together.
	 */
	private void setInputEnabled(boolean state) {
		inputWordView.setEnabled(state);
		checkAnswerView.setEnabled(state);
		keyboardLayout.setEnabled(state);
	}

	/**
	 * Also plays the "right" or "wrong" sound. The resource must be a bitmap drawable for the
	 * cast to hold; it is scaled to 35x35 px to fit beside the text.
	 */
	private Drawable getResultDrawable(boolean correct) {
		Drawable dr;
		if (correct) {
			dr = getResources().getDrawable(R.drawable.correct);
			playFeedbackSound("right");
		} else {
			dr = getResources().getDrawable(R.drawable.wrong);
			playFeedbackSound("wrong");
		}
		Bitmap bitmap = ((BitmapDrawable) dr).getBitmap();
		return new BitmapDrawable(getResources(),
				Bitmap.createScaledBitmap(bitmap, 35, 35, true));
	}

	// Builds the audio file name of a word: reversed Base64, cut to 9 characters
	public static String encodeWord(String word) {
		// Only strings longer than 10 after reversal are cut, so a 10-character result stays
		// whole; '+' and '-' are then swapped for 'a' and 'b'.
		String encodeString = Base64Encoder.encode(word.getBytes());
		encodeString = new StringBuilder(encodeString).reverse().toString();
		if (encodeString.length() > 10)
			encodeString = encodeString.substring(0, 9);
		encodeString = encodeString.replace('+', 'a');
		encodeString = encodeString.replace('-', 'b');
		return encodeString;
	}

	/**
	 * Compares the stored transcription with the typed text after normalizing both, ignoring case.
	 */
	private void checkAnswer(final View v) {
		Drawable dr;
		if (inputWordView.length() > 0) {
			// Only the stored side drops slashes, parentheses, the stress mark ˈ and apostrophes.
			// Both sides then turn the haicham string into ':', ∫ into ʃ and ɪ into i, and trim. A
			// stored "/ˈkɪt/" becomes "kit", so it matches typed "kit" or "kɪt".
			if (currentWord
					.getCategory()
					.replace("/", "")
					.replace("/", "")
					.replace("(", "")
					.replace(")", "")
					.replace("ˈ", "")
					.replace("'", "")
					.replace(getString(R.string.haicham), ":")
					.replace("∫", "ʃ")
					.replace("ɪ", "i")
					.trim()
					.equalsIgnoreCase(
							inputWordView
									.getText()
									.toString()
									.replace(getString(R.string.haicham),
											":").replace("∫", "ʃ")
									.replace("ɪ", "i").trim())) {
				// Locking input here stops a second check of the same word from counting it twice;
				// the word also records that it was answered right, so it counts once after Previous.
				setInputEnabled(false);
				if (!currentWord.isReady()) {
					correctCount++;
				}
				currentWord.setReady(true);
				dr = getResultDrawable(true);
				String resultText = currentWord.getCategory()
						.replace("/", "").replace("/", "").replace("'", "")
						.replace("(", "").replace(")", "");
				resultView.setText(resultText);
				String mean = currentWord.getSource();
				if (mean != null && mean.trim().length() > 0) {
					mean = mean.substring(0, 1).toUpperCase() + mean.substring(1);
					meaningView.setText(mean);
				} else {
					meaningView.setText("");
				}
				workCheckView.setVisibility(View.VISIBLE);
				answerView.setVisibility(View.GONE);
				resultView.setVisibility(View.VISIBLE);
				meaningView.setVisibility(View.VISIBLE);
				// Move on to the next word after a short pause
				final QuizSession answered = currentWord;
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							// The 1.5 s pause leaves the mark and meaning visible. Views may only
							// be changed on the UI thread, so showNext is posted there. It is
							// skipped when the user has already moved on or left the quiz.
							Thread.sleep(1500);
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									if (currentWord == answered && !isFinishing()) {
										showNext(v);
									}
								}
							});
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
					}
				}).start();
			} else {
				// A wrong answer leaves input open for another try and changes no count.
				dr = getResultDrawable(false);
			}
		} else {
			// An empty field counts as wrong and gets the wrong mark and sound.
			dr = getResultDrawable(false);
		}

		// The mark sits at the right end of the input field; clearListener and the navigation
		// methods remove it.
		inputWordView.setCompoundDrawablesWithIntrinsicBounds(null, null, dr,
				null);
	}

	private View.OnClickListener navigationListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// Exceptions from any branch, such as a missing current word, are caught and
				// printed.
				switch (v.getId()) {
				case R.id.txtAnswer:
					showAnswer(v);
					break;
				case R.id.btnNext:
					showNext(v);
					break;
				case R.id.btnPrevious:
					showPrevious(v);
					break;
				case R.id.txtCheckAnswer:
					checkAnswer(v);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Words must load before showFirstWord, which reads words and totalCount. The views must exist
		// before showFirstWord touches them.
		words = loadWords();
		initViews();
		showFirstWord();
		// Ads load only while the isRemoveAds preference is false.
		if (!AppPreferences.getInstance()
				.getBoolean("isRemoveAds", false)) {
			loadAds();
		}
	}

	@Override
	protected void onDestroy() {
		mediaPlayer.release();
		mediaPlayer = null;
		super.onDestroy();
	}

	@Override
	public boolean shouldShowAds() {
		return false;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_write_phonetic_actitivty;
	}

	@Override
	public String getAdKey() {
		return null;
	}

	int totalCount = 0;

	public ArrayList<QuizSession> loadWords() {
		wordLoader = new PronunciationDatabase(this);
		ArrayList<QuizSession> result = wordLoader.getAllExampleRules();
		Collections.shuffle(result);
		// totalCount is 15 whenever a list comes back, whatever its size, and stays 0 otherwise,
		// so the quiz ends after word 15 even if more words were loaded.
		if (result != null) {
			totalCount = 15;
		}
		return result;
	}

	public void showFirstWord() {
		// currentIndex starts at 1, so this branch only matters if it was set to 0.
		if (currentIndex == 0) {
			currentIndex = 1;
		}
		if (currentIndex == 1) {
			previousButton.setEnabled(false);
		}
		// With an empty list currentWord stays null while the counter still reads "1/15".
		if (words != null && words.size() > 0) {
			currentWord = words.get(currentIndex - 1);
			workCheckView.setText(currentWord.getAnswer());
		}
		countView.setText(currentIndex + "/" + totalCount);
		playAudioView.setVisibility(View.VISIBLE);
		workCheckView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAdLoaded(Ad ad) {
		try {
			// The interstitial is shown over the quiz as soon as it loads; a failure to show is
			// only printed.
			interstitialAd.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAdClicked(Ad ad) {
	}

	@Override
	public void onLoggingImpression(Ad ad) {
	}

	@Override
	public void onError(Ad ad, AdError error) {

	}

	@Override
	public void onInterstitialDisplayed(Ad ad) {

	}

	@Override
	public void onInterstitialDismissed(Ad ad) {

	}

	/**
	 * Looks for a local "<name>.mp3" first, then builds the base URL + "wstress/" + name when
	 * online, and otherwise shows a toast and plays nothing. It always uses the "wstress" folder.
	 */
	public void playWordAudio(String audioName) {
		String url = null;
		audioName = audioName.concat(".mp3");
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			if (AppUtils.fileExists(audioName)) {
				url = AppUtils.getLocalPath(audioName);
			} else {
				if (AppUtils.isNetworkAvailable()) {
					url = AppUtils.getBaseUrl().concat("wstress").concat(File.separator)
							.concat(audioName);
				} else {
					AppUtils.showToast(this,
							getString(R.string.no_network_conect));
				}
			}

		}
		if (url != null) {
			Log.w("URL===", url);
			playUrl(url);
		}
	}

	/**
	 * Appends the tapped key's text to the input, then plays the sound named by its tag. A key
	 * without a tag throws only after its text is already added.
	 */
	@Override
	public void onClick(View view) {
		try {
			TextView textView;
			String word;
			// A key that is not a TextView throws here, before any text changes.
			textView = (TextView) view;
			word = inputWordView.getText().toString();
			word = word.concat(textView.getText().toString());
			inputWordView.setText(word);
			AppUtils.playSound(textView.getTag().toString(),this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onBackPressed() {
		// The pop animation replaces the default transition of the finishing activity.
		super.onBackPressed();
		overridePendingTransition(R.anim.popenter, R.anim.popexit);
	}
}
