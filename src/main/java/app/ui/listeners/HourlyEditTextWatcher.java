package app.ui.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.util2.AppUtils;

import com.evtavo.whattimeisit.R;
import com.evtavo.whattimeisit.preference.HourlyTextPreference;

/**
 * Mirrors text typed into an hour box onto hourlyMessageView. Empty text instead puts the "none"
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

            // Builds the list lazily on first edit so the lookup by selectedHour below has
            // something to read.
            if(preference.hourEditTexts == null) {
                preference.initHourEditTexts();
            }

            if(textStr.equalsIgnoreCase("")) {
                if(preference.hourlyMessageView != null) {
                    preference.hourlyMessageView.setText(preference.context.getString(R.string.hourly_sentence_none_hint));
                }
                // Throws if selectedHour is outside the list. The catch blocks report it only
                // through showErrorOnlyDebug2.
                EditText mEditText = preference.hourEditTexts.get(preference.selectedHour);
                if(mEditText != null) {
                    mEditText.setHint(preference.context.getString(R.string.hourly_sentence_none_hint));
                }
            } else {
                if(preference.hourlyMessageView != null) {
                    preference.hourlyMessageView.setText(s);
                }
            }

            if(preference.hourEditTexts != null) {
                EditText mEditHourText = preference.hourEditTexts.get(preference.selectedHour);
            }
        } catch (IndexOutOfBoundsException e) {
            AppUtils.showErrorOnlyDebug2(preference.context, "TextOfHourlyPref setInitLayoutListener"+" OnTextChanged " ,e.getMessage());
        } catch (Exception e){
            AppUtils.showErrorOnlyDebug2(preference.context, "TextOfHourlyPref setInitLayoutListener" +" OnTextChanged " ,e.getMessage());
        }
    }

    @Override
    public void afterTextChanged(Editable editable) { }
}
