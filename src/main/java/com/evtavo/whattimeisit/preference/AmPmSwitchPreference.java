/*
 * Shows the AM/PM setting as a switch row with a clock icon, stored as a boolean under
 * key_setting_am_pm. The static helpers read and write that value. When AM/PM is turned on while
 * Time24ModeSwitchPreference reports 24-hour mode, both setAmPm and an accepted switch change
 * clear key_setting_24_clock, so the two settings are not both on. onCreateView inflates the
 * custom row once and caches it. onBindView wires the switch, title and summary to the
 * preference's checked state.
 */
package com.evtavo.whattimeisit.preference;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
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

public class AmPmSwitchPreference extends SwitchPreference {

    public Context context;

    /**
     * Saves the value only if it differs. When enabling AM/PM, it then switches the 24-hour
     * setting off in storage; it does not touch any displayed 24-hour switch.
     */
    public static void setAmPm(Context context, boolean isAmPm) {
        TalkingClockUtils.savePreferenceBoolIfChanged("key_setting_am_pm", isAmPm, context);
        if(isAmPm && Time24ModeSwitchPreference.isTime24hMode(context, false))//关闭24小时制
            TalkingClockUtils.savePreferenceBoolIfChanged("key_setting_24_clock", false, context);
    }

    public static boolean isAmPm(Context context) {
        // Returns false when the key has never been stored.
        boolean isAmPm = TalkingClockUtils.getDefaultPreferenceBool("key_setting_am_pm", false, context);
        String logtxt = logTag() + "getIsAmPm: " + isAmPm;
        return isAmPm;
    }

    /**
     * Returns false when a change listener rejects the value, letting callers skip the update.
     */
    public static boolean dispatchChange(AmPmSwitchPreference preference, Object value) {
        return preference.callChangeListener(value);
    }

    public static String logTag() {
        return "[" + AmPmSwitchPreference.class.getSimpleName() + " ]";
    }

    /**
     * Filled by the first onCreateView call and returned by every later one.
     */
    public View rootView = null;
    public ImageView iconView = null;

    public AmPmSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void onBindView(View converView) {
        super.onBindView(converView);

        if (converView == null)
            return;

        View viewWidget = converView.findViewById(R.id.z_switch_compat);
        if (null != viewWidget && viewWidget instanceof Checkable) {
            ((Checkable) viewWidget).setChecked(isChecked());

            ((SwitchCompat) viewWidget).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // A rejected change stops here, so the preference value and the 24-hour
                    // setting stay as they were.
                    if (!AmPmSwitchPreference.dispatchChange(AmPmSwitchPreference.this, isChecked))
                        return;

                    String logtxt = logTag() + "AMPM onBindView isChecked: " + isChecked;

                    setChecked(isChecked);
                    // After saving 24-hour off, the settings screen's 24-hour switch is unchecked
                    // 100 ms later on the main looper, so the shown row agrees with storage.
                    if (isChecked && Time24ModeSwitchPreference.isTime24hMode(context, false)) {
                        TalkingClockUtils.savePreferenceBoolIfChanged("key_setting_24_clock", false, context);
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                TalkingClockUtils.getSettingsActivity().time24Preference.setChecked(false);
                            }
                        }, 100L);
                    }

                }
            });
        }

        TextView titleView = (TextView) converView.findViewById(android.R.id.title);
        if (titleView != null) {
            titleView.setText(getTitle());

            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String logtxt = logTag() + "onBindView() titleView OnClick";
                    // Title and summary taps call setChecked directly. They skip dispatchChange
                    // and the 24-hour rule that the switch listener applies.
                    setChecked(!isChecked());
                }
            });
        }

        TextView summaryView = (TextView) converView.findViewById(android.R.id.summary);
        if (summaryView != null) {
            summaryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String logtxt = logTag() + "onBindView() summaryView OnClick";
                    setChecked(!isChecked());
                }
            });
        }
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // The superclass view is created but discarded; the custom layout below is returned
        // instead.
        super.onCreateView(parent);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without a layout inflater no row is produced and null is returned.
        if (inflater == null)
            return null;

        // Inflation happens once; later calls hand back the same view whatever parent is passed.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.z_switch_preference, parent, false);
            SwitchCompat switchViewd = (SwitchCompat) rootView.findViewById(R.id.z_switch_compat);
            iconView = (ImageView) rootView.findViewById(R.id.iv_pref_icon);

	        iconView.setImageResource(R.drawable.ic_fiber_clock_icon);

        }

        return rootView;
    }
}
