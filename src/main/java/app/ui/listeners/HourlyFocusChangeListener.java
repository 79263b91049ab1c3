/*
 * Refreshes the full dialog's preview from fullEditBox whenever that box gains or loses focus,
 * ignoring the focus flag. Empty text shows the "none" hint in the preview and as the box's hint.
 */
package app.ui.listeners;

import android.view.View;

import com.evtavo.whattimeisit.R;
import com.evtavo.whattimeisit.preference.HourlyTextPreference;

public class HourlyFocusChangeListener implements View.OnFocusChangeListener {
    private final HourlyTextPreference preference;

    public HourlyFocusChangeListener(HourlyTextPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // Reads the shared fullEditBox, not the view passed in, so that field must be set before
        // this listener can fire.
        String editTextStr = preference.fullEditBox.getText().toString();
        if(editTextStr.equalsIgnoreCase("")) {
            preference.fullEditBoxMessageView.setText(R.string.hourly_sentence_none_hint);
            preference.fullEditBox.setHint(R.string.hourly_sentence_none_hint);
        } else {
            preference.fullEditBoxMessageView.setText(editTextStr);
        }
    }
}
