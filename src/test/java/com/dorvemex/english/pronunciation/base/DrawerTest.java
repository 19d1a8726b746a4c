/*
 * Robolectric tests that reach the home screen as a signed-in account and check where each row of
 * its navigation drawer leads. signedInHome fills in the account fields and hands it to Screens.
 * tap opens the drawer, scrolls to a row, clicks it and returns its title, so a test can assert
 * both the label and, through next, the activity that row started. The server field is shared only
 * so that tearDown can stop a content server a test started. The row order 0 Home through 7 Log
 * out is fixed by these assertions.
 */
package com.dorvemex.english.pronunciation.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.DrawerLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvemex.english.pronunciation.R;
import com.dorvemex.english.pronunciation.Screens;
import com.dorvemex.english.pronunciation.data.UserDao;
import com.dorvemex.english.pronunciation.p.UserInfo;
import com.dorvemex.english.pronunciation.remove_ads.RemoveAdsActivity;
import com.dorvemex.english.pronunciation.setting.SettingActivity;
import com.dorvemex.english.pronunciation.show_more_app.AppEnglishActivity;
import com.dorvemex.english.pronunciation.stressPractise.StressActivity;
import com.dorvemex.english.pronunciation.user.LoginActivity;
import com.dorvemex.stubs.server.ContentServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer of the home screen, reached as a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    /**
     * Set only by the header test, which needs a server for the profile picture; every other test
     * leaves it null.
     */
    private ContentServer server;

    @After
    public void tearDown() {
        // Null in the tests that pass a null picture, since they never start a server.
        if (server != null) {
            server.stop();
        }
    }

    /** splash builds the DB, the sign-in leaves the user row, the next start goes splash → ma. */
    static ma signedInHome(String picture) throws Exception {
        // The account fields set here are the ones the header test reads back. The picture
        // argument goes through unchanged: a server URL in one test, null in the rest.
        UserInfo user = Screens.account("42", "1001");
        user.setFullName("Ann Lee");
        user.setFacebookMail("ann@example.com");
        user.setPictureProfile(picture);
        return Screens.signedInHome(user);
    }

    /** Opens the drawer, scrolls row i into view and taps it; returns the row's title. */
    static String tap(Activity home, int row) {
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START);
        ListView rows = home.findViewById(R.id.lvData);
        // setSelection scrolls the row among the attached children. Settling lets layout run
        // first, because getChildAt only reaches rows that are on screen.
        rows.setSelection(row);
        Screens.settle();
        // Child views are indexed from the first visible row, so the adapter position is offset;
        // for example, row 7 with first visible position 3 is child 4.
        View view = rows.getChildAt(row - rows.getFirstVisiblePosition());
        // Passing the row's view, position and id fires the list's item click listener the way a
        // real tap would.
        rows.performItemClick(view, row, rows.getItemIdAtPosition(row));
        Screens.settle();
        // The title is read from the same view that was clicked, so callers can check that the
        // tapped row is the one they meant.
        return ((TextView) view.findViewById(R.id.txttitle)).getText().toString();
    }

    private static Intent next(Activity home) {
        // Each call takes the intent off the shadow's queue, so reading it right after a tap gives
        // that tap's launch.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void headerShowsSignedInUser() throws Exception {
        // Serves the app's drawable folder, so correct.png is a real image of known size.
        server = ContentServer.start(new File("src/main/res/drawable"));
        ma home = signedInHome(server.url + "correct.png");
        assertEquals("Ann Lee", ((TextView) home.findViewById(R.id.txtUsername)).getText().toString());
        assertEquals("ann@example.com", ((TextView) home.findViewById(R.id.txtEmail)).getText().toString());
        ImageView avatar = home.findViewById(R.id.imgAvatar);
        // the 32 px picture from the server replaces the 48 px launcher icon
        Screens.until(() -> ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 32);
    }

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        ma home = signedInHome(null);
        // Kept so the next assertions can prove that tapping Home replaces the fragment instead of
        // keeping the one shown at start.
        Fragment before = home.getFragmentManager().findFragmentById(R.id.frmain);
        assertEquals("Home", tap(home, 0));
        assertNotSame(before, home.getFragmentManager().findFragmentById(R.id.frmain));
        assertTrue(home.getFragmentManager().findFragmentById(R.id.frmain) instanceof HomeFragment);

        assertEquals("Word stress", tap(home, 1));
        assertEquals(StressActivity.class.getName(), next(home).getComponent().getClassName());
        assertEquals("Rate the app", tap(home, 3));
        Intent rate = next(home);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate row opens the store page for this app's own package.
        assertEquals("market://details?id=" + home.getPackageName(), rate.getDataString());
        assertEquals("Share on Facebook", tap(home, 4));
        // The share row starts an intent that carries the send intent in EXTRA_INTENT, so that
        // intent is unpacked before its action and text are checked.
        Intent share = next(home).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(home.getPackageName()));
        assertEquals("Feedback", tap(home, 5));
        Intent mail = next(home);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The feedback row sends to a bare mailto: URI.
        assertEquals("mailto:", mail.getDataString());
        assertEquals("Settings", tap(home, 6));
        assertEquals(SettingActivity.class.getName(), next(home).getComponent().getClassName());
        // scrolled either way, each row keeps its own layout: the first two have the larger title
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START);
        ListView rows = home.findViewById(R.id.lvData);
        // Scrolling to positions 7, 0 and 7 moves down, up and down again, so row views reused in
        // both directions are checked.
        for (int top : new int[]{7, 0, 7}) {
            rows.setSelection(top);
            Screens.settle();
            for (int i = 0; i < rows.getChildCount(); i++) {
                float title = ((TextView) rows.getChildAt(i).findViewById(R.id.txttitle)).getTextSize();
                // The adapter position is the first visible position plus i. Positions 0 and 1
                // expect 18 sp and the rest expect 15 sp.
                float size = rows.getFirstVisiblePosition() + i <= 1 ? 18 : 15;
                // getTextSize returns pixels, so the expected sp value is converted with the
                // display metrics before comparing, within 0.01.
                assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, home.getResources().getDisplayMetrics()), title, 0.01f);
            }
        }
        // The remove-ads button is not part of the row list, so it is clicked directly.
        home.findViewById(R.id.btnRemoveAds).performClick();
        assertEquals(RemoveAdsActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void moreAppsListsAppsAndOpensStorePage() throws Exception {
        ma home = signedInHome(null);
        assertEquals("More apps", tap(home, 2));
        AppEnglishActivity apps = Screens.follow(home);
        assertTrue(Screens.texts(apps).containsAll(java.util.Arrays.asList("English Vocabulary",
                "Learn everyday English words with pictures and sound.", "English Grammar")));
        ListView list = apps.findViewById(R.id.lvApps);
        // Clicks the second app at position 1 with id 1. The expected store URL carries that app's
        // package.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("market://details?id=com.example.grammar", next(apps).getDataString());
    }

    @Test
    public void logoutClearsUserAndOpensSignIn() throws Exception {
        ma home = signedInHome(null);
        assertEquals("Log out", tap(home, 7));
        // Logging out must clear both the login state and the stored mail field, not just leave
        // the screen.
        assertFalse(new UserDao(home).isLoggedIn());
        assertNull(new UserDao(home).getUserInfo(home).getFacebookMail());
        assertEquals(LoginActivity.class, Screens.follow(home).getClass());
        // The home screen finishes as well as starting the sign-in screen.
        assertTrue(home.isFinishing());
    }
}
