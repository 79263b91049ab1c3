/*
 * Handles the cancel button of an HourlyTextPreference dialog. It shows a short cancel toast,
 * cancels the preference's main dialog if that dialog is open, calls initHourlyTextHashAsync, and
 * then runs closeDialogBehavior, in that order.
 */
package app.ui.listeners;

import android.content.Context;
import android.view.View;

import app.util2.TalkingClockUtils;

import com.evtavo.whattimeisit.preference.HourlyTextPreference;

/**
 * HourlyTextPreference 취소 버튼 클릭 리스너
 * 토스트를 표시하고 다이얼로그를 닫습니다.
 */
public class HourlyCancelClickListener implements View.OnClickListener {

    private final HourlyTextPreference preference;
    private final Context context;

    public HourlyCancelClickListener(HourlyTextPreference preference, Context context) {
        this.preference = preference;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        TalkingClockUtils.showDelayedToast(10, context.getString(android.R.string.cancel), 0, context);

        // The null check covers a main dialog that was never created, and isShowing skips a dialog
        // that is already closed.
        if (preference.mMainDialog != null && preference.mMainDialog.isShowing()) {
            preference.mMainDialog.cancel();
        }

        preference.initHourlyTextHashAsync();

        preference.closeDialogBehavior();
    }
}
