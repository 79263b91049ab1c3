/*
 * Shows the ringing alarm's label and hands this screen to the snooze and dismiss button
 * listeners. The static snooze method reschedules the alarm row through AlarmHelper and then
 * dismisses. dismiss removes the alarm's notification unless the alarm was killed, stops the
 * ALARM_ALERT service and finishes the activity. Both static methods act only on the screen passed
 * to them.
 */
package com.evtavo.whattimeisit.alarm;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.alarm.AlarmHelper;
import app.alarm2.Alarm;
import app.alarm2.AlarmAlertDismissListener;
import app.alarm2.AlarmAlertSnoozeListener;

import com.evtavo.whattimeisit.R;

/**
 * The alert screen of the alarm given as extra com.evtavo.whattimeisit.intent.extra.alarm, with
 * snooze and dismiss buttons.
 */
public class AlarmAlertFullScreen extends AppCompatActivity {

    /**
     * Ten minutes: 10 * 60 * 1000 = 600000 ms.
     */
    public static final long SNOOZE_MILLIS = 10 * 60 * 1000L;

    public Alarm alarm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_alert);
        // alarm stays null when the intent lacks the extra. Every later use checks for this, and
        // the label falls back to the default text.
        alarm = getIntent().getParcelableExtra("com.evtavo.whattimeisit.intent.extra.alarm");

        TextView label = findViewById(R.id.alarm_alert_label);
        label.setText(alarm != null ? alarm.getLabel(this) : getString(R.string.default_label));
        findViewById(R.id.alarm_alert_snooze).setOnClickListener(new AlarmAlertSnoozeListener(this));
        findViewById(R.id.alarm_alert_dismiss).setOnClickListener(new AlarmAlertDismissListener(this));
    }

    /**
     * Snoozes the alarm for SNOOZE_MILLIS and closes the alert.
     */
    public static void snooze(AlarmAlertFullScreen screen) {
        if (screen.alarm != null) {
            // The time is absolute: a snooze pressed at 7:00 makes the row ring again at 7:10.
            AlarmHelper.snoozeAlarm(screen, screen.alarm.rowId, System.currentTimeMillis() + SNOOZE_MILLIS);
        }
        // false means the alarm was not killed, so dismiss also cancels this alarm's notification.
        dismiss(screen, false);
    }

    /**
     * Stops the alert service and closes the screen. Unless the alarm was killed, its
     * notification is removed too.
     */
    public static void dismiss(AlarmAlertFullScreen screen, boolean killed) {
        if (!killed && screen.alarm != null) {
            NotificationManager notificationManager = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
            // The notification id is the alarm's row id, so only this alarm's notification is
            // cancelled.
            notificationManager.cancel(screen.alarm.rowId);
        }
        // The intent carries the action and this app's package, so it targets this app's own
        // service for that action. stopService returns false when that service is not running.
        screen.stopService(new Intent("com.evtavo.whattimeisit.ALARM_ALERT").setPackage(screen.getPackageName()));
        screen.finish();
    }
}
