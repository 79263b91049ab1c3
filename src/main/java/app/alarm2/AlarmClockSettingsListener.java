/*
 * Click handler that starts SettingsActivity from the clock activity and then finishes the clock,
 * so the clock is not left in the back stack.
 */
package app.alarm2;

import android.content.Intent;
import android.view.View;

import com.evtavo.whattimeisit.alarm.AlarmClock;
import com.evtavo.whattimeisit.ui.SettingsActivity;

public class AlarmClockSettingsListener implements View.OnClickListener {

    public final AlarmClock clock;

    public AlarmClockSettingsListener(AlarmClock clock) {
        this.clock = clock;
    }

    public void onClick(View v) {
        Intent intent = new Intent(clock, SettingsActivity.class);
        clock.startActivity(intent);
        clock.finish();
    }
}
