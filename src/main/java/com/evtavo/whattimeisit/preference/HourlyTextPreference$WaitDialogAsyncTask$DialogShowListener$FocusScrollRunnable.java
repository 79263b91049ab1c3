package com.evtavo.whattimeisit.preference;

import android.widget.EditText;

import app.util2.TalkingClockUtils;

/**
 * Posted by the dialog's show listener 100 ms after the dialog appears, so row positions are read
 * once the dialog is shown.
 */
public class HourlyTextPreference$WaitDialogAsyncTask$DialogShowListener$FocusScrollRunnable implements Runnable {
    public final HourlyTextPreference$WaitDialogAsyncTask$DialogShowListener this$0;

    public HourlyTextPreference$WaitDialogAsyncTask$DialogShowListener$FocusScrollRunnable(HourlyTextPreference$WaitDialogAsyncTask$DialogShowListener dialogShowListener) {
        this.this$0 = dialogShowListener;
    }

    @Override
    public void run() {
        int currentHour = TalkingClockUtils.getCurrentHour();
        // The hour list is built lazily here, because every branch below indexes into it.
        if (this.this$0.hourlyPreference.hourEditTexts == null) {
            this.this$0.hourlyPreference.initHourEditTexts();
        }
        int scrollX;
        int scrollY;
        EditText editText;
        // A focusIndex of -1 means no stored focus, so the current hour is used instead; either
        // index must lie within the size of hourEditTexts.
        if (this.this$0.hourlyPreference.focusIndex != -1) {
            this.this$0.hourlyPreference.hourEditTexts.get(this.this$0.hourlyPreference.focusIndex).requestFocus();
            this.this$0.hourlyPreference.selectedHour = this.this$0.hourlyPreference.focusIndex;
            scrollX = this.this$0.hourlyPreference.hourEditTexts.get(this.this$0.hourlyPreference.selectedHour).getLeft();
            // The scroll target sits a third of the button height above the row, e.g. top 900 with
            // button height 120 gives y = 860.
            scrollY = this.this$0.hourlyPreference.hourEditTexts.get(this.this$0.hourlyPreference.focusIndex).getTop() - (this.this$0.hourlyPreference.useButton.getHeight() / 3);
            editText = this.this$0.hourlyPreference.hourEditTexts.get(this.this$0.hourlyPreference.focusIndex);
        } else {
            this.this$0.hourlyPreference.hourEditTexts.get(currentHour).requestFocus();
            this.this$0.hourlyPreference.selectedHour = currentHour;
            scrollX = this.this$0.hourlyPreference.hourEditTexts.get(this.this$0.hourlyPreference.selectedHour).getLeft();
            scrollY = this.this$0.hourlyPreference.hourEditTexts.get(this.this$0.hourlyPreference.selectedHour).getTop() - (this.this$0.hourlyPreference.useButton.getHeight() / 3);
            editText = this.this$0.hourlyPreference.hourEditTexts.get(this.this$0.hourlyPreference.selectedHour);
        }
        // Puts the caret after any existing text in the focused field.
        editText.setSelection(editText.getText().length());
        StringBuilder logBuilder = new StringBuilder().append("[HourlyTextPreference] ").append("mCheckBoxIndexForFocus").append(" = ");
        HourlyTextPreference preference = this.this$0.hourlyPreference;
        StringBuilder logBuilder2 = logBuilder.append(preference.focusIndex).append(" ").append("currentTime").append(" = ");
        HourlyTextPreference scrollPreference = this.this$0.hourlyPreference;
        StringBuilder logMessage = logBuilder2.append(currentHour).append(" ").append("x").append(" = ").append(scrollX).append(" ").append("y").append(" = ").append(scrollY);
        scrollPreference.hourScrollView.smoothScrollTo(scrollX, scrollY);
    }
}
