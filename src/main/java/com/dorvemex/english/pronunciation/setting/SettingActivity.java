/*
 * Binds three controls directly to AppPreferences, and each listener writes its value as soon as
 * it changes, so nothing needs saving on exit. The time picker and the reminder box both write the
 * hour and minute through saveReminderTime, while the accent group writes a single boolean.
 * onCreate loads the stored values into the controls before it attaches the listeners, so setting
 * the starting state writes nothing back.
 */
package com.dorvemex.english.pronunciation.setting;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TimePicker;

import com.dorvemex.english.pronunciation.R;
import com.dorvemex.english.pronunciation.base.BannerAdActivity;
import com.dorvemex.english.pronunciation.common.AppPreferences;

/**
 * Settings: the daily reminder (on/off and its time), which ma schedules when the user leaves
 * it, and the accent of the lesson audio (isAudioUsKey).
 */
public class SettingActivity extends BannerAdActivity {
    /**
     * Kept as fields because the listeners and saveReminderTime reach them after onCreate returns.
     */
    private CheckBox reminderCheck;
    private TimePicker timePicker;

    /**
     * Reads the picker's hour, always 0–23, and its minute, and stores both; called by the picker
     * listener and when the reminder is switched on.
     */
    private void saveReminderTime() {
        AppPreferences.getInstance().putInt(AppPreferences.remindTimeHourKey, timePicker.getCurrentHour());
        AppPreferences.getInstance().putInt(AppPreferences.remindTimeMinuteKey, timePicker.getCurrentMinute());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final AppPreferences prefs = AppPreferences.getInstance();
        Toolbar toolbar = (Toolbar) findViewById(R.id.bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.action_settings);

        timePicker = (TimePicker) findViewById(R.id.timePicker);
        // The 24-hour view matches the 0–23 hour that is stored, so 14:30 is shown as it is saved.
        timePicker.setIs24HourView(true);
        // A time never stored reads -1; the picker then shows the current time.
        if (prefs.getInt(AppPreferences.remindTimeHourKey) >= 0) {
            timePicker.setCurrentHour(prefs.getInt(AppPreferences.remindTimeHourKey));
            timePicker.setCurrentMinute(prefs.getInt(AppPreferences.remindTimeMinuteKey));
        }
        // Each change is written at once, even while the reminder is off, so turning it on later
        // keeps the chosen time.
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                saveReminderTime();
            }
        });

        reminderCheck = (CheckBox) findViewById(R.id.chkReminder);
        // The box shows off when the key has never been written.
        reminderCheck.setChecked(prefs.getBoolean(AppPreferences.isRunningRemindingNotificationKey, false));
        reminderCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.putBoolean(AppPreferences.isRunningRemindingNotificationKey, isChecked);
                // The time shown is the reminder time, even if the picker was never touched.
                if (isChecked) {
                    saveReminderTime();
                }
            }
        });

        // If the stored value is false or missing, UK is checked, so UK is the default accent.
        RadioGroup accentGroup = (RadioGroup) findViewById(R.id.rgAccent);
        ((RadioButton) findViewById(prefs.getBoolean(AppPreferences.isAudioUsKey, false) ? R.id.rbUs : R.id.rbUk)).setChecked(true);
        // Only the rbUs id stores true; any other checked id, rbUk included, stores false.
        accentGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                prefs.putBoolean(AppPreferences.isAudioUsKey, checkedId == R.id.rbUs);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public String getAdKey() {
        // Unlike the purchase and language screens, this one returns a unit id for its banner.
        return AppPreferences.adMobUnitId1;
    }
}
