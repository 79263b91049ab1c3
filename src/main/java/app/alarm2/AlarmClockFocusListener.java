/*
 * Focus handler that marks a view as selected while it has focus; the clock argument is ignored.
 */
package app.alarm2;

import android.view.View;

import com.evtavo.whattimeisit.alarm.AlarmClock;

public class AlarmClockFocusListener implements View.OnFocusChangeListener {
  public AlarmClockFocusListener(AlarmClock clock) {
  }

  public void onFocusChange(View v, boolean hasFocus) {
    v.setSelected(hasFocus);
 }
}
