/*
 * Shows the smart-cover sensor setting as a switch row with its own layout, and keeps the row's
 * SwitchCompat, title and summary in step with the preference's checked state. onCreateView
 * inflates the row once and reuses it. onBindView copies isChecked() onto the switch and then
 * wires listeners. A switch flip must pass callChangeListener before setChecked stores it, while
 * taps on the title or summary invert the state directly. The static isSwitchOn reads the stored
 * flag without needing an instance.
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

public class SensorSmartCoverSwitchPreference extends SwitchPreference {
    /**
     * Context from the constructor; onCreateView uses it to get the inflater service.
     */
    public Context context = null;
    /**
     * Row returned by every onCreateView call after the first. It is built once per instance, so
     * later calls skip inflation and ignore the parent they are given.
     */
    public View cachedView = null;
    /**
     * Icon inside the cached row, set to the sensor drawable when the row is inflated.
     */
    public ImageView iconView = null;

    public SensorSmartCoverSwitchPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    /**
     * defaultValue is the default for the "key_settings_sensor_smart_cover" lookup. The
     * built log text is never emitted, so this only returns the stored flag.
     */
    public static boolean isSwitchOn(Context context, boolean defaultValue) {
        boolean preferenceBool = TalkingClockUtils.getDefaultPreferenceBool("key_settings_sensor_smart_cover", defaultValue, context);
        StringBuilder sb = new StringBuilder();
        sb.append(getLogTag());
        sb.append("isSwitchOnOff() val: ");
        sb.append(preferenceBool);
        return preferenceBool;
    }

    /**
     * Static so that isSwitchOn, which has no instance, can build its text with the same prefix as
     * the listeners.
     */
    public static String getLogTag() {
        return "[SensorSmartCoverSwitchPreference ]";
    }

    /**
     * Runs after super has bound the standard fields. A null view returns at once, so nothing
     * below it needs a null guard.
     */
    public void onBindView(View view) {
        TextView textView;
        super.onBindView(view);
        if (view == null) {
            return;
        }
        View findViewById = view.findViewById(R.id.z_switch_compat);
        // The switch is synced to isChecked() on every bind because the cached row can be rebound
        // after the state changed elsewhere, such as through a title tap.
        if (findViewById != null && (findViewById instanceof Checkable)) {
            ((Checkable) findViewById).setChecked(this.isChecked());
            ((SwitchCompat) findViewById).setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // If a registered listener rejects the new value by returning false, the
                    // stored state is kept, even though the switch widget has already moved.
                    if (!SensorSmartCoverSwitchPreference.this.callChangeListener(Boolean.valueOf(isChecked)))
                    {
                        return;
                    }
                    StringBuilder sb = new StringBuilder();
                    sb.append(getLogTag());
                    sb.append("onBindView isChecked: ");
                    sb.append(isChecked);
                    // Only a value the listener accepted reaches here and becomes the preference's
                    // checked state.
                    SensorSmartCoverSwitchPreference.this.setChecked(isChecked);
                }
            });
        }
        TextView textView2 = (TextView) view.findViewById(android.R.id.title);
        if (textView2 != null) {
            textView2.setText(this.getTitle());
            textView2.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(getLogTag());
                    sb.append("onBindView() titleView OnClick");
                    sb.toString();
                    // Inverts the current state, so true becomes false and false becomes true,
                    // without going through callChangeListener.
                    SensorSmartCoverSwitchPreference.this.setChecked(!SensorSmartCoverSwitchPreference.this.isChecked());
                }
            });
        }
        if ((textView = (TextView) view.findViewById(android.R.id.summary)) != null) {
            textView.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(getLogTag());
                    sb.append("onBindView() summaryView OnClick");
                    sb.toString();
                    // Summary taps behave like title taps, so either text area toggles the
                    // setting.
                    SensorSmartCoverSwitchPreference.this.setChecked(!SensorSmartCoverSwitchPreference.this.isChecked());
                }
            });
        }
    }

    /**
     * super is still called, but its result is replaced by the custom z_switch_preference row.
     */
    public View onCreateView(ViewGroup viewGroup) {
        super.onCreateView(viewGroup);
        LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater == null) {
            // Without an inflater no row can be built, so the caller gets null.
            return null;
        }
        // Inflation and the icon setup run only once. The parent passed in matters only on that
        // first call.
        if (this.cachedView == null) {
            this.cachedView = layoutInflater.inflate(R.layout.z_switch_preference, viewGroup, false);
            SwitchCompat switchCompat = (SwitchCompat) this.cachedView.findViewById(R.id.z_switch_compat);
            this.iconView = (ImageView) this.cachedView.findViewById(R.id.iv_pref_icon);
            this.iconView.setImageResource(R.drawable.ic_sensor);
        }
        return this.cachedView;
    }
}
