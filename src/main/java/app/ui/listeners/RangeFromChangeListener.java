/*
 * Copies the start minute picked in a NumberPicker into RangePreference.fromMinutes. A vibration
 * and a toast warn when the new start lies after the current end.
 */
package app.ui.listeners;

import android.widget.NumberPicker;

import app.util2.TalkingClockUtils;

import com.evtavo.whattimeisit.R;
import com.evtavo.whattimeisit.preference.RangePreference;

public class RangeFromChangeListener implements NumberPicker.OnValueChangeListener {

    private final RangePreference preference;

    public RangeFromChangeListener(RangePreference preference) {
        this.preference = preference;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // A value above toMinutes only triggers a vibration and toast. It is still stored, so
        // fromMinutes may exceed toMinutes afterwards.
        if (newVal > preference.toMinutes) {
            TalkingClockUtils.vibrateAppOff(preference.context);
            TalkingClockUtils.showToast(preference.context, R.string.range_small_number, true);
        }
        // Example: with toMinutes 30, picking 45 warns and still sets fromMinutes to 45. Picking
        // 30 is not greater, so it passes silently.
        preference.fromMinutes = newVal;
    }
}
