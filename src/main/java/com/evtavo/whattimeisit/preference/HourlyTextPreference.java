/*
 * Backs the settings row for the spoken hourly texts and the full-screen dialog that edits one
 * text for each of 24 hours on each of 7 days, with Monday first. loadHourlyText reads the stored
 * texts into the static day maps and into the working array mTempHourlyTextsOnTheDay. The 24
 * editors show one day of that array, and checkChangedHourlyText copies any editor that differs
 * from the stored text back into the array and flags that cell. A day switch, the copy of one text
 * to many hours, and the reset each run as an AsyncTask that edits the array and its flags.
 * SaveAsyncTask then writes the flagged cells and the hour on/off grid shared with
 * UseTimePreference, and closes the dialog. All dialog state lives on the shared instance from
 * getInstance, so setDialogLayout and WaitDialogAsyncTask must build a dialog before the editors,
 * labels and listeners are used.
 */
package com.evtavo.whattimeisit.preference;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.preference.Preference;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.alarm.AlarmHelper;
import app.alarm2.Alarm;
import app.ui.listeners.HourlyDialogCancelListener;
import app.ui.listeners.HourlyDismissListener;
import app.ui.listeners.HourlyEditConfirmListener;
import app.ui.listeners.HourlyEditTextWatcher;
import app.ui.listeners.HourlyFocusChangeListener;
import app.ui.listeners.HourlyHourFocusListener;
import app.ui.listeners.HourlyGlobalLayoutListener;
import app.ui.listeners.HourlyHideCheckListener;
import app.ui.listeners.HourlyHourButtonListener;
import app.ui.listeners.HourlyLayoutClickListener;
import app.ui.listeners.HourlyLayoutUpClickListener;
import app.ui.listeners.HourlySaveClickListener;
import app.ui.listeners.HourlyOpenListener;
import app.ui.listeners.HourlyPlayClickListener;
import app.ui.listeners.HourlyPreviewClickListener;
import app.ui.listeners.HourlyRadioCheckRunnable;
import app.ui.listeners.HourlyRadioClickListener;
import app.ui.listeners.HourlyHideKeyboardRunnable;
import app.ui.listeners.HourlyResetClickListener;
import app.ui.listeners.HourlySentenceTextWatcher;
import app.ui.listeners.HourlyShowClickListener;
import app.ui.listeners.HourlyShowInputListener;
import app.util2.AdsUtils;
import app.util2.AppUtils;
import app.util2.SpeechPreview;
import app.util2.TalkingClockUtils;

import com.evtavo.whattimeisit.R;
import com.evtavo.whattimeisit.ui.SettingsActivity;

import java.lang.ref.WeakReference;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 정시 안내를 위한 문장 Preference
 */
public class HourlyTextPreference extends Preference {
    /**
     * Shared instance returned by getInstance. The dialog, the async tasks and getCurrentHourText
     * all work on this object. It need not be the preference object inflated into the settings
     * screen.
     */
    public static HourlyTextPreference mHourlyTextPreference;

    /**
     * These maps are static, so every instance shares the loaded texts. initDaysHourlyTextHash
     * replaces all seven maps together as soon as any one of them is null. Keys are hours 0 to 23,
     * and values are the stored text, or "" when nothing is stored.
     */
    public static ConcurrentHashMap<Integer, String> mMondayHourlyTexts;
    public static ConcurrentHashMap<Integer, String> mTuesdayHourlyTexts;
    public static ConcurrentHashMap<Integer, String> mWednesdayHourlyTexts;
    public static ConcurrentHashMap<Integer, String> mThursdayHourlyTexts;
    public static ConcurrentHashMap<Integer, String> mFridayHourlyTexts;
    public static ConcurrentHashMap<Integer, String> mSaturdayHourlyTexts;
    public static ConcurrentHashMap<Integer, String> mSundayHourlyTexts;

    /**
     * Indexed by hour, 0 to 23. getDayPrefix adds a day prefix in front, so day 2 and hour 9 give
     * the key wed_hourly_text_9. loadHourlyText uses that key both as the SharedPreferences file
     * name and as the key inside the file.
     */
    public static final String[] HOURLY_TEXT_KEYS = {
            "hourly_text_0",
            "hourly_text_1",
            "hourly_text_2",
            "hourly_text_3",
            "hourly_text_4",
            "hourly_text_5",
            "hourly_text_6",
            "hourly_text_7",
            "hourly_text_8",
            "hourly_text_9",
            "hourly_text_10",
            "hourly_text_11",
            "hourly_text_12",
            "hourly_text_13",
            "hourly_text_14",
            "hourly_text_15",
            "hourly_text_16",
            "hourly_text_17",
            "hourly_text_18",
            "hourly_text_19",
            "hourly_text_20",
            "hourly_text_21",
            "hourly_text_22",
            "hourly_text_23"};

    public boolean isUseTimeEnabled;
    public boolean isRadioMoved;
    /**
     * Cleared to null in SaveAsyncTask.onPostExecute once a save has finished.
     */
    public DialogInterface pendingDialog;
    /**
     * Source of the per-day hour on/off arrays. onClick passes null through showHourlyTextDialog,
     * so in that path prepareUseTimeValue fetches UseTimePreference.getInstance and loads its
     * values first.
     */
    public UseTimePreference mUseTimePreference;
    public boolean isDialogOpen;
    /**
     * Rebuilt around mDialogView on each WaitDialogAsyncTask.onPreExecute, and mMainDialog is
     * created from it.
     */
    public AlertDialog.Builder waitDialogBuilder;

    /**
     * Assigned from the inflated layout in setDialogLayout. They are null until the first dialog
     * is built and point at the newest layout after each rebuild. initHourEditTexts copies them
     * into mHourEditTexts under the keys 0 to 23.
     */
    public EditText hourEditText0 = null;
    public EditText hourEditText1 = null;
    public EditText hourEditText2 = null;
    public EditText hourEditText3 = null;
    public EditText hourEditText4 = null;
    public EditText hourEditText5 = null;
    public EditText hourEditText6 = null;
    public EditText hourEditText7 = null;
    public EditText hourEditText8 = null;
    public EditText hourEditText9 = null;
    public EditText hourEditText10 = null;
    public EditText hourEditText11 = null;
    public EditText hourEditText12 = null;
    public EditText hourEditText13 = null;
    public EditText hourEditText14 = null;
    public EditText hourEditText15 = null;
    public EditText hourEditText16 = null;
    public EditText hourEditText17 = null;
    public EditText hourEditText18 = null;
    public EditText hourEditText19 = null;
    public EditText hourEditText20 = null;
    public EditText hourEditText21 = null;
    public EditText hourEditText22 = null;
    public EditText hourEditText23 = null;
    /**
     * Assigned in setDialogLayout together with the matching slot of hourLabels, so field and slot
     * refer to the same view.
     */
    public TextView hourLabel0 = null;
    public TextView hourLabel1 = null;
    public TextView hourLabel2 = null;
    public TextView hourLabel3 = null;
    public TextView hourLabel4 = null;
    public TextView hourLabel5 = null;
    public TextView hourLabel6 = null;
    public TextView hourLabel7 = null;
    public TextView hourLabel8 = null;
    public TextView hourLabel9 = null;
    public TextView hourLabel10 = null;
    public TextView hourLabel11 = null;
    public TextView hourLabel12 = null;
    public TextView hourLabel13 = null;
    public TextView hourLabel14 = null;
    public TextView hourLabel15 = null;
    public TextView hourLabel16 = null;
    public TextView hourLabel17 = null;
    public TextView hourLabel18 = null;
    public TextView hourLabel19 = null;
    public TextView hourLabel20 = null;
    public TextView hourLabel21 = null;
    public TextView hourLabel22 = null;
    public TextView hourLabel23 = null;
    /**
     * Maps hour to editor. Code that works by hour goes through this map. get returns null for a
     * key outside 0 to 23, such as a selectedHour of -1, and getCurrentHourText turns that case
     * into an empty text.
     */
    public ConcurrentHashMap<Integer, EditText> mHourEditTexts = null;
    /**
     * Replaced in showHourlyTextDialog by the context that opens the dialog. Inflaters, dialogs,
     * toasts and resource lookups all use it.
     */
    public Context mContext = null;

    /**
     * Row view cached by onCreateView. It is inflated once and returned unchanged on later calls.
     */
    public View mPreferenceView = null;
    /**
     * Root of the inflated editor dialog. It is set at the end of setDialogLayout and cleared in
     * closeDialogBehavior. While it is non-null, showHourlyTextDialog does not inflate a new
     * layout.
     */
    public View mDialogView = null;
    public ImageView mIconView = null;
    public TextView mTitleView = null;
    public TextView mSummaryView = null;
    public TextView mDefaultMessageView = null;
    public TextView mAllTimeMessageView = null;
    /**
     * Shows the selected day and hour. updateSelectedDayLabels writes it with the text from
     * getTodayOrSelectedHour.
     */
    public AppCompatTextView mTimeSelectorView = null;

    /**
     * The most recent spinner from showProgressDialog. dismissProgressDialog closes only the
     * dialog this field points to, then sets the field to null.
     */
    public ProgressDialog progressDialog = null;

    /**
     * Created in WaitDialogAsyncTask.onPostExecute. setHourlyText attaches it to all 24 editors.
     */
    public View.OnFocusChangeListener mHourFocusListener = null;
    public View.OnClickListener mTimeButtonClickListener = null;
    public View.OnClickListener mFullEditButtonClickListener = null;
    /**
     * setHourlyText attaches it to all 24 editors. It removes the watcher first, so each editor
     * holds it only once across repeated calls.
     */
    public TextWatcher mTextWatcher = null;
    /**
     * Watches fullEditBox. A new watcher is created each time the full edit dialog is built.
     */
    public TextWatcher mFullTextWatcher = null;
    /**
     * Created on the first doPreview call, which does not play anything. Later calls reuse the
     * object and call its doPreview.
     */
    public SpeechPreview preview = null;
    /**
     * Zero means unset. WaitDialogAsyncTask.onPostExecute then stores the id of the hour 0 editor,
     * and it leaves any other value alone.
     */
    public int mFocusedEditTextId = 0;
    /**
     * The hour the dialog works on, normally 0 to 23, or -1 before any hour is chosen.
     * getSelectedTime, getCurrentHourText and the just-this-hour copy read it. It is set when the
     * dialog is built, by FocusScrollRunnable and by a full-edit button. doPreview also sets it
     * from getFocusedHour, which gives 24 when no editor has focus.
     */
    public int selectedHour = -1;
    /**
     * Hour of the last full-edit button pressed, or -1 when the view id matched no button.
     * showApplyAllTimeDialog uses it for a copy taken from the full edit box.
     */
    public int lastClickedHour = -1;

    /**
     * The editor dialog built in WaitDialogAsyncTask.onPreExecute. Cancelling it runs the cancel
     * listener registered there.
     */
    public AlertDialog mMainDialog = null;

    public TextView fullEditBoxTitleView = null;
    public TextView fullEditBoxMessageView = null;

    public SwitchCompat mShowDefaultSwitch = null;
    /**
     * Text field of the full edit dialog. SaveTextAsyncTask and showApplyAllTimeDialog read it
     * when isCurrent is false.
     */
    public AppCompatAutoCompleteTextView fullEditBox = null;
    public AppCompatTextView fullDialogSubTitle = null;
    /**
     * Null means the next full-edit button click builds a new full edit dialog.
     * closeDialogBehavior sets it back to null.
     */
    public View fullDialogView = null;

    /**
     * Cancelled by SaveTextAsyncTask.onPostExecute after a copy whose text came from the full edit
     * box.
     */
    public AlertDialog fullDialog = null;

    /**
     * Created by showApplyAllTimeDialog. Its two apply buttons do not close it;
     * SaveTextAsyncTask.onPostExecute cancels it once the copy is done.
     */
    public AlertDialog mApplyAllDialog = null;
    public AlertDialog.Builder applyAllDialogBuilder = null;
    public Button mApplyAllButton = null;

    public TextView hourlyLabelFull = null;

    public LinearLayout rootLayout = null;
    public RelativeLayout scrollViewLayout = null;
    public RelativeLayout timeBoardLayout = null;
    public RelativeLayout timeClockLayout = null;

    /**
     * Found in DialogShowListener.onShow. getTodayOrSelectedHour reads the checked id from it, so
     * it must be set before any day and hour label is built.
     */
    public RadioGroup dayRadioGroup = null;
    public AppCompatRadioButton mDayRadioMon = null;
    public AppCompatRadioButton mDayRadioTue = null;
    public AppCompatRadioButton mDayRadioWed = null;
    public AppCompatRadioButton mDayRadioThr = null;
    public AppCompatRadioButton mDayRadioFri = null;
    public AppCompatRadioButton mDayRadioSat = null;
    public AppCompatRadioButton mDayRadioSun = null;
    /**
     * Localized full weekday names for the default locale. The array is indexed by the Calendar
     * day constants, such as Calendar.MONDAY, rather than from zero.
     */
    public String[] weekdays = new DateFormatSymbols().getWeekdays();
    /**
     * Reorders the names so that index 0 is Monday and 6 is Sunday, the same order as
     * selectedDayIndex and the day maps.
     */
    public String[] mWeekdays = new String[]{
            weekdays[Calendar.MONDAY],
            weekdays[Calendar.TUESDAY],
            weekdays[Calendar.WEDNESDAY],
            weekdays[Calendar.THURSDAY],
            weekdays[Calendar.FRIDAY],
            weekdays[Calendar.SATURDAY],
            weekdays[Calendar.SUNDAY]};
    /**
     * The first three characters of each name, Monday first. For example, Monday gives Mon in an
     * English locale.
     */
    public String[] mWeekdaysGridView = new String[]{
            weekdays[Calendar.MONDAY].substring(0, 3),
            weekdays[Calendar.TUESDAY].substring(0, 3),
            weekdays[Calendar.WEDNESDAY].substring(0, 3),
            weekdays[Calendar.THURSDAY].substring(0, 3),
            weekdays[Calendar.FRIDAY].substring(0, 3),
            weekdays[Calendar.SATURDAY].substring(0, 3),
            weekdays[Calendar.SUNDAY].substring(0, 3)};
    /**
     * The first character of each name, in the same Monday-first order.
     */
    public String[] mWeekdaysShort = new String[]{
            weekdays[Calendar.MONDAY].substring(0, 1),
            weekdays[Calendar.TUESDAY].substring(0, 1),
            weekdays[Calendar.WEDNESDAY].substring(0, 1),
            weekdays[Calendar.THURSDAY].substring(0, 1),
            weekdays[Calendar.FRIDAY].substring(0, 1),
            weekdays[Calendar.SATURDAY].substring(0, 1),
            weekdays[Calendar.SUNDAY].substring(0, 1)};

    /**
     * Java copies the field values here at construction, when all 24 fields are still null. The
     * array therefore holds real views only after setDialogLayout assigns each slot together with
     * its field.
     */
    public TextView[] hourLabels = new TextView[]{
            hourLabel0,
            hourLabel1,
            hourLabel2,
            hourLabel3,
            hourLabel4,
            hourLabel5,
            hourLabel6,
            hourLabel7,
            hourLabel8,
            hourLabel9,
            hourLabel10,
            hourLabel11,
            hourLabel12,
            hourLabel13,
            hourLabel14,
            hourLabel15,
            hourLabel16,
            hourLabel17,
            hourLabel18,
            hourLabel19,
            hourLabel20,
            hourLabel21,
            hourLabel22,
            hourLabel23};

