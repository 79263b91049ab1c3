/*
 * Tints the negative and positive buttons of the given AlertDialog with the app's primary color
 * when the dialog appears. The buttons are taken from the dialog passed to the constructor, not
 * from the DialogInterface argument of onShow.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.util2.AppUtils;

import com.evtavo.whattimeisit.preference.UseTimePreference;

/**
 * "모든 요일에 적용" 다이얼로그가 표시될 때 호출되는 리스너.
 * 다이얼로그의 버튼 텍스트 색상을 설정합니다.
 */
public class UseTimeShowListener implements DialogInterface.OnShowListener {

    private final UseTimePreference preference;
    private final AlertDialog dialog;

    public UseTimeShowListener(UseTimePreference preference, AlertDialog dialog) {
        this.preference = preference;
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        final int color;

        color = AppUtils.getPrimaryColor(preference.context);

        // getButton is called in onShow because by then the dialog has been shown and its buttons
        // exist.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(color);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);
    }
}
