/*
 * Toggles use of the selected day in UseTimePreference. It vibrates and animates the tapped icon's
 * border, lets updateSelectionState change the selection, and then shows a toast that says whether
 * the day is now used or not used.
 */
package app.ui.listeners;

import android.view.View;

import app.util2.AppUtils;
import app.util2.TalkingClockUtils;

import com.evtavo.whattimeisit.R;
import com.evtavo.whattimeisit.preference.UseTimePreference;

/**
 * UseTimePreference 요일 아이콘 클릭 리스너.
 * 클릭 시 진동 및 애니메이션 효과 후 선택 상태를 갱신하고 토스트를 표시합니다.
 */
public class UseTimeDayClickListener implements View.OnClickListener {

    private final UseTimePreference preference;

    public UseTimeDayClickListener(UseTimePreference preference) {
        this.preference = preference;
    }

    @Override
    public void onClick(View view) {
        TalkingClockUtils.vibrateTwice(preference.context);
        AppUtils.animateBorderDelayed(view, AppUtils.getPrimaryDarkColor(preference.context), AppUtils.getPrimaryDeepColor(preference.context), preference.context);

        // updateSelectionState runs before the message is built, so isDaySelected already shows
        // the state after this click.
        preference.updateSelectionState();

        // isDaySelected picks the use_the_day or the not_use_the_day text; either way, the day
        // name from getSelectedDayName fills the format argument.
        String message = preference.isDaySelected
                ? preference.context.getString(R.string.use_the_day, preference.getSelectedDayName())
                : preference.context.getString(R.string.not_use_the_day, preference.getSelectedDayName());
        TalkingClockUtils.showDelayedToast(10, message, 0, preference.context);
    }
}
