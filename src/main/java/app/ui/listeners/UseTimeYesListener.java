/*
 * Button listener for the schedule dialog that only cancels the dialog; the preference given to
 * the constructor is not kept.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import com.evtavo.whattimeisit.preference.UseTimePreference;

/**
 * UseTimePreference 스케줄 표시 다이얼로그의 YES 버튼 리스너.
 */
public class UseTimeYesListener implements DialogInterface.OnClickListener {

	public UseTimeYesListener(UseTimePreference preference) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
