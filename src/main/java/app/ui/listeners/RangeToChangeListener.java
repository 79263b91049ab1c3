/*
 * Copies the end minute picked in a NumberPicker into RangePreference.toMinutes. The same
 * vibration and toast warn when the new end lies before the current start.
 */
package app.ui.listeners;

import android.widget.NumberPicker;

import app.util2.TalkingClockUtils;

import com.evtavo.whattimeisit.R;
import com.evtavo.whattimeisit.preference.RangePreference;

public class RangeToChangeListener implements NumberPicker.OnValueChangeListener {

    private final RangePreference preference;

    public RangeToChangeListener(RangePreference preference) {
        this.preference = preference;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Mirror of RangeFromChangeListener. A value below fromMinutes only triggers a warning and
        // is still stored, so toMinutes may end below fromMinutes.
        if (newVal < preference.fromMinutes) {
            TalkingClockUtils.vibrateAppOff(preference.context);
            TalkingClockUtils.showToast(preference.context, R.string.range_big_number, true);
        }
        // Example: with fromMinutes 20, picking 20 stores it without a warning. Picking 19 warns
        // and still stores 19.
        preference.toMinutes = newVal;
    }
}
