/*
 * Restores the alarm schedule after broadcasts such as device boot, doing the work on a background
 * handler. onReceive keeps the broadcast open with goAsync and a time-limited wake lock. It then
 * posts a Runnable to AsyncHandlerHolder.handler, which does the scheduling and finally finishes
 * the broadcast and releases the lock. Below Android O the intent is also passed to a wakeful
 * service.
 */
package com.evtavo.whattimeisit.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import app.alarm.AlarmHelper;
import app.alarm2.Alarm;
import app.alarm2.AsyncHandlerHolder;
import app.util2.TalkingClockUtils;

import androidx.legacy.content.WakefulBroadcastReceiver;

import java.util.Calendar;

public class AlarmInitReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();

        final String s = "AlarmInitReceiver " + action;

        // goAsync keeps the broadcast pending after onReceive returns until the Runnable calls
        // finish(). The 600000 ms timeout caps how long the lock stays held if release is never
        // reached.
        PendingResult result = goAsync();
        PowerManager.WakeLock wl = AlarmHelper.newAlarmWakeLock(context);
        wl.acquire(600000l); // 10min

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Starts the service matching this same intent with its own wake lock tied to the
            // intent, which completeWakefulIntent releases at the end of the Runnable.
            WakefulBroadcastReceiver.startWakefulService(context, intent);

            final PendingResult finalResult = result;
            final PowerManager.WakeLock finalWl = wl;
            AsyncHandlerHolder.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
                        AlarmHelper.snoozeAlarm(context, -1, -1);
                        AlarmHelper.disableExpiredAlarms(context);
                        TalkingClockUtils.postDelayedTask(context);
                        final String s_boto = "[AlarmInitReceiver] onReceive BOOT Reminder Activated ? = " + isSpeakEnabled(context);
                    }
                    Calendar cur_cal = Calendar.getInstance();
                    cur_cal.setTimeInMillis(System.currentTimeMillis());
                    // Fetches the alarm whose row id is one more than
                    // TalkingClockUtils.getCurrentHour(). Its minutes-to-rangeEndMinutes window
                    // picks the call below.
                    Alarm alarmInit = AlarmHelper.getAlarm(context.getContentResolver(), TalkingClockUtils.getCurrentHour() + 1);
                    // The current minute outside the window, or a window covering 0 to 59, gives
                    // rescheduleNextAlarm; otherwise scheduleNextAlarm runs. Example: with window
                    // 10 to 20, minute 15 schedules and minute 25 reschedules.
                    if(cur_cal.get(Calendar.MINUTE) < alarmInit.minutes || cur_cal.get(Calendar.MINUTE) > alarmInit.rangeEndMinutes
                            || (alarmInit.minutes == 0 && alarmInit.rangeEndMinutes == 59))
                        AlarmHelper.rescheduleNextAlarm(context);
                    else
                        AlarmHelper.scheduleNextAlarm(context);


                    // Ends the async broadcast; releasing afterwards lets the CPU sleep once all
                    // work is done.
                    finalResult.finish();
                    // Release the wake lock acquired above.
                    finalWl.release();
                    WakefulBroadcastReceiver.completeWakefulIntent(intent);
                }
            });
        }
        else {
            final PendingResult finalResult = result;
            final PowerManager.WakeLock finalWl = wl;
            AsyncHandlerHolder.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
                        AlarmHelper.snoozeAlarm(context, -1, -1);
                        AlarmHelper.disableExpiredAlarms(context);
                        TalkingClockUtils.postDelayedTask(context);
                        final String s_boto = "[AlarmInitReceiver] onReceive BOOT Reminder Activated ? = " + isSpeakEnabled(context);
                    }
                    // From Android O no wakeful service is started, and the next alarm is always
                    // rescheduled whatever the current minute.
                    AlarmHelper.rescheduleNextAlarm(context);

                    finalResult.finish();
                    // Release the wake lock acquired above.
                    finalWl.release();
                }
            });
        }
    }

    /**
     * Reads "key_settings_speak" from the application's default shared preferences, giving false
     * when the key was never stored.
     */
    public final boolean isSpeakEnabled(Context context) {
        Context appContext = context.getApplicationContext();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(appContext);
        boolean check_speak_reminder = pref.getBoolean("key_settings_speak", false);
        return check_speak_reminder;
    }
}
