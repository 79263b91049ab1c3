/*
 * Dialog button listener that only cancels the dialog it belongs to; the preference given to the
 * constructor is not kept.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import com.evtavo.whattimeisit.preference.HourlyTextPreference;

/**
 * 리셋 확인 다이얼로그의 취소 버튼 리스너
 */
public class HourlyNoListener implements DialogInterface.OnClickListener {

    public HourlyNoListener(HourlyTextPreference preference) {
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
