/*
 * A switch row whose accepted switch changes make the device vibrate twice, through
 * TalkingClockUtils.vibrateTwice, before the new value is saved. The row view is inflated once
 * from z_switch_preference and cached. Each onBindView syncs the SwitchCompat from the stored
 * state and then attaches a listener that runs the change-listener check, the vibration and the
 * save, in that order. Taps on the title and summary toggle the value directly.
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

public class VibSpeakSwitchPreference extends SwitchPreference {

    public Context context = null;

    /**
     * This is a per-instance prefix for the log strings built in the click and change handlers.
     */
    public String logTag = "[VibSpeakSwitchPreference ]";

    public View rootView = null;
    public ImageView iconView = null;

    public VibSpeakSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Returns the change listener's answer for newValue. Preference returns true when no listener
     * is registered.
     */
    public static boolean notifyChangeListener(VibSpeakSwitchPreference switchPreference, Object newValue) {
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
        // The old listener is removed before the stored state is applied, so this sync reaches no
        // listener.
        if(cp != null && cp instanceof Checkable) {
            ((SwitchCompat)cp).setOnCheckedChangeListener(null);
            ((Checkable)cp).setChecked(this.isChecked());
            ((SwitchCompat)cp).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // i using a SwitchPreference, so that must call a listener.
                    if (!notifyChangeListener(VibSpeakSwitchPreference.this, isChecked)) {
                        return;
                    }

                    String logMsg = logTag + "onBindView " + "isChecked: " + isChecked;

                    // The vibration comes before setChecked, so it runs only for switch changes
                    // the listener accepted.
                    TalkingClockUtils.vibrateTwice(context);

                    VibSpeakSwitchPreference.this.setChecked(isChecked);
                }
            });
        }

        TextView titleView = (TextView) view.findViewById(android.R.id.title);
        if (titleView != null) {
            titleView.setText(getTitle());
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String logMsg = logTag + "onBindView() titleView OnClick";

                    // The value is flipped through setChecked, not through the widget. This path
                    // never reaches onCheckedChanged, so it neither vibrates nor calls the change
                    // listener.
                    VibSpeakSwitchPreference.this.setChecked(!VibSpeakSwitchPreference.this.isChecked());
                }
            });
        }

        TextView summaryView = (TextView) view.findViewById(android.R.id.summary);
        if (summaryView != null) {
            summaryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String logMsg = logTag + "onBindView() summaryView OnClick";

                    VibSpeakSwitchPreference.this.setChecked(!VibSpeakSwitchPreference.this.isChecked());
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

        // The row is inflated and its icon set only on the first call. Later calls return the
        // cached rootView.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.z_switch_preference , parent, false);

            SwitchCompat cp = (SwitchCompat)rootView.findViewById(R.id.z_switch_compat);

            iconView = (ImageView)rootView.findViewById(R.id.iv_pref_icon);
            iconView.setImageResource(R.drawable.ic_vib_speak);
        }

        return rootView;
    }
}
