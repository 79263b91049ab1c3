/*
 * Handles alarm broadcasts off the main thread while keeping the device awake, and starts the
 * alarm alert service. onReceive calls goAsync, stores a wake lock in the wakeLock field and posts
 * a Runnable to AsyncHandlerHolder.handler. Below Android O the Runnable wraps the work in
 * startWakefulService and completeWakefulIntent. It calls handleIntent, then releases the lock and
 * finishes the broadcast. handleIntent branches on the action: a killed alarm refreshes its
 * notification and cancel_snooze clears snooze. ALARM_ALERT decodes the alarm from raw bytes,
 * updates the schedule and, unless more than 30 minutes late, starts the alert service.
 */
package com.evtavo.whattimeisit.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BadParcelableException;
import android.os.Build;
import android.os.Parcel;
import android.os.PowerManager;

import androidx.core.content.ContextCompat;
import androidx.legacy.content.WakefulBroadcastReceiver;

import app.alarm.AlarmHelper;
import app.alarm2.Alarm;
import app.alarm2.AsyncHandlerHolder;
import app.util.CommonUtils;
import app.util2.AppUtils;
import app.util2.TimeFormatter;

import com.evtavo.whattimeisit.R;
import com.evtavo.whattimeisit.service.PowerKeyService;
import com.evtavo.whattimeisit.service.SensorService;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Set by onReceive and released by the Runnable it posts. The 600000 ms timeout may already
     * have released it, which is why every release checks isHeld.
     */
    public PowerManager.WakeLock wakeLock = null;

    public final void handleIntent(Context context, Intent intent) {
        String action = intent.getAction();
        // Only refreshes the notification; showNotification returns at once if the alarm extra is
        // missing.
        if ("com.evtavo.whattimeisit.alarm_killed".equals(action)) {
            // The alarm has been killed, update the notification
            Alarm alarm = intent.getParcelableExtra("com.evtavo.whattimeisit.intent.extra.alarm");
            int timeout = intent.getIntExtra("com.evtavo.whattimeisit.alarm_killed_timeout", -1);
            showNotification(context, alarm);
            return;
        } else if ("com.evtavo.whattimeisit.cancel_snooze".equals(action)) {
            Alarm alarm = null;
            if (intent.hasExtra("com.evtavo.whattimeisit.intent.extra.alarm")) {
                alarm = intent.getParcelableExtra("com.evtavo.whattimeisit.intent.extra.alarm");
            }

            // With an alarm extra only that alarm's snooze is cancelled before the schedule is
            // recomputed. Without one, snoozeAlarm(context, -1, -1) is called instead.
            if (alarm != null) {
                AlarmHelper.cancelSnoozeIfSet(context, alarm.rowId);
                AlarmHelper.rescheduleNextAlarm(context);
            } else {
                AlarmHelper.snoozeAlarm(context, -1, -1);
            }
            return;
        } else if (!"com.evtavo.whattimeisit.ALARM_ALERT".equals(action)) {
            // Every action other than alarm_killed, cancel_snooze and ALARM_ALERT is ignored.
            return;
        }

        // Unmarshal the alarm from its raw bytes.
        final byte[] data = intent.getByteArrayExtra("com.evtavo.whattimeisit.intent.extra.alarm_raw");
        Alarm alarm = null;
        if (data != null) {
            // The alarm arrives as a marshalled byte array, not as a Parcelable extra, so it is
            // rebuilt through a pooled Parcel.
            Parcel in = Parcel.obtain();
            in.unmarshall(data, 0, data.length);
            // unmarshall leaves the read position at the end of the data, so it is reset to 0
            // before Alarm.CREATOR reads. recycle then returns the Parcel to the pool.
            in.setDataPosition(0);
            alarm = Alarm.CREATOR.createFromParcel(in);
            in.recycle();
        }

        if(alarm == null)
        {
            // alarm를 못받았다. 사고가 나면 다시 셋팅해서 꼭 수행 할 수 있게 처리해야 함.
            AlarmHelper.rescheduleNextAlarm(context);
            return;
        }

        // Intercept alarm will cancel snooze function
        AlarmHelper.cancelSnoozeIfSet(context, alarm.rowId);


        // A one-shot alarm is re-read from the provider by rowId and stored as disabled before the
        // next alarm is scheduled.
        if (!alarm.daysOfWeek.isRepeating()) {

            int alarmId_1 = alarm.rowId;
            Alarm storedAlarm = AlarmHelper.getAlarm(context.getContentResolver(), alarmId_1);
            AlarmHelper.setAlarmEnabled(context, storedAlarm, false);
            AlarmHelper.rescheduleNextAlarm(context); // Schedule next alarm
        }
        else
        {
            // Re-schedule the repeating alarm
            Calendar cur_cal = Calendar.getInstance();
            cur_cal.setTimeInMillis(System.currentTimeMillis());
            // Compares the current minute with the window minutes to rangeEndMinutes. Outside it,
            // or with a 0 to 59 window, the alarm is rescheduled; inside it scheduleNextAlarm
            // runs. Example: window 30 to 45 at minute 40 schedules.
            if(cur_cal.get(Calendar.MINUTE) < alarm.minutes || cur_cal.get(Calendar.MINUTE) > alarm.rangeEndMinutes
                    || (alarm.minutes == 0 && alarm.rangeEndMinutes == 59))
                AlarmHelper.rescheduleNextAlarm(context);
            else
                AlarmHelper.scheduleNextAlarm(context);
        }


        // The schedule was already updated above, so the next alarm stays set even when the
        // lateness check drops this one.
        long currentTime = System.currentTimeMillis();

        // Debugging
        StringBuilder alarm_time = CommonUtils.startBuilder("Recevied alarm set for ");
        alarm_time.append(TimeFormatter.formatTime(alarm.alarmTime));
        final String s = alarm_time.toString();

        // Check if we're too late to handle this alarm (30 minutes).
        if (currentTime > alarm.alarmTime + 1800000L) {
            // 1800000 ms is 30 minutes: an alarm set for 08:00 that arrives at 08:31 returns here
            // without starting the alert service.
            return;
        }

        // AlarmHelper.cachedWakeLock is static and acquired without a timeout. It is created only
        // when null, so an existing lock is reused, and this class never releases it.
        if (AlarmHelper.cachedWakeLock == null) {
            // Need to create one if none was created.
            AlarmHelper.cachedWakeLock = AlarmHelper.newAlarmWakeLock(context);
            AlarmHelper.cachedWakeLock.acquire();
        }

        // Sends ALARM_ALERT within this app's package, carrying the alarm as a Parcelable extra.
        Intent alarmStartIntent = new Intent("com.evtavo.whattimeisit.ALARM_ALERT");
        alarmStartIntent.putExtra("com.evtavo.whattimeisit.intent.extra.alarm", alarm);
        alarmStartIntent.setPackage("com.evtavo.whattimeisit");

        // Both static foregroundStarted flags are cleared before the service is started.
        SensorService.foregroundStarted = false;
        PowerKeyService.foregroundStarted = false;

        // From Android O, background service starts need startForegroundService, and the started
        // service must then call startForeground promptly.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            ContextCompat.startForegroundService(context, alarmStartIntent);
        }
        else {
            context.startService(alarmStartIntent);
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The Runnable finishes the async broadcast later. The 600000 ms cap bounds the lock if
        // release is never reached.
        PendingResult result = goAsync();
        wakeLock = AlarmHelper.newAlarmWakeLock(context);
        wakeLock.acquire(600000l); // 10min

        final PendingResult finalResult = result;
        AsyncHandlerHolder.handler.post(new Runnable() {
            @Override
            public void run() {
                // Below O the same intent also starts its service via startWakefulService. If that
                // throws, the lock is released and the broadcast finished, but handleIntent still
                // runs afterwards.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                    try {
                        WakefulBroadcastReceiver.startWakefulService(context, intent);
                    } catch (BadParcelableException e) {

                        AppUtils.showErrorOnlyDebug(context, "AlarmReceicer startWakefulService ", e.getMessage());

                        if (wakeLock != null && wakeLock.isHeld()) {
                            wakeLock.release();
                        }
                        // If finish() runs here, the finish() at the end of the Runnable throws
                        // IllegalStateException, which is caught and only reported.
                        if (finalResult != null) {
                            try {
                                finalResult.finish();
                            } catch (IllegalStateException illegal_e) {
                                AppUtils.showErrorOnlyDebug(context, "AlarmReceicer 1 result IllegalStateException ", illegal_e.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        AppUtils.showErrorOnlyDebug(context, "AlarmReceicer startWakefulService ", e.getMessage());
                        if (wakeLock != null && wakeLock.isHeld()) {
                            wakeLock.release();
                        }
                        if (finalResult != null) {
                            try {
                                finalResult.finish();
                            } catch (IllegalStateException illegal_e) {
                                AppUtils.showErrorOnlyDebug(context, "AlarmReceicer 2 result IllegalStateException ", illegal_e.getMessage());
                            }
                        }
                    }
                }

                handleIntent(context, intent);

                // Release the wake lock provided by the WakefulBroadcastReceiver.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    try {
                        // Releases the wake lock that startWakefulService tied to this intent. On
                        // an error only the receiver's own lock is released.
                        WakefulBroadcastReceiver.completeWakefulIntent(intent);
                    } catch (BadParcelableException e) {
                        AppUtils.showErrorOnlyDebug(context, "AlarmReceicer completeWakefulIntent ", e.getMessage());
                        if(wakeLock != null && wakeLock.isHeld())
                        {
                            wakeLock.release();
                        }
                    } catch (Exception e) {
                        AppUtils.showErrorOnlyDebug(context, "AlarmReceicer startWakefulService ", e.getMessage());
                        if(wakeLock != null && wakeLock.isHeld())
                        {
                            wakeLock.release();
                        }
                    }
                }

                // Checks isHeld first, since the timeout or an earlier catch may already have
                // released the lock, and releasing an unheld lock throws.
                if (wakeLock != null && wakeLock.isHeld()) {
                    wakeLock.release();
                }
                if (finalResult != null)
                {
                    try {
                        finalResult.finish();
                    } catch (IllegalStateException e) {
                        AppUtils.showErrorOnlyDebug(context, "AlarmReceicer result IllegalStateException ", e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Posts a notification with id alarm.rowId that opens SetAlarm with the alarm attached; a null
     * alarm posts nothing.
     */
    public final void showNotification(Context context, Alarm alarm) {
        NotificationManager notificationMgr = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (alarm == null) {
            return;
        }

        Intent viewAlarm = new Intent(context, SetAlarm.class);
        viewAlarm.putExtra("com.evtavo.whattimeisit.intent.extra.alarm", alarm);
        // Using rowId as the request code gives each alarm its own PendingIntent, so alarms do not
        // share extras.
        PendingIntent intent = PendingIntent.getActivity(context, alarm.rowId,
                viewAlarm, 0);

        String label = alarm.getLabel(context);
        Notification n = new Notification(R.drawable.stat_notify_alarm_clock,
                label,
                alarm.alarmTime);
        // FLAG_AUTO_CANCEL clears the notification when tapped. cancel followed by notify replaces
        // any earlier notification for the same alarm.
        n.flags |= Notification.FLAG_AUTO_CANCEL;
        n.contentIntent = intent;
        notificationMgr.cancel(alarm.rowId);
        notificationMgr.notify(alarm.rowId, n);
    }
}
