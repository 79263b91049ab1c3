/*
 * Button handler that cancels the dialog whichever button was clicked, which also runs any cancel
 * listener set on that dialog.
 */
package app.listener;

import android.content.DialogInterface;

import com.evtavo.whattimeisit.ui.SettingsActivity;

public class DialogCancelListener implements DialogInterface.OnClickListener {
    public DialogCancelListener(SettingsActivity activity) {
    }

    public void onClick(DialogInterface dialogInterface, int n) {
        dialogInterface.cancel();
    }
}
