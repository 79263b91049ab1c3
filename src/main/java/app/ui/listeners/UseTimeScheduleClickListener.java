package app.ui.listeners;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.util.CommonUtils;

import com.evtavo.whattimeisit.R;
import com.evtavo.whattimeisit.preference.UseTimePreference;

/**
 * UseTimePreference 스케줄 표시 버튼 클릭 리스너.
 * 다이얼로그에 현재 시간 테이블(요일별 시간 활성화 상태)을 표시하며,
 * "Yes"와 "No" 버튼은 모두 다이얼로그를 닫습니다.
 */
public class UseTimeScheduleClickListener implements View.OnClickListener {

	private final UseTimePreference preference;

	public UseTimeScheduleClickListener(UseTimePreference preference) {
		this.preference = preference;
	}

	@Override
	public void onClick(View v) {
		final UseTimePreference pref = preference;

		AlertDialog.Builder builder = new AlertDialog.Builder(pref.context, R.style.PauseDialog);

		String message = "";
		// Dumps mIsNewCheckedHourOfDay as plain text: 7 rows of 24 values. Each value is followed by ", ", so
		// a row ends in a trailing comma. Rows are separated by a blank line.
		for (int day = 0; day < 7; day++) {
			for (int hour = 0; hour < 24; hour++) {
				message = CommonUtils.startBuilder(message).append(pref.mIsNewCheckedHourOfDay[day][hour]).append(", ").toString();
			}
			message = CommonUtils.concatStrings(message, "\n\n");
		}
		builder.setMessage(message);
		// Both buttons only cancel the dialog. Nothing is changed from here.
		builder.setPositiveButton(android.R.string.yes, new UseTimeYesListener(pref));
		builder.setNegativeButton(android.R.string.no, new UseTimeCancelListener(pref));
		builder.show();
	}
}
