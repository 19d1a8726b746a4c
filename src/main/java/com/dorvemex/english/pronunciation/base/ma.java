/*
 * Main screen. onCreate sets up the toolbar and navigation drawer, shows HomeFragment, asks for
 * storage permission and checks the expansion files. Missing files lead to a download dialog;
 * present files lead to the rate-prompt logic. A tap on a topic button looks up the topic, plays
 * its hint, stores the selection in AppPreferences and opens ProActivity, which reads it from
 * there. Leaving with Back schedules the daily reminder alarm again when reminders are on; this is
 * the same alarm that splash cancels at startup.
 */
package com.dorvemex.english.pronunciation.base;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.dorvemex.english.pronunciation.R;
import com.dorvemex.english.pronunciation.common.AppPreferences;
import com.dorvemex.english.pronunciation.common.AppUtils;
import com.dorvemex.english.pronunciation.common.HKTextviewBold;
import com.dorvemex.english.pronunciation.data.PronunciationDatabase;
import com.dorvemex.english.pronunciation.data.UserDao;
import com.dorvemex.english.pronunciation.dicactivity.TranslateActivity;
import com.dorvemex.english.pronunciation.download.RatePromptHelper;
import com.dorvemex.english.pronunciation.download.SampleDownloaderActivity;
import com.dorvemex.english.pronunciation.model.OnIndexSelectedListener;
import com.dorvemex.english.pronunciation.model.RateDialogHelper;
import com.dorvemex.english.pronunciation.model.TrainingTopic;
import com.dorvemex.english.pronunciation.p.UserInfo;
import com.dorvemex.english.pronunciation.pronun.ProActivity;
import com.dorvemex.english.pronunciation.service.ShowNotificationReceiver;
import com.dorvemex.english.pronunciation.service.checkIsBuyAppService;
import com.google.android.vending.expansion.downloader.Helpers;

import java.util.Calendar;

public class ma extends BannerAdActivity implements View.OnClickListener, OnIndexSelectedListener {

    public static int counter = 0;

    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private NavigationDrawerFragment navigationDrawer;
    private SearchView searchView;

