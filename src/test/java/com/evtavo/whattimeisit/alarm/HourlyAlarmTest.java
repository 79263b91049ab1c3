/*
 * Drives the hourly alert end to end on fake services. Enabling a row arms AlarmManager. Firing
 * the saved intent by hand starts AlarmKlaxon, which the test builds itself, initialises the
 * speech engine for and then checks for re-arming, self-stop and wake-lock release. Work hops
 * between the main looper and AsyncHandlerHolder's looper, so settle must run after each broadcast
 * before anything is read.
 */
package com.evtavo.whattimeisit.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import app.alarm.AlarmHelper;
import app.alarm2.Alarm;
import app.alarm2.AsyncHandlerHolder;
import app.speech.SpeakingTts;
import app.util2.TalkingClockUtils;

@RunWith(RobolectricTestRunner.class)
public class HourlyAlarmTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

    private Alarm enableComingHour() {
        // The next hour wraps, so at 23 o'clock this is hour 0, stored in row 1.
        int hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1) % 24;
        Alarm alarm = AlarmHelper.getAlarm(context.getContentResolver(), hour + 1);
        alarm.enabled = true;
        alarm.vibrate = true;
        AlarmHelper.updateAlarm(context, alarm);
        return alarm;
    }

    private ScheduledAlarm armedAlert() {
        ScheduledAlarm armed = shadowOf(alarmManager).peekNextScheduledAlarm();
        assertNotNull(armed);
        // Only an alarm carrying this action counts as the hourly alert.
        assertEquals("com.evtavo.whattimeisit.ALARM_ALERT", shadowOf(armed.operation).getSavedIntent().getAction());
        return armed;
    }

    /**
     * Idles the main looper first, then the background handler, then the main looper again,
     * because work handed to the handler posts its results back to the main thread.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(AsyncHandlerHolder.handler.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void alarmSpeaksTheHourAndArmsTheNextOne() {
        Alarm alarm = enableComingHour();
        ScheduledAlarm armed = armedAlert();
        assertEquals(AlarmHelper.calculateAlarmTime(alarm), armed.getTriggerAtMs());

        // Cancelling first shows that the alarm armed after the broadcast is a new one.
        alarmManager.cancel(armed.operation);
        context.sendBroadcast(shadowOf(armed.operation).getSavedIntent());
        settle();
        // The coming hour has not arrived yet, so re-arming computes the same trigger time again.
        assertEquals(armed.getTriggerAtMs(), armedAlert().getTriggerAtMs());

        List<Intent> started = shadowOf(context).getAllStartedServices();
        Intent alert = started.get(started.size() - 1);
        assertEquals(AlarmKlaxon.class.getName(), context.getPackageManager().resolveService(alert, 0).serviceInfo.name);
        // A recorded service start is not run by Robolectric, so the klaxon is built from that
        // intent and started with start id 1.
        ServiceController<AlarmKlaxon> klaxon = Robolectric.buildService(AlarmKlaxon.class, alert).create().startCommand(0, 1);
        assertEquals(10001, shadowOf(klaxon.get()).getLastForegroundNotificationId());

        // Without an available language the shadow engine rejects setLanguage. onInit is also
        // called by hand because the shadow never calls it.
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        String spoken = shadowOf(tts).getLastSpokenText();
        // Calendar.HOUR runs from 0 to 11, so 0 is spoken as 12. The pattern for hour 3 matches
        // "3:07" or "3 ", and the word boundary stops "13" from matching.
        int hour = Calendar.getInstance().get(Calendar.HOUR);
        assertTrue(spoken, Pattern.compile("\\b" + (hour == 0 ? 12 : hour) + "(:\\d\\d| )").matcher(spoken).find());

        settle();
        assertTrue(shadowOf(klaxon.get()).isStoppedBySelf());
        klaxon.destroy();
        assertNull(AlarmHelper.cachedWakeLock);
    }

    @Test
    public void silentRingerWithoutItsOptionSpeaksNothingAndReleasesTheLock() {
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // Sets up the wake lock that the alert path holds, so the test can check that destroy
        // releases it.
        AlarmHelper.cachedWakeLock = AlarmHelper.newAlarmWakeLock(context);
        AlarmHelper.cachedWakeLock.acquire();
        ServiceController<AlarmKlaxon> klaxon = Robolectric.buildService(AlarmKlaxon.class).create().startCommand(0, 1);
        assertNull(klaxon.get().speakingTts);
        assertTrue(shadowOf(klaxon.get()).isStoppedBySelf());
        klaxon.destroy();
        assertNull(AlarmHelper.cachedWakeLock);
    }

    @Test
    public void speechThatReplacesTheAnnouncementStopsItsService() {
        ServiceController<AlarmKlaxon> klaxon = Robolectric.buildService(AlarmKlaxon.class).create().startCommand(0, 1);
        assertFalse(shadowOf(klaxon.get()).isStoppedBySelf());
        // A new speaking instance is expected to stop the klaxon that is already running.
        SpeakingTts.getInstance(context, -1, true);
        assertTrue(shadowOf(klaxon.get()).isStoppedBySelf());
    }

    @Test
    public void bootAndAppUpdateRearmTheAlarm() {
        enableComingHour();
        ScheduledAlarm armed = armedAlert();
        for (String action : new String[]{Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_MY_PACKAGE_REPLACED}) {
            alarmManager.cancel(armed.operation);
            assertNull(shadowOf(alarmManager).peekNextScheduledAlarm());

            context.sendBroadcast(new Intent(action));
            settle();
            // The action is passed as the message, so a failure names the broadcast that did not
            // re-arm.
            assertEquals(action, armed.getTriggerAtMs(), armedAlert().getTriggerAtMs());
        }
    }

    @Test
    public void twentyFifthHourRowTakesTheNextHourWhileNoAlarmIsEnabled() {
        TalkingClockUtils.makeTwentyFiveHourAlarm(context);
        assertEquals((TalkingClockUtils.getCurrentHour() + 1) % 24, AlarmHelper.getAlarm(context.getContentResolver(), 25).hour);
    }

    @Test
    public void cancelAlarmAlertCancelsTheArmedAlert() {
        enableComingHour();
        armedAlert();
        AlarmHelper.cancelAlarmAlert(context);
        assertNull(shadowOf(alarmManager).peekNextScheduledAlarm());
    }

    @Test
    public void killedAlarmNotificationOpensTheAlarm() {
        Alarm alarm = AlarmHelper.getAlarm(context.getContentResolver(), 9);
        // setPackage limits the broadcast to this app's own receivers.
        context.sendBroadcast(new Intent("com.evtavo.whattimeisit.alarm_killed").setPackage(context.getPackageName())
                .putExtra("com.evtavo.whattimeisit.intent.extra.alarm", alarm));
        settle();
        // The notification id is the alarm's rowId.
        Notification shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(alarm.rowId);
        assertEquals(SetAlarm.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void enablingAnAlarmClearsEveryLaterSnooze() {
        // Both snoozes lie two days ahead, so they are still pending when the alarm is enabled.
        long later = System.currentTimeMillis() + 2 * AlarmManager.INTERVAL_DAY;
        AlarmHelper.snoozeAlarm(context, 3, later);
        AlarmHelper.snoozeAlarm(context, 4, later);
        enableComingHour();
        // The key must remain as an empty set; if it were removed, getStringSet would return null
        // and the test would fail.
        assertTrue(context.getSharedPreferences("AlarmClock", 0).getStringSet("snooze_ids", null).isEmpty());
    }

    @Test
    public void rangeEndAtMinute59MovesToTheNextFullHour() {
        Calendar end = Calendar.getInstance();
        // Row id 8 holds hour 7; the expected end is 8:00 sharp, the start of the next hour,
        // rather than a time inside hour 7.
        end.setTimeInMillis(AlarmHelper.calculateRangeEndTime(AlarmHelper.getAlarm(context.getContentResolver(), 8), context));
        assertEquals(8, end.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, end.get(Calendar.MINUTE));
    }
}
