/*
 * Hides the soft keyboard of an HourlyTextPreference, then removes from the given handler every
 * pending callback and message that carries this runnable as its token.
 */
package app.ui.listeners;

import android.os.Handler;

import com.evtavo.whattimeisit.preference.HourlyTextPreference;

/**
 * Hides the keyboard when run. It never posts itself, so the caller chooses the handler and the
 * delay.
 */
public class HourlyHideKeyboardRunnable implements Runnable {
    private final HourlyTextPreference preference;
    private final Handler handler;

    public HourlyHideKeyboardRunnable(HourlyTextPreference preference, Handler handler) {
        this.preference = preference;
        this.handler = handler;
    }

    @Override
    public void run() {
        HourlyTextPreference.hideKeyboard(preference);
        // Runs after the keyboard is hidden. Only entries posted with this object as their token
        // are matched; a plain postDelayed of this runnable carries no token.
        handler.removeCallbacksAndMessages(this);
    }
}
