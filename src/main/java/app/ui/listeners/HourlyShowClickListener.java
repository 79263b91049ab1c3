/*
 * Opens the HourlyTextPreference apply dialog on click by passing the stored preference, the
 * stored context and true to the static showApplyDialog.
 */
package app.ui.listeners;

import android.content.Context;
import android.view.View;

import com.evtavo.whattimeisit.preference.HourlyTextPreference;

/**
 * 클릭 시 HourlyTextPreference의 다이얼로그를 표시합니다.
 */
public class HourlyShowClickListener implements View.OnClickListener {

    private final HourlyTextPreference preference;
    /**
     * Kept apart from the preference's own mContext; this is the context given to showApplyDialog.
     */
    private final Context context;

    public HourlyShowClickListener(HourlyTextPreference preference, Context context) {
        this.preference = preference;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        HourlyTextPreference.showApplyDialog(preference, context, true);
    }
}
