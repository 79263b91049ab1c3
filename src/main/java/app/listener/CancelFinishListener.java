/*
 * When the dialog is cancelled, for example by Back or a tap outside it, the SettingsActivity is
 * finished as well, so leaving the dialog also leaves the screen.
 */
package app.listener;

import android.content.DialogInterface;

import com.evtavo.whattimeisit.ui.SettingsActivity;

public class CancelFinishListener implements DialogInterface.OnCancelListener {

    public final SettingsActivity activity;

    public CancelFinishListener(SettingsActivity settingsActivity) { this.activity = settingsActivity;}

    public void onCancel(final DialogInterface dialog) {
        dialog.cancel();
        activity.finish();
    }
}
