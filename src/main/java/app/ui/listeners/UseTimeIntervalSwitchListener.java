/*
 * Reacts to the interval switch by sending a screen-view event, saving the new state under the
 * "use_time_interval_switch" key, and showing or hiding the preference's four interval views
 * together.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.CompoundButton;

import app.util2.TalkingClockUtils;

import com.evtavo.whattimeisit.preference.UseTimePreference;

/**
 * 간격 보기 스위치 상태를 저장하고 간격 뷰의 표시 여부를 전환합니다.
 */
public class UseTimeIntervalSwitchListener implements CompoundButton.OnCheckedChangeListener {

    private final UseTimePreference preference;

    public UseTimeIntervalSwitchListener(UseTimePreference preference) {
        this.preference = preference;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            TalkingClockUtils.sendScreenView("간격 보기 스위치 O", preference.context);
            // Saved before the views change, so the stored value matches the switch even if
            // updating a view below throws.
            TalkingClockUtils.savePreferenceBool("use_time_interval_switch", true, preference.context);
            preference.intervalView1.setVisibility(View.VISIBLE);
            preference.intervalView2.setVisibility(View.VISIBLE);
            preference.intervalView3.setVisibility(View.VISIBLE);
            preference.intervalView4.setVisibility(View.VISIBLE);
        } else {
            TalkingClockUtils.sendScreenView("간격 보기 스위치 X", preference.context);
            TalkingClockUtils.savePreferenceBool("use_time_interval_switch", false, preference.context);
            // GONE rather than INVISIBLE, so the hidden interval views take no space in the
            // layout.
            preference.intervalView1.setVisibility(View.GONE);
            preference.intervalView2.setVisibility(View.GONE);
            preference.intervalView3.setVisibility(View.GONE);
            preference.intervalView4.setVisibility(View.GONE);
        }
    }
}
