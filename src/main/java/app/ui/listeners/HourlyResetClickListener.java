/*
 * Asks for confirmation before resetting all hourly sentences. The click first vibrates and
 * animates the button border. It then builds a dialog whose No button is an HourlyNoListener,
 * which only cancels, and whose Yes button is an HourlyYesListener, and it attaches an
 * HourlyDialogShowListener before showing.
 */
package app.ui.listeners;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.util2.AppUtils;
import app.util2.TalkingClockUtils;

import com.evtavo.whattimeisit.R;
import com.evtavo.whattimeisit.preference.HourlyTextPreference;

/**
 * 문장 전체 초기화 버튼 클릭 리스너
 * 리셋 확인 다이얼로그를 표시합니다.
 */
public class HourlyResetClickListener implements View.OnClickListener {

	private final HourlyTextPreference preference;

	public HourlyResetClickListener(HourlyTextPreference preference) {
		this.preference = preference;
	}

	@Override
	public void onClick(final View view) {
		// 버튼 클릭 피드백 (진동 및 원형 테두리 애니메이션)
		TalkingClockUtils.vibrateTwice(preference.mContext);
		// The border animation goes from the primary color to the deep primary color, on the
		// clicked button itself.
		AppUtils.animateCircleBorder(view, AppUtils.getPrimaryColor(preference.mContext), AppUtils.getPrimaryDeepColor(preference.mContext), preference.mContext);


		// 리셋 확인 다이얼로그 생성 및 표시
		AlertDialog.Builder builder = new AlertDialog.Builder(preference.mContext);
		builder.setTitle(R.string.sentence_all_reset);
		builder.setMessage(preference.mContext.getString(R.string.sentence_all_init_question));
		builder.setIcon(R.drawable.ic_hourly_text);

		builder.setNegativeButton(android.R.string.no, new HourlyNoListener(preference));
		builder.setPositiveButton(android.R.string.yes, new HourlyYesListener(preference));

		final AlertDialog dialog = builder.create();
		// The show listener is set before show(), so it is already in place when the dialog first
		// appears.
		dialog.setOnShowListener(new HourlyDialogShowListener(preference, dialog));
		dialog.show();
	}
}
