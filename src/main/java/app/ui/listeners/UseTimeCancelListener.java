/*
 * Button listener for the schedule dialog that only cancels the dialog; the preference given to
 * the constructor is not kept.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import com.evtavo.whattimeisit.preference.UseTimePreference;

/**
 * UseTimePreference 스케줄 표시 다이얼로그의 NO 버튼 리스너.
 */
public class UseTimeCancelListener implements DialogInterface.OnClickListener {

	public UseTimeCancelListener(UseTimePreference preference) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
