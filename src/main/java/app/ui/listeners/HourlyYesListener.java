package app.ui.listeners;

import android.content.DialogInterface;
import android.os.AsyncTask;

import app.util2.TalkingClockUtils;

import com.evtavo.whattimeisit.preference.HourlyTextPreference;

/**
 * 리셋 확인 다이얼로그의 확인 버튼 리스너
 * 초기화 작업을 실행합니다.
 */
public class HourlyYesListener implements DialogInterface.OnClickListener {

	private final HourlyTextPreference preference;

	public HourlyYesListener(HourlyTextPreference preference) {
		this.preference = preference;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		TalkingClockUtils.vibrateTwice(preference.mContext);

		// 분석 이벤트 전송
		TalkingClockUtils.sendAnalyticsEvent(preference.mContext, "[HOURLY_TEXT]", "INITIALIZED", "All Initialized");

		// 초기화 작업 실행
		preference.resetAsyncTask = new HourlyTextPreference.ResetAsyncTask(HourlyTextPreference.getInstance(preference.mContext), null);
		// A new ResetAsyncTask is built on each click, since an AsyncTask runs only once. It uses
		// getInstance, not this preference, and runs on the thread pool.
		preference.resetAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
