/*
 * Handles the yes button by clearing the preference's pendingTask and starting a SaveUseTimeTask
 * on the shared AsyncTask thread pool.
 */
package app.ui.listeners;

import android.os.AsyncTask;
import android.view.View;

import app.util2.AppUtils;

import com.evtavo.whattimeisit.preference.UseTimePreference;

import java.lang.ref.WeakReference;

/**
 * '예' 버튼 클릭 시 SaveUseTimeTask를 실행합니다.
 */
public class UseTimeYesClickListener implements View.OnClickListener {

    private final UseTimePreference preference;

    public UseTimeYesClickListener(UseTimePreference preference) {
        this.preference = preference;
    }

    @Override
    public void onClick(View view) {
        preference.pendingTask = null;
        // Uses the static instance rather than the preference this listener holds; if no instance
        // is set, an error is shown and nothing is saved.
        UseTimePreference instance = UseTimePreference.instance;

        if (instance == null) {
            AppUtils.showError(preference.context, "UsePref mYes() mUseTimePreference null");
            return;
        }

        // The task gets only a weak reference, so it does not keep the preference alive;
        // THREAD_POOL_EXECUTOR lets it run alongside other AsyncTasks instead of waiting in the
        // serial queue.
        WeakReference<UseTimePreference> weakRef = new WeakReference<>(instance);
        new UseTimePreference.SaveUseTimeTask(weakRef, null)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
