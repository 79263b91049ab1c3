/*
 * Hides the keyboard 100 ms after the layout is tapped, by posting the preference's static
 * hideKeyboard call to a Handler on the main thread.
 */
package app.ui.listeners;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.evtavo.whattimeisit.preference.HourlyTextPreference;

public class HourlyLayoutClickListener implements View.OnClickListener {
    private final HourlyTextPreference preference;
    public HourlyLayoutClickListener(HourlyTextPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onClick(View view) {
        String logMessage = "[HourlyTextPreference] " + "mHourlySentenceLayout";

        // A fresh Handler is made per tap, so several quick taps each schedule their own hide
        // call.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                HourlyTextPreference.hideKeyboard(preference);
                handler.removeCallbacksAndMessages(this);
            }
        }, 100L);
    }
}
