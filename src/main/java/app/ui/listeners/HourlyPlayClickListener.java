/*
 * Handles the play button of HourlyTextPreference: it sets the preference's isUseTimeEnabled flag,
 * sends an analytics event, and starts doPreview.
 */
package app.ui.listeners;

import android.view.View;

import app.util2.TalkingClockUtils;

import com.evtavo.whattimeisit.preference.HourlyTextPreference;

/**
 * HourlyTextPreference 재생 버튼 클릭 리스너.
 */
public class HourlyPlayClickListener implements View.OnClickListener {

	private final HourlyTextPreference preference;

	public HourlyPlayClickListener(HourlyTextPreference preference) {
		this.preference = preference;
	}

	@Override
	public void onClick(View v) {
		// The flag is set before doPreview is called, so it is already true while the preview
		// runs.
		preference.isUseTimeEnabled = true;

		TalkingClockUtils.sendAnalyticsEvent(preference.mContext, "[HOURLY_TEXT]", "PLAY BUTTON", "GO PLAY");

		preference.doPreview();
	}
}
