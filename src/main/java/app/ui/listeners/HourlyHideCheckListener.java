/*
 * Shows or hides the full dialog's info panel from a checkbox, refreshes the dialog title and
 * records the new checked state as an analytics event.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import app.util2.TalkingClockUtils;

import com.evtavo.whattimeisit.R;
import com.evtavo.whattimeisit.preference.HourlyTextPreference;

public class HourlyHideCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final HourlyTextPreference preference;
    public HourlyHideCheckListener(HourlyTextPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Looks the panel up in fullDialogView on each change, so it works only while that field
        // holds the open dialog's view; the cancel, confirm and dismiss listeners set it to null.
        RelativeLayout li = preference.fullDialogView.findViewById(R.id.sentence_hourly_dialog_full_info_layout);
        li.setVisibility(isChecked ? View.GONE : View.VISIBLE);
        preference.setFullDialogTitle();
        // The checked state is sent as the text "true" or "false".
        TalkingClockUtils.sendAnalyticsEvent(preference.mContext,
                "[HOURLY_TEXT]",
                "HIDE BUTTON",
                isChecked + "");
    }
}
