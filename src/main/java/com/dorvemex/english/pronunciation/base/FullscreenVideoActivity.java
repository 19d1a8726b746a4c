/*
 * Plays one pronunciation video with a title and description passed in by the launching intent,
 * and switches between an embedded layout and a fullscreen player. onCreate reads the intent
 * extras, starts player initialization and applies the first layout, then onInitializationSuccess
 * cues the stored video id. Fullscreen changes from the player and configuration changes both end
 * in updateLayout, which reads the shared fullscreen flag to show or hide the surrounding views. A
 * footer strip is shown or hidden from a navigation bar size worked out by comparing the usable
 * display size with the real one. Banner ad loading, pausing and teardown only run while adView is
 * non-null.
 */
package com.dorvemex.english.pronunciation.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvemex.english.pronunciation.R;
import com.dorvemex.english.pronunciation.common.AppPreferences;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Shows a YouTube pronunciation video with its title and description.
 */
public class FullscreenVideoActivity extends RecoverableYouTubeActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, YouTubePlayer.OnFullscreenListener {

	private YouTubePlayer player;
	private YouTubePlayerView playerView;
	private boolean fullscreen;
	private View otherViews;
	private String videoId;
	/**
	 * Orientation locked in when the landscape-fullscreen option is checked in onCheckedChanged.
	 */
	private static final int portraitOrientation = Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
			: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	private LinearLayout rootLayout;
	private LinearLayout headerLayout;
	private TextView headerText;
	private TextView introText;
	private ImageButton backButton;
	private BaseAdView adView;
	private RelativeLayout adLayout;
	private View footerView;
	/**
	 * On any broadcast it builds an ad request, adds the listed test device ids only when
	 * AppPreferences.isEnabledFlag is set, and loads it into adView if one exists; any exception
	 * is printed so the receiver never throws.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Create an ad request; test devices are added when the flag is set.
				AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
				if (AppPreferences.isEnabledFlag) {
					adRequestBuilder.addTestDevice("8B022E00E14DAD6C2FB68CDEED8AFF27");
					adRequestBuilder.addTestDevice("DE85F86333548BBE01B27F7290B6BD05");
					adRequestBuilder.addTestDevice("A430342A1129EAA9F4205E3024DFDFE0");
					adRequestBuilder.addTestDevice("D5EDA81F314ECC48DC49D5E710D212C0");
					adRequestBuilder.addTestDevice("10635AE0EB13669063A3C28E3FBED91E");
					adRequestBuilder.addTestDevice("605ED340C27D6241E9FED4F3FC2E1C77");
					adRequestBuilder.addTestDevice("6B0462902558D3CEB904D18A2983E4FE");
					adRequestBuilder.addTestDevice("544A9B5B066080287FE7CD05EB110029");
					adRequestBuilder.addTestDevice("FBC377B2DF15D9FF084B7ABFC74AD8A3");
					adRequestBuilder.addTestDevice("57520b6740ada5b8468c0ab191eb99e8");
				}

				// Start loading the ad in the background.
				if (adView != null)
					adView.loadAd(adRequestBuilder.build());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById below, or every lookup returns null.
		setContentView(R.layout.fullscreen_demo);
		// get footerView
		footerView = findViewById(R.id.vFooter);
		// get navigation bar size
		Point navigationBarSize = getNavigationBarSize(this);
		// check null points - colored layout footer
		if (footerView != null && navigationBarSize != null) {
			// A (0,0) result from getNavigationBarSize means the usable and real sizes matched, or
			// the real size could not be read, so the footer is hidden. Otherwise it is painted
			// black and shown.
			if (navigationBarSize.x == 0 && navigationBarSize.y == 0) {
				footerView.setVisibility(View.GONE);
			} else {
				footerView.setBackgroundColor(getResources().getColor(R.color.black));
				footerView.setVisibility(View.VISIBLE);
			}
		}

		// Below KitKat the title frame's height is zeroed. This happens before the first layout
		// pass, so the change applies without another layout request.
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			// get frame bar
			FrameLayout frmTitleBar = (FrameLayout) findViewById(R.id.frmTitle);
			LayoutParams params = frmTitleBar.getLayoutParams();
			params.height = 0;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

		}

		rootLayout = (LinearLayout) findViewById(R.id.layout);
		headerLayout = (LinearLayout) findViewById(R.id.lnHeader);

		playerView = (YouTubePlayerView) findViewById(R.id.player);

		backButton = (ImageButton) findViewById(R.id.btnBack);
		backButton.setOnClickListener(backClickListener);

		otherViews = findViewById(R.id.other_views);

		// Starts asynchronous player setup with the key in AppPreferences.encryptedValue2. The
		// result arrives in this activity's onInitializationSuccess or in the parent's failure
		// handling.
		playerView.initialize(AppPreferences.encryptedValue2, this);

		// Set dynamic title
		headerText = (TextView) findViewById(R.id.txtHeader);
		// getExtras() must be non-null, with the keys "vowelText", "Description" and "VideoID". A
		// title of "i:" becomes the huongdanphatam string followed by " /i:/".
		String title = this.getIntent().getExtras().getString("vowelText");
		headerText.setText(this.getString(R.string.huongdanphatam) + " /" + title + "/");

		// Set description
		String text = this.getIntent().getExtras().getString("Description");
		introText = (TextView) findViewById(R.id.txtIntroduce);
		introText.setText(text);

		// Stored for onInitializationSuccess, which cues it once the player is ready.
		videoId = this.getIntent().getExtras().getString("VideoID");
		// update layout
		updateLayout();
	}

	/**
	 * The pop transition sits in finally, so it is applied even when unregistering or destroying
	 * the ad fails. super.onDestroy runs last.
	 */
	@Override
	protected void onDestroy() {
		try {
			if (adView != null) {
				// Unregister from broadcasts.
				unregisterReceiver(receiver);
				adView.destroy();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			overridePendingTransition(R.anim.popenter, R.anim.popexit);
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null)
			adView.resume();
		// When the isRemoveAds preference is true, the ad container is hidden on every resume, so
		// buying ad removal elsewhere takes effect on return.
		if (AppPreferences.getInstance().getBoolean("isRemoveAds", false) && adLayout != null) {
			adLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		try {
			if (adView != null) {
				adView.pause();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		super.onPause();
	}

	@Override
	protected YouTubePlayer.Provider getPlayerProvider() {
		// Handed to the parent so it can retry initialization on this same view.
		return playerView;
	}

	/**
	 * Called once the player is initialized; cues the video unless the player
	 * was restored.
	 */
	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
		this.player = player;
		// With the custom layout flag, the player leaves resizing to the app, and that is why
		// onFullscreen must call updateLayout itself.
		player.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);
		player.setOnFullscreenListener(this);
		// A restored player already holds its video, so only a fresh start cues one.
		if (!wasRestored) {
			player.cueVideo(videoId);
		}
	}

	/**
	 * Keeps the other control flag bits and sets or clears
	 * FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE, together with the orientation lock. Until
	 * initialization succeeds player is null, and the resulting exception is caught and printed.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		try {
			int controlFlags = player.getFullscreenControlFlags();
			if (isChecked) {
				setRequestedOrientation(portraitOrientation);
				controlFlags |= YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE;
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				controlFlags &= ~YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE;
			}
			player.setFullscreenControlFlags(controlFlags);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	public void onFullscreen(boolean isFullscreen) {
		try {
			// The flag is stored before updateLayout because updateLayout reads it to pick the
			// fullscreen or embedded layout.
			fullscreen = isFullscreen;
			updateLayout();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Asks the player to flip state. The player then reports back through onFullscreen, which
		// stores the new flag and relayouts.
		player.setFullscreen(!fullscreen);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		try {
			// Reapplies the layout for the new orientation, with any failure printed rather than
			// thrown.
			updateLayout();
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * Returns the full physical size including system bars. API 17 and up use getRealSize, and API
	 * 14–16 call getRawWidth and getRawHeight by reflection. A reflection failure, or an older
	 * API, leaves zero fields, and if only the height lookup fails, x is set while y stays 0.
	 */
	public static Point getRealDisplaySize(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point realSize = new Point();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			display.getRealSize(realSize);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			try {
				Class<?> displayClass = Display.class;
				Method method = displayClass.getMethod("getRawWidth");
				Object object = method.invoke(display);
				int width = (Integer) object;
				realSize.x = width;

				method = displayClass.getMethod("getRawHeight");
				object = method.invoke(display);
				int height = (Integer) object;

				realSize.y = height;

			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			} catch (NoSuchMethodException e) {
			}
		}
		return realSize;
	}

	/**
	 * Returns the area available to the app, which leaves out the navigation bar. Before API 14 it
	 * uses the older getWidth and getHeight calls.
	 */
	public static Point getDisplaySize(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			Point size = new Point();
			display.getSize(size);
			return size;
		} else {
			return new Point(display.getWidth(), display.getHeight());
		}
	}

