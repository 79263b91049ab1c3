/*
 * Button listener for the apply-to-all-days dialog that only cancels the dialog; the preference
 * given to the constructor is not kept.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import com.evtavo.whattimeisit.preference.UseTimePreference;

/**
 * "모든 요일에 적용" 다이얼로그의 NO 버튼 리스너.
 */
public class UseTimeNoListener implements DialogInterface.OnClickListener {

    public UseTimeNoListener(UseTimePreference preference) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
