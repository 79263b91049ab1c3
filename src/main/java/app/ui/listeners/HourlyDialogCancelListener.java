/*
 * Handles a dialog button press for an HourlyTextPreference by clearing its shared fullDialogView
 * field and then cancelling the dialog, the same two steps HourlyDismissListener takes on dismiss.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import com.evtavo.whattimeisit.preference.HourlyTextPreference;

/**
 * 클릭 시 fullDialogView 참조를 해제하고 다이얼로그를 닫습니다.
 */
public class HourlyDialogCancelListener implements DialogInterface.OnClickListener {

    private final HourlyTextPreference preference;

    public HourlyDialogCancelListener(HourlyTextPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        preference.fullDialogView = null;
        dialogInterface.cancel();
    }
}
