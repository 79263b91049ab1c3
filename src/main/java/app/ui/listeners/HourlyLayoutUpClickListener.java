/*
 * Click handler for a second layout that, like HourlyLayoutClickListener, waits 100 ms on the main
 * thread and then asks HourlyTextPreference to hide the keyboard.
 */
package app.ui.listeners;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.evtavo.whattimeisit.preference.HourlyTextPreference;

public class HourlyLayoutUpClickListener implements View.OnClickListener {
    private final HourlyTextPreference preference;
    public HourlyLayoutUpClickListener(HourlyTextPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onClick(View view) {
        String logMessage = "[HourlyTextPreference] " + "mHourlySentenceLayout_up";

        // A new main-thread Handler per tap; each tap schedules its own delayed hide call.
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
