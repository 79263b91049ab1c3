/*
 * Shows one alarm passed in the intent as three lines of time, label and repeat days. A checkbox
 * writes the enabled flag back through AlarmHelper.updateAlarm on every change.
 */
package com.evtavo.whattimeisit.alarm;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.alarm.AlarmHelper;
import app.alarm2.Alarm;

import com.evtavo.whattimeisit.R;

import java.util.Calendar;

/**
 * Shows the alarm given as extra com.evtavo.whattimeisit.intent.extra.alarm (time, label, days)
 * and turns it on or off.
 */
public class SetAlarm extends AppCompatActivity {

    public Alarm alarm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_alarm);
        alarm = getIntent().getParcelableExtra("com.evtavo.whattimeisit.intent.extra.alarm");

        TextView alarmText = findViewById(R.id.set_alarm_text);
        CheckBox enabledBox = findViewById(R.id.set_alarm_enabled);
        // Without an alarm the screen shows the none text and a disabled checkbox, and no listener
        // is attached.
        if (alarm == null) {
            alarmText.setText(R.string.none_text);
            enabledBox.setEnabled(false);
            return;
        }

        // Only the hour and minute of the current date are replaced. The calendar serves only for
        // formatting.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, alarm.hour);
        calendar.set(Calendar.MINUTE, alarm.minutes);
        alarmText.setText(AlarmHelper.formatTime(this, calendar) + "\n" + alarm.getLabel(this)
                + "\n" + alarm.daysOfWeek.getDaysText(this, true));
        // setChecked runs before the listener is attached, so showing the stored state does not
        // write the alarm back.
        enabledBox.setChecked(alarm.enabled);
        enabledBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                alarm.enabled = isChecked;
                AlarmHelper.updateAlarm(SetAlarm.this, alarm);
            }
        });
    }
}
