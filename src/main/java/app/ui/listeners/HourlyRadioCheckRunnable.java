package app.ui.listeners;

import app.util2.TalkingClockUtils;

import com.evtavo.whattimeisit.R;
import com.evtavo.whattimeisit.preference.HourlyTextPreference;
import com.evtavo.whattimeisit.ui.SettingsActivity;

/**
 * Applies a day radio choice for MoveDayAsyncTask. It unchecks the other six day radios and
 * records the chosen index (0 = Monday through 6 = Sunday). It then refreshes the day labels,
 * hourly text and hour buttons.
 */
public class HourlyRadioCheckRunnable implements Runnable {
    private final HourlyTextPreference.MoveDayAsyncTask holder;
    public HourlyRadioCheckRunnable(HourlyTextPreference.MoveDayAsyncTask holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        // All UI work is forwarded to SettingsActivity.currentActivity's UI thread, so run()
        // itself may be called from any thread. currentActivity must be set when it runs.
        SettingsActivity.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // preferenceRef is a weak reference. The preference is resolved only when this
                // UI-thread block actually runs.
                HourlyTextPreference preference = holder.preferenceRef.get();
                // Each case leaves the chosen day's own radio untouched and clears only the other
                // six.
                switch (holder.targetDay) {
                    case R.id.radio_table_mon:   // 월
                        preference.tuesdayRadio.setChecked(false);
                        preference.wednesdayRadio.setChecked(false);
                        preference.thursdayRadio.setChecked(false);
                        preference.fridayRadio.setChecked(false);
                        preference.saturdayRadio.setChecked(false);
                        preference.sundayRadio.setChecked(false);
                        // selectedDayIndex indexes both isDaySelected and dayNames, so both arrays
                        // need at least seven entries for indices 0 to 6.
                        preference.selectedDayIndex = 0;

                        preference.isDaySelected[preference.selectedDayIndex] = true;
                        // day is declared in the Monday case and reused by later cases, which
                        // share the switch scope. Removing or moving this case below the others
                        // breaks compilation. The name is toasted after 100 ms as confirmation.
                        String day = preference.dayNames[0];

                        TalkingClockUtils.showDelayedToast(100L, day, 0, preference.context);
                        break;

                    case R.id.radio_table_tue:   // 화
                        preference.mondayRadio.setChecked(false);
                        preference.wednesdayRadio.setChecked(false);
                        preference.thursdayRadio.setChecked(false);
                        preference.fridayRadio.setChecked(false);
                        preference.saturdayRadio.setChecked(false);
                        preference.sundayRadio.setChecked(false);
                        preference.selectedDayIndex = 1;

                        preference.isDaySelected[preference.selectedDayIndex] = true;
                        day = preference.dayNames[1];

                        TalkingClockUtils.showDelayedToast(100L, day, 0, preference.context);
                        break;

                    case R.id.radio_table_wed:   // 수
                        preference.mondayRadio.setChecked(false);
                        preference.tuesdayRadio.setChecked(false);
                        preference.thursdayRadio.setChecked(false);
                        preference.fridayRadio.setChecked(false);
                        preference.saturdayRadio.setChecked(false);
                        preference.sundayRadio.setChecked(false);
                        preference.selectedDayIndex = 2;

                        preference.isDaySelected[preference.selectedDayIndex] = true;
                        day = preference.dayNames[2];

                        TalkingClockUtils.showDelayedToast(100L, day, 0, preference.context);
                        break;

                    case R.id.radio_table_thr:   // 목
                        preference.mondayRadio.setChecked(false);
                        preference.tuesdayRadio.setChecked(false);
                        preference.wednesdayRadio.setChecked(false);
                        preference.fridayRadio.setChecked(false);
                        preference.saturdayRadio.setChecked(false);
                        preference.sundayRadio.setChecked(false);
                        preference.selectedDayIndex = 3;

                        preference.isDaySelected[preference.selectedDayIndex] = true;
                        day = preference.dayNames[3];

                        TalkingClockUtils.showDelayedToast(100L, day, 0, preference.context);
                        break;

                    case R.id.radio_table_fri:   // 금
                        preference.mondayRadio.setChecked(false);
                        preference.tuesdayRadio.setChecked(false);
                        preference.wednesdayRadio.setChecked(false);
                        preference.thursdayRadio.setChecked(false);
                        preference.saturdayRadio.setChecked(false);
                        preference.sundayRadio.setChecked(false);
                        preference.selectedDayIndex = 4;

                        preference.isDaySelected[preference.selectedDayIndex] = true;
                        day = preference.dayNames[4];

                        TalkingClockUtils.showDelayedToast(100L, day, 0, preference.context);
                        break;

                    case R.id.radio_table_sat:   // 토
                        preference.mondayRadio.setChecked(false);
                        preference.tuesdayRadio.setChecked(false);
                        preference.wednesdayRadio.setChecked(false);
                        preference.thursdayRadio.setChecked(false);
                        preference.fridayRadio.setChecked(false);
                        preference.sundayRadio.setChecked(false);
                        preference.selectedDayIndex = 5;

                        preference.isDaySelected[preference.selectedDayIndex] = true;
                        day = preference.dayNames[5];

                        TalkingClockUtils.showDelayedToast(100L, day, 0, preference.context);
                        break;

                    case R.id.radio_table_sun:   // 일
                        preference.mondayRadio.setChecked(false);
                        preference.tuesdayRadio.setChecked(false);
                        preference.wednesdayRadio.setChecked(false);
                        preference.thursdayRadio.setChecked(false);
                        preference.fridayRadio.setChecked(false);
                        preference.saturdayRadio.setChecked(false);
                        preference.selectedDayIndex = 6;

                        preference.isDaySelected[preference.selectedDayIndex] = true;
                        day = preference.dayNames[6];

                        TalkingClockUtils.showDelayedToast(100L, day, 0, preference.context);
                        break;

                    // Any other id restores oldSelectedDayIndex and marks it selected, so an
                    // unknown target leaves the previous day in effect.
                    default:
                        preference.selectedDayIndex = preference.oldSelectedDayIndex;
                        preference.isDaySelected[preference.selectedDayIndex] = true;
                        break;
                }

                // Runs after every case, including default, so labels, hourly text and hour
                // buttons always follow the final selectedDayIndex.
                HourlyTextPreference.updateDaysLabel(preference);
                preference.showHourlyText2();
                preference.setInitHourButton2();

                String log1 = "[HourlyTextPreference] " + "doRadioCheckBehavior()"
                        +" index = " + preference.selectedDayIndex
                        +" oldIndex = " + preference.oldSelectedDayIndex;

                String log2 = "[HourlyTextPreference] " + "doRadioCheckBehavior()"
                        +" mIsSelectedRadioDay[mSelectedRadioDayIndex] = " + preference.isDaySelected[preference.selectedDayIndex];
            }
        });
    }
}
