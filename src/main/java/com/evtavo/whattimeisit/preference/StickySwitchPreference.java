/*
 * Provides an on/off setting in a custom switch row. Toggling its switch vibrates, stores the new
 * state and reschedules restart alarms for StickyReceiver. When speech is enabled, a separate
 * repeating alarm is handled for the sensor feature and for the power feature, each only while its
 * own setting is on; the new switch state picks an interval of 5 or 30 minutes. Tapping the title
 * or summary also flips the state, but through setChecked directly, without the change listener,
 * vibration or alarm work. The row is inflated once and cached in rootView.
 */
package com.evtavo.whattimeisit.preference;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.util2.TalkingClockUtils;

import com.evtavo.whattimeisit.R;
import com.evtavo.whattimeisit.receiver.StickyReceiver;

public class StickySwitchPreference extends SwitchPreference {
    public Context context;
    public String logTag = "[StickySwitchPreference ]";
    public View rootView = null;
    public ImageView icon = null;
    public StickySwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);

        if(view == null)
            return;

        View widgetCheckBox = view.findViewById(R.id.z_switch_compat);

        // The widget found by this id is also cast to SwitchCompat, so the z_switch_compat view in
        // the layout has to be a SwitchCompat. Its checked state is synced from the preference
        // before the listener is attached.
        if (widgetCheckBox != null && widgetCheckBox instanceof Checkable) {
            ((Checkable) widgetCheckBox).setChecked(isChecked());
            ((SwitchCompat) widgetCheckBox).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // When a change listener vetoes the new state, the preference value stays as
                    // it was and no alarms change.
                    if (!callChangeListener(isChecked)) {
                        return;
                    }
                    else {
                        String log = logTag + "onBindView isChecked: " + isChecked;

                        TalkingClockUtils.vibrateTwice(context);
                        setChecked(isChecked);
                        Context ctx = context;
                        boolean power = isChecked;
                        // With speech disabled, nothing is scheduled or cancelled.
                        if(TalkingClockUtils.isSpeakEnabled(context) ) {
                            if (TalkingClockUtils.isSensorOn(context)) {
                                String sensorLog = "[Tools] registerStickySensorService()  = " + power;
                                Intent intent = new Intent(ctx, StickyReceiver.class);
                                intent.setAction("com.evtavo.whattimeisit.StickyReceiver.sensor.restart");
                                // The action string identifies the alarm. Rebuilding the same
                                // intent later gives a matching PendingIntent, so setRepeating
                                // replaces the earlier alarm and cancel removes it. The sensor and
                                // power actions keep their two alarms apart.
                                PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0, intent, 0);
                                AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
                                if (alarmManager != null) {
                                    // restart every 5 minutes when on, every 30 minutes when off
                                    int interval = power ? 300000 : 1800000;
                                    // The alarm is kept only while speech, the sensor setting and
                                    // isBatteryHighEnabled are all true; otherwise it is
                                    // cancelled. The first fire is 1000 ms from now.
                                    if (TalkingClockUtils.isSpeakEnabled(ctx) && TalkingClockUtils.isSensorOn(ctx)
                                            && TalkingClockUtils.isBatteryHighEnabled(ctx)) {
                                        // isBatteryHighEnabled chooses between setRepeating and
                                        // setInexactRepeating. Both use elapsed time and wake the
                                        // device.
                                        if (TalkingClockUtils.isBatteryHighEnabled(ctx)) {
                                            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                                                    SystemClock.elapsedRealtime() + 1000L, interval, pendingIntent);
                                        } else {
                                            alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                                                    SystemClock.elapsedRealtime() + 1000L, interval, pendingIntent);
                                        }
                                    } else {
                                        alarmManager.cancel(pendingIntent);
                                    }
                                }
                            }
                            // Same scheduling as the sensor block, using the power restart action
                            // and keyed on isPowerOn instead of isSensorOn.
                            if (TalkingClockUtils.isPowerOn(context)) {
                                String powerLog = "[Tools] registerStickyPowerService()  = " + power;
                                Intent intent = new Intent(ctx, StickyReceiver.class);
                                intent.setAction("com.evtavo.whattimeisit.StickyReceiver.power.restart");
                                PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0, intent, 0);
                                AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
                                if (alarmManager != null) {
                                    // Same choice as above: 300000 ms when switched on, 1800000 ms
                                    // when off.
                                    int interval = power ? 300000 : 1800000;
                                    if (TalkingClockUtils.isSpeakEnabled(ctx) && TalkingClockUtils.isPowerOn(ctx)
                                            && TalkingClockUtils.isBatteryHighEnabled(ctx)) {
                                        if (TalkingClockUtils.isBatteryHighEnabled(ctx)) {
                                            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                                                    SystemClock.elapsedRealtime() + 1000L, interval, pendingIntent);
                                        } else {
                                            alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                                                    SystemClock.elapsedRealtime() + 1000L, interval, pendingIntent);
                                        }
                                    } else {
                                        alarmManager.cancel(pendingIntent);
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }

        TextView titleView = (TextView) view.findViewById(android.R.id.title);
        if (titleView != null) {
            titleView.setText(getTitle());
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String log = logTag + "onBindView() titleView OnClick";
                    setChecked(!isChecked());
                }
            });
        }

        TextView sumView = (TextView) view.findViewById(android.R.id.summary);
        if (sumView != null) {
            sumView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String log = logTag + "onBindView() summaryView OnClick";
                    setChecked(!isChecked());
                }
            });
        }

    }

    @Override
    public View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(mInflater == null)
            return null;

        if (rootView == null) {
            rootView = mInflater.inflate(R.layout.z_switch_preference, parent, false);

            SwitchCompat switchCompat = (SwitchCompat) rootView.findViewById(R.id.z_switch_compat);

            icon = (ImageView) rootView.findViewById(R.id.iv_pref_icon);
            icon.setImageResource(R.drawable.ic_notification_1);
         }

        return rootView;
    }

}
