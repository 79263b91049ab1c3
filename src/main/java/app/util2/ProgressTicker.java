/*
 * A one-second tick for the progress dialog. It closes the dialog when the check for the chosen
 * source returns true or the tick limit has been reached. Each run either finishes
 * ProgressDialogActivity and resets its shared counters, or bumps progressCount and reposts
 * delayRunnable one second later. All the state it touches lives in static fields of
 * ProgressDialogActivity.
 */
package app.util2;

import android.os.Handler;
import android.os.Looper;

import app.speech.SpeakingTts;
import com.evtavo.whattimeisit.receiver.PowerKeyReceiver;
import com.evtavo.whattimeisit.tools.ProgressDialogActivity;

public final class ProgressTicker implements Runnable {

    public final int mode;

    public ProgressTicker(int mode) {
        this.mode = mode;
    }

    @Override
    public void run() {
        boolean stop = false;
        // mode picks the check: -1 is preview, 1 is sensor, 2 is power key and 3 is widget. Any
        // other value never stops early and relies on the tick limit.
        if (mode == -1) {
            stop = ProgressDialogActivity.isSpeakingPreview();
        } else if (mode == 1) {
            stop = ProgressDialogActivity.isSensorSpeaking();
        } else if (mode == 2) {
            // For the power key, the dialog closes when the receiver has no SpeakingTts, when a
            // call is in progress, or when its engine reports isSpeaking.
            stop = (PowerKeyReceiver.getInstance(ProgressDialogActivity.dialogContext).speakingTts == null ||
                    SpeakingTts.speakingInCall ||
                    (PowerKeyReceiver.getInstance(ProgressDialogActivity.dialogContext).speakingTts != null &&
                            (PowerKeyReceiver.getInstance(ProgressDialogActivity.dialogContext).speakingTts != null && PowerKeyReceiver.getInstance(ProgressDialogActivity.dialogContext).speakingTts.tts != null && PowerKeyReceiver.getInstance(ProgressDialogActivity.dialogContext).speakingTts.tts.isSpeaking())));
        } else if (mode == 3) {
            stop = ProgressDialogActivity.isWidgetSpeaking();
        }

        if (ProgressDialogActivity.dialogShown || stop) {
            ProgressDialogActivity.dialogActivity.finish();

            if (ProgressDialogActivity.progressBar != null) {
                ProgressDialogActivity.progressBar.removeCallbacks(ProgressDialogActivity.pendingRunnable);
                ProgressDialogActivity.dialogShown = false;
                ProgressDialogActivity.progressCount = 0;
                ProgressDialogActivity.cancelDelay();
            }
            return;
        }
        ProgressDialogActivity.progressCount++;
        ProgressDialogActivity.progressLimit = ProgressDialogActivity.progressCount;
        // After the increment, the count is zero only when it was -1 before, so this branch runs
        // only for a count seeded at -1.
        if (ProgressDialogActivity.progressCount == 0) {
            ProgressDialogActivity.progressBar.setProgress(ProgressDialogActivity.progressCount);
            ProgressDialogActivity.pendingHandler = new Handler(Looper.getMainLooper());

            ProgressDialogActivity.pendingRunnable = new ProgressTickUpdater();
            if (ProgressDialogActivity.pendingHandler != null)
                ProgressDialogActivity.pendingHandler.postDelayed(ProgressDialogActivity.pendingRunnable, 1000);
        }

        // Mode 3 allows more than 7 ticks and the other modes more than 11. Starting from 0 in
        // mode 3, the eighth run sets dialogShown and the ninth run closes the dialog; the other
        // modes close on the thirteenth run.
        final boolean limitReached = mode == 3 ? ProgressDialogActivity.progressCount > 7 : ProgressDialogActivity.progressCount > 11;

        if (limitReached) {
            ProgressDialogActivity.dialogShown = true;
        }
        ProgressDialogActivity.delayHandler.postDelayed(ProgressDialogActivity.delayRunnable, 1000);
    }
}
