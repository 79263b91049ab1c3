package app.listener;

import android.content.Intent;
import android.view.View;

import com.evtavo.whattimeisit.alarm.AlarmClock;
import com.evtavo.whattimeisit.ui.SettingsActivity;

public class DeskClockOpenListener implements View.OnClickListener {
    public final SettingsActivity activity;

    public DeskClockOpenListener(SettingsActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // With NO_HISTORY, AlarmClock is not kept once the user navigates away, so Back never
        // returns to it.
        Intent intent = new Intent(activity.getBaseContext(), AlarmClock.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        activity.startActivity(intent);
    }
}
