/*
 * Click handler that calls AlarmAlertFullScreen.snooze on the screen it was built with, whichever
 * view was clicked.
 */
package app.alarm2;

import android.view.View;

import com.evtavo.whattimeisit.alarm.AlarmAlertFullScreen;

public class AlarmAlertSnoozeListener implements View.OnClickListener {
  public final AlarmAlertFullScreen alertScreen;

  public AlarmAlertSnoozeListener(AlarmAlertFullScreen alertScreen) {
    this.alertScreen = alertScreen;
  }

  public void onClick(View v) {
    AlarmAlertFullScreen.snooze(alertScreen);
  }
}
