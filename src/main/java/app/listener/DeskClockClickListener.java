package app.listener;

import android.content.Intent;
import android.view.View;

import com.evtavo.whattimeisit.alarm.AlarmClock;
import com.evtavo.whattimeisit.ui.SettingsActivity;

public class DeskClockClickListener implements View.OnClickListener {
    public final SettingsActivity activity;

    public DeskClockClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // FLAG_ACTIVITY_NO_HISTORY keeps AlarmClock off the back stack, so it finishes as soon as
        // the user leaves it.
        Intent intent = new Intent(activity.getBaseContext(), AlarmClock.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        activity.startActivity(intent);
    }
}
