/*
 * Recolours an AlertDialog's negative and positive buttons each time it is shown, using the
 * primary color that AppUtils resolves from the preference's context.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import app.util2.AppUtils;

import com.evtavo.whattimeisit.preference.HourlyTextPreference;

/**
 * 저장 버튼(POSITIVE)과 취소 버튼(NEGATIVE)의 색상을 동적으로 변경합니다.
 */
public class HourlyDialogShowListener implements DialogInterface.OnShowListener {

    private final HourlyTextPreference preference;
    private final AlertDialog dialog;

    public HourlyDialogShowListener(HourlyTextPreference preference, AlertDialog dialog) {
        this.preference = preference;
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // Looked up on every show rather than stored, so the buttons get whatever color AppUtils
        // returns at the moment the dialog appears.
        int currentColor = AppUtils.getPrimaryColor(preference.mContext);

        // 버튼 색상 강제 변경
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(currentColor);
        // Done in onShow because the dialog's buttons exist only once it is shown; a dialog built
        // without one of these buttons makes getButton return null here.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(currentColor);
    }
}
