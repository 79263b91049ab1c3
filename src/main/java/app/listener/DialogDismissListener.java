/*
 * Handles a dialog's dismissal by calling cancel() on it, whatever caused the dismissal.
 */
package app.listener;

import android.content.DialogInterface;

import com.evtavo.whattimeisit.ui.SettingsActivity;

public class DialogDismissListener implements DialogInterface.OnDismissListener {

    public DialogDismissListener(SettingsActivity activity) {
    }

    public void onDismiss(final DialogInterface dialog) {
        dialog.cancel();
    }
}
