/*
 * Cancels the UseTimePreference editing dialog. It clears the preference's pending-change fields
 * and shows a cancel toast. When the static showProgress flag is set, it also creates a new
 * progress task. It then tries to show an interstitial ad and dismisses the dialog if it is open.
 * State is written both to fields of the preference instance and to static fields of
 * UseTimePreference.
 */
package app.ui.listeners;

import android.view.View;

import app.util.CommonUtils;
import app.util2.AdsUtils;
import app.util2.AppUtils;
import app.util2.TalkingClockUtils;

import com.evtavo.whattimeisit.preference.UseTimePreference;

import java.lang.ref.WeakReference;

/**
 * UseTimePreference 취소 버튼 클릭 리스너.
 * 선택 상태를 초기화하고 다이얼로그를 닫습니다.
 */
public class UseTimeCancelClickListener implements View.OnClickListener {

	private final UseTimePreference preference;

	public UseTimeCancelClickListener(UseTimePreference preference) {
		this.preference = preference;
	}

	@Override
	public void onClick(View arg0) {
		// Pending edits are dropped first: the enabled-hour count goes to zero, the change, OK and
		// radio flags go to false, and the pending task is cleared.
		preference.enabledCount = 0;
		preference.changed = false;
		preference.okPending = false;
		preference.radioChanging = false;
		preference.pendingTask = null;

		UseTimePreference.isCanceled = false;

		TalkingClockUtils.showDelayedToast(10, preference.context.getString(android.R.string.cancel), 0, preference.context);

		// A progress task is built only when showProgress is true; the new task is then given a
		// weak reference to itself through attach.
		if (UseTimePreference.showProgress) {
			UseTimePreference.progressTask = UseTimePreference.createProgressTask(preference.context, false);
			WeakReference reference = new WeakReference<>(UseTimePreference.progressTask);
			UseTimePreference.progressTask.attach(reference);
		}
		// Any exception from the ad call is caught and shown through showErrorOnlyDebug, so a
		// failed ad still lets the dialog be dismissed below.
		try {
			AdsUtils.showInterstitialAd(preference.context);
		} catch (Exception e) {
			AppUtils.showErrorOnlyDebug(preference.context, CommonUtils.appendClassName(UseTimeCancelClickListener.class, new StringBuilder(), " "), e.getMessage());
		}

		if (preference.dialog != null && preference.dialog.isShowing()) {
			preference.dialog.dismiss();
		}

		// pendingTask is cleared a second time after the dismiss, so it ends up null even if
		// something run during the dismiss assigned it.
		preference.pendingTask = null;
	}
}
