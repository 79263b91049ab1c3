/*
 * Shows the headset and speaker option as a switch row with a headset icon, inflating its custom
 * layout once and reusing it. onBindView syncs the switch with the stored state. It routes switch,
 * title and summary changes through dispatchChange, so a rejecting change listener blocks each of
 * them. onSetInitialValue resolves the starting value from storage or the declared default and
 * copies it into the checked field.
 */
package com.evtavo.whattimeisit.preference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.evtavo.whattimeisit.R;

public class HeadsetAndSpeakerPreference extends SwitchPreference {
    public ImageView iconView = null;
    public View rootView = null;
    /**
     * Mirrors the value found by onSetInitialValue and is the fallback when reading the persisted
     * boolean; it starts false.
     */
    public boolean checked = false;

    /**
     * Returns the result of callChangeListener: false means a listener rejected the value.
     */
    public static boolean dispatchChange(HeadsetAndSpeakerPreference preference, Object value) {
        return preference.callChangeListener(value);
    }

    public HeadsetAndSpeakerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        String txt = "[" + HeadsetAndSpeakerPreference.class.getSimpleName() + "] ";
        txt += "HeadsetAndSpeakerPreference()";
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        String logtxt = "[" + HeadsetAndSpeakerPreference.class.getSimpleName() + "] onBindView";

        // The switch shows isChecked(); the old listener is removed first, so this sync reaches
        // none. Only a change the listener accepts is saved.
        View viewWidget = view.findViewById(R.id.z_switch_compat);
        if (null != viewWidget && viewWidget instanceof Checkable) {
            ((SwitchCompat) viewWidget).setOnCheckedChangeListener(null);
            ((Checkable) viewWidget).setChecked(isChecked());

            ((SwitchCompat) viewWidget).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (!dispatchChange(HeadsetAndSpeakerPreference.this, isChecked))
                        return;

                    setChecked(isChecked);
                }
            });
        }

        TextView titleView = (TextView) view.findViewById(android.R.id.title);
        if (titleView != null) {
            titleView.setText(getTitle());

            // Title and summary taps flip the value only when the change listener accepts it.
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String logtxt = "[" + HeadsetAndSpeakerPreference.class.getSimpleName() + "] onBindView() titleView OnClick";

                    if (dispatchChange(HeadsetAndSpeakerPreference.this, !isChecked()))
                        setChecked(!isChecked());
                }
            });
        }

        TextView summaryView = (TextView) view.findViewById(android.R.id.summary);
        // The summary view is used without a null check, so the bound layout must contain
        // android.R.id.summary.
        summaryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String logtxt = "[" + HeadsetAndSpeakerPreference.class.getSimpleName() + "] onBindView() summaryView OnClick";

                if (dispatchChange(HeadsetAndSpeakerPreference.this, !isChecked()))
                    setChecked(!isChecked());
            }
        });


        // The icon is reapplied on each bind as well as when the row is first inflated.
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_pref_icon);
        if (imageView != null) {
            imageView.setImageResource(R.drawable.ic_headset_24px);
        }
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);

        if(rootView==null) {
            // Uses getContext() because this class keeps no context field; inflation happens only
            // on the first call.
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rootView = inflater.inflate(R.layout.z_switch_preference, parent, false);
            iconView = (ImageView) rootView.findViewById(R.id.iv_pref_icon);

            String logtxt = "[" + HeadsetAndSpeakerPreference.class.getSimpleName() + "] onCreateView() ";
            if (null != iconView)
                iconView.setImageResource(R.drawable.ic_headset_24px);

            RelativeLayout widgetFrame = (RelativeLayout) rootView.findViewById(android.R.id.widget_frame);
            Drawable drawable = rootView.getBackground();
        }

        return rootView;
    }

    @Override
    public void onSetInitialValue(boolean restoreValue, Object defaultValueObject) {
        // The superclass resolves and applies its own initial checked state before the logic below
        // runs.
        super.onSetInitialValue(restoreValue, defaultValueObject);
        // Worked case: with no stored value and a declared default of true, restoreValue is false,
        // so true is cast, persisted and copied into checked.
        boolean defaultValue = false;
        if (restoreValue)
            defaultValue = getPersistedBoolean(checked);
        else {
            try {
                // A missing default is null, and unboxing it throws; a non-Boolean default fails
                // the cast the same way. The catch keeps false, which is then persisted.
                defaultValue = (Boolean) defaultValueObject;
            } catch (Exception e) {
            }

            persistBoolean(defaultValue);
        }
        checked = defaultValue;
    }
}
