/*
 * Shows the silent-speak setting as a switch row with its own layout and icon. onCreateView
 * inflates the row once per instance, and onBindView syncs the SwitchCompat to isChecked() and
 * wires listeners. A switch flip first asks callChangeListener; if the value is accepted,
 * TalkingClockUtils.vibrateTwice runs and the state is stored. Title and summary taps invert the
 * state with no vibration and no listener check.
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

public class SilentSpeakSwitchPreference extends SwitchPreference {
    /**
     * Context from the constructor, used for the inflater and for vibrateTwice.
     */
    public Context context = null;
    /**
     * Prefix for the text built inside the listeners.
     */
    public String logTag = "[SilentSpeakSwitchPreference ]";
    /**
     * Row returned by every onCreateView call after the first, so the parent matters only on the
     * first call.
     */
    public View cachedView = null;
    public ImageView iconView = null;

    public SilentSpeakSwitchPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    public void onBindView(View view) {
        TextView textView;
        super.onBindView(view);
        // A null view ends binding after super has run.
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
                    // A rejected value returns before vibrating, so the device vibrates only for
                    // accepted changes.
                    if (!SilentSpeakSwitchPreference.this.callChangeListener(Boolean.valueOf(isChecked))) {
                        return;
                    }
                    String message = SilentSpeakSwitchPreference.this.logTag + "onBindView isChecked: " + isChecked;
                    TalkingClockUtils.vibrateTwice(SilentSpeakSwitchPreference.this.context);
                    // The accepted value becomes the preference's checked state.
                    SilentSpeakSwitchPreference.this.setChecked(isChecked);
                }
            });
        }
        TextView textView2 = (TextView) view.findViewById(android.R.id.title);
        if (textView2 != null) {
            textView2.setText(getTitle());
            textView2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view2) {
                    new StringBuilder().append(SilentSpeakSwitchPreference.this.logTag).append("onBindView() titleView OnClick").toString();
                    // Title taps invert the state directly, skipping callChangeListener and the
                    // vibration.
                    SilentSpeakSwitchPreference.this.setChecked(!SilentSpeakSwitchPreference.this.isChecked());
                }
            });
        }
        if ((textView = (TextView) view.findViewById(android.R.id.summary)) != null) {
            textView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view2) {
                    new StringBuilder().append(SilentSpeakSwitchPreference.this.logTag).append("onBindView() summaryView OnClick").toString();
                    // Summary taps act the same as title taps.
                    SilentSpeakSwitchPreference.this.setChecked(!SilentSpeakSwitchPreference.this.isChecked());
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
        // Inflates the row and sets the silent-speak icon only once per instance.
        if (this.cachedView == null) {
            this.cachedView = layoutInflater.inflate(R.layout.z_switch_preference, viewGroup, false);
            SwitchCompat switchCompat = (SwitchCompat) this.cachedView.findViewById(R.id.z_switch_compat);
            this.iconView = (ImageView) this.cachedView.findViewById(R.id.iv_pref_icon);
            this.iconView.setImageResource(R.drawable.ic_silent_speak);
        }
        return this.cachedView;
    }
}
