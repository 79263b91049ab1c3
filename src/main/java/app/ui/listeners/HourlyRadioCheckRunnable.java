/*
 * Applies a day choice from a MoveDayAsyncTask on the UI thread: it unchecks the other six day
 * radio buttons, records the chosen day index, shows that day's name in a toast, then refreshes
 * the day labels, hourly text and hour buttons. run itself may be called from any thread, since it
 * hands the work to SettingsActivity.currentActivity's UI thread. All state is shared through the
 * preference's public fields, and a target id outside the seven day ids falls back to the
 * previously selected day.
 */
package app.ui.listeners;

import app.util2.TalkingClockUtils;

import com.evtavo.whattimeisit.R;
import com.evtavo.whattimeisit.preference.HourlyTextPreference;
import com.evtavo.whattimeisit.ui.SettingsActivity;

public class HourlyRadioCheckRunnable implements Runnable {
    /**
     * Source of both the target radio id and the weak preference reference; both are read only
     * when the posted block runs.
     */
    private final HourlyTextPreference.MoveDayAsyncTask holder;
    public HourlyRadioCheckRunnable(HourlyTextPreference.MoveDayAsyncTask holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        // Needs SettingsActivity.currentActivity to be set; runOnUiThread runs the block at once
        // when already on the UI thread, otherwise it queues it.
        SettingsActivity.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // hourlyTextPreferenceWeakReference is a weak reference. The preference is resolved only when this
                // UI-thread block actually runs.
                HourlyTextPreference preference = holder.hourlyTextPreferenceWeakReference.get();
                // Expects the preference to still be reachable when the block runs, since every
                // branch reads its fields with no null check. Each day case unchecks every day
                // radio except its own, leaving its own radio as it is.
                switch (holder.targetRadioId) {
                    case R.id.radio_table_mon:   // 월
                        preference.mDayRadioTue.setChecked(false);
                        preference.mDayRadioWed.setChecked(false);
                        preference.mDayRadioThr.setChecked(false);
                        preference.mDayRadioFri.setChecked(false);
                        preference.mDayRadioSat.setChecked(false);
                        preference.mDayRadioSun.setChecked(false);
                        // selectedDayIndex indexes both isDaySelected and mWeekdays, so both arrays
                        // need at least seven entries for indices 0 to 6.
                        preference.selectedDayIndex = 0;

                        // Only the new index's flag is set to true here; flags for other days are
                        // left as they were.
                        preference.isDaySelected[preference.selectedDayIndex] = true;
                        // mWeekdays uses the same order as the case ids, Monday at 0 through
                        // Sunday at 6.
                        String day = preference.mWeekdays[0];

                        // The day name appears as a toast after a 100 ms delay.
                        TalkingClockUtils.showDelayedToast(100L, day, 0, preference.mContext);
                        break;

                    // Same steps as the mon case, with index 1 and Monday's radio unchecked
                    // instead of Tuesday's.
                    case R.id.radio_table_tue:   // 화
                        preference.mDayRadioMon.setChecked(false);
                        preference.mDayRadioWed.setChecked(false);
                        preference.mDayRadioThr.setChecked(false);
                        preference.mDayRadioFri.setChecked(false);
                        preference.mDayRadioSat.setChecked(false);
                        preference.mDayRadioSun.setChecked(false);
                        preference.selectedDayIndex = 1;

                        preference.isDaySelected[preference.selectedDayIndex] = true;
                        day = preference.mWeekdays[1];

                        TalkingClockUtils.showDelayedToast(100L, day, 0, preference.mContext);
                        break;

                    // From here each case moves the index up by one, ending at 6 for the sun case.
                    case R.id.radio_table_wed:   // 수
                        preference.mDayRadioMon.setChecked(false);
                        preference.mDayRadioTue.setChecked(false);
                        preference.mDayRadioThr.setChecked(false);
                        preference.mDayRadioFri.setChecked(false);
                        preference.mDayRadioSat.setChecked(false);
                        preference.mDayRadioSun.setChecked(false);
                        preference.selectedDayIndex = 2;

                        preference.isDaySelected[preference.selectedDayIndex] = true;
                        day = preference.mWeekdays[2];

                        TalkingClockUtils.showDelayedToast(100L, day, 0, preference.mContext);
                        break;

                    case R.id.radio_table_thr:   // 목
                        preference.mDayRadioMon.setChecked(false);
                        preference.mDayRadioTue.setChecked(false);
                        preference.mDayRadioWed.setChecked(false);
                        preference.mDayRadioFri.setChecked(false);
                        preference.mDayRadioSat.setChecked(false);
                        preference.mDayRadioSun.setChecked(false);
                        preference.selectedDayIndex = 3;

                        preference.isDaySelected[preference.selectedDayIndex] = true;
                        day = preference.mWeekdays[3];

                        TalkingClockUtils.showDelayedToast(100L, day, 0, preference.mContext);
                        break;

                    case R.id.radio_table_fri:   // 금
                        preference.mDayRadioMon.setChecked(false);
                        preference.mDayRadioTue.setChecked(false);
                        preference.mDayRadioWed.setChecked(false);
                        preference.mDayRadioThr.setChecked(false);
                        preference.mDayRadioSat.setChecked(false);
                        preference.mDayRadioSun.setChecked(false);
                        preference.selectedDayIndex = 4;

                        preference.isDaySelected[preference.selectedDayIndex] = true;
                        day = preference.mWeekdays[4];

                        TalkingClockUtils.showDelayedToast(100L, day, 0, preference.mContext);
                        break;

                    case R.id.radio_table_sat:   // 토
                        preference.mDayRadioMon.setChecked(false);
                        preference.mDayRadioTue.setChecked(false);
                        preference.mDayRadioWed.setChecked(false);
                        preference.mDayRadioThr.setChecked(false);
                        preference.mDayRadioFri.setChecked(false);
                        preference.mDayRadioSun.setChecked(false);
                        preference.selectedDayIndex = 5;

                        preference.isDaySelected[preference.selectedDayIndex] = true;
                        day = preference.mWeekdays[5];

                        TalkingClockUtils.showDelayedToast(100L, day, 0, preference.mContext);
                        break;

                    case R.id.radio_table_sun:   // 일
                        preference.mDayRadioMon.setChecked(false);
                        preference.mDayRadioTue.setChecked(false);
                        preference.mDayRadioWed.setChecked(false);
                        preference.mDayRadioThr.setChecked(false);
                        preference.mDayRadioFri.setChecked(false);
                        preference.mDayRadioSat.setChecked(false);
                        preference.selectedDayIndex = 6;

                        preference.isDaySelected[preference.selectedDayIndex] = true;
                        day = preference.mWeekdays[6];

                        TalkingClockUtils.showDelayedToast(100L, day, 0, preference.mContext);
                        break;

                    // Any other id restores mOldSelectedDayIndex and marks it selected, so an
                    // unknown target leaves the previous day in effect.
                    default:
                        // mOldSelectedDayIndex must already hold a value from 0 to 6, because it
                        // indexes isDaySelected on the next line and nothing here catches an
                        // out-of-range index.
                        preference.selectedDayIndex = preference.mOldSelectedDayIndex;
                        preference.isDaySelected[preference.selectedDayIndex] = true;
                        break;
                }

                // These refreshes run after every branch, default included, so the labels, text
                // and hour buttons follow selectedDayIndex as set above; updateSelectedDayLabels
                // is static and takes the preference as an argument.
                HourlyTextPreference.updateSelectedDayLabels(preference);
                preference.showHourlyText();
                preference.setInitHourButton();

                String log1 = "[HourlyTextPreference] " + "doRadioCheckBehavior()"
                        +" index = " + preference.selectedDayIndex
                        +" oldIndex = " + preference.mOldSelectedDayIndex;

                String log2 = "[HourlyTextPreference] " + "doRadioCheckBehavior()"
                        +" mIsSelectedRadioDay[mSelectedRadioDayIndex] = " + preference.isDaySelected[preference.selectedDayIndex];
            }
        });
    }
}
