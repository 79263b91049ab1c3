/*
 * Asks for confirmation before the day shown in the use-time table is copied to every weekday. The
 * message names that day and points it at all days. The Yes, No and show listeners all receive the
 * same preference. The copying itself is done by the Yes listener, not by this class.
 */
package app.ui.listeners;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.util.CommonUtils;
import app.util2.TalkingClockUtils;

import com.evtavo.whattimeisit.R;
import com.evtavo.whattimeisit.preference.UseTimePreference;

/**
 * UseTimePreference 클릭 리스너.
 * 클릭 시 현재 선택된 요일의 설정을 전체 요일에 적용할지 확인하는 다이얼로그를 표시합니다.
 */
public class UseTimeCopyClickListener implements View.OnClickListener {

	private final UseTimePreference preference;

	public UseTimeCopyClickListener(UseTimePreference preference) {
		this.preference = preference;
	}

	@Override
	public void onClick(View view) {
		final UseTimePreference pref = preference;
		AlertDialog.Builder builder = new AlertDialog.Builder(pref.context, R.style.PauseDialog);

		int today = TalkingClockUtils.getToday();
		// With no radio selected (id -1), today's day is named instead of selectedDay. Either
		// value indexes dayLabels, so it must be in that array's range.
		int selectedDay = (pref.selectedRadioId != View.NO_ID) ? pref.selectedDay : today;

		StringBuilder message = new StringBuilder();
		// Builds one message: the copy prompt, then in brackets the selected day's label, the word
		// for time and the all-days text. The given separators join the resource strings.
		CommonUtils.appendResourceString(pref.context, R.string.use_time_set_all_day_messate, message, "\n\n[");
		message.append(pref.dayLabels[selectedDay]);
		message.append(" ");
		CommonUtils.appendResourceString(pref.context, R.string.time, message, " --> ");
		message.append(pref.context.getString(R.string.use_time_set_all_day_messate_all));
		message.append("]");

		builder.setIcon(R.drawable.ic_content_copy_black_24dp);
		builder.setTitle(R.string.use_time_set_all_day_title);
		builder.setMessage(message.toString());
		// Yes applies the current day's setting to all days. No only cancels. The show listener
		// colors both buttons.
		builder.setPositiveButton(android.R.string.yes, new UseTimeOkClickListener(pref));
		builder.setNegativeButton(android.R.string.no, new UseTimeNoListener(pref));

		// The show listener needs the dialog object, which exists only after create(). It is
		// attached before show() so that it fires for this showing.
		AlertDialog dialog = builder.create();
		dialog.setOnShowListener(new UseTimeShowListener(pref, dialog));
		dialog.show();
	}
}
