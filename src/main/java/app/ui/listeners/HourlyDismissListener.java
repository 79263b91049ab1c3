/*
 * On dismiss, clears the preference's fullDialogView field and calls cancel on the dialog,
 * matching the cleanup that the cancel button listener performs.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import com.evtavo.whattimeisit.preference.HourlyTextPreference;

public class HourlyDismissListener implements DialogInterface.OnDismissListener {
    private final HourlyTextPreference preference;
    public HourlyDismissListener(HourlyTextPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        preference.fullDialogView = null;
        dialogInterface.cancel();
    }
}
