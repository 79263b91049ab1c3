/*
 * Switch preference for the sensor screen on and off setting, drawn from a custom layout holding a
 * SwitchCompat. Static helpers store and read the key_settings_sensor_screen_on_off flag, which
 * reads as false when unset, and show a toast naming the new state. onBindView sends switch
 * toggles through the change listener, while taps on the title or summary flip the preference
 * directly.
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

public class SensorScreenOnOffSwitchPreference extends SwitchPreference {
    public Context context = null;
    public View rootView = null;
    public ImageView iconView = null;
    public String logTag = "[SensorScreenOnOffSwitchPreference ]";

    public SensorScreenOnOffSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
    }

    public static boolean dispatchChange(SensorScreenOnOffSwitchPreference pref, Object param) {
        return pref.callChangeListener(param);
    }

    /**
     * The toast text follows param, starting from the off summary, and the toast is shown on every
     * call.
     */
    public static void setScreenOnOffEnabled(Context ctx, boolean param) {
        TalkingClockUtils.savePreferenceBoolIfChanged("key_settings_sensor_screen_on_off", param, ctx);
        int summaryId = R.string.settings_sensor_screen_on_off_summary_off;
        if(param) {
            summaryId = R.string.settings_sensor_screen_on_off_summary_on;
        }

        TalkingClockUtils.showToast(ctx, summaryId, true);
    }

    public static boolean isScreenOnOffEnabled(Context ctx) {
        return TalkingClockUtils.getDefaultPreferenceBool("key_settings_sensor_screen_on_off", false, ctx);
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);

        if (view == null) {
            return;
        }

        // The switch is synced to the stored state on every bind, with the old listener removed
        // first. If the change listener rejects a toggle, setChecked is skipped, the stored value
        // stays as it was and the switch is turned back.
        View checkableView = view.findViewById(R.id.z_switch_compat);
        if (checkableView != null && checkableView instanceof Checkable) {
            ((SwitchCompat)checkableView).setOnCheckedChangeListener(null);
            ((Checkable)checkableView).setChecked(isChecked());
            ((SwitchCompat)checkableView).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!dispatchChange(SensorScreenOnOffSwitchPreference.this, isChecked)) {
                    buttonView.setChecked(SensorScreenOnOffSwitchPreference.this.isChecked());
                    return;
                }

                String log = logTag + "onBindView isChecked: " + isChecked;

                // setChecked on the preference persists the new state through SwitchPreference.
                setChecked(isChecked);
                }
            });
        }

        TextView titleView = (TextView) view.findViewById(android.R.id.title);
        if(titleView != null) {
            titleView.setText(getTitle());

            // Title and summary taps call setChecked directly, so unlike a switch toggle they do
            // not go through the change listener.
            titleView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                String log = logTag + "onBindView() titleView OnClick";

                setChecked(!isChecked());
                }
            });
        }

        TextView summaryView = (TextView) view.findViewById(android.R.id.summary);
        if(summaryView != null) {
            summaryView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                String log = logTag + "onBindView() summaryView OnClick";

                setChecked(!isChecked());
                }
            });
        }
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(layoutInflater == null)
            return null;

        // The row is inflated once and cached; later calls return it with the icon already set.
        if (rootView == null) {
            rootView = layoutInflater.inflate(R.layout.z_switch_preference, parent, false);
            SwitchCompat switchView = (SwitchCompat)rootView.findViewById(R.id.z_switch_compat);
            iconView = (ImageView) rootView.findViewById(R.id.iv_pref_icon);
            iconView.setImageResource(R.drawable.ic_smartphone_grey600_24dp);
        }

        return rootView;
    }
}
