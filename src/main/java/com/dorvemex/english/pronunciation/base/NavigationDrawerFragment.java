/*
 * Runs the side navigation drawer: a menu list plus the stored user's name, email and avatar.
 * onCreateView inflates the drawer, fills the list from buildMenuItems and reads the user from
 * UserDao. The host activity must then call setUp, which supplies the DrawerLayout, toolbar and
 * OnIndexSelectedListener that the click handlers depend on. A menu click is dispatched by its
 * list position, and afterwards the drawer closes after a short delay. Logout clears the stored
 * user, opens the login screen and finishes the host.
 */
package com.dorvemex.english.pronunciation.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvemex.english.pronunciation.R;
import com.dorvemex.english.pronunciation.common.AppPreferences;
import com.dorvemex.english.pronunciation.common.AppUtils;
import com.dorvemex.english.pronunciation.common.CircleImageView;
import com.dorvemex.english.pronunciation.adapter.AppListAdapter;
import com.dorvemex.english.pronunciation.data.UserDao;
import com.dorvemex.english.pronunciation.util.ImageLoader;
import com.dorvemex.english.pronunciation.model.OnIndexSelectedListener;
import com.dorvemex.english.pronunciation.p.UserInfo;
import com.dorvemex.english.pronunciation.remove_ads.RemoveAdsActivity;
import com.dorvemex.english.pronunciation.setting.SettingActivity;
import com.dorvemex.english.pronunciation.show_more_app.AppEnglishActivity;
import com.dorvemex.english.pronunciation.stressPractise.StressActivity;
import com.dorvemex.english.pronunciation.user.LoginActivity;

import java.util.ArrayList;

/**
 * Fragment showing the navigation drawer menu and the signed-in user's
 * account details.
 */
public class NavigationDrawerFragment extends Fragment {

	private AppListAdapter menuAdapter;
	private ListView listView;
	private ActionBarDrawerToggle drawerToggle;
	private DrawerLayout drawerLayout;
	private View drawerView;
	private OnIndexSelectedListener navigationListener;
	private CircleImageView avatarImage ;
	private TextView usernameText , emailText;
	private Button removeAdsButton;

	/**
	 * Builds the drawer menu entries.
	 */
	private ArrayList<WordItem> buildMenuItems() {
		// The click switch keys on list position, not on the first WordItem argument, so this
		// order must match cases 0–7: home, stress, more apps, rate, Facebook, feedback, settings,
		// logout.
		ArrayList<WordItem> items = new ArrayList<WordItem>();
		items.add(new WordItem(0, R.drawable.home, getString(R.string.home)));
		items.add(new WordItem(1, R.drawable.ic_stressmenu, getString(R.string.stress)));
		items.add(new WordItem(1, R.drawable.more_app, getString(R.string.more_app)));
		items.add(new WordItem(2, R.drawable.rate_app, getString(R.string.rate_app)));
		items.add(new WordItem(3, R.drawable.facebook, getString(R.string.share_fb)));
		items.add(new WordItem(4, R.drawable.send, getString(R.string.feed_back)));
		items.add(new WordItem(5, R.drawable.mn_left_setting, getString(R.string.action_settings)));
		items.add(new WordItem(6, R.drawable.logout, getString(R.string.logout)));
		return items;
	}
	private void sendFeedback() {
		AppUtils.sendFeedback(getActivity());
	}

	private void shareOnFacebook() {
		AppUtils.shareOnFacebook(getActivity());
	}

	/**
	 * open stress practice of words
	 */
	private void openStressPractice(Context context) {
		Intent intent = new Intent(context, StressActivity.class);
		context.startActivity(intent);
	}

	/**
	 * rate the app
	 */
	private void rateApp() {
		AppUtils.rateApp(getActivity());
	}

	private void openMoreApps() {
		// Uses the enter/exit slide pair, while the remove-ads screen below uses push_down.
		Intent intent = new Intent(getActivity(), AppEnglishActivity.class);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
	}

