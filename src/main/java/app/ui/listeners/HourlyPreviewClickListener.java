package app.ui.listeners;

import android.view.View;

import com.evtavo.whattimeisit.preference.HourlyTextPreference;

/**
 * Preview (play) button of the hourly-text dialog, set once the dialog is filled: speaks the
 * time sentence through HourlyTextPreference.doPreview.
 */
public class HourlyPreviewClickListener implements View.OnClickListener {

	private final HourlyTextPreference preference;

	public HourlyPreviewClickListener(HourlyTextPreference preference) {
		this.preference = preference;
	}

	@Override
	public void onClick(View v) {
		preference.isUseTimeEnabled = true;
		preference.doPreview();
	}
}