    public ImageButton fullEditButton0 = null;
    public ImageButton fullEditButton1 = null;
    public ImageButton fullEditButton2 = null;
    public ImageButton fullEditButton3 = null;
    public ImageButton fullEditButton4 = null;
    public ImageButton fullEditButton5 = null;
    public ImageButton fullEditButton6 = null;
    public ImageButton fullEditButton7 = null;
    public ImageButton fullEditButton8 = null;
    public ImageButton fullEditButton9 = null;
    public ImageButton fullEditButton10 = null;
    public ImageButton fullEditButton11 = null;
    public ImageButton fullEditButton12 = null;
    public ImageButton fullEditButton13 = null;
    public ImageButton fullEditButton14 = null;
    public ImageButton fullEditButton15 = null;
    public ImageButton fullEditButton16 = null;
    public ImageButton fullEditButton17 = null;
    public ImageButton fullEditButton18 = null;
    public ImageButton fullEditButton19 = null;
    public ImageButton fullEditButton20 = null;
    public ImageButton fullEditButton21 = null;
    public ImageButton fullEditButton22 = null;
    public ImageButton fullEditButton23 = null;
    /**
     * Holds nulls from construction until setDialogLayout fills each slot. setFullButtonBackground
     * and setHourlyText index it by hour, so the layout must exist before they run.
     */
    public ImageButton[] fullEditButtons = new ImageButton[]{
            fullEditButton0,
            fullEditButton1,
            fullEditButton2,
            fullEditButton3,
            fullEditButton4,
            fullEditButton5,
            fullEditButton6,
            fullEditButton7,
            fullEditButton8,
            fullEditButton9,
            fullEditButton10,
            fullEditButton11,
            fullEditButton12,
            fullEditButton13,
            fullEditButton14,
            fullEditButton15,
            fullEditButton16,
            fullEditButton17,
            fullEditButton18,
            fullEditButton19,
            fullEditButton20,
            fullEditButton21,
            fullEditButton22,
            fullEditButton23};

    /**
     * setDialogLayout gives it a HourlyPlayClickListener. WaitDialogAsyncTask.onPostExecute
     * replaces that with a HourlyPreviewClickListener.
     */
    public AppCompatImageButton playButton = null;
    /**
     * FocusScrollRunnable takes a third of this button's height off the scroll target, so the
     * focused editor stops that far below the top of the list.
     */
    public AppCompatImageButton useButton = null;
    public AppCompatImageButton initButton = null;

    /**
     * DialogShowListener.onShow stores its height in scrollPos when the dialog appears.
     */
    public CoordinatorLayout contentLayout = null;

    public int scrollPos = 0;

    public TextView hourlyLabel = null;
    /**
     * Day shown in the dialog, 0 (Monday) to 6 (Sunday); -1 means none yet. setHourlyText,
     * toggleHour and the change checks index arrays with it, so it must be in range before they
     * run.
     */
    public int selectedDayIndex = -1;
    /**
     * The day shown before a switch. MoveDayAsyncTask.onPreExecute copies selectedDayIndex here.
     * checkChangedHourlyText reads it when isMovingRadio is true and isForSave is false.
     */
    public int mOldSelectedDayIndex = -1;
    public int pendingDayRadioId = -1;
    /**
     * True while a day change is in progress. saveChangedSentence passes it on to
     * checkChangedHourlyText, and closeDialogBehavior resets it.
     */
    public boolean isMovingRadio = false;

    /******************** 문장 내용 **************************/
    public String[][] mTempHourlyTextsOnTheDay = null;//선택된 요일의 정시문장들을 입력받는 임시 String[][]
    /**
     * One flag per day, Monday first. A true entry makes saveChangedSentence save even when the
     * shown day has no changes. Day switches, the reset and SaveTextAsyncTask set these flags, and
     * closeDialogBehavior nulls the array.
     */
    public boolean[] mIsDayChangedText = null;
    /**
     * One flag per day. onShow clears every entry and marks today, and MoveDayAsyncTask marks the
     * day being left. saveUseTime hands this array to UseTimePreference as its selected-day array.
     */
    public boolean[] isDaySelected = null;

    public Button yesButton = null;
    public Button noButton = null;
    public Button initializationButton = null;

    /**
     * Takes focus when the layout is built, so no hour editor has focus until FocusScrollRunnable
     * moves it.
     */
    public TextView amLabel = null;

    public SaveAsyncTask saveAsyncTask = null;
    public ResetAsyncTask resetAsyncTask = null;

    public ScrollView hourScrollView = null;

    /**
     * Hour to focus when the dialog opens; -1 means the current hour is used instead.
     * closeDialogBehavior resets it to -1.
     */
    public int mCheckBoxIndexForFocus = -1;

    /**
     * After initDaysHourlyTextHash, its seven entries are the static day maps, Monday first. They
     * hold the stored texts that checkChangedHourlyText compares against and that
     * saveChangedHourlyTexts updates.
     */
    public ConcurrentHashMap<Integer, String>[] mDaysHashArray = null;//요일별 각 정시문장이 들어가있는 HashMap의 배열
    /**
     * Change flags indexed [day][hour], Monday first. saveChangedHourlyTexts writes only the cells
     * flagged true. checkChangedHourlyText sets or clears the flags of one day, while the reset
     * and SaveTextAsyncTask only set flags.
     */
    public boolean[][] mIsHourTextChanged = null;

    /****************** Use Time ****************/
    public boolean[] mIsNewCheckedHour = null;
    /**
     * After prepareUseTimeValue this is the same array object as
     * UseTimePreference.mIsNewCheckedHourOfDay. toggleHour writes into it, and setInitHourButton
     * and checkUseDays read it.
     */
    public boolean[][] mIsNewCheckedHourOfDay = null;//요일별, 시간별로 유즈타임의 온오프 상태를 저장하는 boolean[][]
    /**
     * After prepareUseTimeValue this and the other three on/off fields point at
     * UseTimePreference's arrays, so any write here changes that object's data too.
     */
    public boolean[] mIsOldCheckedHour = null;
    public boolean[][] mIsOldCheckedHourOfDay = null;//요일별, 시간별로 유즈타임의 온오프 상태를 저장하는 boolean[][]


    /**
     * Builds and shows the main dialog on the UI thread, creates the arrays and loads the texts on
     * a worker thread, then wires the listeners and fills the editors once loading is done. It
     * reaches the preference through a WeakReference.
     */
    public static class WaitDialogAsyncTask extends AsyncTask<Void, String, Void> {

        public WeakReference<HourlyTextPreference> hourlyTextPreferenceWeakReference;

        public WaitDialogAsyncTask(HourlyTextPreference hourlyTextPreference, HourlyPreviewClickListener listener) {
            hourlyTextPreferenceWeakReference = new WeakReference<>(hourlyTextPreference);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            final HourlyTextPreference hourlyTextPreference = hourlyTextPreferenceWeakReference.get();

            // The waiting toast appears first. onPostExecute cancels TalkingClockUtils.toast once
            // the editors are filled.
            TalkingClockUtils.showToast(hourlyTextPreference.mContext, R.string.waiting, true);
            String logString = "[HourlyTextPreference] WaitDialogAsyncTask onPreExecute() mDialogView: " + hourlyTextPreference.mDialogView;
            // The builder wraps the view inflated by setDialogLayout, so mDialogView must be
            // non-null here. setDialogLayout starts this task only after assigning it.
            hourlyTextPreference.waitDialogBuilder = new AlertDialog.Builder(hourlyTextPreference.mContext, R.style.PauseDialog);
            hourlyTextPreference.waitDialogBuilder.setView(hourlyTextPreference.mDialogView);

            hourlyTextPreference.mMainDialog = hourlyTextPreference.waitDialogBuilder.create();
            // The show listener finishes the setup that needs the dialog on screen: the
            // full-screen window, the day radios and today's selection.
            hourlyTextPreference.mMainDialog.setOnShowListener(new DialogShowListener(this, hourlyTextPreference));//리스너 등록
            // Cancelling closes the session through closeDialog, then initHourlyTextHashAsync
            // reloads every text from storage. That reload overwrites mTempHourlyTextsOnTheDay, so
            // edits that were not saved are dropped.
            hourlyTextPreference.mMainDialog.setOnCancelListener(
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (dialog != null) {
                                dialog.cancel();
                            }
                            closeDialog(hourlyTextPreference);
                            hourlyTextPreference.initHourlyTextHashAsync();
                        }
                    });

