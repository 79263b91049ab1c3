package app.ui.listeners;

import android.content.DialogInterface;

import com.evtavo.whattimeisit.preference.UseTimePreference;

/**
 * "모든 요일에 적용" 다이얼로그의 YES 버튼 리스너.
 * 변경사항을 적용하고 진행 상태 표시를 활성화합니다.
 */
public class UseTimeOkClickListener implements DialogInterface.OnClickListener {

	private final UseTimePreference preference;

	public UseTimeOkClickListener(UseTimePreference preference) {
		this.preference = preference;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Changes are applied before showProgress is set. The dialog closes last.
		UseTimePreference.applyChanges(preference);
		UseTimePreference.showProgress = true;
		dialog.cancel();
	}
}
