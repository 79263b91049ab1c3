/*
 * Shows a call-related setting as a switch row with a call icon, using the same cached custom
 * layout as the other switch preferences here. An accepted switch change vibrates twice and stores
 * the new value. When the switch is turned on, it also asks the settings activity to check the
 * read-phone permission. Title and summary taps flip the value directly, and their touch listeners
 * return false so taps still reach the click listeners.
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

public class CallSwitchPreference extends SwitchPreference {

    public Context context;
    /**
     * Prefix for the log strings built in the listeners.
     */
    public String logPrefix = "[" + CallSwitchPreference.class.getSimpleName() + " ]";


    /**
     * Forwards to callChangeListener, which returns false when a registered listener rejects the
     * value.
     */
    public static boolean dispatchChange(CallSwitchPreference preference, Object value) {
        return preference.callChangeListener(value);
    }


    /**
     * Set by the first onCreateView and reused for every later call.
     */
    public View rootView = null;
    public ImageView iconView = null;

    public CallSwitchPreference(Context context, AttributeSet attrs) {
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
                    // On rejection the handler returns before vibrating or saving.
                    if (!dispatchChange(CallSwitchPreference.this, isChecked))
                        return;

                    String logtxt = logPrefix + "onBindView isChecked: " + isChecked;

                    TalkingClockUtils.vibrateTwice(context);

                    setChecked(isChecked);
                    // Only turning the switch on triggers the permission check; turning it off
                    // saves the value and nothing more.
                    if (isChecked)
                        TalkingClockUtils.getSettingsActivity().checkReadPhonePermission(true);
                }
            });
        }

        TextView titleView = (TextView) converView.findViewById(android.R.id.title);
        if (titleView != null) {
            titleView.setText(getTitle());

            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String logtxt = logPrefix + "onBindView() titleView OnClick";
                    // Unlike the switch, these taps bypass dispatchChange, the vibration and the
                    // permission check.
                    setChecked(!isChecked());
                }
            });

            titleView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    String logtxt = logPrefix + "onBindView() titleView onTouch";
                    // Returning false leaves the touch unconsumed, so the click listener above
                    // still fires.
                    return false;
                }
            });
        }

        TextView summaryView = (TextView) converView.findViewById(android.R.id.summary);
        if (summaryView != null) {
            summaryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String logtxt = logPrefix + "onBindView() summaryView OnClick";
                    setChecked(!isChecked());
                }
            });

            summaryView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    String logtxt = logPrefix + "onBindView() summaryView onTouch";
                    return false;
                }
            });
        }
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // The superclass view is built and dropped; the inflated custom row replaces it.
        super.onCreateView(parent);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null)
            return null;

        // Inflated once; a missing inflater has already returned null before this point.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.z_switch_preference, parent, false);
            SwitchCompat switchViewd = (SwitchCompat) rootView.findViewById(R.id.z_switch_compat);
            iconView = (ImageView) rootView.findViewById(R.id.iv_pref_icon);

            // The call icon is set only when the row is first inflated.
            iconView.setImageResource(R.drawable.ic_call_icon);
        }

        return rootView;
    }
}
