/*
 * Turns a tap on an hour button into a toggle of that hour on the preference, reading the hour
 * from the start of the button's label and logging the tap to analytics.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.TextView;

import app.util.CommonUtils;
import app.util2.AppUtils;
import app.util2.TalkingClockUtils;

import com.evtavo.whattimeisit.preference.HourlyTextPreference;

/**
 * 시간 버튼 클릭을 처리하는 리스너입니다.
 */
public class HourlyHourButtonListener implements View.OnClickListener {

    private final HourlyTextPreference preference;

    public HourlyHourButtonListener(HourlyTextPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onClick(View view) {
        try {
            String label = ((TextView) view).getText().toString();
            // Takes the first two characters as the hour, so labels must start with a two-digit
            // hour: a label starting "07" gives "07", which parses to 7. A shorter label or a
            // non-digit prefix throws and is caught below.
            String hourString = label.substring(0, 2);

            String logMessage = "[HourlyTextPreference] label.substringcheckOnOffHourButton(0, 2) = " + hourString;

            // Stored before toggling, so lastClickedHour already holds the parsed hour when
            // toggleHour runs.
            preference.lastClickedHour = Integer.parseInt(hourString);
            preference.toggleHour(preference.lastClickedHour);

        } catch (Exception e) {
            AppUtils.showErrorOnlyDebug(preference.mContext,
                    CommonUtils.appendClassName(HourlyHourButtonListener.class, new StringBuilder(), " "),
                    e.getMessage());
        }

        // Runs even after a parse failure, in which case it reports whatever lastClickedHour held
        // from an earlier tap.
        TalkingClockUtils.sendAnalyticsEvent(preference.mContext,
                "[HOURLY_TEXT]",
                "HOUR BUTTON",
                preference.lastClickedHour + "");
    }
}
