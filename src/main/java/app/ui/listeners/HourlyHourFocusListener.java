/*
 * Refreshes the summary views of the shared HourlyTextPreference whenever a sentence EditText
 * changes focus. It works out which hour the box stands for and stores it in selectedHour. It then
 * shows the default spoken-time text, the sentence typed for that hour and the selected-day
 * labels. All state is read and written through the preference's public fields.
 */
package app.ui.listeners;

import android.view.View;

import app.util.CommonUtils;
import app.util2.AppUtils;
import app.util2.TalkingClockUtils;

import com.evtavo.whattimeisit.R;
import com.evtavo.whattimeisit.preference.HourlyTextPreference;

/**
 * 문장 입력 EditText에 포커스가 변경될 때 호출되는 리스너.
 * 선택된 시간에 해당하는 입력 문장으로 화면의 요약 정보를 업데이트합니다.
 */
public class HourlyHourFocusListener implements View.OnFocusChangeListener {

    private final HourlyTextPreference preference;

    public HourlyHourFocusListener(HourlyTextPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Runs on both gaining and losing focus, since hasFocus is not checked. Any exception goes
        // only to the debug error helper.
        try {
            // getHour picks the hour for the box. An index outside mHourEditTexts throws below and
            // ends in the catch, leaving the sentence and day views unchanged.
            preference.selectedHour = HourlyTextPreference.getHour(preference);
            preference.mDefaultMessageView.setText(TalkingClockUtils.getSpeechText(preference.mContext, true));

            // selectedHour indexes mHourEditTexts, so it must be updated first. An empty sentence
            // shows the hint text instead.
            String editSentence = preference.mHourEditTexts.get(preference.selectedHour).getText().toString();
            // equalsIgnoreCase against the empty string matches only a sentence of length zero, so
            // a sentence of spaces is shown as typed.
            if (editSentence.equalsIgnoreCase("")) {
                editSentence = preference.mContext.getString(R.string.hourly_sentence_none_hint);
            }
            preference.mAllTimeMessageView.setText(editSentence);
            // The days label is updated after both texts are set.
            HourlyTextPreference.updateSelectedDayLabels(preference);

            String logMessage = "[HourlyTextPreference] mEditBoxFocusChangeListener editSentence = " + editSentence;

        } catch (Exception e) {
            AppUtils.showErrorOnlyDebug(preference.mContext, CommonUtils.appendClassName(HourlyHourFocusListener.class, new StringBuilder(), " "), e.getMessage());
        }
    }
}
