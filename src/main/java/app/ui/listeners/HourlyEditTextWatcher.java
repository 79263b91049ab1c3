/*
 * Keeps the hourly preference's preview in step with the hour text boxes as the user types; only
 * onTextChanged does work, and the before and after hooks are empty.
 */
package app.ui.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.util2.AppUtils;

import com.evtavo.whattimeisit.R;
import com.evtavo.whattimeisit.preference.HourlyTextPreference;

/**
 * Mirrors text typed into an hour box onto mAllTimeMessageView. Empty text instead puts the "none"
 * hint in both the message view and the selected hour's box.
 */
public class HourlyEditTextWatcher implements TextWatcher {
    private final HourlyTextPreference preference;

    public HourlyEditTextWatcher(HourlyTextPreference preference) {
        this.preference = preference;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            String textStr = String.valueOf(s);
            String logMessage = "[HourlyTextPreference] mEditTextWatcher s = " + textStr;

            // Builds the hour box list on first use, so the get below has a list to index even if
            // this watcher fires before the preference has set the list up.
            if(preference.mHourEditTexts == null) {
                preference.initHourEditTexts();
            }

            // Compared with an empty string, this is true only for no text at all; whitespace-only
            // text takes the else branch and is mirrored as typed.
            if(textStr.equalsIgnoreCase("")) {
                if(preference.mAllTimeMessageView != null) {
                    preference.mAllTimeMessageView.setText(preference.mContext.getString(R.string.hourly_sentence_none_hint));
                }
                // Throws if selectedHour is outside the list. The catch blocks report it only
                // through showErrorOnlyDebug.
                EditText mEditText = preference.mHourEditTexts.get(preference.selectedHour);
                // Skips setting the hint when the list slot for this hour holds no EditText.
                if(mEditText != null) {
                    mEditText.setHint(preference.mContext.getString(R.string.hourly_sentence_none_hint));
                }
            } else {
                if(preference.mAllTimeMessageView != null) {
                    // Passes the CharSequence itself, so any spans in the typed text reach the
                    // message view unchanged.
                    preference.mAllTimeMessageView.setText(s);
                }
            }

        } catch (IndexOutOfBoundsException e) {
            // Both handlers send the same tag, so a debug report does not show which kind of
            // failure it was; the keystroke is kept either way and no exception leaves this
            // method.
            AppUtils.showErrorOnlyDebug(preference.mContext, "TextOfHourlyPref setInitLayoutListener"+" OnTextChanged " ,e.getMessage());
        } catch (Exception e){
            AppUtils.showErrorOnlyDebug(preference.mContext, "TextOfHourlyPref setInitLayoutListener" +" OnTextChanged " ,e.getMessage());
        }
    }

    @Override
    public void afterTextChanged(Editable editable) { }
}
