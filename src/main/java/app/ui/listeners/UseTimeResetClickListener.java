/*
 * Asks for confirmation before putting the UseTimePreference schedule back to its default: every
 * day on, with hours 8 through 22 enabled. The OK button rewrites the day flags and both
 * checked-hour arrays, counts the enabled hours in enabledCount, then calls refreshSelection and
 * sets the static showProgress flag. Cancel only cancels the dialog. When the dialog is shown,
 * both buttons are tinted with the primary color.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.util.CommonUtils;
import app.util2.AppUtils;
import app.util2.TalkingClockUtils;

import com.evtavo.whattimeisit.R;
import com.evtavo.whattimeisit.preference.UseTimePreference;

/**
 * UseTimePreference RESET 버튼 클릭 리스너.
 * 초기 스케줄(모든 요일 08~22시 활성)로 되돌리는 확인 다이얼로그를 표시합니다.
 */
public class UseTimeResetClickListener implements View.OnClickListener {

	private final UseTimePreference preference;

	public UseTimeResetClickListener(UseTimePreference preference) {
		this.preference = preference;
	}

	@Override
	public void onClick(final View view) {
		CommonUtils.discardConcat("[UseTimePreference] ", "mUseTimeReset setOnClickListener");

		TalkingClockUtils.vibrateOnce(preference.context);
		// The reset button gets one vibration, where the day icon gets two, plus the same delayed
		// border animation.
		AppUtils.animateBorderDelayed(view, AppUtils.getPrimaryDarkColor(preference.context), AppUtils.getPrimaryDeepColor(preference.context), preference.context);

		// RESET 확인 다이얼로그 표시
		AlertDialog.Builder builder = new AlertDialog.Builder(preference.context);

		String resetMessage = preference.context.getString(R.string.use_time_reset)
				+ preference.context.getString(R.string.use_time_days_reset);

		builder.setMessage(resetMessage);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// 초기 스케줄 설정: 모든 요일 활성, 08~22시 활성, 나머지 시간 비활성
				preference.enabledCount = 0;
				// clearSelection runs before the arrays are rewritten, so the defaults below are
				// written after whatever clearSelection resets.
				preference.clearSelection();

				for (int i = 0; i < 7; i++) {
					try {
						preference.mUseDays[i] = true;
						preference.mIsSelectedRadioDay[i] = true;
						preference.savedDayActive[i] = true;

						for (int j = 0; j < 24; j++) {
							// Hours 8 to 22 inclusive are on, 0–7 and 23 off. mIsNewCheckedHour and
							// mIsOldCheckedHour are per hour only, so each day rewrites them with
							// the same values.
							if (j > 7 && j < 23) {
								preference.mIsNewCheckedHourOfDay[i][j] = true;
								preference.mIsNewCheckedHour[j] = true;
								preference.mIsOldCheckedHourOfDay[i][j] = true;
								preference.mIsOldCheckedHour[j] = true;
								preference.enabledCount++;
							} else {
								preference.mIsNewCheckedHourOfDay[i][j] = false;
								preference.mIsNewCheckedHour[j] = false;
								preference.mIsOldCheckedHourOfDay[i][j] = false;
								preference.mIsOldCheckedHour[j] = false;
							}
						}
					} catch (NullPointerException e) {
						// A NullPointerException on any array access is reported through showError
						// and stops the day loop. Days after the failing one keep their earlier
						// values, and enabledCount then holds only the hours counted so far.
						AppUtils.showError(preference.context, CommonUtils.startBuilder("setCheckBoxInitialize() ").append(e.getMessage()).toString());
						break;
					}
				}

				// This refresh runs after the loop, even when the loop stopped early on an
				// exception.
				preference.refreshSelection(true);
				UseTimePreference.showProgress = true;
			}
		});
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		final AlertDialog dialog = builder.create();
		// The color is read once, when the dialog is built, and the show listener below uses it.
		final int color = AppUtils.getPrimaryColor(preference.context);
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(color);
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);
			}
		});
		// A dialog fresh from create() is not yet showing, so this check passes and show() is
		// called.
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}
}
