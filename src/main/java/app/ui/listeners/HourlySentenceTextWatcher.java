package app.ui.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import app.util2.AppUtils;

import com.evtavo.whattimeisit.R;
import com.evtavo.whattimeisit.preference.HourlyTextPreference;

/**
 * 입력된 문장을 fullHourlyMessageView에 반영하는 TextWatcher입니다.
 */
public class HourlySentenceTextWatcher implements TextWatcher {

    private final HourlyTextPreference preference;

    public HourlySentenceTextWatcher(HourlyTextPreference preference) {
        this.preference = preference;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Same empty/non-empty handling as HourlyFocusChangeListener, but on every keystroke. Empty
     * text shows the "none" hint rather than a blank view, and any error is only reported through
     * showErrorOnlyDebug.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            String editTextStr = String.valueOf(s);

            if (editTextStr.equalsIgnoreCase("")) {
                preference.fullEditBoxMessageView.setText(R.string.hourly_sentence_none_hint);
                preference.fullEditBox.setHint(R.string.hourly_sentence_none_hint);
            } else {
                preference.fullEditBoxMessageView.setText(editTextStr);
            }

        } catch (IndexOutOfBoundsException e) {
            AppUtils.showErrorOnlyDebug(preference.mContext, "TextOfHourlyPref realTimeSentence" + " OnTextChanged ", e.getMessage());
        } catch (Exception e) {
            AppUtils.showErrorOnlyDebug(preference.mContext, "TextOfHourlyPref realTimeSentence" + " OnTextChanged ", e.getMessage());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
