/*
 * Built the same way as the other switch rows here. The row view is inflated once from
 * z_switch_preference with a clock icon. Each bind syncs the SwitchCompat to the stored state and
 * wires its changes, and taps on the title and summary, to setChecked. A switch change must pass
 * the change listener; it is then saved, and the speaking-style row's summary is set again.
 */
package com.evtavo.whattimeisit.preference;

import android.content.Context;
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

/**
 * Switch row whose setting isSwitchOnOff reads back from "key_setting_speak_time_all".
 */
public class TimeSwitchPreference extends SwitchPreference {
    public static String getLogTag() {
        return "[TimeSwitchPreference ]";
    }
    public Context context = null;
    public View rootView = null;
    public ImageView iconView = null;

    public TimeSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * The incoming val is passed as the default to TalkingClockUtils.getDefaultPreferenceBool.
     * Whatever that call returns is the result.
     */
    public static boolean isSwitchOnOff(Context context, boolean val) {
        val = TalkingClockUtils.getDefaultPreferenceBool("key_setting_speak_time_all", val, context);

        String logMsg = getLogTag() + "isSwitchOnOff() val: " + val;

        return val;
    }

    /**
     * Returns the change listener's verdict on newValue. Preference returns true when no listener
     * is set.
     */
    public static boolean notifyChangeListener(TimeSwitchPreference switchPreference, Object newValue) {
        return switchPreference.callChangeListener(newValue);
    }

    /**
     * Binds the created View to the preference title, summary and switch.
     **/
    @Override
    public void onBindView(View view) {
        super.onBindView(view);

        if (view == null) { return; }

        // controls checkbox
        View cp = view.findViewById(R.id.z_switch_compat);
        // The Checkable test guards both casts, but the listener needs a SwitchCompat, so the
        // layout's z_switch_compat must be one.
        if(cp != null && cp instanceof Checkable) {
            ((Checkable)cp).setChecked(this.isChecked());
            ((SwitchCompat)cp).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // i using a SwitchPreference, so that must call a listener.
                    if (!notifyChangeListener(TimeSwitchPreference.this, isChecked)) {
                        return;
                    }

                    String logMsg = getLogTag() + "onBindView isChecked: " + isChecked;

                    TimeSwitchPreference.this.setChecked(isChecked);

                    // This runs on every accepted change, on or off. It has no null checks, so the
                    // settings activity and its speakingStylePreference must both exist when the
                    // switch is changed.
                    TalkingClockUtils.getSettingsActivity().speakingStylePreference.setSummary(TalkingClockUtils.getSettingsActivity().speakingStylePreference.getSummary());
                }
            });
        }

        TextView titleView = (TextView) view.findViewById(android.R.id.title);
        if (titleView != null) {
            titleView.setText(getTitle());
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String logMsg = getLogTag() + "onBindView() titleView OnClick";

                    // Title and summary taps toggle the value directly with setChecked. They skip
                    // the change-listener check and the style-summary update.
                    TimeSwitchPreference.this.setChecked(!TimeSwitchPreference.this.isChecked());
                }
            });
        }

        TextView summaryView = (TextView) view.findViewById(android.R.id.summary);
        if (summaryView != null) {
            summaryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String logMsg = getLogTag() + "onBindView() summaryView OnClick";

                    TimeSwitchPreference.this.setChecked(!TimeSwitchPreference.this.isChecked());
                }
            });
        }
    }
    @Override
    public View onCreateView(ViewGroup parent) {

        super.onCreateView(parent);

        LayoutInflater inflater
                = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // If no inflater service is available, the method returns null.
        if (inflater == null) {
            return null;
        }

        // The view is inflated only once. Every later call returns the same rootView.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.z_switch_preference , parent, false);

            SwitchCompat cp = (SwitchCompat)rootView.findViewById(R.id.z_switch_compat);

            // iv_pref_icon must exist in the layout, because setImageResource is called without a
            // null check.
            iconView = (ImageView)rootView.findViewById(R.id.iv_pref_icon);
            iconView.setImageResource(R.drawable.ic_access_time_black_24dp);
        }

        return rootView;
    }
}
