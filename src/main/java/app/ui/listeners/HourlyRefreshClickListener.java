package app.ui.listeners;

import android.content.Context;
import android.view.View;

import com.evtavo.whattimeisit.preference.HourlyTextPreference;

/**
 * HourlyTextPreference 미리보기 버튼 클릭 리스너.
 */
public class HourlyRefreshClickListener implements View.OnClickListener {

	private final HourlyTextPreference preference;

	public HourlyRefreshClickListener(HourlyTextPreference preference, Context context) {
		this.preference = preference;
	}

	@Override
	public void onClick(View v) {
		// Same as the play button, but no analytics event is sent. The flag must be set before
		// doPreview.
		preference.isUseTimeEnabled = true;
		preference.doPreview();
	}
}
