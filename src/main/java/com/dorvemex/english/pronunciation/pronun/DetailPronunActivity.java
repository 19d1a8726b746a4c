/*
 * Shows the pronunciation guide for the sound in the "vowel1" intent extra as a ViewPager of three
 * pages, or four when the database holds words to tell apart for it. A horizontal header list of
 * tab titles is kept in step with the pager. Scrolling the pager highlights and scrolls the
 * matching header item, and clicking a header title moves the pager. Speech recognition results
 * returned with request code 100 are compared with the test word saved in AppPreferences. The
 * word's database rating is then set from how high it ranks among the results.
 */
package com.dorvemex.english.pronunciation.pronun;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvemex.english.pronunciation.R;
import com.dorvemex.english.pronunciation.adapter.PronunciationAdapter;
import com.dorvemex.english.pronunciation.common.AppPreferences;
import com.dorvemex.english.pronunciation.data.PronunciationDatabase;
import com.dorvemex.english.pronunciation.fragment.AudioFragment;
import com.dorvemex.english.pronunciation.fragment.CompareWordFragment;
import com.dorvemex.english.pronunciation.fragment.FragmentListAdapter;
import com.dorvemex.english.pronunciation.fragment.PronunciationDetailFragment;
import com.dorvemex.english.pronunciation.fragment.PronunciationFragment;
import com.dorvemex.english.pronunciation.base.BannerAdActivity;

import java.util.ArrayList;
import java.util.List;

public class DetailPronunActivity extends BannerAdActivity {
	private FrameLayout mainFrame;
	private ViewPager viewPager;
	private RecyclerView headerList;
	private PronunciationAdapter headerAdapter;
	private LinearLayoutManager layoutManager;
	private FragmentListAdapter pagerAdapter;
	private PronunciationFragment speechFragment;
	/**
	 * onActivityResult rates only results returned with this request code.
	 */
	private final int speechRequestCode = 100;

	/**
	 * Check if the selected vowel sound has words to distinguish
	 */
	private boolean hasDistinguishWords(){
		// Each call runs a database count. setupFragments and buildHeaderItems both rely on it,
		// and the page count and tab count must agree for header positions to match pages.
		int vowelId = getIntent().getExtras().getInt("vowel1");
		PronunciationDatabase db = new PronunciationDatabase(this);
		return db.countCwByVid(vowelId) > 0;
	}
	/**
	 * Compare the speech recognition results with the test word and rate the
	 * pronunciation, show a toast if the word was not recognized
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case speechRequestCode:
		if (resultCode == RESULT_OK && data != null) { 
	         ArrayList<String> result = 
	            data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
	        String checkWord = AppPreferences.getInstance().getString(AppPreferences.wordTestKey);
	        // A first result that is a single digit or a single character is dropped before
	        // matching. Example: the results "5", "ship", "sheep" with test word "sheep" become
	        // "ship", "sheep"; the match is at 1, rated 2, and "ship," is logged as rejected.
	        if (isDigitString(result.get(0)) || result.get(0).length() == 1){
	        	result.remove(0);
	        }
	        String rejected = "";
	        int position = -1;
	        // The loop stops at the first match, the best-ranked one, or leaves -1 if nothing
	        // matched.
	        for(int i = 0; i < result.size(); i++){
	        	if(result.get(i).equalsIgnoreCase(checkWord)){
	        		position = i;
	        		break;
	        	}
	        	rejected = rejected + result.get(i) + ",";
	        }
	        Log.w("STRING RESULT ", rejected);
	        PronunciationDatabase db = new PronunciationDatabase(DetailPronunActivity.this);
	        // The selected group is saved before the rating update and set again afterwards, so
	        // the same group stays selected after notifyDataSetChanged.
	        int currentItem = speechFragment.getAdapter().getSelectedGroup();
	        int wordId = speechFragment.getAdapter().getSelectedChild();
	        
	        // Ratings follow the rank of the match: first gives 3, second or third gives 2, any
	        // lower gives 1, and no match gives 0 with a toast.
	        switch(position){
	        case -1: // We don't recognize speech 
	        	db.updateWeRate(0, wordId);
				Toast.makeText(DetailPronunActivity.this, getString(R.string.wordincorrect),
						Toast.LENGTH_SHORT).show();	
				break;
	        case 0: //great
	        	db.updateWeRate(3, wordId);
	        	break;
	        case 1: // good, not perfect
	        case 2: 
	        	db.updateWeRate(2, wordId);
	        	break;
	        default:  // not too bad
	        	db.updateWeRate(1, wordId);
	        	break;
	        }
	        
	        speechFragment.getAdapter().setSelectedGroup(currentItem);
	        speechFragment.getAdapter().notifyDataSetChanged();
			}
		}		
	}
	
	/**
	 * check if a string is a single digit
	 */
	private boolean isDigitString(String data){
		// Compares against "0" through "9", so only a one-character digit string returns true;
		// "12" returns false.
		boolean flag = false;
		for (int i = 0; i < 10; i++) {
			if (data.equals(String.valueOf(i))) {
				flag = true;
			} 
		}
		return flag;
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	Toolbar toolbar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// initViews assigns viewPager, so it must run before setupViewPager.
			initViews();
			setupViewPager();
		} catch (Exception ex){
			ex.printStackTrace();
		}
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
	
