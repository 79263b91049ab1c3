/*
 * Provides an on/off setting in a custom switch row with a system volume icon. Flipping the switch
 * asks the change listener, then vibrates and stores the new state. Tapping the title or summary
 * flips the stored state through setChecked without asking the listener. The row view is inflated
 * once and cached in rootView.
 */
package com.evtavo.whattimeisit.preference;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.util2.TalkingClockUtils;

import com.evtavo.whattimeisit.R;

public class SystemVolumeSwitchPreference extends SwitchPreference {
    public Context context;
    public String logTag = "[SystemVolumeSwitchPreference ]";
    public View rootView = null;
    public ImageView icon = null;
    public SystemVolumeSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);

        if(view == null)
            return;

        View widgetCheckBox = view.findViewById(R.id.z_switch_compat);

        // The widget is cast to SwitchCompat after only a Checkable check, so the z_switch_compat
        // view must be a SwitchCompat. Its state is synced from the preference before the listener
        // is attached.
        if (widgetCheckBox != null && widgetCheckBox instanceof Checkable) {
            ((Checkable) widgetCheckBox).setChecked(isChecked());
            ((SwitchCompat) widgetCheckBox).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // A veto from the change listener leaves the stored state unchanged and skips
                    // the vibration.
                    if (!callChangeListener(isChecked)) {
                        return;
                    }
                    else {
                        String log = logTag + "onBindView isChecked: " + isChecked;

                        TalkingClockUtils.vibrateTwice(context);
                        setChecked(isChecked);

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

            // Returning false leaves the touch unconsumed, so the click listener above still
            // receives the tap.
            titleView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    String log = logTag + "onBindView() titleView onTouch";
                    return false;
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

            // As with the title, the touch is not consumed, so the summary click still toggles.
            sumView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    String log = logTag + "onBindView() summaryView onTouch";
                    return false;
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
            icon.setImageResource(R.drawable.ic_system_volume);
        }

        return rootView;
    }



}
