/*
 * Confirm-button handler that copies the text of the preference's fullEditBox into the hour
 * EditText given at construction, then clears fullDialogView and cancels the dialog.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.widget.EditText;

import com.evtavo.whattimeisit.preference.HourlyTextPreference;

public class HourlyEditConfirmListener implements DialogInterface.OnClickListener {

    private final HourlyTextPreference preference;
    private final EditText editText;

    public HourlyEditConfirmListener(HourlyTextPreference preference, EditText editText) {
        this.preference = preference;
        this.editText = editText;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The copy comes first so the typed text is read while the dialog is still open.
        editText.setText(preference.fullEditBox.getText());
        preference.fullDialogView = null;
        dialogInterface.cancel();
    }
}
