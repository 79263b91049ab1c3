/*
 * Reads the provider's seeded rows through AlarmHelper, changes one row, writes it back and reads
 * it again field by field. Rows with ids 1 to 24 carry hours 0 to 23, row 25 carries hour -1, and
 * row 26 does not exist, so getAlarm returns null for it.
 */
package com.evtavo.whattimeisit.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.alarm.AlarmHelper;
import app.alarm2.Alarm;

@RunWith(RobolectricTestRunner.class)
public class AlarmStorageTest {

    @Test
    public void providerSeedsRowsAndUpdateIsReadBackUnchanged() {
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();
        for (int hour = 0; hour < 24; hour++) {
            assertEquals(hour, AlarmHelper.getAlarm(resolver, hour + 1).hour);
        }
        assertEquals(-1, AlarmHelper.getAlarm(resolver, 25).hour);
        assertNull(AlarmHelper.getAlarm(resolver, 26));

        // Row id 9 holds hour 8, which the read-back confirms.
        Alarm alarm = AlarmHelper.getAlarm(resolver, 9);
        alarm.enabled = true;
        alarm.vibrate = false;
        alarm.minutes = 10;
        alarm.rangeEndMinutes = 40;
        // Clearing day 6 must leave a mask of 0x3F, so the seeded row is expected to have days 0
        // to 5 set as well.
        alarm.daysOfWeek.set(6, false);
        alarm.message = "tea";
        AlarmHelper.updateAlarm(context, alarm);

        Alarm stored = AlarmHelper.getAlarm(resolver, 9);
        assertEquals(true, stored.enabled);
        assertEquals(false, stored.vibrate);
        assertEquals(8, stored.hour);
        assertEquals(10, stored.minutes);
        assertEquals(40, stored.rangeEndMinutes);
        assertEquals(0x3F, stored.daysOfWeek.mDays);
        assertEquals("tea", stored.message);
    }
}
