/*
 * Click handler that finishes the AlarmClock activity it was constructed with.
 */
package app.alarm2;

import android.view.View;

import com.evtavo.whattimeisit.alarm.AlarmClock;

public class AlarmClockCloseListener implements View.OnClickListener {

  public final AlarmClock clock;

  public AlarmClockCloseListener(AlarmClock clock) {
    this.clock = clock;
  }

  public void onClick(View v) {
    clock.finish();
  }
}