    /**
     * Created at the end of onCreate. The completion listener stops and releases it after one
     * playback.
     */
    MediaPlayer mediaPlayer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_main;
    }

    /**
     * Together with shouldShowAds returning false, this keeps the banner off on this screen.
     */
    @Override
    public String getAdKey() {
        return null;
    }

    @Override
    public boolean shouldShowAds() {
        return false;
    }

    UserDao dbHelper;
    UserInfo userInfo;

    /**
     * Asks for storage access at runtime on API 23 and up. Any failure is only printed.
     */
    private void requestStoragePermission() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Request code 112 is matched in onRequestPermissionsResult. The write
                    // permission is listed first because only grantResults[0] is checked there.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 112);
                }
            } else {
                // Before API 23 these permissions are granted at install, so the folders are
                // created right away.
                AppUtils.createStorageDirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the daily reminder at the stored hour and minute, repeating once a day. The calendar
     * starts from now, so the date is today and seconds and milliseconds are kept. A time already
     * past today is set for the same time tomorrow.
     */
    private void scheduleNotification() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, AppPreferences.getInstance().getInt(AppPreferences.remindTimeHourKey));
        calendar.set(Calendar.MINUTE, AppPreferences.getInstance().getInt(AppPreferences.remindTimeMinuteKey));
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        Intent notificationIntent = new Intent(this, ShowNotificationReceiver.class);
        // Request code 0 with this receiver intent is the same pair splash cancels, so both refer
        // to one alarm. Scheduling again replaces the earlier alarm instead of adding a second
        // one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, notificationIntent, 0);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // An inexact repeating alarm lets the system batch it, so the reminder may fire some time
        // after the set minute. RTC_WAKEUP wakes the device for it.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        Log.v("ShowNotification", "set up notification");
    }


    /**
     * Acts on the mediaPlayer field, not the mp argument. After release that player cannot be used
     * again, and a second completion would throw IllegalStateException, which is only printed.
     */
    MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            {
                try {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Leaving the main screen while reminders are on re-arms the daily alarm before the
        // activity closes.
        if (AppPreferences.getInstance().getBoolean(AppPreferences.isRunningRemindingNotificationKey, false)) {
            scheduleNotification();
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        try {
            // Expects an HKTextviewBold whose tag reads id#type; for a tag of 12#a, id is 12 and
            // type is a. A view of another class, a tag without # or an id that is not a number
            // throws, and the exception is only printed, so nothing opens.
            PronunciationDatabase database = new PronunciationDatabase(this);
            HKTextviewBold btn = (HKTextviewBold) view;
            String name = btn.getText().toString();
            String tag = btn.getTag().toString();
            String[] commands = tag.split("#");
            int id = Integer.valueOf(commands[0]);
            String type = commands[1];

            int selectedLevel = 0;

            TrainingTopic pro = database.getProById(id);

            // The topic's hint is played as a sound before the next screen opens.
            AppUtils.playSound(pro.getHint(), view.getContext());

            Intent in = new Intent(this, ProActivity.class);
            selectedLevel = pro.getLevel();

            // ProActivity gets no extras. The button text, the type and the topic's level reach it
            // through AppPreferences, so they are written before startActivity. vowelIdKey
            // receives the level, not the id parsed from the tag.
            AppPreferences.getInstance().putString(AppPreferences.itemVowelKey, name);

            AppPreferences.getInstance().putString(AppPreferences.itemTypeKey, type);

            AppPreferences.getInstance().putInt(AppPreferences.vowelIdKey, selectedLevel);

            startActivity(in);
            overridePendingTransition(R.anim.enter, R.anim.exit);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The toolbar has to be set as action bar before the drawer setup below uses it.
        toolbar = (Toolbar) findViewById(R.id.bar);
        setSupportActionBar(toolbar);

        try {
            navigationDrawer = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            // setUp needs the drawer layout and toolbar found above. Item picks in the drawer come
            // back to this activity through onIndexSelected.
            navigationDrawer.setUp(R.id.navigation_drawer, drawerLayout, toolbar, this);
            drawerLayout.closeDrawers();
            showFragment(new HomeFragment());
            requestStoragePermission();
            dbHelper = new UserDao(this);
            userInfo = dbHelper.getUserInfo(this);
            // Either shows the download dialog or, when the expansion files are present, goes on
            // to the rate logic.
            showDownloadDialog();

            // When isEnabledFlag is set, isRemoveAds is forced true, which in turn starts
            // checkIsBuyAppService below.
            if (AppPreferences.isEnabledFlag) {
                AppPreferences.getInstance().putBoolean("isRemoveAds", true);
            }

            if (AppPreferences.getInstance().getBoolean("isRemoveAds", false)) {
                Log.w("testService", "service is started");
                Intent intent = new Intent(this, checkIsBuyAppService.class);
                startService(intent);
            }

            // Created last, so an exception in any earlier step leaves mediaPlayer null.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(completionListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem menuItem = menu.findItem(R.id.mnSearch);
        searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        // Returning false from expand refuses to expand the search view. A collapse replaces
        // whatever is shown with a fresh HomeFragment.
        MenuItemCompat.setOnActionExpandListener(menuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return false;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                showFragment(new HomeFragment());
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    private void showFragment(Fragment fragment) {
        // The transaction is not added to the back stack, so Back does not return to the previous
        // fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.frmain, fragment).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a Back press is handled. An open drawer is closed and the
        // event is consumed. Otherwise the reminder is re-armed if enabled and the event goes to
        // super, which may also reach onBackPressed; that second scheduling only replaces the same
        // alarm.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawers();
                return true;
            } else if (AppPreferences.getInstance().getBoolean(AppPreferences.isRunningRemindingNotificationKey, false)) {
                scheduleNotification();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only grantResults[0] is read, which is the write permission since it was requested first. A
     * denial leads to asking again only while the user may still be asked; a request turned down at
     * once (no results, or after 'don't ask again') is not repeated. Any other request code asks
     * again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        try {
            switch (requestCode) {
                case 112: {
                    // If request is cancelled, the result arrays are empty.
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    } else if (grantResults.length > 0
                            && shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        requestStoragePermission();
                    }
                    return;
                }
                default: {
                    requestStoragePermission();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The search item opens TranslateActivity instead of searching in place. The event still
        // goes to super.
        if (item.getItemId() == R.id.mnSearch) {
            Log.w("Search", "Search Click");
            Intent intent = new Intent(this, TranslateActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onIndexSelected(int index) {
        // Only index 0 is handled. Other indices leave the current fragment as it is.
        switch (index) {
            case 0:
                showFragment(new HomeFragment());
                break;
            default:
                break;
        }
    }

    /**
     * Decides between RatePromptHelper and RateDialogHelper using counters kept in the apprater
     * preferences. Test mode shows both. A user who already rated or chose not to be asked gets
     * only RateDialogHelper. Otherwise the prompt waits for enough launches plus either enough
     * days or enough events, and once reminded it waits a further number of days.
     */
    public void showRateDialog() {
        try {
            final SharedPreferences prefs = getSharedPreferences("apprater", Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = prefs.edit();
            boolean isTesting = getResources().getBoolean(R.bool.appirator_test_mode);
            if (!isTesting && (prefs.getBoolean("dontshow", false) || prefs.getBoolean("rateclicked", false))) {
                RateDialogHelper.show(this);
                return;
            }
            if (isTesting) {
                RatePromptHelper.show(this, editor);
                RateDialogHelper.show(this);
                return;
            }
            // Missing keys read as 0. A date_reminder_pressed of 0 means the reminder was never
            // pressed.
            long launch_count = prefs.getLong("launch_count", 0);
            long event_count = prefs.getLong("event_count", 0);
            long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
            long date_reminderPressed = prefs.getLong("date_reminder_pressed", 0);
            try {
                final int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                final int oldVersionCode = prefs.getInt("versioncode", 0);
                // A new version code resets both counts. launch_count is only saved after the
                // increment below, so it is stored as 1.
                if (oldVersionCode != versionCode) {
                    launch_count = 0;
                    event_count = 0;
                    editor.putLong("event_count", event_count);
                }
                editor.putInt("versioncode", versionCode);
            } catch (Exception e) {
            }
            // For example, a stored count of 4 becomes 5 and is then compared with
            // appirator_launches_until_prompt.
            launch_count++;
            editor.putLong("launch_count", launch_count);
            if (date_firstLaunch == 0) {
                date_firstLaunch = System.currentTimeMillis();
                editor.putLong("date_firstlaunch", date_firstLaunch);
            }

            // Below the launch threshold no dialog appears and only the counters are saved.
            if (launch_count >= getResources().getInteger(R.integer.appirator_launches_until_prompt)) {
                // Converts days to milliseconds: a setting of 3 gives 3 * 86,400,000 = 259,200,000
                // ms after the first launch.
                long min = getResources().getInteger(R.integer.appirator_days_until_prompt) * 24 * 60 * 60 * 1000L;
                // Still inside that window and below the event threshold, only RateDialogHelper is
                // shown. Reaching either limit moves on to the prompt checks.
                if (System.currentTimeMillis() < date_firstLaunch + min
                        && event_count < getResources().getInteger(R.integer.appirator_events_until_prompt)) {
                    RateDialogHelper.show(this);
                } else if (date_reminderPressed == 0) {
                    RatePromptHelper.show(this, editor);
                } else {
                    // After the reminder was pressed, the prompt returns only once
                    // appirator_days_before_reminding days have passed since then.
                    min = getResources().getInteger(R.integer.appirator_days_before_reminding) * 24 * 60 * 60 * 1000L;
                    if (System.currentTimeMillis() >= date_reminderPressed + min) {
                        RatePromptHelper.show(this, editor);
                    } else {
                        RateDialogHelper.show(this);
                    }
                }
            }

            // Counts and dates are saved only on this path; the early returns above do not commit
            // them.
            editor.commit();
        } catch (Exception ex) {
            // Any failure still shows RateDialogHelper.
            RateDialogHelper.show(this);
            ex.printStackTrace();
        }
    }

    private void startDownload() {
        Intent intent = new Intent(this, SampleDownloaderActivity.class);
        // Starts the downloader screen under request code 1000.
        this.startActivityForResult(intent, 1000);
    }

    private void showDownloadDialog() {
        try {
            // check if already exists.
            if (!expansionFilesDelivered()) {
                // The dialog cannot be cancelled and its left button is hidden, so Agree is the
                // only way out, and it starts the download.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                View dialogView = LayoutInflater.from(this).inflate(R.layout.dialogselectlanguage, null);
                dialogBuilder.setView(dialogView);
                dialogBuilder.setCancelable(false);
                final AlertDialog dialog = dialogBuilder.create();
                dialog.setCancelable(false);

                TextView message = (TextView) dialogView.findViewById(R.id.message);
                TextView title = (TextView) dialogView.findViewById(R.id.title);

                TextView leftBtn = (TextView) dialogView.findViewById(R.id.cancel);
                TextView rightBtn = (TextView) dialogView.findViewById(R.id.accept);

                title.setText(getString(R.string.app_name));
                title.setTextSize(20);
                title.setTextColor(getResources().getColor(R.color.app));
                message.setText(getString(R.string.download_Waring));
                leftBtn.setVisibility(View.GONE);
                rightBtn.setText(getString(R.string.Agree));
                rightBtn.setTextColor(getResources().getColor(R.color.white));
                rightBtn.setBackgroundResource(R.drawable.selector_remove_ads);

                rightBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            startDownload();
                            dialog.dismiss();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                dialog.show();
            } else {
                // The rate logic runs only when the expansion files are already on the device.
                showRateDialog();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // true when every expansion file is present with its expected size
    boolean expansionFilesDelivered() {
        // With an empty expansionFiles list the loop never runs and the method returns true.
        for (AppUtils.ExpansionFileInfo efi : AppUtils.expansionFiles) {
            String fileName = Helpers.getExpansionAPKFileName(this,
                    efi.isMain, efi.fileVersion);
            boolean fileExists = Helpers.doesFileExist(
                    this, fileName, efi.fileSize, false);
            if (!fileExists) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onPostSetup() {
        try {
            UserDao userDao = new UserDao(this);
            userDao.syncRemoveAdsStatus();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