	/**
	 * A wider real screen means a side bar: usable 1794x1080 with real 1920x1080 gives (126,1080).
	 * A taller one means a bottom bar: usable 1080x1920 with real 1080x2040 gives (1080,120). When
	 * the sizes are equal, or the real size is (0,0), it returns (0,0).
	 */
	public static Point getNavigationBarSize(Context context) {
		Point appUsableSize = getDisplaySize(context);
		Point realScreenSize = getRealDisplaySize(context);
		if (appUsableSize.x < realScreenSize.x) {
			return new Point(realScreenSize.x - appUsableSize.x, appUsableSize.y);
		}
		if (appUsableSize.y < realScreenSize.y) {
			return new Point(appUsableSize.x, realScreenSize.y - appUsableSize.y);
		}
		return new Point();
	}

	private void updateLayout() {
		// The cast requires the player's parent to be a LinearLayout.
		LinearLayout.LayoutParams playerParams = (LinearLayout.LayoutParams) playerView.getLayoutParams();
		// Fullscreen lets the player fill the parent and hides the header and the other views.
		if (fullscreen) {
			playerParams.width = LayoutParams.MATCH_PARENT;
			playerParams.height = LayoutParams.MATCH_PARENT;
			otherViews.setVisibility(View.GONE);
			headerLayout.setVisibility(View.GONE);
		} else {
			otherViews.setVisibility(View.VISIBLE);
			headerLayout.setVisibility(View.VISIBLE);

			LayoutParams otherViewsParams = otherViews.getLayoutParams();
			// Check to see if the activity is in landscape or portrait.
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				otherViewsParams.width = LayoutParams.MATCH_PARENT;
				playerParams.width = LayoutParams.MATCH_PARENT;
				playerParams.height = LayoutParams.WRAP_CONTENT;
				playerParams.weight = 0;
				otherViewsParams.height = 0;
				rootLayout.setOrientation(LinearLayout.VERTICAL);

			} else {
				otherViewsParams.width = LayoutParams.MATCH_PARENT;
				playerParams.width = LayoutParams.MATCH_PARENT;
				playerParams.height = LayoutParams.WRAP_CONTENT;
				playerParams.weight = 0;
				otherViewsParams.height = 0;
				rootLayout.setOrientation(LinearLayout.VERTICAL);

			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Applied after super so that closing by back uses the same pop animation as onDestroy.
		overridePendingTransition(R.anim.popenter, R.anim.popexit);
	}

	private android.view.View.OnClickListener backClickListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {

				// Routed through onBackPressed so the back button and the system back key share
				// the transition.
				onBackPressed();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
	};

	private Thread.UncaughtExceptionHandler exceptionHandler = new Thread.UncaughtExceptionHandler() {

		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
		}
	};
};
