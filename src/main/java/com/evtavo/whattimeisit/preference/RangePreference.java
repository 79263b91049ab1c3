/*
 * Preference row for choosing a minute range, from 0 to 59, that is saved and then applied to
 * alarms. The constructor loads both ends from saved preferences, and onCreateView inflates a
 * custom row once and passes title and summary taps to outside listener classes. showRangeDialog
 * builds a dialog around two number pickers; a non-null dialogBuilder marks a dialog as open and
 * blocks a second one until cancel, the negative button or a finished save sets it back to null.
 * Saving writes both preferences, runs saveRangeToAlarms on a pool thread behind a spinner, then
 * rebuilds the summary and shows a notification.
 */
package com.evtavo.whattimeisit.preference;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.alarm.AlarmHelper;

import app.alarm2.Alarm;
import app.ui.listeners.RangeClickListener;
import app.ui.listeners.RangeUpClickListener;
import app.ui.listeners.RangeFromChangeListener;
import app.ui.listeners.RangeToChangeListener;
import app.util2.AdsUtils;
import app.util2.TalkingClockUtils;
import app.util2.AppUtils;

import com.evtavo.whattimeisit.R;
import com.evtavo.whattimeisit.ui.SettingsActivity;

public class RangePreference extends Preference {
    /**
     * Replaced by the caller's context each time showRangeDialog runs, so the toasts, strings and
     * alarm updates that follow use that context.
     */
    public Context context = null;
    public TextView titleView;

    public View dialogView;
    public ProgressDialog progressDialog;
    public boolean isDialogShowing;

    // minutes
    public int fromMinutes = 0;
    /**
     * Both ends hold a minute of the hour, 0 to 59, the same range the pickers allow; 0 and 59 are
     * also the fallbacks the constructor uses when nothing is saved, so an unset range covers the
     * whole hour.
     */
    public int toMinutes = 59;

    /**
     * Created in setDialogDefaultLayout; the positive button reads their current values when it
     * saves.
     */
    public NumberPicker fromPicker, toPicker;

    private String logTag = "[RangePreference] ";

    /**
     * Both saved ends are read before setSummary, because makeSummary formats the fromMinutes and
     * toMinutes fields.
     */
    public RangePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        new Alarm.DaysOfWeek(0);
        this.context = context;
        String log = logTag + "RangePreference()";
        fromMinutes = TalkingClockUtils.getPreferenceInt("range_from_minutes", 0, this.context);
        toMinutes = TalkingClockUtils.getPreferenceInt("range_to_minutes", 59, this.context);

