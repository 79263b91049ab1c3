/*
 * Edits a sentence made of a front message, an optional date and time, and a back message, with
 * checkboxes for year, day, weekday, am/pm and 24-hour wording. onPrepareDialogBuilder inflates a
 * custom dialog, fills each field from stored preferences, keeps the date and time previews in
 * step with the boxes, and replaces the standard buttons with its own yes and no buttons. Yes
 * writes every field back, updates related switches on the settings activity, and rebuilds the
 * summary. buildSummary joins the stored messages around the current date and time when the time
 * switch is on, then caches, persists and reports that string, which getSummary returns.
 */
package com.evtavo.whattimeisit.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.alarm.AlarmHelper;

import app.util2.AdsUtils;
import app.util2.TalkingClockUtils;

import com.evtavo.whattimeisit.R;

public class SentencePreference extends EditTextPreference {
    public Context context = null;

    /**
     * Set again on each onCreateView call.
     */
    public LayoutInflater inflater;
    public CheckBox yearCheck = null;
    public CheckBox dayCheck = null;
    public CheckBox weekdayCheck = null;
    public CheckBox ampmCheck = null;
    public CheckBox hour24Check = null;
    /**
     * Starts from the time switch and is saved to key_setting_speak_time_all. It decides whether
     * buildSummary adds the date and time.
     */
    public CheckBox addCurrentTimeCheck;
    /**
     * Cached summary returned by getSummary. buildSummary and onSetInitialValue overwrite it.
     */
    public String summaryText = "";

