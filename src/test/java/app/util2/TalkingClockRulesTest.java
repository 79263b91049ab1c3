/*
 * Runs the two gates against Robolectric's fake clock, audio service and preferences. The first
 * test rewrites the alarm row of the current hour through the content provider and reads
 * isAlertDays. The second switches ringer modes, speak options and the zen_mode setting and reads
 * canSpeakNow. Preferences written in one step stay set for the later steps.
 */
package app.util2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.provider.Settings;

import app.alarm2.Alarm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the speech triggers rest on: the use-time window and the ringer / do-not-disturb check. */
@RunWith(RobolectricTestRunner.class)
public class TalkingClockRulesTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Writes one hour's row in place. Row ids are hour + 1, so hour 0 is row 1. As isAlertDays
     * reads it, the VIBRATE column is the flag that puts the hour in use.
     */
    private void setHourRow(int hour, boolean used, int days, int fromMinute, int toMinute) {
        ContentValues values = new ContentValues();
        values.put(Alarm.AlarmColumns.VIBRATE, used ? 1 : 0);
        values.put(Alarm.AlarmColumns.DAYS_OF_WEEK, days);
        values.put(Alarm.AlarmColumns.MINUTES, fromMinute);
        values.put(Alarm.AlarmColumns.RANGE_END_MINUTES, toMinute);
        app.getContentResolver().update(ContentUris.withAppendedId(Alarm.AlarmColumns.CONTENT_URI, hour + 1), values, null, null);
    }

    @Test
    public void useTimeWindowNeedsHourInUseTodayAndMinuteInRange() {
        int hour = TalkingClockUtils.getCurrentHour();
        int minute = TalkingClockUtils.getCurrentMinute();
        // The days mask has one bit per day index, so a getToday of 2 gives 0b100.
        int today = 1 << TalkingClockUtils.getToday();

        setHourRow(hour, true, today, 0, 59);
        assertTrue(AppUtils.isAlertDays(hour, app));

        setHourRow(hour, false, today, 0, 59);
        assertFalse(AppUtils.isAlertDays(hour, app));

        // Sets every one of the seven day bits except today's; with today = 4 the mask is 0x7B.
        setHourRow(hour, true, 0x7F & ~today, 0, 59);
        assertFalse(AppUtils.isAlertDays(hour, app));

        // Builds a window that leaves out the current minute. At minute 12 the window is 17..59;
        // at minute 45 it is 5..44.
        if (minute < 30) {
            setHourRow(hour, true, today, minute + 5, 59);
        } else {
            setHourRow(hour, true, today, 5, minute - 1);
        }
        assertFalse(AppUtils.isAlertDays(hour, app));
    }

    @Test
    public void silentVibrateOrDoNotDisturbBlockSpeechUnlessTheirOptionIsOn() {
        AudioManager audioManager = (AudioManager) app.getSystemService(AudioManager.class);
        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        assertTrue(TalkingClockUtils.canSpeakNow(app));

        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        assertFalse(TalkingClockUtils.canSpeakNow(app));
        // commit writes at once, so canSpeakNow sees the option on the very next call.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_setting_silence_mode_speak", true).commit();
        assertTrue(TalkingClockUtils.canSpeakNow(app));

        // The silent option is still on from the step before, yet vibrate mode needs its own
        // option.
        audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        assertFalse(TalkingClockUtils.canSpeakNow(app));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_setting_vib_mode_speak", true).commit();
        assertTrue(TalkingClockUtils.canSpeakNow(app));

        // The vibrate option stays on here, so the false result shows that it does not lift the
        // do-not-disturb block; with the silent option off, zen_mode 1 blocks speech.
        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        Settings.Global.putInt(app.getContentResolver(), "zen_mode", 1);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_setting_silence_mode_speak", false).commit();
        assertFalse(TalkingClockUtils.canSpeakNow(app));
    }
}
