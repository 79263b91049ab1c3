/*
 * Click handler with an empty body, for buttons that only need AlertDialog's automatic dismiss on
 * click.
 */
package app.listener;

import android.content.DialogInterface;

import com.evtavo.whattimeisit.ui.SettingsActivity;

public class DialogIgnoreClickListener implements DialogInterface.OnClickListener {

    public DialogIgnoreClickListener(SettingsActivity activity) {
    }

    public void onClick(DialogInterface dialog, int which) {}
}
