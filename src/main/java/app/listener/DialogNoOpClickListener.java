/*
 * Empty dialog click handler, so pressing the button simply lets AlertDialog close the dialog as
 * usual.
 */
package app.listener;

import android.content.DialogInterface;

import com.evtavo.whattimeisit.ui.SettingsActivity;

public class DialogNoOpClickListener implements DialogInterface.OnClickListener {

    public DialogNoOpClickListener(SettingsActivity activity) {
    }

    public void onClick(DialogInterface dialog, int which) {}
}
