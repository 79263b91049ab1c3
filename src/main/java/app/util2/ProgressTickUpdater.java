/*
 * Copies ProgressDialogActivity.progressTicks into the dialog's progress bar; ProgressTicker posts
 * it as a delayed runnable.
 */
package app.util2;

import com.evtavo.whattimeisit.tools.ProgressDialogActivity;

public final class ProgressTickUpdater implements Runnable {
    @Override
    public void run() {
        ProgressDialogActivity.progressBar.setProgress(ProgressDialogActivity.progressTicks);
    }
}
