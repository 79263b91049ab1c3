/*
 * Sets the shared HourlyTextPreference to use-time handling and runs its preview when the preview
 * button is clicked.
 */
package app.ui.listeners;

import android.view.View;

import com.evtavo.whattimeisit.preference.HourlyTextPreference;

/**
 * HourlyTextPreference 미리보기 버튼 클릭 리스너.
 */
public class HourlyPreviewClickListener implements View.OnClickListener {

	private final HourlyTextPreference preference;

	public HourlyPreviewClickListener(HourlyTextPreference preference) {
		this.preference = preference;
	}

	@Override
	public void onClick(View v) {
		// Same as HourlyPlayClickListener, but no analytics event is sent. The flag must be set before
		// doPreview.
		preference.isUseTimeEnabled = true;
		// doPreview reads the preference's own state, so the flag set just above must be set
		// before this call.
		preference.doPreview();
	}
}