	/**
	 * Opens the screen for removing ads
	 */
	private android.view.View.OnClickListener removeAdsClickListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				// Opens the remove-ads screen with a push-down animation and then closes the
				// drawer. It relies on drawerLayout having been set by setUp.
				Intent i = new Intent(getActivity(), RemoveAdsActivity.class);
				startActivity(i);
				getActivity().overridePendingTransition(R.anim.push_down_in,
						R.anim.push_down_out);
				drawerLayout.closeDrawers();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	public NavigationDrawerFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		LayoutInflater localInflater = LayoutInflater.from(getActivity());
		View view = localInflater.inflate(R.layout.fragment_navigation_drawer, container, false);
		try {
			// Handle navigation bar
			if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
				FrameLayout frmTitleBar = (FrameLayout) view.findViewById(R.id.frmTitle);
				LayoutParams params = frmTitleBar.getLayoutParams();
				params.height = 0;
				// End handle navigation bar
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			// footer
			View footerView = view.findViewById(R.id.vFooter);
			footerView.setBackgroundResource(R.color.black);
			Point fullScreen = AppUtils.getScreenSize(getActivity());
			// check null points - colored layout footer
			if (footerView != null && fullScreen != null) {
				// The footer is visible unless AppUtils.getScreenSize reports (0,0).
				if (fullScreen.x == 0 && fullScreen.y == 0) {
					footerView.setVisibility(View.GONE);
				} else {
					footerView.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// add event to button - remove ads
		removeAdsButton = (Button) view.findViewById(R.id.btnRemoveAds);
		removeAdsButton.setOnClickListener(removeAdsClickListener);

		listView = (ListView) view.findViewById(R.id.lvData);
		// Click handling goes through itemClickListener rather than the adapter.
		menuAdapter = new AppListAdapter(getActivity(), buildMenuItems());
		listView.setAdapter(menuAdapter);
		listView.setOnItemClickListener(itemClickListener);

		// get user account
		usernameText = (TextView) view.findViewById(R.id.txtUsername);
		emailText = (TextView) view.findViewById(R.id.txtEmail);
		avatarImage = (CircleImageView) view.findViewById(R.id.imgAvatar);
		// get user info
		UserDao userDao = new UserDao(this.getContext());
		// The result is used without a null check, so getUserInfo must return a user object.
		UserInfo u = userDao.getUserInfo(this.getContext());

		usernameText.setText(u.getFullName());

		// Prefers the Facebook address and falls back to the Google one only when the Facebook
		// address is null.
		if (u.getFacebookMail() != null)
			emailText.setText(u.getFacebookMail());
		else
			emailText.setText(u.getGoogleMail());
		
		ImageLoader il = new ImageLoader(getActivity());
		// Loads the profile picture into the circular avatar view.
		il.displayImage(u.getPictureProfile(), avatarImage);
		return view;
	}
	

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Settings activity
	 */
	public void openSettings(Context context) {
		Intent intent = new Intent(context, SettingActivity.class);
		context.startActivity(intent);
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch (position) {
			case 0: // home
				if (AppPreferences.isEnabledFlag) {
					AppUtils.logHomeClick();
				}
				// Home passes ma.counter to the listener supplied in setUp. Without setUp,
				// navigationListener is null.
				navigationListener.onIndexSelected(ma.counter);
				break;
			case 1: // stress practice
				openStressPractice(getActivity());
				break;
			case 2: // more apps
				openMoreApps();
				break;
			case 3: // rate app
				rateApp();
				break;
			case 4:// share facebook
				shareOnFacebook();
				break;
			case 5: // send feedback
				sendFeedback();
				break;
			case 6: // settings
				openSettings(getActivity());
				break;
			case 7: // logout
				logout(getActivity());
				break;
			default:
				break;
			}
			// Close the drawer shortly after the selection
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// The sleep runs on a worker thread so the UI is not blocked. The close is
						// posted back with runOnUiThread because DrawerLayout may only be touched
						// on the UI thread.
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							drawerLayout.closeDrawers();
						}
					});
				}
			}).start();
		}
	};

	public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar,
			OnIndexSelectedListener listener) {
		// The fragment's container view is found in the host activity by id, so setUp must run
		// after the activity's layout is set.
		drawerView = getActivity().findViewById(fragmentId);
		navigationListener = listener;
		this.drawerLayout = drawerLayout;

		// ActionBarDrawerToggle ties together the the proper interactions between the navigation drawer and the action bar app icon.
		drawerToggle = new ActionBarDrawerToggle(getActivity(), /* host Activity */
		drawerLayout, /* DrawerLayout object */
		toolbar,
		R.string.drawer_open, /* "open drawer" description for accessibility */
		R.string.drawer_close /* "close drawer" description for accessibility */
		) {
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
			}

			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
			}
		};
		// Opens the drawer as soon as setup finishes.
		this.drawerLayout.openDrawer(drawerView);
		// Set the drawer toggle as the DrawerListener
		drawerLayout.setDrawerListener(drawerToggle);
		
		// syncState is posted so it runs after the pending layout and reflects the drawer's real
		// open state.
		drawerLayout.post(new Runnable() {
			@Override
			public void run() {
				drawerToggle.syncState();
			}
		});
	}

	public void logout(Context context) {
		try {
			// A failure to clear the stored user is only printed, and navigation to login still
			// goes ahead.
			UserDao userDao = new UserDao(context);
			userDao.clearUser();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
		// Finishing the host keeps back from returning to the signed-in screens.
		getActivity().finish();
	}
	
}
