/*
 * Button handler that does nothing itself, so clicking leaves only AlertDialog's default behaviour
 * of closing the dialog.
 */
package app.listener;

import android.content.DialogInterface;

import com.evtavo.whattimeisit.ui.SettingsActivity;

public class DialogEmptyClickListener implements DialogInterface.OnClickListener {

    public DialogEmptyClickListener(SettingsActivity activity) {
    }

    public void onClick(DialogInterface dialog, int which) {

    }
}
