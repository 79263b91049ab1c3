/*
 * Handles a click on a day radio button in HourlyTextPreference: it stores the clicked view's id
 * in pendingDayRadioId and passes that id to selectDay.
 */
package app.ui.listeners;

import android.view.View;

import app.util.CommonUtils;

import com.evtavo.whattimeisit.preference.HourlyTextPreference;

/**
 * 요일 라디오 버튼 클릭 리스너
 * 클릭한 뷰의 id를 pendingDayRadioId에 저장하고 요일 선택 처리
 */
public class HourlyRadioClickListener implements View.OnClickListener {

    private final HourlyTextPreference preference;

    public HourlyRadioClickListener(HourlyTextPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onClick(View view) {
        CommonUtils.discardConcat("[HourlyTextPreference] ", "setRadioListener() OnClickListener ");
        preference.pendingDayRadioId = view.getId();
        // isDialogOpen is true only while selectDay runs and is set back to false once selectDay
        // returns.
        preference.isDialogOpen = true;
        preference.selectDay(preference.pendingDayRadioId);
        preference.isDialogOpen = false;
    }
}
