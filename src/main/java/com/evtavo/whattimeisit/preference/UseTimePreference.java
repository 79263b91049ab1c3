/*
 * Preference row that edits the use-time table and keeps it in step with the alarm rows. Opening
 * the dialog reloads the table from the alarms and copies the selected day's row into the 24-entry
 * array the check boxes show. The dialog's buttons get listeners that receive this instance.
 * Saving runs SaveUseTimeTask, which writes each hour's day mask into its alarm row and then
 * refreshes the summary. The "old" arrays hold the table as last loaded or saved, the "new" ones
 * hold the edits, and mUseDays switches whole days on or off.
 */
package com.evtavo.whattimeisit.preference;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.alarm.AlarmHelper;
import app.alarm2.Alarm;
import app.ui.listeners.UseTimeCancelClickListener;
import app.ui.listeners.UseTimeDayClickListener;
import app.ui.listeners.UseTimeIntervalSwitchListener;
import app.ui.listeners.UseTimeLayoutClickListener;
import app.ui.listeners.UseTimeRadioClickListener;
import app.ui.listeners.UseTimeRefreshClickListener;
import app.ui.listeners.UseTimeResetClickListener;
import app.ui.listeners.UseTimeScheduleClickListener;
import app.ui.listeners.UseTimeCopyClickListener;
import app.ui.listeners.UseTimeYesClickListener;
import app.util2.TalkingClockUtils;

import com.evtavo.whattimeisit.R;

import java.lang.ref.WeakReference;
import java.text.DateFormatSymbols;
import java.util.Arrays;

/**
 * Preference row that opens the use-time table: 24 hours on 7 weekdays (Monday = 0). The table is
 * stored in the alarm rows (row id = hour + 1, daysOfWeek bit d = the hour is used on day d, the
 * vibrate flag = the hour is used at all); saving enables the rows of used hours while the talking
 * clock is on, which arms the hourly alarms.
 */
public class UseTimePreference extends Preference {
    /**
     * The shared instance: the row inflated last, or the one getInstance created. The hourly-text
     * dialog works on its arrays.
     */
    public static UseTimePreference instance;
    /**
     * Both background tasks reset this to false when they finish.
     */
    public static boolean showProgress;
    public static boolean isCanceled;
    /**
     * ProgressTask sets this back to null in onPostExecute.
     */
    public static ProgressTask progressTask;

    public Context context;
    /**
     * When set, saveUseTime hands this reference to its task instead of making a new one.
     */
    public WeakReference<UseTimePreference> selfReference;
    public View mUseTimeView;
    /**
     * showLoading creates it once with its first message, and reload drops it. Later showLoading
     * calls reuse it and keep the old message.
     */
    public ProgressDialog progressDialog;

    /****************** Use Time (the same array objects as in HourlyTextPreference) ****************/
    public boolean[][] mIsNewCheckedHourOfDay;
    /**
     * Snapshot of the table as last loaded or saved. saveUseTimeValues copies the new table over
     * it.
     */
    public boolean[][] mIsOldCheckedHourOfDay;
    /**
     * The selected day's row of mIsNewCheckedHourOfDay, copied by updateUseTime. The hour boxes
     * show it and their clicks write it.
     */
    public boolean[] mIsNewCheckedHour;
    public boolean[] mIsOldCheckedHour;
    public boolean[] mIsSelectedRadioDay;
    /**
     * A cell is stored only when both the cell and its day's flag are true. Loading sets a day's
     * flag when any hour is stored for it.
     */
    public boolean[] mUseDays;
    public boolean[] savedDayActive;

    /**
     * Monday first, like the day bits: index 0 is Monday and 6 is Sunday.
     */
    public String[] dayLabels;

    public AlertDialog dialog;
    public View contentView;
    public ImageView iconView;
    public TextView dayNameView;
    public CheckBox[] hourBoxes;
    public RadioButton monRadio, tueRadio, wedRadio, thuRadio, friRadio, satRadio, sunRadio;
    public View intervalView1, intervalView2, intervalView3, intervalView4;
    public View yesView, refreshView;

