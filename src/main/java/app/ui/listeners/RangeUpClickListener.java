/*
 * Opens the range dialog of the RangePreference on click, passing the preference's own context
 * field; RangeClickListener does exactly the same.
 */
package app.ui.listeners;

import android.view.View;

import com.evtavo.whattimeisit.preference.RangePreference;

public class RangeUpClickListener implements View.OnClickListener {

    private final RangePreference preference;

    public RangeUpClickListener(RangePreference preference) {
        this.preference = preference;
    }

    @Override
    public void onClick(View view) {
        preference.showRangeDialog(preference.context);
    }
}
