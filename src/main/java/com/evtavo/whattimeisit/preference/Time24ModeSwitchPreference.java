/*
 * A switch row for the 24-hour clock setting. onCreateView inflates z_switch_preference once and
 * caches it. Each onBindView syncs the SwitchCompat with the stored checked state and sends its
 * changes, and taps on the title and summary, to setChecked. Turning the switch on also forces
 * AM/PM off in two ways: at once through AmPmSwitchPreference.setAmPm, and 100 ms later on the
 * settings screen's amPmPreference row. Every accepted change then refreshes the speaking-style
 * colors and summary. Other code can read the stored value through the static isTime24hMode.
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

public class Time24ModeSwitchPreference extends SwitchPreference {
    public static String getLogTag() {
        return "[Time24ModeSwitchPreference ]";
    }
    public Context context = null;
    public View rootView = null;
    public ImageView iconView = null;

    public Time24ModeSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Returns the boolean stored under "key_setting_24_clock". The incoming val is passed as the
     * default, so it is returned only when TalkingClockUtils.getDefaultPreferenceBool falls back
     * to it.
     */
    public static boolean isTime24hMode (Context context, boolean val) {
        val = TalkingClockUtils.getDefaultPreferenceBool("key_setting_24_clock", val, context);

        String logMsg = getLogTag() + "is24hMode() val: " + val;

        return val;
    }

    /**
     * Returns what the preference's change listener answers for newValue. With no listener
     * registered, Preference returns true, so the change goes through.
     */
    public static boolean notifyChangeListener(Time24ModeSwitchPreference switchPreference, Object newValue) {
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
        // The view is tested as Checkable for syncing but cast to SwitchCompat for the listener,
        // so z_switch_compat in the layout must be a SwitchCompat.
        if(cp != null && cp instanceof Checkable) {
            ((Checkable)cp).setChecked(this.isChecked());
            ((SwitchCompat)cp).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // i using a SwitchPreference, so that must call a listener.
                    if (!notifyChangeListener(Time24ModeSwitchPreference.this, isChecked)) {
                        return;
                    }

                    String logMsg = getLogTag() + "24M onBindView isChecked: " + isChecked;

                    // SwitchPreference.setChecked stores the new value. It runs before the AM/PM
                    // and style updates, so those steps see the new mode.
                    Time24ModeSwitchPreference.this.setChecked(isChecked);

                    // Only switching 24-hour mode on changes AM/PM. Switching it off leaves the
                    // AM/PM setting as it was.
                    if (isChecked == true) {
                        // 24-hour mode turns the AM/PM switch off
                        AmPmSwitchPreference.setAmPm(context, false);

                        logMsg = getLogTag() + "24M onBindView Tools.getSettingsActivity().mAmPmSwitchPreference: " + TalkingClockUtils.getSettingsActivity().amPmPreference;

                        // The row update runs on the main looper 100 ms after the change. The null
                        // check inside runs at that later time.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (TalkingClockUtils.getSettingsActivity().amPmPreference != null) {
                                    TalkingClockUtils.getSettingsActivity().amPmPreference.setChecked(false);
                                }
                            }
                        }, 100);
                    }
                    // This runs for both on and off, after the value has been saved. It then hands
                    // the style row its own current summary through setSummary.
                    SpeakingTimeStylePreference.updateTextColors(context);
                    if (TalkingClockUtils.getSettingsActivity().speakingStylePreference != null) {
                        TalkingClockUtils.getSettingsActivity().speakingStylePreference.setSummary(TalkingClockUtils.getSettingsActivity().speakingStylePreference.getSummary());
                    }
                }
            });
        }

        // Tapping the title or summary flips the value with setChecked directly. These taps skip
        // the change-listener check and the AM/PM and style steps that the switch path runs.
        TextView titleView = (TextView) view.findViewById(android.R.id.title);
        if (titleView != null) {
            titleView.setText(getTitle());
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String logMsg = getLogTag() + "onBindView() titleView OnClick";

                    Time24ModeSwitchPreference.this.setChecked(!Time24ModeSwitchPreference.this.isChecked());
                }
            });
        }

        TextView summaryView = (TextView) view.findViewById(android.R.id.summary);
        if (summaryView != null) {
            summaryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String logMsg = getLogTag() + "onBindView() summaryView OnClick";

                    Time24ModeSwitchPreference.this.setChecked(!Time24ModeSwitchPreference.this.isChecked());
                }
            });
        }
    }
    @Override
    public View onCreateView(ViewGroup parent) {

        // The base view from super.onCreateView is not used; the row shown is this class's own
        // inflated layout.
        super.onCreateView(parent);

        LayoutInflater inflater
                = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // If no inflater service is available, the method returns null instead of a view.
        if (inflater == null) {
            return null;
        }

        // The view is inflated once and reused. The row and icon setup below runs only on that
        // first call.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.z_switch_preference , parent, false);

            SwitchCompat cp = (SwitchCompat)rootView.findViewById(R.id.z_switch_compat);

            // The icon lookup is used without a null check, so the layout must contain
            // iv_pref_icon. The view is kept in the iconView field.
            iconView = (ImageView)rootView.findViewById(R.id.iv_pref_icon);
            iconView.setImageResource(R.drawable.ic_local_convenience_store_black_24dp);
        }

        return rootView;
    }
}