	// Handle when a title is clicked
	public void onRecyclerClick(View view) {
		try {
			String title = ((TextView) view
					.findViewById(R.id.txtPronunciation)).getText()
					.toString();
			if (title.equals(getString(R.string.cachphatam))) {
				viewPager.setCurrentItem(0);
				layoutManager.scrollToPosition(1);
			}
			if (title.equals(getString(R.string.dauhieunhanbiet))) {
				viewPager.setCurrentItem(1);
				layoutManager.scrollToPosition(2);
			}
			if (title.equals(getString(R.string.vidu))) {
				viewPager.setCurrentItem(2);
				layoutManager.scrollToPosition(3);
			}
			if (title.equals(getString(R.string.phanbiettu))) {
				viewPager.setCurrentItem(3);
				layoutManager.scrollToPosition(4);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// Prepare fragments for ViewPager
	public void setupFragments() {
		// The order here fixes the page indices and must match the title order in
		// buildHeaderItems. speechFragment is kept so onActivityResult can reach its adapter.
		List<Fragment> fragList = new ArrayList<Fragment>();
		fragList.add(new PronunciationDetailFragment());
		speechFragment = new PronunciationFragment();
		fragList.add(speechFragment);
		fragList.add(new AudioFragment());
	
		if (hasDistinguishWords()) {
			fragList.add(new CompareWordFragment());
		}
		
		pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragList);
	}
	
	// Prepare ViewPager with instantiated fragments above
	public void setupViewPager() {
		setupFragments();
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(pageChangeListener);
	}

	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
				// Runs on every scroll callback, so the header highlight follows the pager's
				// leftmost visible page, and that item is scrolled to the start of the header.
				try {
					headerAdapter.setSelectedPosition(position);
					headerAdapter.notifyDataSetChanged();
					layoutManager.scrollToPositionWithOffset(position, 0);
				} catch (Exception ex){
					ex.printStackTrace();
				}
			
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
	};	
	
	// Setup header items
	private ArrayList<String> buildHeaderItems() {
		ArrayList<String> tabs = new ArrayList<String>();
		tabs.add(getString(R.string.cachphatam));
		tabs.add(getString(R.string.dauhieunhanbiet));
		tabs.add(getString(R.string.vidu));
		if (hasDistinguishWords()) {
			tabs.add(getString(R.string.phanbiettu));
		}

		return tabs;
	}
	
	// Initialisations
	public void initViews (){
		toolbar=(Toolbar)findViewById(R.id.bar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		TextView txtTitle = (TextView)toolbar.findViewById(R.id.txtTitle);
		txtTitle.setText(getString(R.string.huongdanphatam));
		viewPager = (ViewPager) findViewById(R.id.viewpager_main);
		mainFrame = (FrameLayout) findViewById(R.id.frmain);
		headerList = (RecyclerView) findViewById(R.id.recyclerviewHeader);

		// The header titles are read once here, so the tab list is fixed when the activity is
		// created.
		headerAdapter = new PronunciationAdapter(buildHeaderItems());
		layoutManager = new LinearLayoutManager(
				getApplicationContext());

		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		layoutManager.setSmoothScrollbarEnabled(true);

		headerList.setLayoutManager(layoutManager);
		headerList.setAdapter(headerAdapter);
	}

	@Override
	public String getAdKey() {
		return AppPreferences.adMobUnitId2;
	}

	@Override
	public int getLayoutId() {
		return R.layout.layout_phat_am;
	}
}