    /**
     * Shared by the year, day and weekday boxes, so a change to any one of them rebuilds the
     * preview from all three through getDateText.
     */
    public CompoundButton.OnCheckedChangeListener dateTextUpdater = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (dateText != null) {
                dateText.setText(getDateText());
            }
        }
    };

    /**
     * Inflated fresh each time the dialog is prepared, and cleared when either button closes the
     * dialog.
     */
    public View dialogView = null;
    public EditText frontInput = null;
    public EditText backInput = null;
    public TextView timeText = null;
    public TextView dateText = null;
    public Button yesButton = null;
    public Button noButton = null;
    /**
     * This instance's row, inflated once.
     */
    public View cachedView = null;

    public SentencePreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        setTitle(R.string.default_speaking_text_set);
        // buildSummary also calls persistString and callChangeListener, so both run during
        // construction as well.
        setSummary(buildSummary());
    }

    /**
     * Order matters here: each view is looked up and given its starting state before listeners are
     * attached, and the year, day and weekday boxes are restored only after they have listeners.
     */
    public void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        TextView textView;
        Context colorContext;
        int colorRes;
        super.onPrepareDialogBuilder(builder);
        int i = Build.VERSION.SDK_INT;
        TalkingClockUtils.vibrateTwice(this.context);
        // A new view is inflated on each call, so every field below points at the current dialog's
        // widgets.
        this.dialogView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.z_sentence_dialog, null);
        this.dateText = (TextView) this.dialogView.findViewById(R.id.textView_Add_Current_Date);
        this.timeText = (TextView) this.dialogView.findViewById(R.id.textView_Add_Current_Time);
        this.yearCheck = (CheckBox) this.dialogView.findViewById(R.id.checkBox_year);
        this.dayCheck = (CheckBox) this.dialogView.findViewById(R.id.checkBox_day);
        this.weekdayCheck = (CheckBox) this.dialogView.findViewById(R.id.checkBox_weekday);
        this.ampmCheck = (CheckBox) this.dialogView.findViewById(R.id.checkBox_ampm);
        this.addCurrentTimeCheck = (CheckBox) this.dialogView.findViewById(R.id.checkbox_Add_Current_time);
        // In Korean the box labels come from AlarmHelper.getFormattedDate with different flag sets, and the year label gets
        // "년" appended. Other languages use string resources.
        if (TalkingClockUtils.isKorean(this.context)) {
            this.yearCheck.setText(AlarmHelper.getFormattedDate(this.context, false, true, false, false) + "년");
            this.dayCheck.setText(AlarmHelper.getFormattedDate(this.context, false, false, true, false));
            this.weekdayCheck.setText(AlarmHelper.getFormattedDate(this.context, true, false, false, true));
            this.ampmCheck.setText(TalkingClockUtils.getAmPmString());
        } else {
            this.yearCheck.setText(this.context.getString(R.string.speak_year));
            this.dayCheck.setText(this.context.getString(R.string.speak_date));
            this.weekdayCheck.setText(this.context.getString(R.string.speak_weekday));
            this.ampmCheck.setText(R.string.speak_ampm);
        }
        // The am/pm box is checked here, before its listener is attached, so this does not touch
        // the time preview. The preview is set below instead.
        if (AmPmSwitchPreference.isAmPm(this.context)) {
            this.ampmCheck.setChecked(true);
        } else {
            this.ampmCheck.setChecked(false);
        }
        // The 24-hour box has no listener; its value is read only when yes is pressed.
        this.hour24Check = (CheckBox) this.dialogView.findViewById(R.id.checkBox_24h);
        this.hour24Check.setChecked(TalkingClockUtils.getPreferenceBool("option_speak_type_24h", false, this.context));
        // Reads the same TimeSwitchPreference flag, with the same default of true, that
        // buildSummary uses.
        if (TimeSwitchPreference.isSwitchOnOff(this.context, true)) {
            this.addCurrentTimeCheck.setChecked(true);
        } else {
            this.addCurrentTimeCheck.setChecked(false);
        }
        // When time is off, both previews are greyed with grey 300; when it is on, they use grey
        // 900. The date color is applied once after the branch.
        if (!this.addCurrentTimeCheck.isChecked()) {
            this.timeText.setTextColor(ContextCompat.getColor(this.context, R.color.material_grey_300));
            textView = this.dateText;
            colorContext = this.context;
            colorRes = R.color.material_grey_300;
        } else {
            this.timeText.setTextColor(ContextCompat.getColor(this.context, R.color.material_grey_900));
            textView = this.dateText;
            colorContext = this.context;
            colorRes = R.color.material_grey_900;
        }
        textView.setTextColor(ContextCompat.getColor(colorContext, colorRes));
        this.yearCheck.setOnCheckedChangeListener(this.dateTextUpdater);
        this.dayCheck.setOnCheckedChangeListener(this.dateTextUpdater);
        this.weekdayCheck.setOnCheckedChangeListener(this.dateTextUpdater);
        this.ampmCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecked gives time plus minutes. Checked adds the am/pm word after them, or
                // for Asian languages puts it first followed by a space, giving am/pm, space,
                // time, minutes.
                SentencePreference.this.timeText.setText(!isChecked ?
                        TalkingClockUtils.getTimeString(context) + TalkingClockUtils.getMinuteString(context) :
                        !TalkingClockUtils.isAsianLanguage(context) ?
                                TalkingClockUtils.getTimeString(context) + TalkingClockUtils.getMinuteString(context) + "" + TalkingClockUtils.getAmPmString() :
                                TalkingClockUtils.getAmPmString() + " " + TalkingClockUtils.getTimeString(context) + TalkingClockUtils.getMinuteString(context));
            }
        });
        // These boxes already have dateTextUpdater, so restoring a true value refreshes the
        // preview. The date text is set again below either way.
        this.yearCheck.setChecked(TalkingClockUtils.getPreferenceBool("option_speak_year", false, this.context));
        // The day and weekday boxes refresh the preview the same way when restored as true.
        this.dayCheck.setChecked(TalkingClockUtils.getPreferenceBool("option_speak_day", false, this.context));
        this.weekdayCheck.setChecked(TalkingClockUtils.getPreferenceBool("option_speak_days_week", false, this.context));
        // This is a click listener, not a change listener, so the setChecked calls above show no
        // toast. Each tap reads the box's new state, recolors both previews and shows the on or
        // off message.
        this.addCurrentTimeCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int message;
                if (!addCurrentTimeCheck.isChecked()) {
                    timeText.setTextColor(ContextCompat.getColor(context,
                            R.color.material_grey_300));
                    dateText.setTextColor(ContextCompat.getColor(context,
                            R.color.material_grey_300));
                    message = R.string.settings_time_all_summary_off;
                } else {
                    timeText.setTextColor(ContextCompat.getColor(context,
                            R.color.material_grey_900));
                    dateText.setTextColor(ContextCompat.getColor(context,
                            R.color.material_grey_900));
                    message = R.string.settings_time_all_summary_on;
                }
                TalkingClockUtils.showToast(context, message, true);
            }
        });
        this.frontInput = (EditText) this.dialogView.findViewById(R.id.editText_front_input);
        this.backInput = (EditText) this.dialogView.findViewById(R.id.editText_back_input);
        this.yesButton = (Button) this.dialogView.findViewById(R.id.sentence_yes);
        this.noButton = (Button) this.dialogView.findViewById(R.id.sentence_no);
        // Defaults come from string resources, the same defaults buildSummary uses, so an unsaved
        // message shows the same text in both places.
        this.frontInput.setText(TalkingClockUtils.getPreferenceString("front_message", this.context.getString(R.string.default_speaking_text_summary), this.context));
        this.backInput.setText(TalkingClockUtils.getPreferenceString("back_message", this.context.getString(R.string.default_speaking_text_back_summary), this.context));
        // The cursor goes to the end of each message, so typing appends to the stored text.
        this.frontInput.setSelection(this.frontInput.length());
        this.backInput.setSelection(this.backInput.length());
        Selection.setSelection(this.frontInput.getText(), this.frontInput.getText().length());
        Selection.setSelection(this.backInput.getText(), this.backInput.getText().length());
        // The time preview starts from getFullTimeText whatever the am/pm box shows; only a later
        // am/pm toggle switches it to the listener's format.
        this.timeText.setText(TalkingClockUtils.getFullTimeText(this.context));
        // Set here because the restore steps above refresh the date only when a box actually
        // changes to true.
        this.dateText.setText(getDateText());
        builder.setView(this.dialogView);
        ((ViewGroup) getEditText().getParent()).removeView(getEditText());
        // The preference's own EditText, detached from its parent just before, is hidden and added
        // to the custom view so it stays attached without being seen.
        getEditText().setVisibility(View.GONE);
        ((ViewGroup) this.dialogView).addView(getEditText());
        // Null buttons drop the standard dialog buttons; the layout's yes and no buttons take
        // their place.
        builder.setPositiveButton(null, null);
        builder.setNegativeButton(null, null);
        // Saves the messages and all the boxes, brings the settings activity's switches into line,
        // then rebuilds and stores the summary before closing the dialog.
        this.yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdsUtils.showInterstitialAd(SentencePreference.this.context);
                TalkingClockUtils.savePreferenceString("front_message", SentencePreference.this.frontInput.getText().toString(), SentencePreference.this.context);
                TalkingClockUtils.savePreferenceString("back_message", SentencePreference.this.backInput.getText().toString(), SentencePreference.this.context);
                TalkingClockUtils.savePreferenceString("front_message", SentencePreference.this.frontInput.getText().toString(), SentencePreference.this.context);
                TalkingClockUtils.savePreferenceString("back_message", SentencePreference.this.backInput.getText().toString(), SentencePreference.this.context);

                TalkingClockUtils.savePreferenceBool( "option_speak_year", SentencePreference.this.yearCheck.isChecked(), SentencePreference.this.context);
                TalkingClockUtils.savePreferenceBool( "option_speak_day", SentencePreference.this.dayCheck.isChecked(), SentencePreference.this.context);
                TalkingClockUtils.savePreferenceBool( "option_speak_days_week", SentencePreference.this.weekdayCheck.isChecked(), SentencePreference.this.context);
                TalkingClockUtils.savePreferenceBool( "option_speak_type_24h", SentencePreference.this.hour24Check.isChecked(), SentencePreference.this.context);
                // am/pm is stored through AmPmSwitchPreference, and the settings activity's am/pm
                // switch is updated only when that switch exists.
                AmPmSwitchPreference.setAmPm(SentencePreference.this.context, SentencePreference.this.ampmCheck.isChecked());
                if (TalkingClockUtils.getSettingsActivity().amPmPreference != null) {
                    TalkingClockUtils.getSettingsActivity().amPmPreference.setChecked(SentencePreference.this.ampmCheck.isChecked());
                }
                boolean isChecked = SentencePreference.this.ampmCheck.isChecked();
                // A checked am/pm box also unchecks the 24-hour switch, if present; an unchecked
                // box leaves that switch alone.
                if (isChecked && TalkingClockUtils.getSettingsActivity().time24Preference != null) {
                    TalkingClockUtils.getSettingsActivity().time24Preference.setChecked(false);
                }
                // The time flag is written only when it differs from the stored value; the
                // settings activity's time switch is then set to match.
                TalkingClockUtils.savePreferenceBoolIfChanged("key_setting_speak_time_all", SentencePreference.this.addCurrentTimeCheck.isChecked(), SentencePreference.this.context);
                TalkingClockUtils.getSettingsActivity().speakTimePreference.setChecked(SentencePreference.this.addCurrentTimeCheck.isChecked());
                // Rebuilt after every save, so the summary reflects the new messages and time
                // setting.
                String buildSummary = SentencePreference.this.buildSummary();
                SentencePreference.this.setSummary(buildSummary);
                SentencePreference.this.summaryText = String.valueOf(buildSummary);
                SentencePreference.this.persistString(buildSummary);
                SentencePreference.this.callChangeListener(buildSummary);
                // Cleared before closing; the next dialog inflates a fresh view.
                SentencePreference.this.dialogView = null;
                SentencePreference.this.getDialog().cancel();
            }
        });
        this.noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No also shows the ad but saves nothing, so any edits or box changes made in the
                // dialog are dropped.
                AdsUtils.showInterstitialAd(SentencePreference.this.context);
                SentencePreference.this.dialogView = null;
                SentencePreference.this.getDialog().cancel();
            }
        });
    }

    /**
     * Reads the live box states, so it needs the dialog's checkboxes to exist. The second flag is
     * passed as false.
     */
    public String getDateText() {
        return AlarmHelper.getSpokenDate(this.context, this.yearCheck.isChecked(), false, this.dayCheck.isChecked(), this.weekdayCheck.isChecked());
    }

    /**
     * Example: with front "It is", the time switch on, and back "now", the result is "It is " +
     * date + " " + time + "now". With the switch off it is "It is now". No space is added before
     * the back message.
     */
    public String buildSummary() {
        String frontMessage = TalkingClockUtils.getPreferenceString("front_message", this.context.getString(R.string.default_speaking_text_summary), this.context);
        String backMessage = TalkingClockUtils.getPreferenceString("back_message", this.context.getString(R.string.default_speaking_text_back_summary), this.context);
        boolean isSwitchOnOff = TimeSwitchPreference.isSwitchOnOff(this.context, true);
        StringBuilder builder = new StringBuilder();
        builder.append(frontMessage);
        builder.append(" ");
        if (isSwitchOnOff) {
            builder.append(AlarmHelper.getDateString(this.context, false));
            builder.append(" ");
            builder.append(TalkingClockUtils.getFullTimeText(this.context));
        }
        builder.append(backMessage);
        // Caches, persists and reports the string, so every caller, including setSummary with
        // null, also stores it.
        this.summaryText = builder.toString();
        persistString(builder.toString());
        callChangeListener(builder.toString());
        return builder.toString();
    }

    /**
     * Returns the cached text rather than the value last passed to setSummary.
     */
    public CharSequence getSummary() {
        return this.summaryText;
    }

    /**
     * Polls the main looper every 10 ms until the dialog exists, then sets its window to full
     * width, wrapped height and no title, and stops polling.
     */
    public void onBindDialogView(View view) {
        new StringBuilder().append("[SentencePreference] ").append("onBindDialogView").toString();
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            public void run() {
                if (SentencePreference.this.getDialog() != null) {
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    Window window = SentencePreference.this.getDialog().getWindow();
                    layoutParams.copyFrom(window.getAttributes());
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    int i = Build.VERSION.SDK_INT;
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    layoutParams.setTitle(null);
                    window.setAttributes(layoutParams);
                    handler.removeCallbacks(this);
                    return;
                }
                // The dialog has not been created yet, so the same runnable tries again after
                // another 10 ms.
                handler.postDelayed(this, 10);
            }
        }, 10);
        super.onBindDialogView(view);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The row is inflated once per instance, and only then is its summary rebuilt.
        if (cachedView == null) {
            cachedView = inflater.inflate(R.layout.z_preference, parent, false);
            TextView textView = (TextView) cachedView.findViewById(android.R.id.summary);
            ((ImageView) cachedView.findViewById(R.id.iv_pref_icon)).setImageResource(R.drawable.ic_person_black_24dp);
            // Runs only on the first inflation, so the summary is rebuilt once per instance here.
            setSummary(buildSummary());
        }
        return cachedView;
    }

    @Override
    public void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        super.onSetInitialValue(restorePersistedValue, defaultValue);
        // On restore, the persisted summary is read first, then buildSummary replaces summaryText
        // with a fresh string, and that fresh string is shown.
        if (restorePersistedValue) {
            this.summaryText = getPersistedString(this.summaryText);
            buildSummary();
            setSummary(this.summaryText);
            return;
        }
        // With no restore, a non-String default throws ClassCastException, which is caught, so an
        // empty string is persisted and cached.
        String str = "";
        try {
            str = (String) defaultValue;
        } catch (Exception e) {
        }
        persistString(str);
        this.summaryText = str;
    }

    /**
     * super still receives null, but buildSummary then refills summaryText, which is what
     * getSummary returns.
     */
    public void setSummary(CharSequence summary) {
        super.setSummary(summary);
        if (summary == null) {
            buildSummary();
        }
    }
}