        // The two string resources are joined with no separator between them.
        setTitle(context.getString(R.string.range_title) + context.getString(R.string.temp_trial));
        setSummary(makeSummary());
    }

    /**
     * Inflated once and kept, so later onCreateView calls return the same row with its listeners
     * already attached.
     */
    public View rootView = null;
    public TextView summaryView = null;
    public ImageView iconView = null;
    @Override
    public View onCreateView(ViewGroup parent) {

        // The superclass view is created and then discarded; the row returned comes from the
        // custom layout instead.
        super.onCreateView(parent);
        if (rootView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (layoutInflater == null) {
                AppUtils.showError(getContext(), "IntervalPref setViewLayout() layoutInflater null");
            } else {
                // attachToRoot is false because the preference list adds the returned view to its
                // parent itself.
                rootView = layoutInflater.inflate(R.layout.z_preference, parent, false);

                if (rootView != null) {
                    summaryView = (TextView) rootView.findViewById(android.R.id.summary);
                    titleView = (TextView) rootView.findViewById(android.R.id.title);

                    iconView = (ImageView) rootView.findViewById(R.id.iv_pref_icon);
                    if (iconView != null) {
                        iconView.setImageResource(R.drawable.ic_watch_later_white_24dp);
                    }

                    RelativeLayout widgetFrameView = ((RelativeLayout) rootView.findViewById(android.R.id.widget_frame));
                    Drawable preferenceBg = rootView.getBackground();

                    // Title and summary taps go to two separate listener classes, each given this
                    // preference.
                    titleView.setOnClickListener(new RangeClickListener(this));
                    summaryView.setOnClickListener(new RangeUpClickListener(this));
                } else {
                    AppUtils.showError(getContext(), "IntervalPref setViewLayout() mRootView null");
                }
            }

            setSummary(makeSummary());

            String log = logTag + "onCreateView() getTitle() = " + getTitle().toString();
        }
        return rootView;
    }

    public AlertDialog dialog = null;
    public AlertDialog.Builder dialogBuilder = null;
    /**
     * Opens the range dialog unless one is already open. The order matters: the picker view must
     * exist before setView receives it, and the show listener must be set before show so it can
     * replace the button handlers.
     */
    public void showRangeDialog(final Context ctx) {
        context = ctx;

        String log = logTag + "showMinutelyDialog() mBuilder = " + dialogBuilder;
        // A non-null builder means a dialog from an earlier call is still open.
        if (dialogBuilder != null)
            return;

        TalkingClockUtils.vibrateTwice(ctx);

        setDialogDefaultLayout();

        dialogBuilder = new AlertDialog.Builder(context, R.style.PauseDialog);

        dialogBuilder.setTitle(R.string.range_title);
        dialogBuilder.setIcon(R.drawable.ic_watch_later_white_24dp);

        // positive button
        dialogBuilder.setPositiveButton(context.getString(android.R.string.yes), new DialogInterface.OnClickListener() {
            // The handlers given to the builder are empty; onShow replaces both button click
            // listeners, which also stops the dialog from closing on its own after a tap, so the
            // positive button can keep it open when the range is refused.
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });


        // negative button
        dialogBuilder.setNegativeButton(context.getString(android.R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });


        // Runs whenever the dialog is cancelled, including by the dialog.cancel() calls in the
        // button handlers, so it is the shared reset path for the builder, the flag and the view.
        dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Ad errors only go to the debug error helper, so they cannot stop the reset steps
                // below.
                try{
                AdsUtils.showInterstitialAd(ctx);
                } catch(Exception e) { AppUtils.showErrorOnlyDebug(context, e.getMessage(), e.getMessage()); }

                if(dialogInterface != null)
                    dialogInterface.cancel();

                // A null builder lets the next showRangeDialog call open a fresh dialog.
                dialogBuilder = null;
                isDialogShowing = false;

                if(dialog != null && dialog.isShowing())
                    dialog.cancel();

                // Dropping the view makes the next open inflate new pickers seeded from
                // fromMinutes and toMinutes.
                dialogView = null;
            }
        });

        dialogBuilder.setCancelable(true);
        dialogBuilder.setView(dialogView);
        dialog = dialogBuilder.create();
        // color button text
        final int primaryColor = AppUtils.getPrimaryColor(context);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
               @Override
               public void onShow(DialogInterface dialogInterface) {
                   Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                   Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                   Button neutralButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);

                   negativeButton.setTextColor(primaryColor);
                   positiveButton.setTextColor(primaryColor);
                   neutralButton.setTextColor(primaryColor);

                   negativeButton.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           boolean isPersisted = getPersistedBoolean(false);
                           String log = logTag + "setNegativeButton getPersistedBoolean() = " + isPersisted;

                           TalkingClockUtils.showDelayedToast(10, context.getString(android.R.string.cancel), Toast.LENGTH_SHORT, context);

                           try {
                           AdsUtils.showInterstitialAd(ctx);

                           } catch(Exception e) { AppUtils.showErrorOnlyDebug(context, e.getMessage(), e.getMessage()); }


                           // dismiss
                           dialogBuilder = null;
                           // cancel() also runs the builder's cancel listener, which resets
                           // isDialogShowing and dialogView too.
                           if(dialog != null && dialog.isShowing())
                               dialog.cancel();


                           dialogView = null;
                       }
                   });

                   positiveButton.setOnClickListener(new View.OnClickListener() {
                       public void onClick(View view) {
                           // A start later than the end is refused with a vibration and a toast
                           // while the dialog stays open; for example fromMinutes 40 with
                           // toMinutes 10 is rejected, while 10 with 10 goes on to save.
                           if(fromMinutes > toMinutes) {
                               TalkingClockUtils.vibrateAppOff(context);
                               TalkingClockUtils.showToast(context, R.string.range_small_number, true);
                           } else if (toMinutes < fromMinutes) {
                               TalkingClockUtils.vibrateAppOff(context);
                               TalkingClockUtils.showToast(context, R.string.range_big_number, true);
                           } else {
                           // The saved preferences take the pickers' current values; the alarm
                           // update that follows uses the fromMinutes and toMinutes fields.
                           TalkingClockUtils.savePreferenceInt("range_from_minutes", fromPicker.getValue(), context);
                           TalkingClockUtils.savePreferenceInt("range_to_minutes", toPicker.getValue(), context);

                                                   // The alarm update runs off the UI thread on the
                                                   // shared pool executor; onPreExecute and
                                                   // onPostExecute run on the UI thread around it,
                                                   // showing and then hiding the spinner.
                                                   new AsyncTask<Void, Void, String>() {
                                                       @Override
                                                       protected String doInBackground(Void... params) {
                                                           saveRange(RangePreference.this);

                                                           return null;
                                                       }

                                                       @Override
                                                       protected void onPostExecute(String resultString) {
                                                           super.onPostExecute(resultString);

                                                           // Dismissal is posted from a new thread to the
                                                           // settings activity's UI thread.
                                                           dismissProgressDialog();

                                                           // The summary is rebuilt from the fields, then the
                                                           // dialog is closed and every dialog reference is
                                                           // cleared, so the next open starts from scratch.
                                                           setSummary(makeSummary());
                                                           dialogBuilder = null;
                                                           if(dialog != null && dialog.isShowing())
                                                               dialog.cancel();
                                                           dialogView = null; dialog = null;

                                                           TalkingClockUtils.showNotification(context);
                                                       }

                                                       @Override
                                                       protected void onPreExecute() {
                                                           super.onPreExecute();

                                                           String progressTitle = ctx.getString(R.string.waiting);
                                                           // The spinner is attached to the activity returned
                                                           // by getSettingsActivity; when that is null, no
                                                           // spinner is shown.
                                                           showProgressDialog(TalkingClockUtils.getSettingsActivity(),progressTitle);
                                                       }

                                                   }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                           }
                       }
                   });
               } // onShow() end
        });
        // Shown only when it is not already visible.
        if(dialog != null && !dialog.isShowing())
            dialog.show();
    }


    /**
     * Creates the picker view on first use and reuses it afterwards. A reused view must first be
     * removed from the parent it had in the previous dialog, because a View can have only one
     * parent and adding it to the new dialog would otherwise throw an IllegalStateException.
     */
    private void setDialogDefaultLayout() {
        String log = logTag + "setDialogDefaultLayout() mDialogView = " + dialogView;
        if(dialogView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                dialogView = inflater.inflate(R.layout.z_range_dialog_layout, null);
                if(dialogView != null) {
                    fromPicker = (NumberPicker) dialogView.findViewById(R.id.range_from_number_picker);
                    toPicker = (NumberPicker) dialogView.findViewById(R.id.range_to_number_picker);

                    // Both pickers span 0 to 59 and wrap, so scrolling past 59 returns to 0; the
                    // range is set before setValue, which clamps to the range in force.
                    fromPicker.setMaxValue(59);
                    fromPicker.setMinValue(0);
                    fromPicker.setWrapSelectorWheel(true);
                    // Starting positions come from the fields, which hold the saved range or
                    // whatever was last assigned to them.
                    fromPicker.setValue(fromMinutes);
                    toPicker.setMaxValue(59);
                    toPicker.setMinValue(0);
                    toPicker.setWrapSelectorWheel(true);
                    toPicker.setValue(toMinutes);
                    fromPicker.setOnValueChangedListener(new RangeFromChangeListener(this));

                    toPicker.setOnValueChangedListener(new RangeToChangeListener(this));

                } else {
                    AppUtils.showError(getContext(), "IntervalPref setDialogDefaultLayout() inflater null");
                }
            } else {
                AppUtils.showError(getContext(), "IntervalPref setDialogDefaultLayout() inflater null");
            }
        } else {
            ViewGroup parent = (ViewGroup) dialogView.getParent();
            if(parent != null) {
                parent.removeView(dialogView);
                String log2 = logTag + "setDialogLayout() removeView";
            }
        }

    }

    /**
     * Static pass-throughs that let the anonymous save task and makeSummary reach instance
     * methods.
     */
    public static void saveRange(RangePreference pref) {
        pref.saveRangeToAlarms();
    }

    public static boolean readPersisted(RangePreference pref, boolean param) {
        return pref.getPersistedBoolean(param);
    }

    /**
     * Creates the spinner once and reuses it; it is built and shown only while the activity is not
     * finishing, since showing a dialog on a finishing activity can throw. Any exception goes to
     * the debug error helper instead of propagating.
     */
    public void showProgressDialog(Activity parent, String message) {
        if(parent == null)
            return;

        try {
            if(progressDialog == null) {
                if (!parent.isFinishing()) {
                    progressDialog = new ProgressDialog(parent);
                    progressDialog.setProgress(0);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setMessage(message);
                }
            }
            if(progressDialog != null && !progressDialog.isShowing()) {
                if (!parent.isFinishing())
                    progressDialog.show();
            }
        } catch(Exception e) { AppUtils.showErrorOnlyDebug(context,
                RangePreference.class.getSimpleName() + " showProgressDialog() ",
                e.getMessage() ); }
    }

    /**
     * Hides the spinner on the UI thread of SettingsActivity.currentActivity and clears the field,
     * so the next showProgressDialog builds a new one. The try block covers only starting the
     * thread; an error inside the posted work is not caught here.
     */
    public void dismissProgressDialog() {
        try {
            new Thread(new Runnable() { public void run() {
                SettingsActivity.currentActivity.runOnUiThread(new Runnable() { public void run() {
                    if(progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.setProgress(100);
                        progressDialog.dismiss();
                    }

                    progressDialog = null;
                }
            });
            }
        }).start();
        } catch(Exception e) {
            AppUtils.showErrorOnlyDebug(context,
                    RangePreference.class.getSimpleName() + " ",
                    e.getMessage() );
        }
    }

    /**
     * Builds the bracketed summary from the two fields. Outside Korean and Japanese each label
     * comes before its value, so 5 to 20 gives "[", custom_from, space, m(5), space, custom_to,
     * space, m(20), "]"; for those two languages each value comes first, giving "[", m(5),
     * custom_from, space, m(20), custom_to, "]".
     */
    public final String makeSummary() {
        StringBuilder sumBuilder = new StringBuilder("[");

        // for Korean, Japanese
        if(!TalkingClockUtils.isKorean(context) && !TalkingClockUtils.isJapanese(context)) {
           sumBuilder.append(context.getString(R.string.custom_from)).append(" ");
           // The minute goes into the m format resource as a String argument.
           sumBuilder.append(context.getString(R.string.m, fromMinutes+""));
           sumBuilder.append(" ");

           sumBuilder.append(context.getString(R.string.custom_to)).append(" ");
           sumBuilder.append(context.getString(R.string.m, toMinutes+""));
       } else {
           sumBuilder.append(context.getString(R.string.m, fromMinutes+""));
           sumBuilder.append(context.getString(R.string.custom_from)).append(" ");

           sumBuilder.append(context.getString(R.string.m, toMinutes+""));
           sumBuilder.append(context.getString(R.string.custom_to));
       }

        sumBuilder.append("]");
        String summary = sumBuilder.toString();

        boolean isPersisted = readPersisted(RangePreference.this, false);
        String log = logTag + "makeSummary() getPersistedBoolean() = " + isPersisted;

        if(fromMinutes == 0 && toMinutes == 59) {
            context.getString(R.string.use_time_interval_description);
        }

        String summaryLog = logTag + "makeSummary() summary = " + summary;
        return summary;
    }

    /**
     * Tries ids 1 to 25 from AlarmHelper.getAlarm. Each non-null alarm gets the range in minutes and
     * rangeEndMinutes and is passed to AlarmHelper.updateAlarm. This runs on a background thread from the save
     * task.
     */
    public final void saveRangeToAlarms() {
        int len = 25;
        for (int i = 0; i < len; i++) {
            // Each of the 25 lookups is passed the context's content resolver, and the loop runs
            // on the save task's background thread.
            Alarm alarm = AlarmHelper.getAlarm(context.getContentResolver(), i + 1);
            if (alarm != null) {
                alarm.minutes = fromMinutes;
                alarm.rangeEndMinutes = toMinutes;
                AlarmHelper.updateAlarm(context, alarm);
            }

            if(progressDialog != null)
                progressDialog.setProgress(progressDialog.getProgress() * 4);
        }
    }
}
