/*
 * Exercises SettingsActivity's speak switch, floating button and TTS check against the alarm
 * store, the AlarmManager shadow and the notification shadow. Each test seeds key_settings_speak
 * in the default shared preferences before building the activity, because the screen reads it on
 * creation. useHours marks chosen hours by setting vibrate on their stored alarm rows, and
 * assertUsedHoursArmed then expects exactly hours 9 and 15 enabled while the clock is on. Async
 * tasks run inline and the main looper is idled after every action, so each assertion sees
 * finished work.
 */
package com.evtavo.whattimeisit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.speech.tts.TextToSpeech;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evtavo.whattimeisit.R;
import com.evtavo.whattimeisit.tools.CheckTts;
import com.evtavo.whattimeisit.tools.ProgressDialogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;

import app.alarm.AlarmHelper;
import app.alarm2.Alarm;
import app.util2.TalkingClockUtils;

import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // preview is static and outlives a test; clearing it means the fab test reads only the
        // instance its own click creates.
        SettingsActivity.preview = null;
        // AsyncTask work now runs synchronously on the calling thread, so alarm updates are done
        // once the looper has idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private SettingsActivity start(boolean on) {
        // commit rather than apply, so the value is already stored when onCreate reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_settings_speak", on).commit();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Finds the row by key among the adapter's items and clicks its position, the same list path a
     * user tap takes. A missing key fails with the key as its message.
     */
    private static void clickRow(SettingsActivity activity, String key) {
        ListView list = activity.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError(key);
    }

    /**
     * Alarm rows are stored under id hour + 1, so hour 0 is id 1 and hour 23 is id 24. Only hours
     * marked here are expected to become enabled later.
     */
    private void useHours(int... hours) {
        for (int hour : hours) {
            Alarm alarm = AlarmHelper.getAlarm(app.getContentResolver(), hour + 1);
            alarm.vibrate = true;
            AlarmHelper.updateAlarm(app, alarm);
        }
    }

    /**
     * 10001 is the id the status notification is posted under; null when none is posted.
     */
    private Notification statusNotification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10001);
    }

    /**
     * With on true, only hours 9 and 15 may be enabled; with false, all 24 must be disabled. A
     * scheduled alarm must exist exactly when on is true.
     */
    private void assertUsedHoursArmed(boolean on) {
        for (int hour = 0; hour < 24; hour++) {
            Alarm alarm = AlarmHelper.getAlarm(app.getContentResolver(), hour + 1);
            assertEquals("hour " + hour, on && (hour == 9 || hour == 15), alarm.enabled);
        }
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(on, shadowOf(alarmManager).getNextScheduledAlarm() != null);
    }

    @Test
    public void startShowsToolbarFabAndPreferenceList() {
        SettingsActivity activity = start(false);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.app_label_hourly), ((TextView) toolbar.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue(activity.findViewById(R.id.fab).isShown());
        // The speak switch must be the first row of the list.
        assertEquals("key_settings_speak", ((Preference) activity.getListView().getAdapter().getItem(0)).getKey());
    }

    @Test
    public void speakSwitchTurnsClockOnAndOff() {
        useHours(9, 15);
        SettingsActivity activity = start(false);
        clickRow(activity, "key_settings_speak");
        assertTrue(TalkingClockUtils.isAppOn(app));
        assertUsedHoursArmed(true);
        assertNotNull(statusNotification());

        clickRow(activity, "key_settings_speak");
        assertFalse(TalkingClockUtils.isAppOn(app));
        assertUsedHoursArmed(false);
        // After turning off, the status notification is still present, and its ticker text now
        // contains the deactivated status string.
        assertTrue(statusNotification().tickerText.toString().contains(app.getString(R.string.current_status_deActivated)));
    }

    @Test
    public void fabWhileOffTurnsClockOn() {
        useHours(9, 15);
        SettingsActivity activity = start(false);
        // While off, the fab acts like the switch: it checks it, turns the app on and arms the
        // chosen hours.
        activity.findViewById(R.id.fab).performClick();
        idle();
        assertTrue(((SwitchPreference) activity.findPreference("key_settings_speak")).isChecked());
        assertTrue(TalkingClockUtils.isAppOn(app));
        assertUsedHoursArmed(true);
    }

    @Test
    public void fabWhileOnSpeaksTheTimeBehindAProgressDialog() {
        SettingsActivity activity = start(true);
        activity.findViewById(R.id.fab).performClick();
        Intent progress = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProgressDialogActivity.class.getName(), progress.getComponent().getClassName());
        // The progress screen must receive whichClass set to -1; 0 is only the fallback for a
        // missing extra.
        assertEquals(-1, progress.getIntExtra("whichClass", 0));

        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        // preview holds the speaking instance created by the fab click, and speakingTts.tts is the
        // engine whose shadow records spoken text.
        ShadowTextToSpeech tts = shadowOf(SettingsActivity.preview.speakingTts.tts);
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Only the prefix is compared, because the text after the summary string depends on the
        // current time.
        assertTrue(tts.getLastSpokenText().startsWith(app.getString(R.string.default_speaking_text_summary)));

        ProgressDialogActivity dialog = Robolectric.buildActivity(ProgressDialogActivity.class, progress).setup().get();
        // 13 seconds of looper time let the dialog close itself; closing also clears the static
        // dialogShown flag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        assertTrue(dialog.isFinishing());
        assertFalse(ProgressDialogActivity.dialogShown);
    }

    @Test
    public void failedTtsCheckTurnsSpeakSwitchOff() {
        SettingsActivity activity = start(true);
        activity.onPreferenceTreeClick(activity.getPreferenceScreen(), activity.findPreference("key_check_tts_google"));
        Intent checkIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        CheckTts check = Robolectric.buildActivity(CheckTts.class, checkIntent).setup().get();
        // Unlike the ready-text test in ScreensTest, no language is registered with the shadow
        // here, so the check ends in failure and its result must uncheck the speak switch.
        shadowOf(check.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(activity).receiveResult(checkIntent, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
        assertFalse(((SwitchPreference) activity.findPreference("key_settings_speak")).isChecked());
    }
}
