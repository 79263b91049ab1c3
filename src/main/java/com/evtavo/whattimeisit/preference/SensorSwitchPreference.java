/*
 * Shows the sensor setting as a switch row with its own layout and a two-line summary, and passes
 * accepted switch changes to the talking-clock logic. onCreateView inflates the row once per
 * instance, and onBindView syncs the switch to isChecked() and attaches listeners. Only a switch
 * flip that callChangeListener accepts calls TalkingClockUtils.processTalkingClock. Title and
 * summary taps only invert the checked state.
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

public class SensorSwitchPreference extends SwitchPreference {
    /**
     * Context from the constructor, used for the inflater and passed on to processTalkingClock.
     */
    public Context context = null;
    /**
     * Prefix for the text built inside the listeners.
     */
    public String logTag = "[SensorSwitchPreference ]";
    /**
     * Row returned by every onCreateView call after the first, so the parent matters only on the
     * first call.
     */
    public View cachedView = null;
    public ImageView iconView = null;

    public SensorSwitchPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        // The summary is the main sensor text, then a line break, then the detail text, so the row
        // shows them as two lines.
        setSummary(context.getString(R.string.settings_sensor_summary) + "\n" + context.getString(R.string.settings_sensor_summary_detail));
    }

    public void onBindView(View view) {
        TextView textView;
        super.onBindView(view);
        // A null view stops binding after super has run.
        if (view == null) {
            return;
        }
        View findViewById = view.findViewById(R.id.z_switch_compat);
        // Re-syncs the switch on each bind, because the cached row can be rebound after a title or
        // summary tap changed the state.
        if (findViewById != null && (findViewById instanceof Checkable)) {
            ((Checkable) findViewById).setChecked(isChecked());
            ((SwitchCompat) findViewById).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // A false return means a listener rejected the value; the stored state is kept
                    // and processTalkingClock is not called.
                    if (!SensorSwitchPreference.this.callChangeListener(Boolean.valueOf(isChecked))) {
                        return;
                    }
                    String message = SensorSwitchPreference.this.logTag + "onBindView isChecked: " + isChecked;
                    SensorSwitchPreference.this.setChecked(isChecked);
                    // Runs after setChecked, with the accepted value and the fixed arguments 1,
                    // false and true.
                    TalkingClockUtils.processTalkingClock(isChecked, 1, false, SensorSwitchPreference.this.context, true);
                }
            });
        }
        TextView textView2 = (TextView) view.findViewById(android.R.id.title);
        if (textView2 != null) {
            textView2.setText(getTitle());
            textView2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view2) {
                    new StringBuilder().append(SensorSwitchPreference.this.logTag).append("onBindView() titleView OnClick").toString();
                    // Title taps invert the state directly and skip both callChangeListener and
                    // processTalkingClock, which only the switch path reaches.
                    SensorSwitchPreference.this.setChecked(!SensorSwitchPreference.this.isChecked());
                }
            });
        }
        if ((textView = (TextView) view.findViewById(android.R.id.summary)) != null) {
            textView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view2) {
                    new StringBuilder().append(SensorSwitchPreference.this.logTag).append("onBindView() summaryView OnClick").toString();
                    // Summary taps act the same as title taps.
                    SensorSwitchPreference.this.setChecked(!SensorSwitchPreference.this.isChecked());
                }
            });
        }
    }

    /**
     * super is called, but its view is replaced by the custom row.
     */
    public View onCreateView(ViewGroup viewGroup) {
        super.onCreateView(viewGroup);
        LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater == null) {
            // With no inflater service there is no row to return.
            return null;
        }
        // Inflates and sets the sensor icon only once per instance.
        if (this.cachedView == null) {
            this.cachedView = layoutInflater.inflate(R.layout.z_switch_preference, viewGroup, false);
            SwitchCompat switchCompat = (SwitchCompat) this.cachedView.findViewById(R.id.z_switch_compat);
            this.iconView = (ImageView) this.cachedView.findViewById(R.id.iv_pref_icon);
            this.iconView.setImageResource(R.drawable.ic_sensor);
        }
        return this.cachedView;
    }
}