            Dialog mainDialog = hourlyTextPreference.mMainDialog;
            // Shows the dialog only if it is not already showing. Showing it leads to
            // DialogShowListener.onShow, which sets selectedDayIndex.
            if (mainDialog != null && !mainDialog.isShowing()) {
                hourlyTextPreference.mMainDialog.show();
            }
        }


        @Override
        public Void doInBackground(Void... params) {
            HourlyTextPreference hourlyTextPreference = hourlyTextPreferenceWeakReference.get();
            try {
                String logString = "[HourlyTextPreference] " + "WaitDialogAsyncTask doInBackground()";
                // Runs on a worker thread. An exception is reported through showErrorOnlyDebug and
                // does not stop onPostExecute, because doInBackground still returns normally.
                initEveryArray(hourlyTextPreference);
            } catch (Exception e) {
                AppUtils.showErrorOnlyDebug(hourlyTextPreference.mContext, WaitDialogAsyncTask.class.getSimpleName() + " ", e.getMessage());
            }

            return null;
        }

        @Override
        public void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            final HourlyTextPreference hourlyTextPreference = hourlyTextPreferenceWeakReference.get();
            String logString = "[HourlyTextPreference] " + "WaitDialogAsyncTask onPostExecute() mCheckBoxIndexForFocus = " + hourlyTextPreference.mCheckBoxIndexForFocus;

            //EDITTEXT
            if (hourlyTextPreference.mFocusedEditTextId == 0) {
                hourlyTextPreference.mFocusedEditTextId = hourlyTextPreference.hourEditText0.getId();    //첫번째 EditText의 id
            }

            // Replaces the play button listener that setDialogLayout set.
            hourlyTextPreference.playButton.setOnClickListener(new HourlyPreviewClickListener(hourlyTextPreference));

            /** 에딧텍스트 포커스 리스너 등록 */
            hourlyTextPreference.mHourFocusListener = new HourlyHourFocusListener(hourlyTextPreference);

            // These listeners must exist before setHourlyText below, which attaches them to the
            // 24 editors, time labels and full-edit buttons. Created afterwards, null would be
            // attached instead.
            hourlyTextPreference.mTimeButtonClickListener = new HourlyHourButtonListener(hourlyTextPreference);

            // Routes every full-edit button click to fullEditButtonClickListeners, which maps the
            // view id to an hour.
            hourlyTextPreference.mFullEditButtonClickListener = v -> hourlyTextPreference.fullEditButtonClickListeners(v);

            hourlyTextPreference.mTextWatcher = new HourlyEditTextWatcher(hourlyTextPreference);

            // Clicks on the empty areas of the scroll layout and of the root layout go to their
            // own listeners, both bound to this preference.
            hourlyTextPreference.scrollViewLayout.setOnClickListener(new HourlyLayoutClickListener(hourlyTextPreference));
            hourlyTextPreference.rootLayout.setOnClickListener(new HourlyLayoutUpClickListener(hourlyTextPreference));

            final Handler handler = new Handler(Looper.getMainLooper());
            // HourlyHideKeyboardRunnable runs 100 ms later on the main thread. The handler itself
            // is passed to it as well.
            handler.postDelayed(new HourlyHideKeyboardRunnable(hourlyTextPreference, handler), 100);
            final ViewTreeObserver treeObserver = hourlyTextPreference.mDialogView.getViewTreeObserver();
            if (treeObserver != null) {
                // The global layout listener is called on each layout pass of the dialog view, not
                // only once.
                treeObserver.addOnGlobalLayoutListener(new HourlyGlobalLayoutListener(hourlyTextPreference));
            }

            // Fills the 24 editors for selectedDayIndex from mTempHourlyTextsOnTheDay and attaches
            // the listeners created above. It needs selectedDayIndex in 0 to 6 and the arrays from
            // initEveryArray.
            hourlyTextPreference.setHourlyText();

            // Closes the spinner that DialogShowListener.onShow opened.
            hourlyTextPreference.dismissProgressDialog();

            if (TalkingClockUtils.toast != null) {
                TalkingClockUtils.toast.cancel();
            }

            Locale locale = hourlyTextPreference.mContext.getResources().getConfiguration().locale;
            // Reports the opening with the device country code taken from the current
            // configuration.
            TalkingClockUtils.sendAnalyticsEvent(hourlyTextPreference.mContext, "[HOURLY_TEXT]", "Dialog Opened", locale.getCountry());
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            HourlyTextPreference hourlyTextPreference = hourlyTextPreferenceWeakReference.get();
            // On cancellation only the spinner is closed; the main dialog stays as it is.
            HourlyTextPreference.dismissProgress(hourlyTextPreference);
        }

        /**
         * Runs when the main dialog appears. It makes the window fill the screen, shows the
         * spinner, binds the day headers and radios, and selects today before painting the hour
         * labels.
         */
        public static class DialogShowListener implements DialogInterface.OnShowListener {
            public final HourlyTextPreference hourlyPreference;

            public DialogShowListener(HourlyTextPreference.WaitDialogAsyncTask task, HourlyTextPreference hourlyPreference) {
                this.hourlyPreference = hourlyPreference;
            }

            @Override
            public void onShow(DialogInterface dialog) {
                new StringBuilder().append("[HourlyTextPreference] ").append("setOnShowListener() ");
                // Without a window the method returns here, leaving no day selected and no radio
                // listeners attached.
                Window window = this.hourlyPreference.mMainDialog.getWindow();
                if (window == null) {
                    return;
                }
                // Copies the current window attributes and changes only width, height and title,
                // so every other attribute keeps its value.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(window.getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                lp.setTitle(null);
                window.setAttributes(lp);
                // This spinner stays up until WaitDialogAsyncTask.onPostExecute calls
                // dismissProgressDialog.
                this.hourlyPreference.showProgressDialog(R.string.waiting, false);
                this.hourlyPreference.scrollPos = this.hourlyPreference.contentLayout.getHeight();
                // FocusScrollRunnable is posted to the scroll view and runs 100 ms later.
                this.hourlyPreference.hourScrollView.postDelayed(new FocusScrollRunnable(this), 100);
                // timeClockLayout is found only here, not in setDialogLayout.
                this.hourlyPreference.timeClockLayout = (RelativeLayout) this.hourlyPreference.mDialogView.findViewById(R.id.hourly_text_title_layout);
                TextView tvMon = (TextView) this.hourlyPreference.mDialogView.findViewById(R.id.tv_table_mon);
                TextView tvTue = (TextView) this.hourlyPreference.mDialogView.findViewById(R.id.tv_table_tue);
                TextView tvWed = (TextView) this.hourlyPreference.mDialogView.findViewById(R.id.tv_table_wed);
                TextView tvThu = (TextView) this.hourlyPreference.mDialogView.findViewById(R.id.tv_table_thr);
                TextView tvFri = (TextView) this.hourlyPreference.mDialogView.findViewById(R.id.tv_table_fri);
                TextView tvSat = (TextView) this.hourlyPreference.mDialogView.findViewById(R.id.tv_table_sat);
                TextView tvSun = (TextView) this.hourlyPreference.mDialogView.findViewById(R.id.tv_table_sun);
                this.hourlyPreference.dayRadioGroup = (RadioGroup) this.hourlyPreference.mDialogView.findViewById(R.id.radio_group);
                this.hourlyPreference.mDayRadioMon = (AppCompatRadioButton) this.hourlyPreference.mDialogView.findViewById(R.id.radio_table_mon);
                this.hourlyPreference.mDayRadioTue = (AppCompatRadioButton) this.hourlyPreference.mDialogView.findViewById(R.id.radio_table_tue);
                this.hourlyPreference.mDayRadioWed = (AppCompatRadioButton) this.hourlyPreference.mDialogView.findViewById(R.id.radio_table_wed);
                this.hourlyPreference.mDayRadioThr = (AppCompatRadioButton) this.hourlyPreference.mDialogView.findViewById(R.id.radio_table_thr);
                this.hourlyPreference.mDayRadioFri = (AppCompatRadioButton) this.hourlyPreference.mDialogView.findViewById(R.id.radio_table_fri);
                this.hourlyPreference.mDayRadioSat = (AppCompatRadioButton) this.hourlyPreference.mDialogView.findViewById(R.id.radio_table_sat);
                this.hourlyPreference.mDayRadioSun = (AppCompatRadioButton) this.hourlyPreference.mDialogView.findViewById(R.id.radio_table_sun);
                // Korean and Japanese use mWeekdaysShort and other locales use mWeekdaysGridView. Both need
                // at least 7 entries, with index 0 for Monday and 6 for Sunday, to match the tv_table ids.
                if (TalkingClockUtils.isKorean(this.hourlyPreference.mContext) || TalkingClockUtils.isJapanese(this.hourlyPreference.mContext)) {
                    tvMon.setText(this.hourlyPreference.mWeekdaysShort[0]);
                    tvTue.setText(this.hourlyPreference.mWeekdaysShort[1]);
                    tvWed.setText(this.hourlyPreference.mWeekdaysShort[2]);
                    tvThu.setText(this.hourlyPreference.mWeekdaysShort[3]);
                    tvFri.setText(this.hourlyPreference.mWeekdaysShort[4]);
                    tvSat.setText(this.hourlyPreference.mWeekdaysShort[5]);
                    tvSun.setText(this.hourlyPreference.mWeekdaysShort[6]);
                } else {
                    tvMon.setText(this.hourlyPreference.mWeekdaysGridView[0]);
                    tvTue.setText(this.hourlyPreference.mWeekdaysGridView[1]);
                    tvWed.setText(this.hourlyPreference.mWeekdaysGridView[2]);
                    tvThu.setText(this.hourlyPreference.mWeekdaysGridView[3]);
                    tvFri.setText(this.hourlyPreference.mWeekdaysGridView[4]);
                    tvSat.setText(this.hourlyPreference.mWeekdaysGridView[5]);
                    tvSun.setText(this.hourlyPreference.mWeekdaysGridView[6]);
                }
                // mIsDayChangedText survives earlier shows. isDaySelected is cleared on every show, so only
                // today ends up selected.
                if (this.hourlyPreference.mIsDayChangedText == null) {
                    this.hourlyPreference.mIsDayChangedText = new boolean[]{false, false, false, false, false, false, false};
                }
                if (this.hourlyPreference.isDaySelected == null) {
                    this.hourlyPreference.isDaySelected = new boolean[]{false, false, false, false, false, false, false};
                } else {
                    for (int dayIndex = 0; dayIndex < 7; dayIndex++) {
                        this.hourlyPreference.isDaySelected[dayIndex] = false;
                    }
                }
                // One listener instance serves all seven day radios.
                HourlyRadioClickListener mCheckRadioListener = new HourlyRadioClickListener(this.hourlyPreference);
                // Each radio gets the same id it was found by, which the switch below and
                // getTodayOrSelectedHour match against.
                this.hourlyPreference.mDayRadioMon.setId(R.id.radio_table_mon);
                this.hourlyPreference.mDayRadioTue.setId(R.id.radio_table_tue);
                this.hourlyPreference.mDayRadioWed.setId(R.id.radio_table_wed);
                this.hourlyPreference.mDayRadioThr.setId(R.id.radio_table_thr);
                this.hourlyPreference.mDayRadioFri.setId(R.id.radio_table_fri);
                this.hourlyPreference.mDayRadioSat.setId(R.id.radio_table_sat);
                this.hourlyPreference.mDayRadioSun.setId(R.id.radio_table_sun);
                this.hourlyPreference.mDayRadioMon.setOnClickListener(mCheckRadioListener);
                this.hourlyPreference.mDayRadioTue.setOnClickListener(mCheckRadioListener);
                this.hourlyPreference.mDayRadioWed.setOnClickListener(mCheckRadioListener);
                this.hourlyPreference.mDayRadioThr.setOnClickListener(mCheckRadioListener);
                this.hourlyPreference.mDayRadioFri.setOnClickListener(mCheckRadioListener);
                this.hourlyPreference.mDayRadioSat.setOnClickListener(mCheckRadioListener);
                this.hourlyPreference.mDayRadioSun.setOnClickListener(mCheckRadioListener);
                // The old day starts equal to the current one, so a first day switch compares the
                // editors against the stored texts of today.
                this.hourlyPreference.selectedDayIndex = TalkingClockUtils.getToday();
                this.hourlyPreference.mOldSelectedDayIndex = this.hourlyPreference.selectedDayIndex;
                this.hourlyPreference.isDaySelected[this.hourlyPreference.selectedDayIndex] = true;
                new StringBuilder().append("[HourlyTextPreference] ").append("setCheckTodayRadio()").append(" ").append("mSelectedRadioDayIndex").append(" = ").append(this.hourlyPreference.selectedDayIndex);
                new StringBuilder().append("[HourlyTextPreference] ").append("setCheckTodayRadio()").append(" ").append("mIsSelectedRadioDay").append("[").append("mSelectedRadioDayIndex").append("]").append(" = ").append(this.hourlyPreference.isDaySelected[this.hourlyPreference.selectedDayIndex]);
                // Checks the radio for the chosen index. An index outside 0 to 6 checks none, and
                // getTodayOrSelectedHour then returns an empty label.
                switch (this.hourlyPreference.selectedDayIndex) {
                    case 0:
                        this.hourlyPreference.dayRadioGroup.check(R.id.radio_table_mon);
                        break;
                    case 1:
                        this.hourlyPreference.dayRadioGroup.check(R.id.radio_table_tue);
                        break;
                    case 2:
                        this.hourlyPreference.dayRadioGroup.check(R.id.radio_table_wed);
                        break;
                    case 3:
                        this.hourlyPreference.dayRadioGroup.check(R.id.radio_table_thr);
                        break;
                    case 4:
                        this.hourlyPreference.dayRadioGroup.check(R.id.radio_table_fri);
                        break;
                    case 5:
                        this.hourlyPreference.dayRadioGroup.check(R.id.radio_table_sat);
                        break;
                    case 6:
                        this.hourlyPreference.dayRadioGroup.check(R.id.radio_table_sun);
                        break;
                }
                // Paints the 24 hour labels from today's on/off flags. It reads
                // mIsNewCheckedHourOfDay, which initEveryArray sets up through
                // prepareUseTimeValue.
                this.hourlyPreference.setInitHourButton();
                // Writes the day and hour text into the selector and the hourly label.
                HourlyTextPreference.updateSelectedDayLabels(this.hourlyPreference);
            }

            /**
             * Moves focus to one hour's editor, records that hour as selectedHour, puts the cursor
             * after its text, and scrolls the list so the editor is in view.
             */
            public static class FocusScrollRunnable implements Runnable {
                public final DialogShowListener showListener;

                public FocusScrollRunnable(DialogShowListener dialogShowListener) {
                    this.showListener = dialogShowListener;
                }

                @Override
                public void run() {
                    int currentHour = TalkingClockUtils.getCurrentHour();
                    if (this.showListener.hourlyPreference.mHourEditTexts == null) {
                        // Builds the map if initEveryArray has not done so yet. This needs the
                        // editor fields that setDialogLayout sets, because ConcurrentHashMap
                        // rejects null values.
                        this.showListener.hourlyPreference.initHourEditTexts();
                    }
                    int scrollX;
                    int scrollY;
                    EditText editText;
                    // A mCheckBoxIndexForFocus of -1 means no stored focus, so the current hour is used instead; either
                    // index must lie within the size of mHourEditTexts.
                    if (this.showListener.hourlyPreference.mCheckBoxIndexForFocus != -1) {
                        this.showListener.hourlyPreference.mHourEditTexts.get(this.showListener.hourlyPreference.mCheckBoxIndexForFocus).requestFocus();
                        this.showListener.hourlyPreference.selectedHour = this.showListener.hourlyPreference.mCheckBoxIndexForFocus;
                        scrollX = this.showListener.hourlyPreference.mHourEditTexts.get(this.showListener.hourlyPreference.selectedHour).getLeft();
                        // Example: an editor with its top at 900 px and a use button 120 px high
                        // gives scrollY = 900 - 120 / 3 = 860.
                        scrollY = this.showListener.hourlyPreference.mHourEditTexts.get(this.showListener.hourlyPreference.mCheckBoxIndexForFocus).getTop() - (this.showListener.hourlyPreference.useButton.getHeight() / 3);
                        editText = this.showListener.hourlyPreference.mHourEditTexts.get(this.showListener.hourlyPreference.mCheckBoxIndexForFocus);
                    } else {
                        this.showListener.hourlyPreference.mHourEditTexts.get(currentHour).requestFocus();
                        this.showListener.hourlyPreference.selectedHour = currentHour;
                        scrollX = this.showListener.hourlyPreference.mHourEditTexts.get(this.showListener.hourlyPreference.selectedHour).getLeft();
                        scrollY = this.showListener.hourlyPreference.mHourEditTexts.get(this.showListener.hourlyPreference.selectedHour).getTop() - (this.showListener.hourlyPreference.useButton.getHeight() / 3);
                        editText = this.showListener.hourlyPreference.mHourEditTexts.get(this.showListener.hourlyPreference.selectedHour);
                    }
                    // A selection at the text length places the cursor after the last character.
                    editText.setSelection(editText.getText().length());
                    StringBuilder logBuilder = new StringBuilder().append("[HourlyTextPreference] ").append("mCheckBoxIndexForFocus").append(" = ");
                    HourlyTextPreference preference = this.showListener.hourlyPreference;
                    StringBuilder logBuilder2 = logBuilder.append(preference.mCheckBoxIndexForFocus).append(" ").append("currentTime").append(" = ");
                    HourlyTextPreference scrollPreference = this.showListener.hourlyPreference;
                    StringBuilder logMessage = logBuilder2.append(currentHour).append(" ").append("x").append(" = ").append(scrollX).append(" ").append("y").append(" = ").append(scrollY);
                    // Scrolls smoothly to the editor's left edge and to the adjusted top computed
                    // above.
                    scrollPreference.hourScrollView.smoothScrollTo(scrollX, scrollY);
                }
            }
        }

    }

    /**
     * 요일별 정시 문장, Hourly text, Hour EditText, EditText 생성
     */
    public static void initEveryArray(HourlyTextPreference hourlyTextPreference) {

        /* 요일별 텍스트 변경 유무 */
        if (hourlyTextPreference.mIsDayChangedText == null)
            hourlyTextPreference.mIsDayChangedText = new boolean[]{false, false, false, false, false, false, false};

        /* 요일별 시간별 텍스트 변경 유무 */
        if (hourlyTextPreference.mIsHourTextChanged == null) {
            // closeDialogBehavior nulls this array and mIsDayChangedText, so each open starts
            // with no change flags. mTempHourlyTextsOnTheDay is not nulled there and keeps its
            // texts between opens.
            hourlyTextPreference.mIsHourTextChanged = new boolean[7][24];
        }

        /** 요일별 시간별 새 텍스트 저장 */
        if (hourlyTextPreference.mTempHourlyTextsOnTheDay == null) {
            // All 168 cells start as empty text, so setHourlyText shows the none hint for any cell
            // that no stored text fills.
            hourlyTextPreference.mTempHourlyTextsOnTheDay = new String[7][24];
            for (int i = 0; i < 7; i++) {
                for (int j = 0; j < 24; j++) {
                    hourlyTextPreference.mTempHourlyTextsOnTheDay[i][j] = "";
                }
            }
        }

        String logString = "[HourlyTextPreference] " + "initEveryArray() END ";

        // Creates the on/off arrays only if they are missing. prepareUseTimeValue then points both
        // fields at UseTimePreference's arrays in either of its branches.
        hourlyTextPreference.initCheckedArrays();
        hourlyTextPreference.prepareUseTimeValue();
        // Needs the 24 editor fields from setDialogLayout, because ConcurrentHashMap.put throws
        // NullPointerException on a null value.
        hourlyTextPreference.initHourEditTexts();//HourEditText생성


        // Texts are loaded only when TalkingClockUtils.isAppOn returns true; otherwise the cells
        // keep what they held.
        if (TalkingClockUtils.isAppOn(hourlyTextPreference.mContext)) {

            // The working array was created above if it was missing, so in practice this loads
            // only when mDaysHashArray is null.
            if (hourlyTextPreference.mDaysHashArray == null || hourlyTextPreference.mTempHourlyTextsOnTheDay == null) {

                hourlyTextPreference.initDaysHourlyTextHash(hourlyTextPreference.mContext);
            }
        }

    }

    /**
     * 키보드 숨기기
     */
    public static void hideKeyboard(HourlyTextPreference hourlyTextPreference) {
        // Uses the hour 0 editor's window token, so the dialog layout must already exist. A flags
        // value of 0 asks for no special hiding behavior.
        InputMethodManager inputMethodManager = (InputMethodManager) hourlyTextPreference.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(hourlyTextPreference.hourEditText0.getWindowToken(), 0);
        }
    }

    /**
     * 선택된 요일과 시간을 표시
     */
    public static void updateSelectedDayLabels(HourlyTextPreference hourlyTextPreference) {
        // Example: with Tuesday checked and selectedHour 14 in AM/PM mode, the text is the Tuesday
        // name, a space, then in single quotes the pm string, 2 and the time_hour string.
        // hourlyLabel gets the same text plus a colon and a space.
        String today = hourlyTextPreference.getTodayOrSelectedHour();
        hourlyTextPreference.mTimeSelectorView.setText(today);
        hourlyTextPreference.hourlyLabel.setText(today + ": ");
    }


    /**
     * Fills the map of hour to editor field. The map object is kept across calls and only its
     * entries are replaced, so it reaches a newly inflated layout only after this runs again.
     * Every field must be non-null, because ConcurrentHashMap rejects null values with
     * NullPointerException.
     */
    public void initHourEditTexts() {
        if (mHourEditTexts == null) {
            mHourEditTexts = new ConcurrentHashMap<>();
        }
        mHourEditTexts.put(0, hourEditText0);
        mHourEditTexts.put(1, hourEditText1);
        mHourEditTexts.put(2, hourEditText2);
        mHourEditTexts.put(3, hourEditText3);
        mHourEditTexts.put(4, hourEditText4);
        mHourEditTexts.put(5, hourEditText5);
        mHourEditTexts.put(6, hourEditText6);
        mHourEditTexts.put(7, hourEditText7);
        mHourEditTexts.put(8, hourEditText8);
        mHourEditTexts.put(9, hourEditText9);
        mHourEditTexts.put(10, hourEditText10);
        mHourEditTexts.put(11, hourEditText11);
        mHourEditTexts.put(12, hourEditText12);
        mHourEditTexts.put(13, hourEditText13);
        mHourEditTexts.put(14, hourEditText14);
        mHourEditTexts.put(15, hourEditText15);
        mHourEditTexts.put(16, hourEditText16);
        mHourEditTexts.put(17, hourEditText17);
        mHourEditTexts.put(18, hourEditText18);
        mHourEditTexts.put(19, hourEditText19);
        mHourEditTexts.put(20, hourEditText20);
        mHourEditTexts.put(21, hourEditText21);
        mHourEditTexts.put(22, hourEditText22);
        mHourEditTexts.put(23, hourEditText23);
    }

    /**
     * The summary is built at construction through makeSummary. getInstance passes null
     * attributes.
     */
    public HourlyTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        new StringBuilder().append("[HourlyTextPreference] ").append("HourlyTextPreference()").toString();
        mContext = context;

        makeSummary();
    }

    /**
     * Creates the shared instance on first use and returns the same object afterwards. Later calls
     * return it without using the given context; showHourlyTextDialog replaces mContext instead.
     */
    public static HourlyTextPreference getInstance(Context context) {
        String logString = "[HourlyTextPreference] " + "HourlyTextPreference() getInstance() mHourlyTextPreference: " + mHourlyTextPreference;
        if (mHourlyTextPreference == null) {
            logString = "[HourlyTextPreference] " + "HourlyTextPreference() getInstance NEW";
            mHourlyTextPreference = new HourlyTextPreference(context, null);
        }

        return mHourlyTextPreference;
    }


    /**
     * 맨처음 다이얼로그를 만들기 전 작업
     */
    public void showHourlyTextDialog(final Context context, UseTimePreference useTimePreference) {
        // Both fields are replaced on every call. onClick passes null for the use-time preference,
        // so prepareUseTimeValue fetches it later.
        mContext = context;
        mUseTimePreference = useTimePreference;

        String logString = "[HourlyTextPreference] " + "showHourlyTextDialog() 1.mDialogView = " + mDialogView;

        // closeDialogBehavior nulls mDialogView, so every open after a close inflates a fresh
        // layout. The hour shown is the current hour unless mCheckBoxIndexForFocus names one.
        if (mDialogView == null) {
            if (mCheckBoxIndexForFocus == -1) {
                selectedHour = TalkingClockUtils.getCurrentHour();
            } else {
                selectedHour = mCheckBoxIndexForFocus;
            }

            /****************** 다이얼로그 생성 ***************/
            setDialogLayout(context);

        } else {
            // With a layout kept from before, the view is only detached from its parent so it can
            // be added to a dialog again. This branch starts no task and shows no dialog.
            final ViewGroup parent = (ViewGroup) mDialogView.getParent();
            if (parent != null) {
                parent.removeView(mDialogView);
                logString = "[HourlyTextPreference] " + "setDialogLayout() removeView";
            }
        }


    }

    /**
     * Dialog Layout 설정
     */
    private void setDialogLayout(final Context context) {
        String logString = "[HourlyTextPreference] " + "setDialogLayout() mDialogView = " + mDialogView;


        // Throws before any field is assigned when the inflater service is missing.
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (mInflater == null) {
            throw new NullPointerException("setDialogLayout layoutInflater : null");
        }
        // Inflated without a parent; the AlertDialog built in WaitDialogAsyncTask becomes its
        // container.
        View view = mInflater.inflate(R.layout.z_sentence_hourly_dialog, null);

        LinearLayout sentence_go_to_full = (LinearLayout) view.findViewById(R.id.hourly_text_radio_include);

        contentLayout = (CoordinatorLayout) view.findViewById(R.id.hourly_sentence_content);
        rootLayout = (LinearLayout) view.findViewById(R.id.hourly_sentence_root_view);
        scrollViewLayout = (RelativeLayout) view.findViewById(R.id.scrollViewList);
        timeBoardLayout = (RelativeLayout) view.findViewById(R.id.hourly_sentence_board);
        amLabel = (TextView) view.findViewById(R.id.textview_dialog_am);

        playButton = (AppCompatImageButton) view.findViewById(R.id.hourly_sentence_play_button);
        // Animates the play button border between the primary and deep primary colors. The use and
        // reset buttons get the same treatment below.
        AppUtils.animateCircleBorder(
                playButton,
                AppUtils.getPrimaryColor(mContext),
                AppUtils.getPrimaryDeepColor(mContext),
                mContext);
        useButton = (AppCompatImageButton) view.findViewById(R.id.hourly_sentence_use_button);
        initButton = (AppCompatImageButton) view.findViewById(R.id.hourly_sentence_init_button);
        mDefaultMessageView = (TextView) view.findViewById(R.id.hourly_sentence_default_message);

        mAllTimeMessageView = (TextView) view.findViewById(R.id.hourly_sentence_hourly_message);
        hourlyLabel = (TextView) view.findViewById(R.id.hourly_sentence_hourly_label);
        mTimeSelectorView = (AppCompatTextView) view.findViewById(R.id.hourly_sentence_days);
        yesButton = (Button) view.findViewById(R.id.hourly_sentence_yes);
        noButton = (Button) view.findViewById(R.id.hourly_sentence_no);
        initializationButton = (Button) view.findViewById(R.id.hourly_sentence_initialization);

        hourScrollView = (ScrollView) view.findViewById(R.id.scrollView);
        hourEditText0 = (EditText) view.findViewById(R.id.editText_0);
        hourEditText1 = (EditText) view.findViewById(R.id.editText_1);
        hourEditText2 = (EditText) view.findViewById(R.id.editText_2);
        hourEditText3 = (EditText) view.findViewById(R.id.editText_3);
        hourEditText4 = (EditText) view.findViewById(R.id.editText_4);
        hourEditText5 = (EditText) view.findViewById(R.id.editText_5);
        hourEditText6 = (EditText) view.findViewById(R.id.editText_6);
        hourEditText7 = (EditText) view.findViewById(R.id.editText_7);
        hourEditText8 = (EditText) view.findViewById(R.id.editText_8);
        hourEditText9 = (EditText) view.findViewById(R.id.editText_9);
        hourEditText10 = (EditText) view.findViewById(R.id.editText_10);
        hourEditText11 = (EditText) view.findViewById(R.id.editText_11);
        hourEditText12 = (EditText) view.findViewById(R.id.editText_12);
        hourEditText13 = (EditText) view.findViewById(R.id.editText_13);
        hourEditText14 = (EditText) view.findViewById(R.id.editText_14);
        hourEditText15 = (EditText) view.findViewById(R.id.editText_15);
        hourEditText16 = (EditText) view.findViewById(R.id.editText_16);
        hourEditText17 = (EditText) view.findViewById(R.id.editText_17);
        hourEditText18 = (EditText) view.findViewById(R.id.editText_18);
        hourEditText19 = (EditText) view.findViewById(R.id.editText_19);
        hourEditText20 = (EditText) view.findViewById(R.id.editText_20);
        hourEditText21 = (EditText) view.findViewById(R.id.editText_21);
        hourEditText22 = (EditText) view.findViewById(R.id.editText_22);
        hourEditText23 = (EditText) view.findViewById(R.id.editText_23);

        // Each slot is written together with its field, because the array was built from null
        // values.
        fullEditButtons[0] = fullEditButton0 = (ImageButton) view.findViewById(R.id.full_edit_button_0);
        fullEditButtons[1] = fullEditButton1 = (ImageButton) view.findViewById(R.id.full_edit_button_1);
        fullEditButtons[2] = fullEditButton2 = (ImageButton) view.findViewById(R.id.full_edit_button_2);
        fullEditButtons[3] = fullEditButton3 = (ImageButton) view.findViewById(R.id.full_edit_button_3);
        fullEditButtons[4] = fullEditButton4 = (ImageButton) view.findViewById(R.id.full_edit_button_4);
        fullEditButtons[5] = fullEditButton5 = (ImageButton) view.findViewById(R.id.full_edit_button_5);
        fullEditButtons[6] = fullEditButton6 = (ImageButton) view.findViewById(R.id.full_edit_button_6);
        fullEditButtons[7] = fullEditButton7 = (ImageButton) view.findViewById(R.id.full_edit_button_7);
        fullEditButtons[8] = fullEditButton8 = (ImageButton) view.findViewById(R.id.full_edit_button_8);
        fullEditButtons[9] = fullEditButton9 = (ImageButton) view.findViewById(R.id.full_edit_button_9);
        fullEditButtons[10] = fullEditButton10 = (ImageButton) view.findViewById(R.id.full_edit_button_10);
        fullEditButtons[11] = fullEditButton11 = (ImageButton) view.findViewById(R.id.full_edit_button_11);
        fullEditButtons[12] = fullEditButton12 = (ImageButton) view.findViewById(R.id.full_edit_button_12);
        fullEditButtons[13] = fullEditButton13 = (ImageButton) view.findViewById(R.id.full_edit_button_13);
        fullEditButtons[14] = fullEditButton14 = (ImageButton) view.findViewById(R.id.full_edit_button_14);
        fullEditButtons[15] = fullEditButton15 = (ImageButton) view.findViewById(R.id.full_edit_button_15);
        fullEditButtons[16] = fullEditButton16 = (ImageButton) view.findViewById(R.id.full_edit_button_16);
        fullEditButtons[17] = fullEditButton17 = (ImageButton) view.findViewById(R.id.full_edit_button_17);
        fullEditButtons[18] = fullEditButton18 = (ImageButton) view.findViewById(R.id.full_edit_button_18);
        fullEditButtons[19] = fullEditButton19 = (ImageButton) view.findViewById(R.id.full_edit_button_19);
        fullEditButtons[20] = fullEditButton20 = (ImageButton) view.findViewById(R.id.full_edit_button_20);
        fullEditButtons[21] = fullEditButton21 = (ImageButton) view.findViewById(R.id.full_edit_button_21);
        fullEditButtons[22] = fullEditButton22 = (ImageButton) view.findViewById(R.id.full_edit_button_22);
        fullEditButtons[23] = fullEditButton23 = (ImageButton) view.findViewById(R.id.full_edit_button_23);

        hourLabels[0] = hourLabel0 = (TextView) view.findViewById(R.id.time_0);
        hourLabels[1] = hourLabel1 = (TextView) view.findViewById(R.id.time_1);
        hourLabels[2] = hourLabel2 = (TextView) view.findViewById(R.id.time_2);
        hourLabels[3] = hourLabel3 = (TextView) view.findViewById(R.id.time_3);
        hourLabels[4] = hourLabel4 = (TextView) view.findViewById(R.id.time_4);
        hourLabels[5] = hourLabel5 = (TextView) view.findViewById(R.id.time_5);
        hourLabels[6] = hourLabel6 = (TextView) view.findViewById(R.id.time_6);
        hourLabels[7] = hourLabel7 = (TextView) view.findViewById(R.id.time_7);
        hourLabels[8] = hourLabel8 = (TextView) view.findViewById(R.id.time_8);
        hourLabels[9] = hourLabel9 = (TextView) view.findViewById(R.id.time_9);
        hourLabels[10] = hourLabel10 = (TextView) view.findViewById(R.id.time_10);
        hourLabels[11] = hourLabel11 = (TextView) view.findViewById(R.id.time_11);
        hourLabels[12] = hourLabel12 = (TextView) view.findViewById(R.id.time_12);
        hourLabels[13] = hourLabel13 = (TextView) view.findViewById(R.id.time_13);
        hourLabels[14] = hourLabel14 = (TextView) view.findViewById(R.id.time_14);
        hourLabels[15] = hourLabel15 = (TextView) view.findViewById(R.id.time_15);
        hourLabels[16] = hourLabel16 = (TextView) view.findViewById(R.id.time_16);
        hourLabels[17] = hourLabel17 = (TextView) view.findViewById(R.id.time_17);
        hourLabels[18] = hourLabel18 = (TextView) view.findViewById(R.id.time_18);
        hourLabels[19] = hourLabel19 = (TextView) view.findViewById(R.id.time_19);
        hourLabels[20] = hourLabel20 = (TextView) view.findViewById(R.id.time_20);
        hourLabels[21] = hourLabel21 = (TextView) view.findViewById(R.id.time_21);
        hourLabels[22] = hourLabel22 = (TextView) view.findViewById(R.id.time_22);
        hourLabels[23] = hourLabel23 = (TextView) view.findViewById(R.id.time_23);


        // The play button listener set here is replaced in WaitDialogAsyncTask.onPostExecute. The
        // yes, initialization and no buttons get the preview, save and show listeners, and the
        // last two also receive the opening context.
        playButton.setOnClickListener(new HourlyPlayClickListener(HourlyTextPreference.this));
        yesButton.setOnClickListener(new HourlyPreviewClickListener(HourlyTextPreference.this));
        initializationButton.setOnClickListener(new HourlySaveClickListener(HourlyTextPreference.this, context));
        noButton.setOnClickListener(new HourlyShowClickListener(HourlyTextPreference.this, context));
        initButton.setOnClickListener(new HourlyResetClickListener(HourlyTextPreference.this));

        // timeClockLayout is looked up only in DialogShowListener.onShow, so on the first open it
        // is still null here.
        AppUtils.setBackgroundSafe(timeClockLayout, AppUtils.createGradientDrawable(mContext, GradientDrawable.Orientation.TOP_BOTTOM));
        AppUtils.setBackgroundSafe(timeBoardLayout, AppUtils.createGradientDrawable(mContext, GradientDrawable.Orientation.TOP_BOTTOM));

        AppUtils.animateCircleBorder(useButton, AppUtils.getPrimaryColor(mContext), AppUtils.getPrimaryDeepColor(mContext), mContext);
        AppUtils.animateCircleBorder(initButton, AppUtils.getPrimaryColor(mContext), AppUtils.getPrimaryDeepColor(mContext), mContext);


        // The default message shows the text from getSpeechText with its flag set to true.
        mDefaultMessageView.setText(TalkingClockUtils.getSpeechText(mContext, true));
        sentence_go_to_full.setVisibility(View.VISIBLE);

        // Takes focus away from the hour editors while the layout is set up.
        amLabel.requestFocus();

        mDialogView = view;//mDialogView설정 (WaitDialogAsyncTask.onPreExecute에서 사용)

        // Started only after mDialogView is assigned. It runs on the thread pool, not the default
        // serial executor, so it does not queue behind other AsyncTasks. It works on the shared
        // instance from getInstance.
        WaitDialogAsyncTask waitDialogAsyncTask = new WaitDialogAsyncTask(HourlyTextPreference.getInstance(mContext), null);
        waitDialogAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }


    /**
     * Vibrates, then opens the dialog on the shared instance rather than on this row object, so
     * the session state lives on getInstance's object.
     */
    @Override
    public void onClick() {
        super.onClick();

        TalkingClockUtils.vibrateTwice(mContext);
        final HourlyTextPreference hourlyTextPreference = HourlyTextPreference.getInstance(mContext);

        hourlyTextPreference.showHourlyTextDialog(mContext, null);
    }


    @Override
    public View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);

        /**
         * 메인 액티비티 프리퍼런스 정시 안내 부분의 보여짐 영역
         */
        if (mPreferenceView == null) {
            // Inflates the row only once; later calls return the cached view, whatever parent they
            // pass.
            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (mInflater == null) {
                // Returns null, and so shows no row, when the inflater service is missing.
                return null;
            }
            mPreferenceView = mInflater.inflate(R.layout.z_preference, parent, false);
            mSummaryView = (TextView) mPreferenceView.findViewById(android.R.id.summary);
            mSummaryView.setMaxLines(10);
            mTitleView = (TextView) mPreferenceView.findViewById(android.R.id.title);
            mTitleView.setText(R.string.hourly_speaking_text_title);
            mSummaryView.setText(R.string.hourly_speaking_text_summary);
            mIconView = (ImageView) mPreferenceView.findViewById(R.id.iv_pref_icon);
            if (mIconView != null) {
                mIconView.setImageResource(R.drawable.ic_hourly_text);
            }


            // Loads the stored texts if they are not loaded yet and TalkingClockUtils.isAppOn
            // returns true.
            if (TalkingClockUtils.isAppOn(mContext)) {

                if (mDaysHashArray == null || mTempHourlyTextsOnTheDay == null) {
                    initDaysHourlyTextHash(mContext);//요일별 정시문장 초기화
                }
            }


            makeSummary();

        }

        return mPreferenceView;
    }

    /**
     * Builds a two-line summary. The first line is the current hour with the text from
     * getNextHourlyText; the second is the next hour with its stored text. An empty text gets the
     * none_text string after its bracketed hour, and when both are empty the default summary
     * resource replaces both lines. Only NullPointerException is caught, and it is shown through
     * AppUtils.showError.
     */
    public void makeSummary() {
        try {

            String logString = "[HourlyTextPreference] " + "Hourly makeSummary()";

            String summary = TalkingClockUtils.getNextHourlyText(mContext, null);
            // The modulo wraps the hour, so at 23 the next hour is (23 + 1) % 24 = 0.
            String next = TalkingClockUtils.getHourlyTextAt(mContext, (TalkingClockUtils.getCurrentHour() + 1) % 24);
            final String defaultSummary = mContext.getString(R.string.hourly_speaking_text_summary);
            // R.string.h formats the bare hour number for both bracketed labels.
            String hour = mContext.getString(R.string.h, "" + TalkingClockUtils.getCurrentHour());
            String nextHour = mContext.getString(R.string.h, "" + (TalkingClockUtils.getCurrentHour() + 1) % 24);
            String summaryLine = "[" + hour + "] " + summary;
            String nextLine = "[" + nextHour + "] " + next;
            if (TextUtils.isEmpty(summary)) {
                summaryLine = summaryLine + mContext.getString(R.string.none_text);
            }
            if (TextUtils.isEmpty(next)) {
                nextLine = nextLine + mContext.getString(R.string.none_text);
            }
            String fullSummary = summaryLine + "\n" + nextLine;

            if (TextUtils.isEmpty(summary) && TextUtils.isEmpty(next)) {
                fullSummary = defaultSummary;
            }

            setSummary(fullSummary);
        } catch (NullPointerException e) {
            String logString = "makeSummary() " + e.getMessage();
            AppUtils.showError(mContext, logString);
        }


    }

    /**
     * Called by SettingsActivity when the row's value changes; rebuilds the summary from the
     * stored texts.
     */
    public void refreshDays() {
        makeSummary();
    }

    /*****************Use Time Pick 데이터 불러오기  *********/
    public void prepareUseTimeValue() {
        // When no UseTimePreference was handed in, this fetches the shared one and makes it
        // create, load and update its arrays before they are borrowed.
        if (mUseTimePreference == null) {
            String logString = "[HourlyTextPreference] " + "prepareUseTimeValue() mUseTimePreference: " + mUseTimePreference;
            mUseTimePreference = UseTimePreference.getInstance(mContext, true);

            mUseTimePreference.initUseTimeArrays();

            mUseTimePreference.loadUseTimeValues();

            mUseTimePreference.updateUseTime(true);

            // Copies array references, not contents, so both objects edit the same arrays. The
            // other branch does the same without reloading.
            mIsNewCheckedHourOfDay = mUseTimePreference.mIsNewCheckedHourOfDay;
            mIsOldCheckedHourOfDay = mUseTimePreference.mIsOldCheckedHourOfDay;
            mIsNewCheckedHour = mUseTimePreference.mIsNewCheckedHour;
            mIsOldCheckedHour = mUseTimePreference.mIsOldCheckedHour;
        } else {
            String logString = "[HourlyTextPreference] " + "prepareUseTimeValue() mUseTimePreference: Not Null";
            mIsNewCheckedHourOfDay = mUseTimePreference.mIsNewCheckedHourOfDay;
            mIsOldCheckedHourOfDay = mUseTimePreference.mIsOldCheckedHourOfDay;
            mIsNewCheckedHour = mUseTimePreference.mIsNewCheckedHour;
            mIsOldCheckedHour = mUseTimePreference.mIsOldCheckedHour;
        }
    }


    /***
     * 문장이 담긴 SharedPreferences로부터 정시문장 삽입
     */
    public void initDaysHourlyTextHash(Context context) {
        String logString = "[HourlyTextPreference] " + "initDaysHourlyTextHash()";
        if (mDaysHashArray == null || mMondayHourlyTexts == null || mTuesdayHourlyTexts == null
                || mWednesdayHourlyTexts == null || mThursdayHourlyTexts == null || mFridayHourlyTexts == null
                || mSaturdayHourlyTexts == null || mSundayHourlyTexts == null) {//정시문장객체 생성 nullcheck
            mDaysHashArray = new ConcurrentHashMap[]{
                    mMondayHourlyTexts = new ConcurrentHashMap<>(),
                    mTuesdayHourlyTexts = new ConcurrentHashMap<>(),
                    mWednesdayHourlyTexts = new ConcurrentHashMap<>(),
                    mThursdayHourlyTexts = new ConcurrentHashMap<>(),
                    mFridayHourlyTexts = new ConcurrentHashMap<>(),
                    mSaturdayHourlyTexts = new ConcurrentHashMap<>(),
                    mSundayHourlyTexts = new ConcurrentHashMap<>()};
        }
        // Sized here if missing; the loop below fills all 168 cells.
        if (mTempHourlyTextsOnTheDay == null) {
            mTempHourlyTextsOnTheDay = new String[7][24];
        }

        for (int day = 0; day < 7; day++) {
            for (int hour = 0; hour < 24; hour++) {
                // Each loaded text goes into the day map, which stands for the stored state, and
                // into the working array. Earlier unsaved edits in the array are therefore
                // replaced.
                mDaysHashArray[day].put(hour, mTempHourlyTextsOnTheDay[day][hour] = loadHourlyText(day, hour, context));
            }
        }
    }

    /**
     * 정시문장 불러오기
     */
    public static String loadHourlyText(int days, int hour, Context context) {
        // Example: days 2 and hour 9 give wed_hourly_text_9. The hour must be 0 to 23 to index
        // HOURLY_TEXT_KEYS.
        String daysKey = getDayPrefix(days) + HOURLY_TEXT_KEYS[hour];
        // The key also names the SharedPreferences file, so each hour of each day is read from its
        // own file.
        SharedPreferences prefs = context.getSharedPreferences(daysKey, Context.MODE_PRIVATE);

        // A missing key gives an empty text.
        String hourlyText = prefs.getString(daysKey, "");

        return hourlyText;
    }

    /**
     * Maps 0 to 6 to the Monday-first prefixes. Any other value gets no prefix, so the key is the
     * bare hour key.
     */
    public static String getDayPrefix(int days) {
        switch (days) {
            case 0:
                return "mon_";
            case 1:
                return "tue_";
            case 2:
                return "wed_";
            case 3:
                return "thu_";
            case 4:
                return "fri_";
            case 5:
                return "sat_";
            case 6:
                return "sun_";
        }
        return "";
    }

    /**
     * 정시문장 프리퍼런스에 저장
     */
    public final void saveHourlyTextToPref(int days, int hour, String hourlyText, Context context) {
        // Builds the same key as loadHourlyText and hands the write to
        // TalkingClockUtils.savePreferenceString.
        String daysKey = getDayPrefix(days) + HOURLY_TEXT_KEYS[hour];
        TalkingClockUtils.savePreferenceString(daysKey, hourlyText, context);

        String logString = "[HourlyTextPreference] " + "saveHourlyTextToPref() days = " + days + " hour = " + hour + " daysKey = " + daysKey + " hourlyText = " + hourlyText + "\n";

    }

    /**
     * 빠른 편집 버튼에 클릭의 반전효과를 준다.
     *
     * @param fullButtonIndex Hour Index
     * @param context         Context
     */
    public void setFullButtonBackground(int fullButtonIndex, Context context) {
        // fullButtonIndex must be 0 to 23 to index fullEditButtons.
        AppUtils.animateBorder(fullEditButtons[fullButtonIndex], context);
    }

    /**
     * 빠른 편집 버튼 클릭: 해당 시간의 문장 편집 다이얼로그를 보여준다.
     */
    public void fullEditButtonClickListeners(View v) {
        int hour;
        // Maps the clicked button's id to its hour; an unknown id gives -1.
        switch (v.getId()) {
            case R.id.full_edit_button_0:
                hour = 0;
                break;
            case R.id.full_edit_button_1:
                hour = 1;
                break;
            case R.id.full_edit_button_2:
                hour = 2;
                break;
            case R.id.full_edit_button_3:
                hour = 3;
                break;
            case R.id.full_edit_button_4:
                hour = 4;
                break;
            case R.id.full_edit_button_5:
                hour = 5;
                break;
            case R.id.full_edit_button_6:
                hour = 6;
                break;
            case R.id.full_edit_button_7:
                hour = 7;
                break;
            case R.id.full_edit_button_8:
                hour = 8;
                break;
            case R.id.full_edit_button_9:
                hour = 9;
                break;
            case R.id.full_edit_button_10:
                hour = 10;
                break;
            case R.id.full_edit_button_11:
                hour = 11;
                break;
            case R.id.full_edit_button_12:
                hour = 12;
                break;
            case R.id.full_edit_button_13:
                hour = 13;
                break;
            case R.id.full_edit_button_14:
                hour = 14;
                break;
            case R.id.full_edit_button_15:
                hour = 15;
                break;
            case R.id.full_edit_button_16:
                hour = 16;
                break;
            case R.id.full_edit_button_17:
                hour = 17;
                break;
            case R.id.full_edit_button_18:
                hour = 18;
                break;
            case R.id.full_edit_button_19:
                hour = 19;
                break;
            case R.id.full_edit_button_20:
                hour = 20;
                break;
            case R.id.full_edit_button_21:
                hour = 21;
                break;
            case R.id.full_edit_button_22:
                hour = 22;
                break;
            case R.id.full_edit_button_23:
                hour = 23;
                break;
            default:
                hour = -1;
                break;
        }
        // Runs before the null check below, so even when no dialog is built the button animates
        // and lastClickedHour changes. The hour must be 0 to 23 at this point.
        setFullButtonBackground(hour, mContext);
        lastClickedHour = hour;
        Context context = mContext;
        // Editor of the clicked hour. Its text seeds the full edit box, the message view and the
        // analytics label.
        EditText hourEditText = mHourEditTexts.get(hour);
        // The edit dialog is only built while fullDialogView is null, and closeDialogBehavior
        // resets it. Otherwise the click only animates the button and records lastClickedHour.
        if (fullDialogView == null) {
            try {
                // A failure while reporting is only shown in debug builds, and the dialog is still
                // built.
                TalkingClockUtils.sendAnalyticsEvent(mContext, "[HOURLY_TEXT]", "FULL Dialog Opened", hourEditText.getText() != null ? hourEditText.getText().toString() : "");
            } catch (Exception e) {
                AppUtils.showErrorOnlyDebug(mContext, HourlyTextPreference.class.getSimpleName() + " ", e.getMessage());
            }
            TalkingClockUtils.vibrateTwice(context);
            // The full edit dialog works on the clicked hour from now on.
            selectedHour = lastClickedHour;
            // Focuses that hour's editor after 100 ms. The lambda reads selectedHour when it runs,
            // not when it is posted.
            new Handler(Looper.getMainLooper()).postDelayed(() -> mHourEditTexts.get(selectedHour).requestFocus(), 100L);
            fullDialogView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.z_sentence_hourly_dialog_full, null);
            fullDialogSubTitle = (AppCompatTextView) fullDialogView.findViewById(R.id.hourly_sentence_full_days);
            fullEditBox = (AppCompatAutoCompleteTextView) fullDialogView.findViewById(R.id.full_dialog_hourly_edit_box);
            fullEditBoxTitleView = (TextView) fullDialogView.findViewById(R.id.hourly_sentence_default_message);
            fullEditBoxMessageView = (TextView) fullDialogView.findViewById(R.id.hourly_sentence_hourly_message);
            mShowDefaultSwitch = (SwitchCompat) fullDialogView.findViewById(R.id.information_switch);
            mApplyAllButton = (Button) fullDialogView.findViewById(R.id.information_apply_every_time);
            hourlyLabelFull = (TextView) fullDialogView.findViewById(R.id.hourly_sentence_hourly_label);
            hourlyLabelFull.setText(R.string.hourly_sentence);
            AppUtils.setBackgroundSafe((RelativeLayout) fullDialogView.findViewById(R.id.information_time_clock_layout),
                    AppUtils.createPrimaryGradient(mContext));
            AppUtils.setBackgroundSafe(mApplyAllButton, AppUtils.createGradientDrawable(context, GradientDrawable.Orientation.TOP_BOTTOM));
            mShowDefaultSwitch.setOnCheckedChangeListener(new HourlyHideCheckListener(this));
            RelativeLayout infoLayout = (RelativeLayout) fullDialogView.findViewById(R.id.sentence_hourly_dialog_full_info_layout);
            // The information layout stays hidden in this dialog.
            infoLayout.setVisibility(View.GONE);
            // Writes the day and hour label, so it needs the selectedHour set above and a checked
            // day radio.
            setFullDialogTitle();
            AppUtils.setBackgroundSafe(fullDialogSubTitle, AppUtils.createGradientDrawable(mContext, GradientDrawable.Orientation.TOP_BOTTOM));
            AppUtils.setBackgroundSafe(infoLayout, AppUtils.createGradientDrawable(mContext, GradientDrawable.Orientation.TOP_BOTTOM));
            AlertDialog.Builder fullDialogBuilder = new AlertDialog.Builder(mContext, R.style.PauseDialog);
            fullDialogBuilder.setTitle(null);
            fullDialogBuilder.setIcon(R.drawable.ic_hourly_text);
            fullEditBoxTitleView.setText(TalkingClockUtils.getSpeechText(mContext, true));
            fullEditBoxMessageView.setText(hourEditText.getText());
            String logString = "[HourlyTextPreference] realTimeSentence() mFullPopUpEditBox = " + hourEditText.getText().toString();
            // An empty editor leaves the box without text; otherwise the box starts with the
            // hour's text.
            if (hourEditText.getText().toString().equalsIgnoreCase("")) {
                fullEditBox.setHint(hourEditText.getText().toString());
            } else {
                fullEditBox.setText(hourEditText.getText().toString());
            }
            fullEditBox.setOnFocusChangeListener(new HourlyFocusChangeListener(this));
            mFullTextWatcher = new HourlySentenceTextWatcher(this);
            // The watcher is added after the box is filled, so the initial fill is not reported to
            // it.
            fullEditBox.addTextChangedListener(mFullTextWatcher);
            // 커서를 문장 끝으로
            Editable editable = fullEditBox.getText();
            Selection.setSelection(editable, editable.length());
            fullDialogBuilder.setView(fullDialogView);
            fullDialogBuilder.setNegativeButton(android.R.string.no, new HourlyDialogCancelListener(this));
            // The confirm listener receives this hour's editor; the cancel and dismiss listeners
            // receive the preference.
            fullDialogBuilder.setPositiveButton(android.R.string.yes, new HourlyEditConfirmListener(this, hourEditText));
            // The apply-to-all button opens HourlyOpenListener with the context of this click.
            mApplyAllButton.setOnClickListener(new HourlyOpenListener(this, context));
            HourlyDismissListener dismissListener = new HourlyDismissListener(this);
            fullDialogBuilder.setOnDismissListener(dismissListener);
            fullDialogBuilder.setCancelable(true);
            fullDialog = fullDialogBuilder.create();
            Dialog dialog = fullDialog;
            if (dialog != null) {
                // HourlyShowInputListener runs when the full dialog appears.
                dialog.setOnShowListener(new HourlyShowInputListener(this));
            }
            if (!fullDialog.isShowing()) {
                fullDialog.show();
            }
        }
    }

    /**
     * Repaints the 24 hour labels for selectedDayIndex. Hour i uses the alarm with id i + 1, so
     * hour 0 reads alarm 1 and hour 23 reads alarm 24. A label is painted only when that alarm
     * exists and a day is chosen, after AlarmHelper.updateAlarm is called for it. An on flag gives
     * the primary circle border and white text, and an off flag gives the plain circle and grey
     * text. A NullPointerException stops the loop and is shown.
     */
    public final void setInitHourButton() {
        try {
            for (int i = 0; i < 24; i++) {
                Alarm alarm = AlarmHelper.getAlarm(mContext.getContentResolver(), i + 1);
                if (alarm != null && selectedDayIndex > -1) {

                    AlarmHelper.updateAlarm(mContext, alarm);

                    String logString = "[HourlyTextPreference] " + "setInitHourButton() mIsNewCheckedHourOfDay[" + selectedDayIndex + "][" + i + "] = " + mIsNewCheckedHourOfDay[selectedDayIndex][i];

                    if (mIsNewCheckedHourOfDay[selectedDayIndex][i]) {
                        AppUtils.animateCircleBorder(hourLabels[i], AppUtils.getPrimaryColor(mContext), AppUtils.getPrimaryDeepColor(mContext), mContext);
                        hourLabels[i].setTextColor(AppUtils.resolveColor(mContext, R.color.white));

                    } else {
                        AppUtils.applyCircleBackground(hourLabels[i], mContext);
                        hourLabels[i].setTextColor(AppUtils.resolveColor(mContext, R.color.material_grey_600));
                    }

                }
            }
        } catch (NullPointerException e) {
            String logString = "setInitHourButton() " + e.getMessage();
            AppUtils.showError(mContext, logString);
        }


    }

    /**
     * Flips one hour's on/off flag for the shown day, shows a delayed toast naming the hour and
     * its new state, repaints that label, and focuses the hour's editor. Example: hour 9 turned on
     * gives a toast with 9 and the time_hour string in quotes, followed by the use_the_time
     * string.
     */
    public void toggleHour(int hour) {
        // The local variable shadows the field, so a toggle does not change the field
        // selectedHour.
        int selectedHour = hour;

        String logString = "[HourlyTextPreference] " + "checkOnOffHourButton() selectedHour = " + selectedHour;
        TalkingClockUtils.vibrateTwice(mContext);

        // Writes into the array shared with UseTimePreference; nothing is saved until
        // saveUseTime.
        mIsNewCheckedHourOfDay[selectedDayIndex][selectedHour] = !mIsNewCheckedHourOfDay[selectedDayIndex][selectedHour];

        // Building these log strings indexes mIsOldCheckedHour and mIsNewCheckedHour, so both must
        // be non-null and the hour must lie within their length.
        logString = "[HourlyTextPreference] " + "checkOnOffHourButton() mIsOldCheckedHour[" + selectedHour + "] = " + mIsOldCheckedHour[selectedHour];

        logString = "[HourlyTextPreference] " + "checkOnOffHourButton() mIsNewCheckedHour[" + selectedHour + "] = " + mIsNewCheckedHour[selectedHour];

        if (mIsNewCheckedHourOfDay[selectedDayIndex][selectedHour]) {//on된경우
            StringBuilder tempString = new StringBuilder();
            tempString.append("'");
            tempString.append(selectedHour);
            tempString.append(mContext.getString(R.string.time_hour));
            tempString.append("'");
            String addString = mContext.getString(R.string.use_the_time);
            tempString.append(addString);
            TalkingClockUtils.showDelayedToast(10, tempString.toString(), Toast.LENGTH_SHORT, mContext);//설정한 시간 메시지 보여주기


            AppUtils.animateCircleBorder(hourLabels[selectedHour], AppUtils.getPrimaryColor(mContext), AppUtils.getPrimaryDeepColor(mContext), mContext);
            hourLabels[selectedHour].setTextColor(mContext.getResources().getColor(R.color.white));

        } else {//off된경우
            StringBuilder tempString = new StringBuilder();
            tempString.append("'");
            tempString.append(selectedHour);
            tempString.append(mContext.getString(R.string.time_hour));
            tempString.append("'");
            String addString = mContext.getString(R.string.use_not_the_time);
            tempString.append(addString);
            TalkingClockUtils.showDelayedToast(10, tempString.toString(), Toast.LENGTH_SHORT, mContext);


            AppUtils.applyCircleBackground(hourLabels[selectedHour], mContext);
            hourLabels[selectedHour].setTextColor(mContext.getResources().getColor(R.color.material_grey_600));

        }

        // The hour must be a key in mHourEditTexts.
        mHourEditTexts.get(selectedHour).requestFocus();//해당 view에 포커스가 가게


    }

    /**
     * Fills only null references, with all-false 7 by 24 arrays. Existing arrays and the per-hour
     * arrays are left as they are.
     */
    public void initCheckedArrays() {
        if (mIsOldCheckedHourOfDay == null) mIsOldCheckedHourOfDay = new boolean[7][24];
        if (mIsNewCheckedHourOfDay == null) mIsNewCheckedHourOfDay = new boolean[7][24];
    }

    /**
     * Decides whether anything needs saving and, if so, writes the flagged texts. With isForSave
     * true, checkChangedHourlyText looks at the shown day and copies differing editor texts into
     * the working array; a NullPointerException there counts as a change. Any day flagged in
     * mIsDayChangedText also counts. Example: an edit to Wednesday hour 9 while Wednesday is shown
     * makes the check return true, so saveChangedHourlyTexts runs. With no edits and no day flags
     * the method returns early.
     */
    public final void saveChangedSentence() {
        boolean isDayChanged;
        String logString = "[HourlyTextPreference] " + "saveChangedSentence  mIsMovingRadio = " + isMovingRadio;

        // 요일중에 하나라도 변경된게 있으면 저장
        try {
            isDayChanged = checkChangedHourlyText(isMovingRadio, true);
        } catch (NullPointerException e) {
            AppUtils.showTryAgainToast(mContext);
            AppUtils.showErrorOnlyDebug(mContext, HourlyTextPreference.class.getSimpleName() + " saveChangedSentence() ", e.getMessage());
            isDayChanged = true;
        }

        logString = "[HourlyTextPreference] " + "*********";


        try {
            for (int i = 0; i < 7; i++) {
                // If mIsDayChangedText is null, the NullPointerException is caught below, a retry
                // toast appears, and isDayChanged keeps the value the check gave.
                if (mIsDayChangedText[i]) {
                    isDayChanged = true;
                }

                logString = "[HourlyTextPreference] " + "saveChangedSentence  mIsDayChangedText[" + i + "] = " + mIsDayChangedText[i];
            }
        } catch (NullPointerException e) {
            AppUtils.showTryAgainToast(mContext);
            e.printStackTrace();
        }


        logString = "[HourlyTextPreference] " + "*********";

        // Both inner paths return without saving; the count only picks the log message. A
        // NullPointerException in the count falls through to the save below.
        if (!isDayChanged) {
            int isDayNotChanged = 0;
            try {
                for (int i = 0; i < 7; i++) {
                    if (!mIsDayChangedText[i]) {
                        isDayNotChanged++;
                    }
                }
                if (isDayNotChanged == 7) {
                    logString = "[HourlyTextPreference] " + "saveChangedSentence UseDay Nothing Changed!! ";
                    return;
                }
                logString = "[HourlyTextPreference] " + "saveChangedSentence NoDay Nothing Changed!! ";
                return;
            } catch (NullPointerException e) {
                AppUtils.showTryAgainToast(mContext);
                AppUtils.showErrorOnlyDebug(mContext, HourlyTextPreference.class.getSimpleName() + " ", e.getMessage());
            }

        }
        saveChangedHourlyTexts();
    }

    /**
     * Writes each flagged cell to its day map and to storage, starting with Monday hour 0. The
     * flags are left set, so a second call writes the same cells again until closeDialogBehavior
     * drops them. Any exception stops the whole loop and leaves the later cells unwritten.
     */
    public void saveChangedHourlyTexts() {
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 24; j++) {
                try {
                    if (mIsHourTextChanged[i][j]) {

                        String saveText = mTempHourlyTextsOnTheDay[i][j];

                        // The map is updated first, so later checkChangedHourlyText calls treat
                        // the new text as the stored one.
                        mDaysHashArray[i].put(j, saveText);


                        saveHourlyTextToPref(i, j, saveText, mContext);

                        String logString = "[HourlyTextPreference] " + "saveChangedSentence() " + "mDaysHashArray[" + i + "][" + j + "] = " + mDaysHashArray[i].get(j) + " saveText = " + saveText;
                    }
                } catch (NullPointerException e) {
                    AppUtils.showErrorOnlyDebug(mContext, HourlyTextPreference.class.getSimpleName() + " saveHourlyText() 1", e.getMessage());
                    AppUtils.showTryAgainToast(mContext);
                    return;
                } catch (Exception e) {
                    AppUtils.showErrorOnlyDebug(mContext, HourlyTextPreference.class.getSimpleName() + " saveHourlyText() 2", e.getMessage());
                    return;
                }
            }
        }
    }

    /**
     * 변경된 Use Time 설정 저장
     */
    public final void saveUseTime() {

        String logString = "[HourlyTextPreference] " + "saveUseTime()";

        try {
            // Makes sure the day arrays exist before they are handed over.
            initCheckedArrays();


            if (mUseTimePreference == null) {
                mUseTimePreference = UseTimePreference.getInstance(mContext, true);

            }
            // Pushes this object's array references into UseTimePreference, including
            // isDaySelected as its selected-day array.
            mUseTimePreference.mIsNewCheckedHourOfDay = mIsNewCheckedHourOfDay;
            mUseTimePreference.mIsOldCheckedHourOfDay = mIsOldCheckedHourOfDay;
            mUseTimePreference.mIsSelectedRadioDay = isDaySelected;

            mUseTimePreference.mIsOldCheckedHour = mIsOldCheckedHour;
            mUseTimePreference.mIsNewCheckedHour = mIsNewCheckedHour;

            // A day counts as used when at least one hour is on; see checkUseDays.
            mUseTimePreference.mUseDays = checkUseDays();//요일 사용 유무 확인
            // saveUseTimeValues and saveUseTimePreference run in that order. The use-days string
            // is then stored under key_my_use_days_set.
            mUseTimePreference.saveUseTimeValues(true);
            mUseTimePreference.saveUseTimePreference();

            TalkingClockUtils.savePreferenceString("key_my_use_days_set", mUseTimePreference.getUseDaysString(), mContext);

            // The views are refreshed only when UseTimePreference has its row view.
            if (mUseTimePreference.mUseTimeView != null) {
                mUseTimePreference.refreshViews();
                mUseTimePreference.updateSummary();
            }
        } catch (NullPointerException e) {
            // A NullPointerException shows a retry toast; other exceptions are only reported in
            // debug builds.
            AppUtils.showTryAgainToast(mContext);
            e.printStackTrace();
        } catch (Exception e) {
            AppUtils.showErrorOnlyDebug(mContext, HourlyTextPreference.class.getSimpleName() + " ", e.getMessage());
        }


    }


    /**
     * 다이얼로그를 종료한다
     */
    public static void closeDialog(HourlyTextPreference hourlyTextPreference) {
        hourlyTextPreference.closeDialogBehavior();

    }

    /**
     * Ends an editing session. It shows an interstitial ad and a notification, then resets the
     * focus hour, the day-switch state, the cached dialog views and the change flags, so the next
     * open inflates a fresh layout and starts with no flags.
     */
    public final void closeDialogBehavior() {
        try {
            AdsUtils.showInterstitialAd(mContext);
            TalkingClockUtils.showNotification(mContext);
            String logString = "[HourlyTextPreference] " + "closeDialogBehavior()";
            mCheckBoxIndexForFocus = -1;
            isMovingRadio = false;
            mDialogView = null;
            fullDialogView = null;
            mIsDayChangedText = null;
            mIsHourTextChanged = null;
            // A null mMainDialog throws here and is caught below; by then the state above has
            // already been reset.
            if (mMainDialog.isShowing()) {
                // dismissMainDialog cancels the dialog, which runs the cancel listener from
                // WaitDialogAsyncTask.onPreExecute. That listener calls closeDialog again and
                // reloads all texts from storage.
                dismissMainDialog();
            }
        } catch (Exception e) {
            AppUtils.showErrorOnlyDebug(mContext, HourlyTextPreference.class.getSimpleName() + " ", e.getMessage());
        }
    }

    public static void showProgress(HourlyTextPreference hourlyTextPreference, int msgId, boolean horizontal) {
        hourlyTextPreference.showProgressDialog(msgId, horizontal);
    }

    public static void showApplyDialog(final HourlyTextPreference hourlyTextPreference, final Context context, final boolean apply) {
        hourlyTextPreference.showApplyAllTimeDialog(context, apply);

    }


    /**
     * 편집한 문장을 선택한 시간 또는 모든 시간에 적용할지 묻는 다이얼로그
     *
     * @param isCurrent true: 현재 시간의 EditText 문장, false: 빠른 편집창의 문장
     */
    public final void showApplyAllTimeDialog(final Context context, final boolean isCurrent) {
        // An empty text only vibrates and shows a warning toast; the dialog is still built and
        // shown.
        if (isCurrent ? getCurrentHourText(context).equalsIgnoreCase("") : fullEditBox.getText().toString().equalsIgnoreCase("")) {
            TalkingClockUtils.vibrateAlert(context);
            TalkingClockUtils.showDelayedToast(100, context.getString(R.string.sentence_all_time_no_text), Toast.LENGTH_LONG, context);
        }
        TalkingClockUtils.vibrateTwice(context);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            AppUtils.showError(context, "showCopyText layoutInflater : null");
            return;
        }
        View applyView = inflater.inflate(R.layout.z_hourly_text_full_apply_all_time, null);
        Button applyTheTimeButton = (Button) applyView.findViewById(R.id.apply_just_the_time);
        Button applyAllTimeButton = (Button) applyView.findViewById(R.id.apply_every_all_time);
        // Only a copy from the shown editor gets a preview line. Example: selectedHour 9 with the
        // text Good morning shows 9, the time_hour string and :(Good morning) in the accent color.
        // An empty text shows none_text in red.
        if (isCurrent) {
            TextView applyTextView = (TextView) applyView.findViewById(R.id.apply_text);
            String currentText = getCurrentHourText(context);
            String applyText;
            if (!currentText.equalsIgnoreCase("")) {
                applyText = selectedHour + context.getString(R.string.time_hour) + ":(" + currentText + ")";
                applyTextView.setTextColor(AppUtils.resolveColor(context, R.color.colorAccent));
            } else {
                applyTextView.setTextColor(AppUtils.resolveColor(context, R.color.red));
                applyText = selectedHour + context.getString(R.string.time_hour) + ":("
                        + context.getString(R.string.none_text) + ")";
            }
            applyTextView.setText(applyText);
        }
        applyAllDialogBuilder = new AlertDialog.Builder(mContext, R.style.PauseDialog);
        applyAllDialogBuilder.setView(applyView);
        applyAllDialogBuilder.setTitle(R.string.sentence_all_time_to_go_title);
        mApplyAllDialog = applyAllDialogBuilder.create();
        applyTheTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Locale locale = mContext.getResources().getConfiguration().locale;
                TalkingClockUtils.sendAnalyticsEvent(mContext, "[HOURLY_TEXT]", "FULL JUST THE TIME", locale.getCountry());
                TalkingClockUtils.vibrateOnce(context);
                // The just-this-hour copy targets selectedHour for the editor text and
                // lastClickedHour for the full box text.
                saveTextToHour(isCurrent ? selectedHour : lastClickedHour, isCurrent);
            }
        });
        applyAllTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Locale locale = mContext.getResources().getConfiguration().locale;
                TalkingClockUtils.sendAnalyticsEvent(mContext, "[HOURLY_TEXT]", "FULL ALL TIME", locale.getCountry());
                TalkingClockUtils.vibrateOnce(context);
                // -100 tells SaveTextAsyncTask to copy into every hour of every day.
                saveTextToHour(-100, isCurrent);
            }
        });
        AppUtils.setBackgroundSafe(applyTheTimeButton, AppUtils.createGradientDrawable(mContext, GradientDrawable.Orientation.TOP_BOTTOM));
        AppUtils.setBackgroundSafe(applyAllTimeButton, AppUtils.createGradientDrawable(mContext, GradientDrawable.Orientation.TOP_BOTTOM));
        String noText = context.getString(android.R.string.no);
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        };
        // Only this negative button closes the dialog here. The apply buttons leave it open until
        // SaveTextAsyncTask.onPostExecute cancels it.
        mApplyAllDialog.setButton(DialogInterface.BUTTON_NEGATIVE, noText, cancelListener);
        if (!mApplyAllDialog.isShowing()) {
            mApplyAllDialog.show();
        }
    }

    /**
     * 빠른 편집 다이얼로그의 요일/시간 표시
     */
    public final void setFullDialogTitle() {
        // Margins are in pixels: 10 above and -5 below, which pulls the next view up by 5.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 10, 0, -5);
        fullDialogSubTitle.setLayoutParams(params);
        // Needs a checked day radio; with none checked, the label is empty.
        fullDialogSubTitle.setText(getTodayOrSelectedHour());
    }

    /**
     * 초기화 버튼을 눌렀을때 요일별 시간별 문장 리셋
     */
    public final void setDefaultHourlyTexts(Context context) {
        // Fills the working array for all seven days. Hours 8, 12 and 21 get their default strings
        // and every other hour gets empty text. Every cell and every day is flagged, so the next
        // save writes all 168 texts; nothing is stored here. mIsHourTextChanged and
        // mIsDayChangedText must be non-null.
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 24; j++) {
                /*기본 시간별 메세지*/

                if (j == 8) {
                    mTempHourlyTextsOnTheDay[i][j] = context.getString(R.string.hourly_text_default_8_am);
                } else if (j == 12) {
                    mTempHourlyTextsOnTheDay[i][j] = context.getString(R.string.hourly_text_default_12_pm);
                } else if (j == 21) {
                    mTempHourlyTextsOnTheDay[i][j] = context.getString(R.string.hourly_text_default_9_pm);
                } else {
                    mTempHourlyTextsOnTheDay[i][j] = "";
                }
                mIsHourTextChanged[i][j] = true;

            }
            mIsDayChangedText[i] = true;
        }

    }


    /**
     * Static access to getFocusedHour, which returns 24 when no editor has focus.
     */
    public static int getHour(HourlyTextPreference hourlyTextPreference) {
        return hourlyTextPreference.getFocusedHour();
    }


    /***************ASYNC TASK ******/
    public static class ResetAsyncTask extends AsyncTask<Void, String, String> {
        /**
         * This task's own spinner, separate from the outer progressDialog, so
         * dismissProgressDialog does not close it.
         */
        public ProgressDialog progressDialog = null;
        public boolean isUseDayOn = false;
        public WeakReference<HourlyTextPreference> hourlyTextPreferenceWeakReference;

        public ResetAsyncTask(HourlyTextPreference hourlyTextPreference, HourlyPreviewClickListener listener) {
            hourlyTextPreferenceWeakReference = new WeakReference<>(hourlyTextPreference);
        }

        @Override
        public void onPreExecute() {
            HourlyTextPreference hourlyTextPreference = hourlyTextPreferenceWeakReference.get();
            String logString = "[HourlyTextPreference] " + "ResetAsyncTask onPreExecute ";

            // The spinner is created and shown on the UI thread before the worker starts.
            progressDialog = new ProgressDialog(hourlyTextPreference.mContext);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(hourlyTextPreference.mContext.getString(R.string.loading_hourly_alarm));
            progressDialog.show();

            super.onPreExecute();
        }

        @Override
        public String doInBackground(Void... params) {
            HourlyTextPreference hourlyTextPreference = hourlyTextPreferenceWeakReference.get();
            try {
                String logString = "[HourlyTextPreference] " + "ResetAsyncTask doInBackground() isUseDayOn = " + isUseDayOn;
                // Changes only the working array and the flags, on a worker thread. Storage stays
                // untouched until a SaveAsyncTask runs.
                hourlyTextPreference.setDefaultHourlyTexts(hourlyTextPreference.mContext);
            } catch (Exception e) {
                AppUtils.showErrorOnlyDebug(hourlyTextPreference.mContext, ResetAsyncTask.class.getSimpleName() + " ", e.getMessage());
            }

            return "";
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            HourlyTextPreference hourlyTextPreference = hourlyTextPreferenceWeakReference.get();
            String logString = "[HourlyTextPreference] " + "ResetAsyncTask onPostExecute ";

            // Refreshes the editors of the shown day from the defaults, then closes this task's
            // own spinner.
            updateHourlyTexts(hourlyTextPreference, true);
            TalkingClockUtils.showDelayedToast(100, hourlyTextPreference.mContext.getString(R.string.sentence_applied), Toast.LENGTH_SHORT, hourlyTextPreference.mContext);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }
        }
    }

    /**
     * Saves the texts and the hour settings on a worker thread, between a spinner and closing the
     * dialog.
     */
    public static class SaveAsyncTask extends AsyncTask<Void, String, Void> {

        public WeakReference<HourlyTextPreference> hourlyTextPreferenceWeakReference;

        public SaveAsyncTask(HourlyTextPreference hourlyTextPreference, HourlyPreviewClickListener listener) {
            hourlyTextPreferenceWeakReference = new WeakReference<>(hourlyTextPreference);
        }

        @Override
        public void onPreExecute() {
            HourlyTextPreference hourlyTextPreference = hourlyTextPreferenceWeakReference.get();
            String logString = "[HourlyTextPreference] " + "SaveAsyncTask onPreExecute ";

            // Opens the shared spinner that onPostExecute closes through dismissProgressDialog.
            showProgress(hourlyTextPreference, R.string.loading_hourly_alarm, false);
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... params) {
            String logString = "[HourlyTextPreference] " + "SaveAsyncTask doInBackground ";
            HourlyTextPreference hourlyTextPreference = hourlyTextPreferenceWeakReference.get();

            notifyRadioMoved(hourlyTextPreference);

            // Texts are saved before the hour settings, and both steps run on the worker thread.
            hourlyTextPreference.saveChangedSentence();

            hourlyTextPreference.saveUseTime();

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            HourlyTextPreference hourlyTextPreference = hourlyTextPreferenceWeakReference.get();
            String logString = "[HourlyTextPreference] " + "SaveAsyncTask onPostExecute ";

            hourlyTextPreference.pendingDialog = null;
            hourlyTextPreference.dismissProgressDialog();
            TalkingClockUtils.showDelayedToast(10, hourlyTextPreference.mContext.getString(R.string.hourly_speaking_set_on), Toast.LENGTH_SHORT, hourlyTextPreference.mContext);

            // Closing also cancels the main dialog, whose cancel listener reloads the just-written
            // texts from storage.
            hourlyTextPreference.closeDialogBehavior();
            // Notifies the use-days row of the settings screen through its change listener, with
            // null as the new value.
            TalkingClockUtils.getSettingsActivity().useDaysPreference.callChangeListener(null);

            logString = "[HourlyTextPreference] " + "onPostExecute() mCheckBoxIndexForFocus = " + hourlyTextPreference.mCheckBoxIndexForFocus;
        }

    }

    /**
     * Switches the shown day. First, the editor texts of the day being left are compared with
     * storage, and any differences are copied into the working array. HourlyRadioCheckRunnable
     * then runs on a new thread with this task.
     */
    public static class MoveDayAsyncTask extends AsyncTask<Void, String, Void> {
        /**
         * The pressed day radio's view id. HourlyRadioCheckRunnable, which gets this task, reads
         * it.
         */
        public int targetRadioId;
        public WeakReference<HourlyTextPreference> hourlyTextPreferenceWeakReference;

        public MoveDayAsyncTask(HourlyTextPreference hourlyTextPreference, HourlyPreviewClickListener listener) {
            hourlyTextPreferenceWeakReference = new WeakReference<>(hourlyTextPreference);
        }


        @Override
        public void onPreExecute() {
            super.onPreExecute();

            HourlyTextPreference hourlyTextPreference = hourlyTextPreferenceWeakReference.get();
            // Set before the comparison; closeDialogBehavior resets isMovingRadio.
            hourlyTextPreference.isMovingRadio = true;
            hourlyTextPreference.isRadioMoved = true;
            // Must be taken before selectedDayIndex changes, since checkChangedHourlyText(true,
            // false) compares against this day.
            hourlyTextPreference.mOldSelectedDayIndex = hourlyTextPreference.selectedDayIndex;

            // The day being left is marked as selected.
            hourlyTextPreference.isDaySelected[hourlyTextPreference.mOldSelectedDayIndex] = true;
        }

        @Override
        public Void doInBackground(Void... params) {
            HourlyTextPreference hourlyTextPreference = hourlyTextPreferenceWeakReference.get();

            // Compares the editors with the stored texts of mOldSelectedDayIndex on the worker
            // thread.
            checkMovingRadio(hourlyTextPreference);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The runnable receives the task so it can read targetRadioId.
            new Thread(new HourlyRadioCheckRunnable(this)).start();


        }
    }

    public static void checkMovingRadio(HourlyTextPreference hourlyTextPreference) {

        hourlyTextPreference.setChangedMovingRadioTempValue();
    }

    public static void notifyRadioMoved(HourlyTextPreference hourlyTextPreference) {
        hourlyTextPreference.onRadioMoveDone();
    }

    public final void onRadioMoveDone() {
    }

    public final void setChangedMovingRadioTempValue() {
        String logString = "[HourlyTextPreference] " + "setChangedMovingRadioTempValue() mSelectedRadioItemIndexOld = " + mOldSelectedDayIndex + " mSelectedRadioDayIndex = " + selectedDayIndex;

        // A true result means some hour of the day being left differs from storage. That day is
        // flagged so the save writes it even after another day is shown.
        if (checkChangedHourlyText(true, false)) {
            mIsDayChangedText[mOldSelectedDayIndex] = true;
        }
    }

    public final void showProgressDialog(int msgId, boolean horizontal) {
        Activity activity = SettingsActivity.currentActivity;
        // Shows nothing while SettingsActivity.currentActivity is null or finishing. Each call
        // replaces progressDialog, so dismissProgressDialog can reach only the newest spinner.
        if (activity != null && !activity.isFinishing()) {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setProgressStyle(horizontal ? ProgressDialog.STYLE_HORIZONTAL : ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(mContext.getString(msgId));
            progressDialog.show();
        }
    }

    /**
     * Starts a thread that posts the dismissal to the UI thread of
     * SettingsActivity.currentActivity, so it can be called from any thread. The spinner is closed
     * and the field cleared only while that activity is alive and not finishing; otherwise the
     * field keeps its dialog.
     */
    public final void dismissProgressDialog() {
        // The catch covers only creating and starting the thread; errors inside run are not caught
        // here.
        try {
            new Thread(new Runnable() {

                @Override
                public void run() {

                    SettingsActivity.currentActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            if (progressDialog != null && progressDialog.isShowing()) {
                                Activity activity = SettingsActivity.currentActivity;
                                if (activity != null && !activity.isFinishing()) {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    progressDialog = null;
                                }
                            }
                        }

                    });

                }

            }).start();
        } catch (Exception e) {
            AppUtils.showErrorOnlyDebug(mContext, HourlyTextPreference.class.getSimpleName() + " dismissProgressDialog() ", e.getMessage());
        }
    }

    /**
     * Radio Group로 요일을 전환
     *
     * @param targetDay 전환될 목표 요일
     */
    public final void selectDay(int targetDay) {
        // Runs on the shared instance. The argument travels to the task as targetRadioId.
        MoveDayAsyncTask task = new MoveDayAsyncTask(getInstance(mContext), null);
        task.targetRadioId = targetDay;
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * @param timeWhere 적용할 시간 (-100: 모든 시간)
     */
    public final void saveTextToHour(int timeWhere, boolean isCurrent) {
        // -100 copies into every hour. Any other value copies into that hour on all seven days.
        SaveTextAsyncTask task = new SaveTextAsyncTask(getInstance(mContext), null);
        task.whichHour = timeWhere;
        task.isCurrent = isCurrent;
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void doPreview() {
        String logString = "[HourlyTextPreference] " + "doPreview mPreview = " + preview;
        // getFocusedHour gives 24 when no editor has focus. The first call only creates the
        // SpeechPreview; from the second call on, doPreview is called on the kept object.
        selectedHour = getFocusedHour();
        if (preview == null) {
            preview = new SpeechPreview(mContext, null, null);
        } else {
            preview.doPreview();
        }
    }


    /**
     * 새 문장이 변경되었는지 확인
     */
    public final boolean checkChangedHourlyText(boolean isMovingRadio, boolean isForSave) {

        // Day choice: isForSave uses selectedDayIndex regardless of isMovingRadio. Otherwise
        // isMovingRadio true picks mOldSelectedDayIndex and false picks selectedDayIndex. Example:
        // leaving Monday for Tuesday calls (true, false), so day 0 is checked.
        int RadioIndex;
        if (isMovingRadio) {
            RadioIndex = mOldSelectedDayIndex;//기존 요일 문장입력체크
        } else {
            RadioIndex = selectedDayIndex;//현재 클릭한 요일 문장입력체크
        }
        if (isForSave) {
            RadioIndex = selectedDayIndex;
        }


        String logString = "[HourlyTextPreference] " + "checkChangedHourlyText() isForSave = " + isForSave + " isMovingRadio = " + isMovingRadio + " radioIndex = " + RadioIndex;

        // Created here, all false, when null, e.g. right after closeDialogBehavior.
        if (mIsHourTextChanged == null) {
            mIsHourTextChanged = new boolean[7][24];
            for (int i = 0; i < 7; i++) {
                for (int j = 0; j < 24; j++) {
                    /* 모든 요일 시간별 체크 여부 초기화 */
                    mIsHourTextChanged[i][j] = false;
                }
            }
        }

        boolean isChanged = false;

        /** 저장값을 기준으로 로드하고 */
        for (int hourIndex = 0; hourIndex < mHourEditTexts.size(); hourIndex++) {

            String tempStringOld = mDaysHashArray[RadioIndex].get(hourIndex);//기존문장

            String tempStringNew = mHourEditTexts.get(hourIndex).getText().toString();//새문장

            logString = "[HourlyTextPreference] " + "checkChangedHourlyText() hour = " + hourIndex;

            logString = "[HourlyTextPreference] " + "checkChangedHourlyText() tempStringOld = " + tempStringOld;

            logString = "[HourlyTextPreference] " + "checkChangedHourlyText() tempStringNew = " + tempStringNew;


            /** 새 텍스트를 임시 String 저장소에 저장  */
            if (tempStringOld.equalsIgnoreCase(tempStringNew)) {

                mIsHourTextChanged[RadioIndex][hourIndex] = false;//변경되지 않음

            } else {
                mIsHourTextChanged[RadioIndex][hourIndex] = true;
                // Only changed hours are copied into the working array.
                mTempHourlyTextsOnTheDay[RadioIndex][hourIndex] = tempStringNew;//mTempHourlyTextsOnTheDay[요일][시간]에 저장


                logString = "[HourlyTextPreference] " + "checkChangedHourlyText() mTempHourlyTextsOnTheDay[" + RadioIndex + "][" + hourIndex + "] = " + mTempHourlyTextsOnTheDay[RadioIndex][hourIndex];

                isChanged = true;
            }

        }

        logString = "[HourlyTextPreference] " + "******** checkChangedHourlyText() changed = " + isChanged + "\n";
        return isChanged;
    }


    /**
     * A day counts as in use when at least one of its 24 hours is on. Example: Monday with hours 7
     * and 8 on gives true at index 0, while a Sunday with no hour on gives false at index 6. It
     * reads mIsNewCheckedHourOfDay, which must be 7 by 24.
     */
    public boolean[] checkUseDays() {

        String logString = "[HourlyTextPreference] " + "checkUseDays()";

        int timeOn;
        boolean[] returnArray = new boolean[]{true, true, true, true, true, true, true};

        for (int i = 0; i < 7; i++) {
            timeOn = 0;
            for (int j = 0; j < 24; j++) {
                logString = "[HourlyTextPreference] " + "checkUseDays() mIsNewCheckedHourOfDay[" + i + "][" + j + "] = " + mIsNewCheckedHourOfDay[i][j];
                if (mIsNewCheckedHourOfDay[i][j]) {
                    timeOn++;
                }
            }
            if (timeOn == 0) {
                returnArray[i] = false;
            } else {
                returnArray[i] = true;
            }

        }

        return returnArray;
    }


    //AsyncTask for modifying(edit) all of text(s)
    public static class SaveTextAsyncTask extends AsyncTask<Object, String, Object> {

        /**
         * -100 means every hour; any other value is the hour, 0 to 23, copied on all seven days.
         */
        public int whichHour;
        /**
         * True copies the text of the shown editor at selectedHour; false copies the text of the
         * full edit box.
         */
        public boolean isCurrent;
        public String text = "";
        public WeakReference<HourlyTextPreference> hourlyTextPreferenceWeakReference;

        public SaveTextAsyncTask(HourlyTextPreference hourlyTextPreference, HourlyPreviewClickListener listener) {
            hourlyTextPreferenceWeakReference = new WeakReference<>(hourlyTextPreference);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            HourlyTextPreference fullEditActivity = hourlyTextPreferenceWeakReference.get();
            HourlyTextPreference.showProgress(fullEditActivity, R.string.loading_hourly_alarm, false);


            // Read on the UI thread before the worker starts, so doInBackground works with a fixed
            // text.
            text = isCurrent ? HourlyTextPreference.getCurrentHourText(fullEditActivity.mContext) : fullEditActivity.fullEditBox.getText().toString();
            String logString = "[HourlyTextPreference] " + "saveTheTextToAllTimeOrTheTime() text = " + text;

            // Created here when closeDialogBehavior has nulled the flags array.
            if (fullEditActivity.mIsHourTextChanged == null) {
                fullEditActivity.mIsHourTextChanged = new boolean[7][24];
            }
        }

        @Override
        public Object doInBackground(Object[] params) {

            HourlyTextPreference fullEditActivity = hourlyTextPreferenceWeakReference.get();

            String logString = "[HourlyTextPreference] " + "saveTheTextToAllTimeOrTheTime() doInBackground whichHour = " + whichHour;


            try {
                // Example: whichHour 9 sets [d][9] for d = 0 to 6, which is 7 cells, while -100
                // sets all 168 cells. Nothing is stored here; a later save writes the flagged
                // cells.
                for (int i = 0; i < 7; i++) {
                    for (int j = 0; j < 24; j++) {
                        if (whichHour == -100) {// 모든 시간에 적용
                            fullEditActivity.mTempHourlyTextsOnTheDay[i][j] = text;
                            fullEditActivity.mIsHourTextChanged[i][j] = true;
                        } else {
                            if (whichHour == j) {
                                fullEditActivity.mTempHourlyTextsOnTheDay[i][j] = text;
                                fullEditActivity.mIsHourTextChanged[i][j] = true;
                            }
                        }

                    }
                    // Every day is flagged even when only one hour was set, so
                    // saveChangedSentence does not skip the save.
                    fullEditActivity.mIsDayChangedText[i] = true;

                }
            } catch (Exception e) {
                // Any exception ends the copy at that point and is reported only in debug builds.
                AppUtils.showErrorOnlyDebug(fullEditActivity.mContext, SaveTextAsyncTask.class.getSimpleName() + " ", e.getMessage());
            }


            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            HourlyTextPreference fullEditActivity = hourlyTextPreferenceWeakReference.get();
            dismissProgress(fullEditActivity);

            try {
                // -100 refreshes all 24 editors of the shown day from the working array. A
                // single-hour copy from the full box writes only that hour's editor, using the
                // none hint when the text is empty. A copy from the shown editor needs no refresh,
                // because that editor is the source.
                if (whichHour == -100) {
                    updateHourlyTexts(fullEditActivity, false);
                } else {
                    if (!isCurrent) {

                        if (text.equalsIgnoreCase("")) {
                            fullEditActivity.mHourEditTexts.get(whichHour).setHint(fullEditActivity.mContext.getString(R.string.hourly_sentence_none_hint));
                            fullEditActivity.mHourEditTexts.get(whichHour).setText("");
                        } else {
                            fullEditActivity.mHourEditTexts.get(whichHour).setText(text);
                        }


                    }
                }
            } catch (Exception e) {
                AppUtils.showErrorOnlyDebug(fullEditActivity.mContext, SaveTextAsyncTask.class.getSimpleName() + " ", e.getMessage());
            }


            // The full edit dialog is closed only when the copy was taken from it.
            if (!isCurrent && fullEditActivity.fullDialog.isShowing()) {
                fullEditActivity.fullDialog.cancel();
            }
            TalkingClockUtils.showDelayedToast(10, fullEditActivity.mContext.getString(R.string.copy_done), Toast.LENGTH_SHORT, fullEditActivity.mContext);


            // Closes the apply dialog that started the copy.
            if (fullEditActivity.mApplyAllDialog.isShowing()) {
                fullEditActivity.mApplyAllDialog.cancel();
            }


        }

    }

    public static void dismissProgress(HourlyTextPreference fullEditActivity) {
        fullEditActivity.dismissProgressDialog();
    }


    /**
     * Uses cancel rather than dismiss, so the cancel listener from
     * WaitDialogAsyncTask.onPreExecute runs.
     */
    public void dismissMainDialog() {
        Dialog mainDialog = mMainDialog;
        if (mainDialog != null) {
            mainDialog.cancel();
        }

    }


    /**
     * Refreshes the editors of the shown day through setHourlyText.
     */
    public static void updateHourlyTexts(HourlyTextPreference hourlyTextPreference, boolean isSettingsTextsApplied) {
        hourlyTextPreference.setHourlyText();
    }


    public final void setHourlyText() {
        // Needs the dialog layout and a selectedDayIndex of 0 to 6, because it reads
        // mTempHourlyTextsOnTheDay[selectedDayIndex] and looks up views in mDialogView.
        if (mHourEditTexts == null) {
            initHourEditTexts();
        }

        int j = 0;
        for (j = 0; j < 24; j++) {

            String tempSentence = mTempHourlyTextsOnTheDay[selectedDayIndex][j];


            String logString = "[HourlyTextPreference] " + "setHourlyText() mTempHourlyTextsOnTheDay" +
                    "[" + selectedDayIndex + "][" + j + "] = " + tempSentence;

            // An empty cell shows the none hint with no text. The text is cleared as well, so a
            // text from another day does not remain.
            if (tempSentence.equalsIgnoreCase("")) {

                mHourEditTexts.get(j).setHint(mContext.getString(R.string.hourly_sentence_none_hint));
                mHourEditTexts.get(j).setText("");

            } else {

                mHourEditTexts.get(j).setText(tempSentence);

            }

        }

        for (j = 0; j < 24; j++) {
            // The focus listener is set again on every call, replacing any earlier one.
            mHourEditTexts.get(j).setOnFocusChangeListener(mHourFocusListener);
            int resID_Time = 0;
            String idString_Time = "time_" + (j);
            // Finds each label by building its resource name, so ids time_0 to time_23 must exist.
            // These are the same views that setDialogLayout stored in hourLabels.
            resID_Time = mContext.getResources().getIdentifier(idString_Time, "id", mContext.getPackageName());
            TextView timeButton = ((TextView) mDialogView.findViewById(resID_Time));
            timeButton.setOnClickListener(mTimeButtonClickListener);//시작 시간 클릭 이벤트

            // 10 px of padding on each side.
            timeButton.setPadding(10, 10, 10, 10);
        }
        // The editors are filled before mTextWatcher is added, so on the first call the fill does
        // not reach the watcher. It is taken off first, so each editor holds it once.
        for (j = 0; j < mHourEditTexts.size(); j++) mHourEditTexts.get(j).removeTextChangedListener(mTextWatcher);
        for (j = 0; j < mHourEditTexts.size(); j++) mHourEditTexts.get(j).addTextChangedListener(mTextWatcher);

        String logString = "[HourlyTextPreference] " + "setOnFullButtonListener()";
        for (int i = 0; i < 24; i++) {
            int resID_Full_Button = 0;
            String idString_Full_Button = "full_edit_button_" + (i);
            // Uses the same name lookup for full_edit_button_0 to full_edit_button_23. The
            // listener goes on the looked-up view and the background on the fullEditButtons slot,
            // which setDialogLayout found by the same id.
            resID_Full_Button = mContext.getResources().getIdentifier(idString_Full_Button, "id", mContext.getPackageName());
            ImageButton hourly_full_edit_button = ((ImageButton) mDialogView.findViewById(resID_Full_Button));

            hourly_full_edit_button.setOnClickListener(mFullEditButtonClickListener);

            AppUtils.setBackgroundSafe(fullEditButtons[i], AppUtils.createGradientDrawable(mContext, GradientDrawable.Orientation.TOP_BOTTOM));
        }
    }

    /**
     * 선택된 요일의 정시문장을 보여준다.
     */
    public final void showHourlyText() {


        // The log string indexes isDaySelected, so it must be non-null. The method then fills the
        // editors for the shown day.
        String logString = "[HourlyTextPreference] " + "showHourlyText() mSelectedRadioDayIndex = " + selectedDayIndex;

        logString = "[HourlyTextPreference] " + "showHourlyText() mIsSelectedRadioDay[mSelectedRadioDayIndex] = " + isDaySelected[selectedDayIndex];

        setHourlyText();
    }

    /**
     * 정시문장 프리퍼런스 초기화를 메인쓰레드에서 수행
     */
    public final void initHourlyTextHashAsync() {
        // The new thread only posts the reload to the UI thread of
        // SettingsActivity.currentActivity. initDaysHourlyTextHash therefore runs on the UI thread
        // and replaces the working array with the stored texts.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SettingsActivity.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initDaysHourlyTextHash(mContext);
                    }
                });
            }
        }).start();
    }


    /**
     * Reads the text of the editor at selectedHour on the shared instance. Example: a selectedHour
     * of -1 or 24 finds no editor in the map and gives an empty text.
     */
    public static String getCurrentHourText(Context context) {

        if (mHourlyTextPreference == null) {
            mHourlyTextPreference = getInstance(context);
        }
        // Building the map here needs the editor fields to be set, because ConcurrentHashMap
        // rejects null values.
        if (mHourlyTextPreference.mHourEditTexts == null) mHourlyTextPreference.initHourEditTexts();

        String hourText;
        int index = mHourlyTextPreference.selectedHour;
        if (mHourlyTextPreference.mHourEditTexts.get(index) != null) {
            hourText = mHourlyTextPreference.mHourEditTexts.get(index).getText().toString();
        } else {
            hourText = "";
        }
        String logString = "[ToolsOfHourlyText] " + "getHourlyTextCurrentEditText index = " + index + " sentence = " + hourText;

        return hourText;
    }


    /**
     * Uses the full day names of the default locale, Monday first, with the hour from
     * getSelectedTime in single quotes.
     */
    public final String getTodayOrSelectedHour() {
        String today = "";
        String[] weekdays = new DateFormatSymbols().getWeekdays();
        String[] WEEKDAYS = new String[]{
                weekdays[Calendar.MONDAY],
                weekdays[Calendar.TUESDAY],
                weekdays[Calendar.WEDNESDAY],
                weekdays[Calendar.THURSDAY],
                weekdays[Calendar.FRIDAY],
                weekdays[Calendar.SATURDAY],
                weekdays[Calendar.SUNDAY]};

        // When no radio is checked, the id is -1, no case matches, and the result stays empty.
        switch (dayRadioGroup.getCheckedRadioButtonId()) {
            case R.id.radio_table_mon:
                today = WEEKDAYS[0] + " " + "'" + getSelectedTime() + "'";
                break;
            case R.id.radio_table_tue:
                today = WEEKDAYS[1] + " " + "'" + getSelectedTime() + "'";
                break;
            case R.id.radio_table_wed:
                today = WEEKDAYS[2] + " " + "'" + getSelectedTime() + "'";
                break;
            case R.id.radio_table_thr:
                today = WEEKDAYS[3] + " " + "'" + getSelectedTime() + "'";
                break;
            case R.id.radio_table_fri:
                today = WEEKDAYS[4] + " " + "'" + getSelectedTime() + "'";
                break;
            case R.id.radio_table_sat:
                today = WEEKDAYS[5] + " " + "'" + getSelectedTime() + "'";
                break;
            case R.id.radio_table_sun:
                today = WEEKDAYS[6] + " " + "'" + getSelectedTime() + "'";
                break;
        }

        String logString = "[HourlyTextPreference] " + "getTodayOrSelectedHour() today = " + today;
        return today;
    }

    /**
     * Turns selectedHour into 12-hour form followed by the time_hour string; AM/PM mode also puts
     * the am or pm string in front. Examples: 9 gives 9 with am, 12 gives 12 with pm, 14 gives 2
     * with pm, and 0 gives 0 with am. Without AM/PM mode the same numbers appear with no prefix.
     */
    public final String getSelectedTime() {
        boolean isAM = AmPmSwitchPreference.isAmPm(mContext);

        int selectedTime = 12;
        StringBuilder amString = new StringBuilder();

        if (isAM) {
            if (selectedHour >= 0 && selectedHour < 12) {
                selectedTime = selectedHour;
                amString.append(mContext.getString(R.string.am)).append(" ");

            } else {
                selectedTime = selectedHour - 12;
                if (selectedTime == 0) selectedTime = 12;//12시 예외처리
                amString.append(mContext.getString(R.string.pm)).append(" ");
            }
        } else {
            if (selectedHour >= 0 && selectedHour < 12) {
                selectedTime = selectedHour;
            } else {
                selectedTime = selectedHour - 12;
                if (selectedTime == 0) selectedTime = 12;//12시 예외처리
            }
        }


        String time = amString.toString() + selectedTime + mContext.getString(R.string.time_hour);


        String logString = "[HourlyTextPreference] " + "getSelectedTime() time = " + time;

        return time;
    }

    /**
     * 포커스가 있는 EditText의 시간, 없으면 EditText 개수
     */
    public final int getFocusedHour() {
        int hour = 0;
        if (mHourEditTexts != null) {
            // Stops at the first editor that has focus. Example: focus on the hour 7 editor
            // returns 7, and no focus runs the loop to 24. With no map the result is 0.
            for (; hour < mHourEditTexts.size() && !mHourEditTexts.get(hour).hasFocus(); hour++) {
            }
        }


        return hour;
    }

}
