/*
 * Click handler that runs AlarmClock.handleAction on the clock given at construction, whatever
 * view was clicked.
 */
package app.alarm2;

import android.view.View;

import com.evtavo.whattimeisit.alarm.AlarmClock;

public class AlarmClockActionListener implements View.OnClickListener {

  public final AlarmClock clock;
  public AlarmClockActionListener(AlarmClock clock) {
    this.clock = clock;
  }

  public void onClick(View v) {
    AlarmClock.handleAction(clock);
  }
}
