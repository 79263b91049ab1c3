/*
 * A runnable that clears the app's notifications and, when speaking is enabled, recomputes
 * TalkingClockUtils.speakOff and shows the notification again. speakOff is written before
 * showNotification is called in the same run.
 */
package app.util2;

import android.content.Context;

public final class ColorNotificationChecker implements Runnable {
    public final Context context;

    public ColorNotificationChecker(final Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        // Cancelling happens on every run, so when speaking is disabled the run ends without
        // reposting any notification.
        TalkingClockUtils.cancelAllNotifications(context);
        final Context context = ColorNotificationChecker.this.context;
        if (TalkingClockUtils.isSpeakEnabled(context)) {
            boolean isAvailable;
            // Available only when sensor or power mode is on and the current hour passes
            // isAlertDays. speakOff is the inverse of that result.
            if (TalkingClockUtils.isSensorOn(context) || TalkingClockUtils.isPowerOn(context)) {
                new StringBuilder().append("[Tools] ").append("isAvailableColorNotification isAlertDays").toString();
                // isAlertDays is checked against the hour at the moment of the run; for example,
                // at 7:40 it is checked with hour 7.
                isAvailable = AppUtils.isAlertDays(TalkingClockUtils.getCurrentHour(), context) && AppUtils.isAlertDays(TalkingClockUtils.getCurrentHour(), context) && (TalkingClockUtils.isSensorOn(context) || TalkingClockUtils.isPowerOn(context));
            } else {
                isAvailable = false;
            }
            if (isAvailable) {
                TalkingClockUtils.speakOff = false;
            } else {
                TalkingClockUtils.speakOff = true;
            }
            TalkingClockUtils.showNotification(context);
        }
    }
}
