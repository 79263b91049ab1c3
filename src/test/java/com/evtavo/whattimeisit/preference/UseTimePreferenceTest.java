/*
 * Robolectric tests that drive the use-time dialog of the settings screen through its day radios,
 * hour boxes and buttons. After each interaction they check what was stored in the alarm rows, one
 * row per hour with id hour + 1, plus the armed alert, the summary, the notification and the
 * in-memory hour table. Day indexes run 0..6 and are offsets from TalkingClockUtils.getToday(); a
 * row's day mask has bit d set when day d is in use. Helpers idle the main looper after each
 * click, so posted work finishes before any assertion runs.
 */
package com.evtavo.whattimeisit.preference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.alarm.AlarmHelper;
import app.alarm2.Alarm;
import app.util2.TalkingClockUtils;
import com.evtavo.whattimeisit.R;
import com.evtavo.whattimeisit.ui.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class UseTimePreferenceTest {
    private SettingsActivity activity;
    private UseTimePreference preference;
    private int today;

    @Before
    public void setUp() {
        // AsyncTask work now runs inline on the calling thread, so anything the preference hands
        // to an AsyncTask is done when the click helper returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        UseTimePreference.showProgress = false;
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("key_settings_speak", true).commit();
        today = TalkingClockUtils.getToday();
    }

    /**
     * Opens the dialog as a row tap does and keeps the preference in the field the other helpers
     * read, so it must run before click, selectDay or toggleHour.
     */
    private void openFromRow() {
        preference = (UseTimePreference) activity.findPreference("key_settings_multi_usetime");
        preference.onClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        preference.dialog.findViewById(id).performClick();
        idle();
    }

    /**
     * The radios are ordered Monday to Sunday, so index d picks the radio whose day is bit d in
     * the stored mask, as the saving test expects.
     */
    private void selectDay(int day) {
        RadioButton[] radios = {preference.monRadio, preference.tueRadio, preference.wedRadio,
                preference.thuRadio, preference.friRadio, preference.satRadio, preference.sunRadio};
        radios[day].performClick();
        idle();
    }

    /**
     * This does not idle the looper; the next click or selectDay does.
     */
    private void toggleHour(int hour) {
        preference.hourBoxes[hour].performClick();
    }

    /**
     * Confirms the last AlertDialog shown, such as the confirmation raised by reset or copy.
     */
    private void confirmLatestDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Rows are keyed by hour + 1, so hour 0 is row 1 and hour 23 is row 24.
     */
    private Alarm row(int hour) {
        return AlarmHelper.getAlarm(activity.getContentResolver(), hour + 1);
    }

    /**
     * Each entry is a day mask, and zero means the hour must be both disabled and not marked in
     * use (vibrate false). The mask is compared only for used hours.
     */
    private void assertRows(int[] expectedDays) {
        for (int hour = 0; hour < 24; hour++) {
            Alarm alarm = row(hour);
            boolean used = expectedDays[hour] != 0;
            assertEquals("enabled " + hour, used, alarm.enabled);
            assertEquals("in use " + hour, used, alarm.vibrate);
            if (used) {
                assertEquals("days " + hour, expectedDays[hour], alarm.daysOfWeek.mDays);
            }
        }
    }

    @Test
    public void savingEnablesExactlyTheChosenHoursAndArmsTheNextOne() {
        // Two and four days ahead, so neither is today; for example today = 5 gives first = 0 and
        // second = 2.
        int first = (today + 2) % 7;
        int second = (today + 4) % 7;
        openFromRow();
        selectDay(first);
        toggleHour(10);
        toggleHour(15);
        selectDay(second);
        toggleHour(10);
        click(R.id.use_time_yes);

        int[] expected = new int[24];
        // With first = 0 and second = 2, hour 10 gets mask 1 | 4 = 5, and hour 15 gets 1.
        expected[10] = (1 << first) | (1 << second);
        expected[15] = 1 << first;
        assertRows(expected);
        assertFalse(preference.dialog.isShowing());

        // Only alarms whose intent carries the ALARM_ALERT action count; other scheduled alarms
        // are ignored.
        List<ScheduledAlarm> alerts = new ArrayList<>();
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if ("com.evtavo.whattimeisit.ALARM_ALERT".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                alerts.add(alarm);
            }
        }
        // The earliest used slot is 10:00:00.000 on the first chosen day, two days from now,
        // because 10 comes before 15. Exactly one alert is armed, for that slot.
        Calendar next = Calendar.getInstance();
        next.add(Calendar.DAY_OF_YEAR, 2);
        next.set(Calendar.HOUR_OF_DAY, 10);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        assertEquals(1, alerts.size());
        assertEquals(next.getTimeInMillis(), alerts.get(0).triggerAtTime);
    }

    @Test
    public void resetTurnsOnEightToTwentyTwoOnEveryDay() {
        openFromRow();
        // Hour 3 is toggled before reset and ends up unused, which shows that reset discards
        // pending edits.
        toggleHour(3);
        click(R.id.use_time_reset);
        confirmLatestDialog();
        click(R.id.use_time_yes);

        int[] expected = new int[24];
        for (int hour = 8; hour <= 22; hour++) {
            // 0x7F sets bits 0..6, so each of these hours is in use on every day.
            expected[hour] = 0x7F;
        }
        assertRows(expected);
    }

    /** Stores hour 3 as used on tomorrow only. */
    private void useHourThreeTomorrow() {
        ContentValues values = new ContentValues();
        values.put(Alarm.AlarmColumns.VIBRATE, 1);
        values.put(Alarm.AlarmColumns.DAYS_OF_WEEK, 1 << ((today + 1) % 7));
        // Writes straight through the content resolver to row 4 (hour 3), bypassing the dialog.
        // The vibrate column is what assertRows reads as in use.
        activity.getContentResolver().update(ContentUris.withAppendedId(Alarm.AlarmColumns.CONTENT_URI, 3 + 1), values, null, null);
    }

    @Test
    public void clearingTheLastHourSavesNoHoursAndTheSummarySaysSo() {
        useHourThreeTomorrow();
        openFromRow();
        selectDay((today + 1) % 7);
        // Hour 3 was the only used hour, so turning it off leaves every row unused and the summary
        // switches to the not-used text.
        toggleHour(3);
        click(R.id.use_time_yes);

        assertRows(new int[24]);
        assertEquals(activity.getString(R.string.settings_use_time_not), preference.getSummary().toString());
    }

    @Test
    public void saveOffTheMainThreadRebuildsTheNotificationOnTheMainThread() throws Exception {
        openFromRow();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears existing notifications so the counts below start at zero.
        manager.cancelAll();
        ShadowNotificationManager notifications = shadowOf(manager);
        Thread save = new Thread(preference::saveUseTimePreference);
        save.start();
        // Once the background save has finished, no notification exists yet. It appears only after
        // the main looper runs the rebuild the save posted there.
        save.join();
        assertEquals(0, notifications.size());
        idle();
        assertEquals(1, notifications.size());
    }

    @Test
    public void copyToAllDaysCopiesTheSelectedDayAndCancelDropsIt() {
        useHourThreeTomorrow();
        openFromRow();
        // Opening the dialog loads the stored rows into the table, so hour 3 is already checked
        // for tomorrow.
        assertTrue(preference.mIsNewCheckedHourOfDay[(today + 1) % 7][3]);
        // With no day picked, toggles go to the day selected when the dialog opened. The
        // assertions below show that this day is today.
        toggleHour(6);
        toggleHour(20);
        click(R.id.use_time_copy);
        confirmLatestDialog();

        // Copy overwrites every day with today's hours and marks every day in use, so tomorrow
        // loses hour 3.
        for (int day = 0; day < 7; day++) {
            assertArrayEquals("day " + day, preference.mIsNewCheckedHourOfDay[today], preference.mIsNewCheckedHourOfDay[day]);
            assertTrue(preference.mUseDays[day]);
        }
        assertTrue(preference.mIsNewCheckedHourOfDay[today][6]);
        assertTrue(preference.mIsNewCheckedHourOfDay[today][20]);
        assertFalse(preference.mIsNewCheckedHourOfDay[today][3]);

        // Cancel returns the table to the stored rows straight away, without reopening: hour 3 is
        // back for tomorrow and hour 6 is gone from today.
        click(R.id.use_time_cancel);
        assertTrue(preference.mIsNewCheckedHourOfDay[(today + 1) % 7][3]);
        assertFalse(preference.mIsNewCheckedHourOfDay[today][6]);
    }

    @Test
    public void dayIconPutsTheDayInUseAndTheToastNamesIt() {
        openFromRow();
        preference.iconView.performClick();
        // Moves the main looper clock on by one second so that delayed posted work, including the
        // toast, runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(preference.mUseDays[preference.selectedDay]);
        assertEquals(activity.getString(R.string.use_the_day, preference.getSelectedDayName()), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void intervalSwitchIsStoredAndShownAgain() {
        openFromRow();
        CompoundButton intervalSwitch = preference.dialog.findViewById(R.id.use_time_interval_switch);
        assertFalse(intervalSwitch.isChecked());
        assertEquals(View.GONE, preference.intervalView1.getVisibility());
        // The switch writes its preference at once, so the cancel that follows does not undo it.
        intervalSwitch.performClick();
        assertTrue(TalkingClockUtils.getPreferenceBool("use_time_interval_switch", false, activity));
        click(R.id.use_time_cancel);

        // Reopening reads the stored switch, so it shows as checked and the interval views are
        // visible.
        openFromRow();
        intervalSwitch = preference.dialog.findViewById(R.id.use_time_interval_switch);
        assertTrue(intervalSwitch.isChecked());
        assertEquals(View.VISIBLE, preference.intervalView4.getVisibility());
    }
}
