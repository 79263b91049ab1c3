/*
 * Starts a background save of the hourly sentences on each click. A handle to the running task is
 * kept in the preference's saveAsyncTask field.
 */
package app.ui.listeners;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.evtavo.whattimeisit.preference.HourlyTextPreference;

/**
 * HourlyTextPreference 버튼 클릭 리스너.
 * SaveAsyncTask를 실행합니다.
 */
public class HourlySaveClickListener implements View.OnClickListener {

	private final HourlyTextPreference preference;
	private final Context context;

	public HourlySaveClickListener(HourlyTextPreference preference, Context context) {
		this.preference = preference;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		// Each click builds a new SaveAsyncTask, since an AsyncTask can run only once. It is built
		// on getInstance(context), not on the field preference. It runs on the shared thread
		// pool.
		preference.saveAsyncTask = new HourlyTextPreference.SaveAsyncTask(HourlyTextPreference.getInstance(context), null);
		// THREAD_POOL_EXECUTOR runs tasks in parallel. A click while an earlier save is still
		// running starts a second task next to it, and the field then points to the newer one.
		preference.saveAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
