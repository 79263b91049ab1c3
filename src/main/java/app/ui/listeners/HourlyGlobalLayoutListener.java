package app.ui.listeners;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import com.evtavo.whattimeisit.preference.HourlyTextPreference;

public class HourlyGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final HourlyTextPreference preference;
    public HourlyGlobalLayoutListener(HourlyTextPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onGlobalLayout() {
        int oldHeight = preference.contentLayout.getHeight();
        String logMessage = "[HourlyTextPreference] " + "addOnGlobalLayoutListener()"
                +" OldHeight = " + oldHeight
                +" mRootLayout.getHeight() = " + preference.contentLayout.getHeight();

        // Runs on every layout pass. When contentLayout is shorter than scrollPos, the board
        // is hidden at once. Otherwise it is shown 10 ms later, and only if not already shown, so
        // a visible board is not reposted on each pass.
        if(preference.contentLayout.getHeight() < preference.scrollPos) {
            preference.timeBoardLayout.setVisibility(View.GONE);
        } else {
            if(!preference.timeBoardLayout.isShown()) {
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        preference.timeBoardLayout.setVisibility(View.VISIBLE);
                        handler.removeCallbacksAndMessages(this);
                    }
                }, 10L);
            }
        }
    }
}
