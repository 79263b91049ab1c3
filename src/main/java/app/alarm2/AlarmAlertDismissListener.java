/*
 * Click handler that calls AlarmAlertFullScreen.dismiss on the screen it was built with, passing
 * false as the second argument.
 */
package app.alarm2;

import android.view.View;

import com.evtavo.whattimeisit.alarm.AlarmAlertFullScreen;

public class AlarmAlertDismissListener implements View.OnClickListener {
  public final AlarmAlertFullScreen alertScreen;

  public AlarmAlertDismissListener(AlarmAlertFullScreen alertScreen) {
    this.alertScreen = alertScreen;
  }

  public void onClick(View v) {
    AlarmAlertFullScreen.dismiss(alertScreen, false);
  }
}