    /**
     * Monday-first index 0 to 6. It indexes dayLabels and the first dimension of both tables.
     */
    public int selectedDay;
    public int previousDay;
    /**
     * showUseTimeDialog resets this to -1 (View.NO_ID), and UseTimeCopyClickListener then names
     * today instead of selectedDay.
     */
    public int selectedRadioId = -1;
    public boolean hasPreviousSelection;
    public boolean isDaySelected;
    public boolean radioChanging;
    /**
     * Set by every edit and cleared after a save or a reload from the alarm rows.
     */
    public boolean changed;
    public boolean okPending;
    /**
     * Number of true cells over all seven days, counted by refreshSelection(true).
     */
    public int enabledCount;
    public SaveUseTimeTask pendingTask;

    public UseTimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        instance = this;

        // getWeekdays is indexed by the Calendar day constants, with an empty entry at 0.
        // DAY_INDEX_MAP maps each Monday-first index to a position in that array.
        String[] weekdays = new DateFormatSymbols().getWeekdays();
        dayLabels = new String[7];
        for (int i = 0; i < 7; i++) {
            dayLabels[i] = weekdays[Alarm.DaysOfWeek.DAY_INDEX_MAP[i]];
        }
        initUseTimeArrays();
    }

    /**
     * Returns the shared instance, creating it with the given context when there is none yet.
     */
    public static UseTimePreference getInstance(Context context, boolean fromHourlyText) {
        // The context is used only when an instance must be created. An existing instance keeps
        // its own context.
        if (instance == null) {
            instance = new UseTimePreference(context, null);
        }
        return instance;
    }

    public void setSelfReference(WeakReference<UseTimePreference> selfReference) {
        this.selfReference = selfReference;
    }

    /**
     * Allocates only missing arrays, so arrays shared with HourlyTextPreference stay the same
     * objects.
     */
    public void initUseTimeArrays() {
        if (mIsNewCheckedHourOfDay == null) mIsNewCheckedHourOfDay = new boolean[7][24];
        if (mIsOldCheckedHourOfDay == null) mIsOldCheckedHourOfDay = new boolean[7][24];
        if (mIsNewCheckedHour == null) mIsNewCheckedHour = new boolean[24];
        if (mIsOldCheckedHour == null) mIsOldCheckedHour = new boolean[24];
        if (mIsSelectedRadioDay == null) mIsSelectedRadioDay = new boolean[7];
        if (mUseDays == null) mUseDays = new boolean[7];
        if (savedDayActive == null) savedDayActive = new boolean[7];
    }

    /**
     * Reads the table from alarm rows 1 to 24 into the arrays, in place.
     */
    public void loadUseTimeValues() {
        // mUseDays is rebuilt from scratch by OR-ing every hour's days, so a day with no stored
        // hour comes out false.
        Arrays.fill(mUseDays, false);
        for (int hour = 0; hour < 24; hour++) {
            Alarm alarm = AlarmHelper.getAlarm(context.getContentResolver(), hour + 1);
            // A missing row, or a row with vibrate off, gives all seven days false for that hour.
            // Example: row 9 with vibrate on and the Monday and Friday bits set gives hour 8 on
            // days 0 and 4.
            boolean[] days = (alarm != null && alarm.vibrate) ? alarm.daysOfWeek.toBooleanArray() : new boolean[7];
            for (int day = 0; day < 7; day++) {
                mIsNewCheckedHourOfDay[day][hour] = days[day];
                // Both tables get the same value, so right after loading there are no unsaved
                // edits.
                mIsOldCheckedHourOfDay[day][hour] = days[day];
                mUseDays[day] |= days[day];
            }
        }
        System.arraycopy(mUseDays, 0, savedDayActive, 0, 7);
    }

    /**
     * Copies the selected day's row of the table into the per-hour arrays; today selects today first.
     */
    public void updateUseTime(boolean today) {
        if (today) {
            selectedDay = TalkingClockUtils.getToday();
        }
        // Only values are copied. The boxes on screen change when refreshSelection runs.
        for (int hour = 0; hour < 24; hour++) {
            mIsNewCheckedHour[hour] = mIsNewCheckedHourOfDay[selectedDay][hour];
            mIsOldCheckedHour[hour] = mIsOldCheckedHourOfDay[selectedDay][hour];
        }
    }

    /**
     * Makes the edited table the saved one and, with toAlarms, writes it into the alarm rows: a
     * row is marked used (vibrate) when its hour is on for a used day, and enabled when it is used
     * and the talking clock is on. AlarmHelper.updateAlarm arms the next alarm.
     */
    public void saveUseTimeValues(boolean toAlarms) {
        // Read once, so every row in this save sees the same on/off state.
        boolean appOn = TalkingClockUtils.isAppOn(context);
        for (int hour = 0; hour < 24; hour++) {
            Alarm.DaysOfWeek days = new Alarm.DaysOfWeek(0);
            for (int day = 0; day < 7; day++) {
                // A switched-off day keeps its cells in the arrays but writes no bit. Example:
                // hour 7 checked on Monday and Tuesday with Tuesday off stores only Monday.
                days.set(day, mIsNewCheckedHourOfDay[day][hour] && mUseDays[day]);
                // The old table takes the raw cells, including those of switched-off days.
                mIsOldCheckedHourOfDay[day][hour] = mIsNewCheckedHourOfDay[day][hour];
            }
            mIsOldCheckedHour[hour] = mIsNewCheckedHour[hour];
            // With toAlarms false no row is read, so only the in-memory snapshots change.
            Alarm alarm = toAlarms ? AlarmHelper.getAlarm(context.getContentResolver(), hour + 1) : null;
            if (alarm != null) {
                alarm.daysOfWeek = days;
                alarm.vibrate = days.isRepeating();
                // vibrate follows the mask's isRepeating result, and enabled also needs the
                // talking clock on. With the app off, every row is written disabled but keeps its
                // days.
                alarm.enabled = alarm.vibrate && appOn;
                AlarmHelper.updateAlarm(context, alarm);
            }
        }
        System.arraycopy(mUseDays, 0, savedDayActive, 0, 7);
    }

    /**
     * The notification shows the use-time state, so it is rebuilt after a save. Saves run off the
     * main thread, so the rebuild is posted to the main looper.
     */
    public void saveUseTimePreference() {
        new Handler(Looper.getMainLooper()).post(() -> TalkingClockUtils.showNotification(context));
    }

    public String getUseDaysString() {
        // The mask is built from mUseDays alone, whatever hours are checked, and DaysOfWeek
        // formats it with false.
        Alarm.DaysOfWeek days = new Alarm.DaysOfWeek(0);
        for (int day = 0; day < 7; day++) {
            days.set(day, mUseDays[day]);
        }
        return days.getDaysText(context, false);
    }

    /**
     * The hourly-text dialog saves off the main thread, so the views are updated through the main
     * looper.
     */
    public void updateSummary() {
        String days = getUseDaysString();
        // An empty day text is replaced by the not-used string.
        String summary = days.isEmpty() ? context.getString(R.string.settings_use_time_not) : days;
        new Handler(Looper.getMainLooper()).post(() -> setSummary(summary));
    }

    public void refreshSummary() {
        // Loading overwrites both tables, so calling this during an edit discards unsaved changes.
        loadUseTimeValues();
        updateSummary();
    }

    /**
     * Runs when the talking clock is switched on: the stored table is written again, which
     * enables its rows.
     */
    public void refresh(Context context, UseTimePreference preference) {
        preference.loadUseTimeValues();
        // The context parameter, not the field, is handed to the task. The task makes it the
        // preference's context before saving.
        new SaveUseTimeTask(new WeakReference<>(preference), context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void showLoading(Activity activity, String message) {
        // No dialog is built for a missing or finishing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(message);
        }
        progressDialog.show();
    }

    public void reload(Context context) {
        // The new context is in place before refreshSummary, so loading goes through its content
        // resolver. Nulling progressDialog makes the next showLoading build a dialog on the new
        // activity.
        this.context = context;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        refreshSummary();
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);
        // The row view is inflated once and returned on later binds, so the summary is loaded only
        // when the view is first created.
        if (mUseTimeView == null) {
            mUseTimeView = LayoutInflater.from(context).inflate(R.layout.z_preference, parent, false);
            ((ImageView) mUseTimeView.findViewById(R.id.iv_pref_icon)).setImageResource(R.drawable.ic_use_time);
            refreshSummary();
        }
        return mUseTimeView;
    }

    @Override
    protected void onClick() {
        super.onClick();
        showUseTimeDialog();
    }

    /**
     * Opens the table on today's day, read fresh from the alarm rows.
     */
    public void showUseTimeDialog() {
        TalkingClockUtils.vibrateTwice(context);
        // Existing arrays are kept, so loading fills the same objects that the hourly-text dialog
        // holds.
        initUseTimeArrays();
        loadUseTimeValues();
        // selectedDay becomes today here, before the radios are checked below.
        updateUseTime(true);
        selectedRadioId = -1;

        View view = LayoutInflater.from(context).inflate(R.layout.z_use_time_dialog, null);
        // getShortWeekdays has the same Calendar-indexed layout as getWeekdays, so DAY_INDEX_MAP
        // picks the short names in Monday-first order.
        String[] shortDays = new DateFormatSymbols().getShortWeekdays();
        // The array order matches the day index: radios[0] is Monday and radios[6] is Sunday.
        RadioButton[] radios = new RadioButton[]{
                monRadio = (RadioButton) view.findViewById(R.id.radio_table_mon),
                tueRadio = (RadioButton) view.findViewById(R.id.radio_table_tue),
                wedRadio = (RadioButton) view.findViewById(R.id.radio_table_wed),
                thuRadio = (RadioButton) view.findViewById(R.id.radio_table_thr),
                friRadio = (RadioButton) view.findViewById(R.id.radio_table_fri),
                satRadio = (RadioButton) view.findViewById(R.id.radio_table_sat),
                sunRadio = (RadioButton) view.findViewById(R.id.radio_table_sun)};
        UseTimeRadioClickListener radioListener = new UseTimeRadioClickListener(this);
        for (int day = 0; day < 7; day++) {
            radios[day].setText(shortDays[Alarm.DaysOfWeek.DAY_INDEX_MAP[day]]);
            radios[day].setChecked(day == selectedDay);
            radios[day].setOnClickListener(radioListener);
        }
        previousDay = selectedDay;
        hasPreviousSelection = true;
        // Only today's entry is set here. mIsSelectedRadioDay is cleared only by clearSelection.
        mIsSelectedRadioDay[selectedDay] = true;

        iconView = (ImageView) view.findViewById(R.id.use_time_day_icon);
        iconView.setOnClickListener(new UseTimeDayClickListener(this));
        dayNameView = (TextView) view.findViewById(R.id.use_time_day_name);

        GridLayout hoursView = (GridLayout) view.findViewById(R.id.use_time_hours);
        contentView = hoursView;
        hourBoxes = new CheckBox[24];
        for (int hour = 0; hour < 24; hour++) {
            // index and box are final copies for the click lambda, which runs after the loop has
            // ended.
            final int index = hour;
            final CheckBox box = new CheckBox(context);
            box.setText(context.getString(R.string.h, "" + hour));
            box.setOnClickListener(v -> {
                // A click writes the per-hour array and the table cell of selectedDay as it is at
                // click time.
                mIsNewCheckedHour[index] = box.isChecked();
                mIsNewCheckedHourOfDay[selectedDay][index] = box.isChecked();
                changed = true;
                // Checking an hour on an unused day switches the day on. Unchecking its last hour
                // does not switch it off.
                if (box.isChecked() && !mUseDays[selectedDay]) {
                    mUseDays[selectedDay] = true;
                    updateRadioViews();
                }
            });
            hourBoxes[hour] = box;
            hoursView.addView(box);
        }

        // The minute labels show the stored range_from_minutes and range_to_minutes, or 0 and 59
        // when they are unset.
        intervalView1 = view.findViewById(R.id.use_time_interval_1);
        intervalView2 = view.findViewById(R.id.use_time_interval_2);
        intervalView3 = view.findViewById(R.id.use_time_interval_3);
        intervalView4 = view.findViewById(R.id.use_time_interval_4);
        ((TextView) intervalView1).setText(R.string.custom_interval);
        ((TextView) intervalView2).setText(context.getString(R.string.m, "" + TalkingClockUtils.getPreferenceInt("range_from_minutes", 0, context)));
        ((TextView) intervalView3).setText(R.string.custom_to);
        ((TextView) intervalView4).setText(context.getString(R.string.m, "" + TalkingClockUtils.getPreferenceInt("range_to_minutes", 59, context)));
        CompoundButton intervalSwitch = (CompoundButton) view.findViewById(R.id.use_time_interval_switch);
        UseTimeIntervalSwitchListener intervalListener = new UseTimeIntervalSwitchListener(this);
        intervalSwitch.setChecked(TalkingClockUtils.getPreferenceBool("use_time_interval_switch", false, context));
        // setChecked above fires nothing because no listener is set yet. The listener is therefore
        // run once by hand, so the interval views start in the saved switch state.
        intervalListener.onCheckedChanged(intervalSwitch, intervalSwitch.isChecked());
        intervalSwitch.setOnCheckedChangeListener(intervalListener);

        view.findViewById(R.id.use_time_title).setOnClickListener(new UseTimeScheduleClickListener(this));
        view.findViewById(R.id.use_time_copy).setOnClickListener(new UseTimeCopyClickListener(this));
        view.findViewById(R.id.use_time_reset).setOnClickListener(new UseTimeResetClickListener(this));
        view.findViewById(R.id.use_time_cancel).setOnClickListener(new UseTimeCancelClickListener(this));
        view.findViewById(R.id.use_time_yes).setOnClickListener(new UseTimeYesClickListener(this));
        yesView = view.findViewById(R.id.use_time_yes);
        refreshView = view.findViewById(R.id.use_time_refresh);
        LinearLayout yesLayout = (LinearLayout) view.findViewById(R.id.use_time_yes_layout);
        yesLayout.setOnClickListener(new UseTimeLayoutClickListener(this, yesLayout));
        LinearLayout refreshLayout = (LinearLayout) view.findViewById(R.id.use_time_refresh_layout);
        refreshLayout.setOnClickListener(new UseTimeRefreshClickListener(this, refreshLayout));

        // updateRadioViews needs iconView and dayNameView, so it runs after they are found.
        // refreshSelection(true) then checks the boxes and counts the on cells.
        updateRadioViews();
        refreshSelection(true);

        // Kept in the field so that SaveUseTimeTask can dismiss it after a save.
        dialog = new AlertDialog.Builder(context, R.style.PauseDialog).setView(view).create();
        dialog.show();
    }

    /**
     * Shows whether the selected day is used, with its name and icon.
     */
    public void updateRadioViews() {
        isDaySelected = mUseDays[selectedDay];
        iconView.setImageResource(isDaySelected ? R.drawable.ic_use_time : R.drawable.ic_dnd_forwardslash_white);
        dayNameView.setText(isDaySelected ? dayLabels[selectedDay] : context.getString(R.string.not_use_the_day, dayLabels[selectedDay]));
    }

    /**
     * Sets the hour boxes from the per-hour array; countEnabled also counts the cells that are on.
     */
    public void refreshSelection(boolean countEnabled) {
        // hourBoxes is null until a dialog has been built, so the count still works before any
        // dialog is shown.
        if (hourBoxes != null) {
            for (int hour = 0; hour < 24; hour++) {
                hourBoxes[hour].setChecked(mIsNewCheckedHour[hour]);
            }
        }
        if (countEnabled) {
            enabledCount = 0;
            // Every day is counted, including days switched off in mUseDays. Example: hours 8 and
            // 9 on all seven days give 14.
            for (boolean[] hours : mIsNewCheckedHourOfDay) {
                for (boolean on : hours) {
                    if (on) enabledCount++;
                }
            }
        }
    }

    /**
     * Redraws an open table after the hourly-text dialog saved into the shared arrays.
     */
    public void refreshViews() {
        // The array copy runs on the calling thread. Only the view updates are posted to the main
        // looper.
        updateUseTime(false);
        if (hourBoxes != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                updateRadioViews();
                refreshSelection(false);
            });
        }
    }

    public void clearSelection() {
        Arrays.fill(mIsSelectedRadioDay, false);
    }

    /**
     * Turns the selected day on or off as a whole; its hours are kept.
     */
    public void updateSelectionState() {
        // changed is set on every flip, even if a second flip restores the saved state, because
        // nothing is compared with savedDayActive.
        mUseDays[selectedDay] = !mUseDays[selectedDay];
        changed = true;
        updateRadioViews();
    }

    public String getSelectedDayName() {
        return dayLabels[selectedDay];
    }

    /**
     * Copies the selected day's hours and use flag to every day.
     */
    public static void applyChanges(UseTimePreference preference) {
        for (int day = 0; day < 7; day++) {
            // When day reaches selectedDay, the flag and the row are copied onto themselves, so
            // the loop order does not matter.
            preference.mUseDays[day] = preference.mUseDays[preference.selectedDay];
            System.arraycopy(preference.mIsNewCheckedHourOfDay[preference.selectedDay], 0, preference.mIsNewCheckedHourOfDay[day], 0, 24);
        }
        preference.changed = true;
        // mIsNewCheckedHour already holds the selected day's row, which is the row copied
        // everywhere, so it needs no update.
        preference.refreshSelection(true);
    }

    public void saveUseTime() {
        // No context is passed, so the task keeps the preference's current context.
        pendingTask = new SaveUseTimeTask(selfReference != null ? selfReference : new WeakReference<>(this), null);
        pendingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Drops the unsaved edits: the table is read again from the alarm rows.
     */
    public void refreshUseTime() {
        loadUseTimeValues();
        updateUseTime(false);
        updateRadioViews();
        refreshSelection(true);
        changed = false;
    }

    public static ProgressTask createProgressTask(Context context, boolean horizontal) {
        return new ProgressTask(context, horizontal);
    }

    /**
     * Writes the table into the alarm rows off the main thread, then closes the dialog. A given
     * context replaces the preference's own.
     */
    public static class SaveUseTimeTask extends AsyncTask<Void, Void, Void> {
        public WeakReference<UseTimePreference> preferenceReference;
        public Context context;

        public SaveUseTimeTask(WeakReference<UseTimePreference> preferenceReference, Context context) {
            this.preferenceReference = preferenceReference;
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // If the referent is gone, nothing is saved and onPostExecute returns early.
            UseTimePreference preference = preferenceReference.get();
            if (preference != null) {
                if (context != null) {
                    // Alarm rows are read and written through preference.context, so it is swapped
                    // before saving.
                    preference.context = context;
                }
                // Runs on a pool thread: 24 content-resolver reads, each followed by
                // AlarmHelper.updateAlarm.
                preference.saveUseTimeValues(true);
                preference.saveUseTimePreference();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            UseTimePreference preference = preferenceReference.get();
            if (preference == null) {
                return;
            }
            // onPostExecute runs on the main thread, so the dialog can be dismissed here directly.
            showProgress = false;
            preference.changed = false;
            // Reloads from the rows just written. Hours kept on a switched-off day were not
            // stored, so after this they read as unchecked.
            preference.refreshSummary();
            if (preference.dialog != null && preference.dialog.isShowing()) {
                preference.dialog.dismiss();
            }
        }
    }

    /**
     * Started by the cancel button after a reset or a copy to all days: reads the stored table
     * back under a progress dialog, so the unsaved change is dropped.
     */
    public static class ProgressTask extends AsyncTask<Void, Void, Void> {
        public Context context;
        public boolean horizontal;
        public ProgressDialog progressDialog;
        public WeakReference<ProgressTask> reference;

        public ProgressTask(Context context, boolean horizontal) {
            this.context = context;
            this.horizontal = horizontal;
        }

        /**
         * Stores the reference and starts the task at once. A second attach throws, because an
         * AsyncTask can execute only once.
         */
        public void attach(WeakReference<ProgressTask> reference) {
            this.reference = reference;
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @Override
        protected void onPreExecute() {
            // executeOnExecutor must be called on the main thread, and onPreExecute runs inside
            // that call, so the dialog is built there.
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(horizontal ? ProgressDialog.STYLE_HORIZONTAL : ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(context.getString(R.string.waiting));
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Works on the static instance, which is the row created last, not on a preference
            // passed in.
            if (instance != null) {
                instance.loadUseTimeValues();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (instance != null) {
                instance.updateSummary();
            }
            showProgress = false;
            // The static handle is cleared whether or not this task is the one stored in it.
            progressTask = null;
        }
    }
}
