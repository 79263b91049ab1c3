/*
 * Desk clock activity whose text view always shows the current time. The time is redrawn in
 * onResume and on each ACTION_TIME_TICK broadcast, which is received only between onResume and
 * onPause. The buttons hand the activity to their listeners. handleAction opens SetAlarm with the
 * next alarm that AlarmHelper finds.
 */
package com.evtavo.whattimeisit.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.alarm.AlarmHelper;
import app.alarm2.AlarmClockActionListener;
import app.alarm2.AlarmClockCloseListener;
import app.alarm2.AlarmClockFocusListener;
import app.alarm2.AlarmClockSettingsListener;

import com.evtavo.whattimeisit.R;

import java.util.Calendar;

/**
 * The desk clock: the current time in the clock font, with buttons for the next alarm, the
 * settings screen and closing.
 */
public class AlarmClock extends AppCompatActivity {

    public AndroidClockTextView clockView;

    /**
     * ACTION_TIME_TICK arrives once a minute and is delivered only to receivers registered in
     * code, so it is registered in onResume.
     */
    public final BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateTime();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_clock);
        clockView = findViewById(R.id.clock_time);

        View alarmButton = findViewById(R.id.clock_alarm_button);
        alarmButton.setOnClickListener(new AlarmClockActionListener(this));
        alarmButton.setOnFocusChangeListener(new AlarmClockFocusListener(this));
        findViewById(R.id.clock_settings_button).setOnClickListener(new AlarmClockSettingsListener(this));
        findViewById(R.id.clock_close_button).setOnClickListener(new AlarmClockCloseListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The time is drawn at once because the next tick may be up to a minute away.
        updateTime();
        registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume. Unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(timeTickReceiver);
    }

    public void updateTime() {
        // Calendar.getInstance gives the current moment in the default time zone and locale.
        clockView.setText(AlarmHelper.formatTime(this, Calendar.getInstance()));
    }

    /**
     * Opens the next alarm in SetAlarm.
     */
    public static void handleAction(AlarmClock clock) {
        Intent intent = new Intent(clock, SetAlarm.class);
        // If getNextAlarm yields null, the extra is null and SetAlarm shows its none text with a
        // disabled checkbox.
        intent.putExtra("com.evtavo.whattimeisit.intent.extra.alarm", AlarmHelper.getNextAlarm(clock, false));
        clock.startActivity(intent);
    }
}
