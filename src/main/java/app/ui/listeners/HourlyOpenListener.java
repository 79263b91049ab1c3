/*
 * Opens the preference's apply dialog when the view is clicked, passing the context given at
 * construction and false as the third argument.
 */
package app.ui.listeners;

import android.content.Context;
import android.view.View;

import com.evtavo.whattimeisit.preference.HourlyTextPreference;

public class HourlyOpenListener implements View.OnClickListener {
    private final HourlyTextPreference preference;
    private final Context context;
    public HourlyOpenListener(HourlyTextPreference preference, Context context) {
        this.preference = preference;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        HourlyTextPreference.showApplyDialog(preference, context, false);
    }
}
