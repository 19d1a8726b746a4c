/*
 * Robolectric tests for the settings screen and its daily reminder, the remove-ads purchase and
 * banner ads, and the prompts the home screen raises at start: expansion download, rating and
 * storage permission. Most tests reach the home screen through DrawerTest.signedInHome and drawer
 * taps, then follow started activities with Screens. The tests share global state that tearDown
 * resets: BillingService's purchased flag, any content server, and the system property that points
 * the app at that server. Stored choices are read back through the AppPreferences singleton, and
 * OBB names the main expansion file that is checked on disk.
 */
package com.dorvemex.english.pronunciation.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import com.dorvemex.english.pronunciation.R;
import com.dorvemex.english.pronunciation.Screens;
import com.dorvemex.english.pronunciation.common.AppPreferences;
import com.dorvemex.english.pronunciation.data.UserDao;
import com.dorvemex.english.pronunciation.download.SampleDownloaderActivity;
import com.dorvemex.english.pronunciation.remove_ads.RemoveAdsActivity;
import com.dorvemex.english.pronunciation.service.checkIsBuyAppService;
import com.dorvemex.english.pronunciation.setting.SettingActivity;
import com.dorvemex.stubs.server.ContentServer;
import com.google.android.gms.ads.AdView;
import com.google.android.vending.expansion.downloader.Helpers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import billing.BillingService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings and the reminder, remove ads and banners, and the home screen's first-run prompts
 * (expansion download, rating, permission).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsAdsPromptsTest {
    /**
     * The expansion file name checked on disk; the source copy under stubs/content has the same
     * name.
     */
    private static final String OBB = "main.1.com.dorvemex.english.pronunciation.obb";
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppPreferences prefs = AppPreferences.getInstance();
    private ContentServer server;

    @After
    public void tearDown() {
        // Only one test sets a purchase. Resetting it keeps later tests from seeing that purchase.
        BillingService.setPurchased(false);
        if (server != null) {
            server.stop();
        }
        // Cleared so that the next test points at its own server or at none.
        System.clearProperty("pronunciation.content.url");
    }

    private ShadowAlarmManager alarms() {
        // The shadow records the alarms the app schedules, and can fire them.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private ViewGroup banner(Activity screen) {
        // The layout that holds a banner: no children means no ad was added, and GONE means it is
        // hidden.
        return screen.findViewById(R.id.mainLayout);
    }

    @Test
    public void settingsReminderIsScheduledOnLeavingHomeAndNotifies() throws Exception {
        ma home = DrawerTest.signedInHome(null);
        // Row 6 is Settings.
        DrawerTest.tap(home, 6);
        SettingActivity settings = Screens.follow(home);
        TimePicker picker = settings.findViewById(R.id.timePicker);
        // The current minute: by the time the home screen is left, it has passed today.
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        picker.setHour(hour);
        picker.setMinute(minute);
        // Turning the reminder on stores the picked time. Choosing rbUs stores the US audio
        // choice, as the next assertions show.
        settings.findViewById(R.id.chkReminder).performClick();
        settings.findViewById(R.id.rbUs).performClick();
        assertTrue(prefs.getBoolean(AppPreferences.isRunningRemindingNotificationKey, false));
        assertEquals(hour, prefs.getInt(AppPreferences.remindTimeHourKey));
        assertEquals(minute, prefs.getInt(AppPreferences.remindTimeMinuteKey));
        assertTrue(prefs.getBoolean(AppPreferences.isAudioUsKey, false));
        settings.onBackPressed();

        // The alarm is scheduled when the home screen is left, not when settings closes.
        home.onBackPressed();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, at.get(Calendar.MINUTE));
        // Example: a time picked as 09:15 at 09:15:30 triggers at 09:15 the next day, later than
        // now, and repeats every INTERVAL_DAY.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // Firing the alarm and settling runs whatever it triggers, which posts notification id 1.
        alarms().fireAlarm(alarm);
        Screens.settle();
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals(app.getString(R.string.reminder_text), shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's content intent opens splash.
        assertEquals(splash.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void settingsShowStoredChoicesAndReminderOffSchedulesNothing() throws Exception {
        // Stored before the screen opens, so the picker must show 6:05 read back from preferences.
        prefs.putInt(AppPreferences.remindTimeHourKey, 6);
        prefs.putInt(AppPreferences.remindTimeMinuteKey, 5);
        prefs.putBoolean(AppPreferences.isAudioUsKey, true);
        ma home = DrawerTest.signedInHome(null);
        DrawerTest.tap(home, 6);
        SettingActivity settings = Screens.follow(home);
        TimePicker picker = settings.findViewById(R.id.timePicker);
        assertEquals(6, picker.getHour());
        assertEquals(5, picker.getMinute());
        assertTrue(((android.widget.RadioButton) settings.findViewById(R.id.rbUs)).isChecked());
        settings.findViewById(R.id.rbUk).performClick();
        // The read defaults to true, so false here proves that choosing UK stored false.
        assertFalse(prefs.getBoolean(AppPreferences.isAudioUsKey, true));
        home.onBackPressed();
        // The reminder was never turned on, so leaving home schedules nothing.
        assertNull(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void removeAdsUnpaidKeepsAdsAndServiceClearsUnbackedFlag() throws Exception {
        ma home = DrawerTest.signedInHome(null);
        home.findViewById(R.id.btnRemoveAds).performClick();
        RemoveAdsActivity removeAds = Screens.follow(home);
        // BillingService holds no purchase, so buying shows the unpaid toast, sets no flag and
        // keeps the screen open.
        removeAds.findViewById(R.id.btnBuy).performClick();
        assertEquals(app.getString(R.string.remove_ads_unpaid), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("isRemoveAds", false));
        assertFalse(new UserDao(app).getUserInfo(app).ISBUY());
        assertFalse(removeAds.isFinishing());

        // a flag that no purchase backs: ma starts the check, which clears it
        new UserDao(app).setAllBuyFlag(true);
        // A fresh start from splash. setup runs create, start and resume.
        Activity start = Robolectric.buildActivity(splash.class).setup().get();
        Screens.settle();
        Screens.follow(start);
        // After the start, isRemoveAds reads true from the buy flag set above, before any check
        // has run.
        assertTrue(prefs.getBoolean("isRemoveAds", false));
        Intent check = shadowOf(app).getNextStartedService();
        assertEquals(checkIsBuyAppService.class.getName(), check.getComponent().getClassName());
        // The service is run with the intent ma started; startCommand gets flags 0 and start id 1.
        Robolectric.buildService(checkIsBuyAppService.class, check).create().startCommand(0, 1);
        // The read defaults to true, so false proves the service stored false once it found no
        // purchase.
        assertFalse(prefs.getBoolean("isRemoveAds", true));
        assertFalse(new UserDao(app).getUserInfo(app).ISBUY());
    }

    @Test
    public void bannersShowWhereWantedAndHideOnceAdsAreRemoved() throws Exception {
        ma home = DrawerTest.signedInHome(null);
        // Home never adds a banner, while a settings screen does.
        assertEquals(0, banner(home).getChildCount());
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        assertTrue(banner(settings.get()).getChildAt(0) instanceof AdView);

        BillingService.setPurchased(true); // only this test's store holds a purchase
        home.findViewById(R.id.btnRemoveAds).performClick();
        RemoveAdsActivity removeAds = Screens.follow(home);
        removeAds.findViewById(R.id.btnBuy).performClick();
        assertTrue(prefs.getBoolean("isRemoveAds", false));
        assertTrue(new UserDao(app).getUserInfo(app).ISBUY());
        assertTrue(removeAds.isFinishing());
        // Run without an intent, the check still finds the purchase and leaves the flag set.
        Robolectric.buildService(checkIsBuyAppService.class).create().startCommand(0, 1);
        assertTrue(prefs.getBoolean("isRemoveAds", false));

        // Pausing and resuming makes the already open settings screen hide its banner.
        settings.pause().resume();
        assertEquals(View.GONE, banner(settings.get()).getVisibility());
        DrawerTest.tap(home, 6);
        // A settings screen opened after the purchase adds no ad at all.
        assertEquals(0, banner(Screens.follow(home)).getChildCount());
    }

    @Test
    public void missingExpansionFileIsDownloadedFromContentServer() throws Exception {
        server = ContentServer.start();
        // The app reads this property as the base URL for the download.
        System.setProperty("pronunciation.content.url", server.url);
        ma home = DrawerTest.signedInHome(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.download_Waring), ((android.widget.TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.accept).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1000, shadowOf(home).peekNextStartedActivityForResult().requestCode);
        SampleDownloaderActivity download = Screens.follow(home);
        // Waits for the download screen to finish on its own.
        Screens.until(download::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(download).getResultCode());
        // Equal lengths show that the whole file was written under the expected name.
        assertEquals(new File("stubs/content/" + OBB).length(), new File(Helpers.generateSaveFileName(app, OBB)).length());
    }

    @Test
    public void failedDownloadFinishesCancelled() throws Exception {
        // An empty directory, so the server has no file to serve and the download fails.
        server = ContentServer.start(Files.createTempDirectory("empty").toFile());
        System.setProperty("pronunciation.content.url", server.url);
        SampleDownloaderActivity download = Robolectric.buildActivity(SampleDownloaderActivity.class).setup().get();
        Screens.until(download::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(download).getResultCode());
        assertEquals(app.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
        // A failed download leaves no file behind.
        assertFalse(new File(Helpers.generateSaveFileName(app, OBB)).exists());
    }

    @Test
    public void presentFilesRunRatingFlow() throws Exception {
        File obb = new File(Helpers.generateSaveFileName(app, OBB));
        obb.getParentFile().mkdirs();
        // With the expansion file present, the rating prompt is the first dialog instead of the
        // download dialog.
        Files.copy(new File("stubs/content/" + OBB).toPath(), obb.toPath());
        SharedPreferences rater = app.getSharedPreferences("apprater", 0);
        int version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        long day = 24 * 60 * 60 * 1000L;
        // Four launches recorded, the first one four days ago, under the current version code.
        // This start adds one launch, which gives the 5 asserted below.
        rater.edit().putInt("versioncode", version).putLong("launch_count", 4)
                .putLong("date_firstlaunch", System.currentTimeMillis() - 4 * day).commit();
        ma home = DrawerTest.signedInHome(null);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        // A visible neutral button marks the full prompt, which offers a remind-later choice.
        assertEquals(View.VISIBLE, prompt.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility()); // RatePromptHelper
        prompt.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Screens.settle();
        // The neutral button stores when it was pressed, which later makes the short dialog
        // appear.
        assertTrue(rater.getLong("date_reminder_pressed", 0) > 0);
        assertEquals(5, rater.getLong("launch_count", 0));

        // reminded just now: the short dialog (RateDialogHelper) instead
        home.showRateDialog();
        AlertDialog shortDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(prompt, shortDialog);
        assertEquals(View.GONE, shortDialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        // The negative button declines.
        shortDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.settle();
        // declined: nothing shows again
        home.showRateDialog();
        // The latest dialog is unchanged, so no new dialog opened.
        assertSame(shortDialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void deniedStoragePermissionIsAskedAgain() throws Exception {
        ma home = DrawerTest.signedInHome(null);
        // The first storage request is made at start with request code 112.
        assertEquals(112, shadowOf(home).getLastRequestedPermission().requestCode);
        Object asked = shadowOf(home).getLastRequestedPermission();
        // a plain denial: the system would still show the request, and says so
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        answerStorageRequest(home, PackageManager.PERMISSION_DENIED);
        Object again = shadowOf(home).getLastRequestedPermission();
        // A new request object means ma asked again after a denial that still allows asking.
        assertNotSame(asked, again);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        answerStorageRequest(home, PackageManager.PERMISSION_GRANTED);
        // Once the permission is granted, no further request is made.
        assertSame(again, shadowOf(home).getLastRequestedPermission());
    }

    @Test
    public void storagePermissionRejectedAtOnceIsNotAskedAgain() throws Exception {
        ma home = DrawerTest.signedInHome(null);
        Object asked = shadowOf(home).getLastRequestedPermission();
        // 'don't ask again': the system rejects every request at once
        answerStorageRequest(home, PackageManager.PERMISSION_DENIED);
        // The same object means no new request followed.
        assertSame(asked, shadowOf(home).getLastRequestedPermission());
    }

    /** The system's permission screen answers the pending request; ma's next request must follow. */
    private static void answerStorageRequest(ma home, int result) {
        // The shadow records a permission request as an activity started for result with the
        // request-permissions action, which the next line checks.
        Intent ask = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
        String names = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
        // Echoes the requested names back with one result per entry, both the same.
        Intent answer = new Intent().putExtra(names, ask.getStringArrayExtra(names))
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result, result});
        // Delivering the result as the system screen would runs ma's handling, which may then
        // request again.
        shadowOf(home).receiveResult(ask, Activity.RESULT_OK, answer);
    }
}
