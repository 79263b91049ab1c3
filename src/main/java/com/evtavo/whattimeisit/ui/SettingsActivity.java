/*
 * Settings screen of a talking clock. It fills a preference list from XML and shows it inside an
 * inflated wrapper view that also holds a toolbar, a floating button and an ad banner, with
 * content-view and menu calls routed through an AppCompatDelegate. onCreate binds preferences,
 * seeds first-run defaults and applies the saved on/off state through onOffBehavior. It then reads
 * remote config for a forced update, which calls back onUpdateNeeded. Both the speak switch and
 * the floating button lead into onOffBehavior, which either schedules speaking or disables hourly
 * alarms on a background task. Several static fields are shared with other classes and are cleared
 * in onDestroy.
 */
package com.evtavo.whattimeisit.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;

import com.evtavo.whattimeisit.R;
import com.evtavo.whattimeisit.alarm.AlarmClock;
import app.listener.AdDialogShowListener;
import app.listener.CancelFinishListener;
import app.listener.DeskClockClickListener;
import app.listener.DeskClockOpenListener;
import app.listener.DialogCancelListener;
import app.listener.DialogDismissListener;
import app.listener.DialogEmptyClickListener;
import app.listener.DialogIgnoreClickListener;
import app.listener.DialogNoOpClickListener;
import com.evtavo.whattimeisit.preference.AmPmSwitchPreference;
import com.evtavo.whattimeisit.preference.CallSwitchPreference;
import com.evtavo.whattimeisit.preference.HourlyTextPreference;
import com.evtavo.whattimeisit.preference.MusicControlPreference;
import com.evtavo.whattimeisit.preference.MyDialogPreference;
import com.evtavo.whattimeisit.preference.PowerKeySwitchPreference;
import com.evtavo.whattimeisit.preference.RangePreference;
import com.evtavo.whattimeisit.preference.SeekBarPreference;
import com.evtavo.whattimeisit.preference.SensorSmartCoverSwitchPreference;
import com.evtavo.whattimeisit.preference.SensorSwitchPreference;
import com.evtavo.whattimeisit.preference.SentencePreference;
import com.evtavo.whattimeisit.preference.SilentSpeakSwitchPreference;
import com.evtavo.whattimeisit.preference.SpeakingTimeStylePreference;
import com.evtavo.whattimeisit.preference.SpeedSeekBarPreference;
import com.evtavo.whattimeisit.preference.StickySwitchPreference;
import com.evtavo.whattimeisit.preference.SystemVolumeSwitchPreference;
import com.evtavo.whattimeisit.preference.TTSEngPreference;
import com.evtavo.whattimeisit.preference.Time24ModeSwitchPreference;
import com.evtavo.whattimeisit.preference.TimeSwitchPreference;
import com.evtavo.whattimeisit.preference.UseTimePreference;
import com.evtavo.whattimeisit.preference.VibSpeakSwitchPreference;
import com.evtavo.whattimeisit.preference.WidgetDialogPreference;
import com.evtavo.whattimeisit.preference.WidgetVibSwitchPreference;
import app.alarm.AlarmHelper;
import app.speech.SpeakingTts;
import com.evtavo.whattimeisit.tools.CheckTts;
import com.evtavo.whattimeisit.receiver.NotificationReceiver;
import com.evtavo.whattimeisit.tools.ProgressDialogActivity;
import app.util2.ActivityUtils;
import app.util2.AdsUtils;
import app.util2.AppUtils;
import app.util2.FinishBannerAdListener;
import app.util2.LoggerHolder;
import app.util2.SpeechPreview;
import app.util2.TalkingClockUtils;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Extends the framework PreferenceActivity and gets an AppCompat toolbar only through the delegate
 * overrides further down. It is the change listener for the two preferences wired in
 * bindPreferences, and it is the update callback handed to LoggerHolder in onCreate.
 */
public class SettingsActivity
        extends PreferenceActivity
        implements Preference.OnPreferenceChangeListener,
            LoggerHolder.OnUpdateNeededListener {

    /**
     * Set by bindPreferences and nulled in onDestroy. onOffBehavior reads these two switches to
     * choose processTalkingClock modes 1 and 2, and skips a switch when its reference is null.
     */
    public static SensorSwitchPreference sensorPreference;
    public static PowerKeySwitchPreference powerKeyPreference;
    /**
     * Set in onCreate and never cleared here. The battery dialog's click handlers and every
     * permission request use it instead of a captured context, so they act on whichever settings
     * screen was created last.
     */
    public static Activity currentActivity;
    /**
     * Static so that onOffBehavior, onPause and onResume can swap its icon: the play icon while
     * the app is on, ic_fab_off while it is off.
     */
    public static FloatingActionButton fab;
    /**
     * Created on the first floating-button tap while the app is on. releasePreviews and onDestroy
     * destroy its TTS and set it back to null.
     */
    public static SpeechPreview preview;
    /**
     * Reset to false in onCreate, onPause and onResume, and set to true only after super.onDestroy
     * has run.
     */
    public static boolean isActivityFinished;
    /**
     * Holds the most recently built battery dialog. Each call of showBatteryOptimizationDialog
     * that gets past its early returns replaces it.
     */
    public static androidx.appcompat.app.AlertDialog batteryDialog;
    /**
     * The master switch with key key_settings_speak. It is bound in bindPreferences and is one of
     * the references nulled in onDestroy.
     */
    public static SwitchPreference speakPreference;
    /**
     * Assigned to this as the first step of onCreate. Most methods read it, so none of them may
     * run before onCreate.
     */
    public Context context;
    public boolean isInstalledShortcut;
    /**
     * Read from is_first_enter_213 in bindPreferences, defaulting to true. When true, it drives
     * both the text seeding there and the first switch states in initPreferenceStates.
     */
    public boolean isFirstEnter;
    public WidgetVibSwitchPreference vibrationPreference;
    public CallSwitchPreference callPreference;
    /**
     * Kept in a field because the form's own loaded callback has to reach it to call show.
     */
    public ConsentForm consentForm;
    /**
     * Created lazily by getAppCompatDelegate, so the content-view overrides can use it from the
     * very first call.
     */
    public AppCompatDelegate appCompatDelegate;
    /**
     * Inflated again on every second back press within the time window, so each finish dialog gets
     * a fresh ad view.
     */
    public View finishAdsView;
    /**
     * The last "press again to exit" toast. It is cancelled when the finish dialog opens.
     */
    public Toast toast;
    public HourlyTextPreference useDaysPreference;
    public VibSpeakSwitchPreference vibSpeakPreference;
    public UseTimePreference useTimePreference;
    public SentencePreference speakTextPreference;
    public AmPmSwitchPreference amPmPreference;
    public TimeSwitchPreference speakTimePreference;
    public Time24ModeSwitchPreference time24Preference;
    public SpeakingTimeStylePreference speakingStylePreference;
    /**
     * Filled from the is_checked extra that the TTS check screen returns to onActivityResult.
     */
    public boolean mIsTtsGoogleChecked = false;
    public NotificationManager notificationManager = null;
    /**
     * Inflated once in onCreate. The settings list, toolbar and floating button live in it, and
     * consent handling loads the banner ad into it.
     */
    public View settingsWrapperView = null;
    public AdView adView = null;
    public Toolbar toolbar = null;
    public TextView titleView = null;
    /**
     * Time in milliseconds of the back press that showed the exit toast. Starting at 0 means the
     * first press always shows the toast.
     */
    public long lastBackPressTime = 0L;
    /**
     * Copied from checkReadPhonePermission so the asynchronous 1111 permission result knows
     * whether to go on to the storage request.
     */
    public boolean storageCheckSkipped = false;

    /**
     * Static bridge so the update dialog's anonymous click listener can call the instance method
     * openUrl.
     */
    public static void openUrlFrom(SettingsActivity settingsActivity, String str) {
        settingsActivity.openUrl(str);
    }

    /**
     * Static bridge called from UseTimeLoader's background thread to switch off all hourly alarms.
     */
    public static void disableHourlyAlarms(SettingsActivity settingsActivity) {
        settingsActivity.disableHourlyAlarms();
    }

    /**
     * The context must be an Activity, because it is cast before showing. From API 23 on, the
     * dialog offers up to three action buttons, an OK button and a neutral button. Below API 23
     * there is no dialog: a forced call only opens a web page, and an unforced call returns
     * without doing anything.
     */
    public static void showBatteryOptimizationDialog(final Context context, final boolean showForce) {
        // Unless forced, the dialog stays hidden once the user has picked the neutral "don't show
        // again" button, which saves getBatteryDialogKey(). It also stays hidden when
        // isBatteryOptimized returns true.
        if (!showForce) {
            if (TalkingClockUtils.getPreferenceBool(getBatteryDialogKey(), false, context)) {
                return;
            }
        }
        if (!showForce && ActivityUtils.isBatteryOptimized(context)) return;
        // Below API 23 there is no per-app battery exemption to request, so the unforced path ends
        // here with nothing shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (showForce) {
                try {
                    Intent uriIntent = new Intent(Intent.ACTION_VIEW);
                    uriIntent.setData(Uri.parse("https://shortlink.example/195?category=680723"));
                    context.startActivity(uriIntent);
                    Toast.makeText(context, context.getString(R.string.moving_blog), Toast.LENGTH_LONG).show();
                    TalkingClockUtils.sendScreenView("[M 미만 배터리 최적화] M 미만 배터리 최적화 블로그", context);
                } catch (Exception e) {
                    AppUtils.showErrorOnlyDebug(context, "showBatteryOptimization ", e.getLocalizedMessage());
                }
            }
            return;
        }
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        View inflatedView = null;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without a layout inflater the method returns quietly and no dialog is built or stored.
        if (inflater == null) return;
        inflatedView = inflater.inflate(R.layout.z_battery_saving_layout, null);
        Button button;
        // The pre-M return above means this test always passes here, so the easy button is always
        // made visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            button = inflatedView.findViewById(R.id.easy_button);
            button.setVisibility(View.VISIBLE);
            AppUtils.setBackgroundSafe(button, AppUtils.createStrokedGradient(context, GradientDrawable.Orientation.TOP_BOTTOM, AppUtils.getPrimaryDeepColor(context), GradientDrawable.RECTANGLE, 30));
            // The handler reads currentActivity at click time rather than the context it was
            // given, and it does nothing if that activity is null or finishing.
            button.setOnClickListener(view -> {
                Activity activity = SettingsActivity.currentActivity;
                if (activity == null || activity.isFinishing()) return;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try {
                        // The direct exemption request is only sent while isBatteryOptimized
                        // reports false. Otherwise the user just gets a toast saying the setting
                        // is already done.
                        if (!ActivityUtils.isBatteryOptimized(activity)) {
                            // Asks the system to exempt this package from battery optimization.
                            // The result comes back under request code 9876.
                            activity.startActivityForResult(new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS",
                                    Uri.parse("package:com.evtavo.whattimeisit")), 9876);
                        } else {
                            Toast.makeText(activity, R.string.battery_saving_mode_done, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        AppUtils.showErrorOnlyDebug(activity, "goBatterySettings ", e.getLocalizedMessage());
                    }
                } else {
                    ActivityUtils.goAppSettings(activity);
                }
            });
        }

        // Opens the system-wide battery optimization list. This gives the user a manual path when
        // the direct request above is not enough.
        button = inflatedView.findViewById(R.id.advanced_button);
        button.setVisibility(View.VISIBLE);
        AppUtils.setBackgroundSafe(button, AppUtils.createStrokedGradient(context, GradientDrawable.Orientation.TOP_BOTTOM, AppUtils.getPrimaryDeepColor(context), GradientDrawable.RECTANGLE, 30));
        button.setOnClickListener(view -> {
            Activity activity = SettingsActivity.currentActivity;
            if (activity == null || activity.isFinishing()) return;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // This is the same isBatteryOptimized test as the easy button, so the
                    // toast-only branch is the same here.
                    if (!ActivityUtils.isBatteryOptimized(activity)) {
                        Toast.makeText(activity, R.string.permission_battery_saving_mode, Toast.LENGTH_LONG).show();
                        Intent intent = new Intent();
                        intent.setAction("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS");
                        activity.startActivityForResult(intent, 9876);
                    } else {
                        Toast.makeText(activity, R.string.battery_saving_mode_done, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    ActivityUtils.goAppSettings(activity);
                }
            } catch (Exception e) {
                AppUtils.showErrorOnlyDebug(activity, "goBatteryOptimization ", e.getLocalizedMessage());
            }
        });

        // The help button opens a blog page in the browser. A Japanese locale gets a different
        // page from every other locale.
        button = inflatedView.findViewById(R.id.button);
        AppUtils.setBackgroundSafe(button, AppUtils.createStrokedGradient(context, GradientDrawable.Orientation.TOP_BOTTOM, AppUtils.getPrimaryDeepColor(context), GradientDrawable.RECTANGLE, 30));

        button.setOnClickListener(v -> {
            try {
                Intent uriIntent = new Intent(Intent.ACTION_VIEW);

                if (TalkingClockUtils.isJapanese(context)) {
                    uriIntent.setData(Uri.parse("https://shortlink.example/254"));
                } else {
                    uriIntent.setData(Uri.parse("https://shortlink.example/255"));
                }

                context.startActivity(uriIntent);
                Toast.makeText(context, context.getString(R.string.moving_blog), Toast.LENGTH_LONG).show();
                TalkingClockUtils.sendScreenView("[배터리 최적화] 배터리 최적화 블로그", context);
            } catch (Exception e) {
                AppUtils.showErrorOnlyDebug(context, "showBatteryOptimization ", e.getLocalizedMessage());
            }
        });

        // On a forced showing the neutral button gets no label. On an automatic showing it carries
        // the "don't show again" text that sets the flag checked at the top of this method.
        String neutralMsg = showForce ? "" : context.getString(R.string.default_help_invisable);
        builder.setIcon(R.mipmap.ic_launcher).setTitle(R.string.menu_battery_optimization);
        builder.setView(inflatedView);
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());
        // Saving this flag makes every later unforced call return at the first check. Forced calls
        // from the menu still show the dialog.
        builder.setNeutralButton(neutralMsg, (dialog, which) ->
                TalkingClockUtils.savePreferenceBool(getBatteryDialogKey(), true, context));

        batteryDialog = builder.create();

        // Shown only while the activity is alive. The cast throws if the method was given a
        // context that is not an Activity.
        if (!((Activity) context).isFinishing()) {
            batteryDialog.show();
        }
    }

    /**
     * Gives the toolbar-backed action bar that onPostResume installs on the delegate. Before that
     * install, the delegate has no toolbar set.
     */
    public ActionBar getActionBarCompat() {

        return getAppCompatDelegate().getSupportActionBar();
    }

    /**
     * Binds preferences again so the static and instance references are current. It takes the
     * on/off state from TalkingClockUtils.isAppOn, not from the switch argument. isSwitch only
     * decides whether the use-time preference is fully refreshed from its shared instance or only
     * gets its summary updated. Both branches end by updating the notification.
     */
    public void onOffBehavior(boolean isSwitch) {
        bindPreferences();
        boolean isChecked = TalkingClockUtils.isAppOn(context);

        new StringBuilder("[SettingsActivity] onOffBehavior isSwitch: ").append(isSwitch).toString();

        if (isChecked) {
            if (useTimePreference != null) {
                if (isSwitch) {
                    useTimePreference.refresh(context, UseTimePreference.getInstance(context, false));
                } else {
                    useTimePreference.refreshSummary();
                }
            }

            // Runs only on the on branch: the delayed talking-clock task is scheduled before the
            // help dialog and the sensor and power-key switches are processed.
            TalkingClockUtils.postDelayedTask(context);

            String dialogKey = "never_show_dialog_show_213";
            String countKey = "never_show_dialog_show_count_213";

            // Each of these counters lives in its own preferences file named after its key, the
            // same scheme that saveIntPreference writes with.
            SharedPreferences pref = getSharedPreferences(dialogKey, Context.MODE_PRIVATE);

            new StringBuilder("[SettingsActivity] getDefaultPreferenceBoolean = ").append(pref.getBoolean(dialogKey, false)).toString();
            // Once the never-show flag is stored as true, neither the counter nor the help dialog
            // is touched again.
            if (!pref.getBoolean(dialogKey, false)) {
                pref = getSharedPreferences(countKey, Context.MODE_PRIVATE);
                new StringBuilder("[SettingsActivity] getPreferenceInt = ").append(pref.getInt(countKey, 0)).toString();
                int showCount = pref.getInt(countKey, 0);
                new StringBuilder("[SettingsActivity] showCount: ").append(showCount).toString();
                new StringBuilder("[SettingsActivity] showCount % 2: ").append(showCount % 2).toString();
                // Counts each on-pass and shows help every fourth. For example: count 1 (the
                // first-run seed) saves 2 with no dialog; count 4 saves 5 and shows help; counts
                // 8, 12 and so on show it again. A count of 0 only saves 1.
                if (showCount != 0 && showCount % 4 == 0) {
                    // The incremented count is saved before the dialog opens, so a crash or early
                    // exit still moves the counter on. The label is set to false here, unlike the
                    // help menu item, which sets it to true.
                    saveIntPreference(countKey, showCount + 1);
                    ((MyDialogPreference) findPreference("key_dialog")).setForceYesLabel(false);
                    ((MyDialogPreference) findPreference("key_dialog")).showHelpDialog(context);
                } else {
                    saveIntPreference(countKey, showCount + 1);
                }
            }

            // Mode 1 belongs to the sensor switch and mode 2 to the power-key switch. Each is
            // processed with its current checked state, so an unchecked switch is explicitly
            // turned off rather than skipped.
            if (sensorPreference != null) {
                if (sensorPreference.isChecked()) {
                    TalkingClockUtils.processTalkingClock(true, 1, false, context, true);
                } else {
                    TalkingClockUtils.processTalkingClock(false, 1, false, context, true);
                }
            }

            if (powerKeyPreference != null) {
                if (powerKeyPreference.isChecked()) {
                    TalkingClockUtils.processTalkingClock(true, 2, false, context, true);
                } else {
                    TalkingClockUtils.processTalkingClock(false, 2, false, context, true);
                }
            }

            if (fab != null) {
                fab.setImageResource(android.R.drawable.ic_media_play);
            }

            // This is the unforced showing: it is suppressed by the saved flag and when
            // isBatteryOptimized reports true.
            showBatteryOptimizationDialog(context, false);
        } else {
            // Off path: preview TTS engines are released, then hourly alarms are disabled off the
            // UI thread on the shared pool.
            releasePreviews();
            new SettingsActivity.UseTimeLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // Every notification this app has posted is cancelled. The final showNotification call
            // then posts whatever the off state needs.
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancelAll();
            }

            if (fab != null) {
                // In the off state the button is shown explicitly with the off icon, so the user
                // can tap it to turn speaking back on.
                fab.setImageResource(R.drawable.ic_fab_off);
                fab.show();
            }
        }

        TalkingClockUtils.showNotification(context);
    }

    /**
     * Request code 0 is shared by the TTS check screen and the system TTS settings. Only result
     * code 1000, together with its is_checked extra, is acted on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0 && resultCode == 1000) {
            mIsTtsGoogleChecked = data.getBooleanExtra("is_checked", false);
            // When the check fails, the speak switch is unchecked. Setting it from code does not
            // call onPreferenceChange, so onOffBehavior does not run here.
            if (!mIsTtsGoogleChecked) {
                ((SwitchPreference) findPreference("key_settings_speak")).setChecked(false);
            } else {
                // A passed check is stored in its own preferences file and written synchronously
                // with commit.
                SharedPreferences pref = getSharedPreferences("shared_preference_check_tts_google", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("shared_preference_check_tts_google", true);
                editor.commit();
            }
        }
    }

    /**
     * Exit needs two presses within 2000 ms. For example, the first press at t=10000 with
     * lastBackPressTime 0 gives a window ending at 2000. That is passed, so the toast shows and
     * 10000 is stored. A press at t=11500 is then at or below 12000 and opens the finish dialog.
     * The dialog path does not update lastBackPressTime, so another press inside the window builds
     * a new dialog.
     */
    @Override
    public void onBackPressed() {
        long now = System.currentTimeMillis();
        long expandTime = lastBackPressTime + 2000;
        long currentTime = System.currentTimeMillis();
        if (now <= expandTime) {
            if (currentTime <= expandTime) {
                if (toast != null) {
                    toast.cancel();
                }

                // The layout is inflated again each time, so the banner and progress bar are new
                // for every dialog.
                finishAdsView = LayoutInflater.from(this).inflate(R.layout.z_finish_ads_dialog, null);
                AdView adView = finishAdsView.findViewById(R.id.finish_ads_adview);

                Context context = this.context;

                View adsLayout = finishAdsView;

                if (adsLayout != null) {
                    new StringBuilder().append("[AppAds]").append("showFinishAds()").toString();
                    // The banner is published through the static AdsUtils.finishBannerView, where
                    // the ad listener and other AdsUtils code can reach it.
                    AdsUtils.finishBannerView = (AdView) adsLayout.findViewById(R.id.finish_ads_adview);
                    ContentLoadingProgressBar loadingBar = (ContentLoadingProgressBar) adsLayout.findViewById(R.id.finish_ads_progressbar);
                    // The progress bar is shown before the ad load starts and is then passed to
                    // the banner's listener.
                    loadingBar.show();
                    AdRequest adRequest = AdsUtils.buildAdRequest();

                    if (AdsUtils.finishBannerView != null) {
                        AdsUtils.applyLayerFix(AdsUtils.finishBannerView);
                        try {
                            // A missing ads class at run time would throw NoClassDefFoundError
                            // here. That error is caught so the exit dialog can still be built.
                            AdsUtils.finishBannerView.loadAd(adRequest);
                        } catch (NoClassDefFoundError e) {
                            AppUtils.showErrorOnlyDebug(context, "showFinishAds() load", e.getMessage());
                        }
                    }

                    FinishBannerAdListener adListener = new FinishBannerAdListener(loadingBar, context, adRequest);
                    if (AdsUtils.finishBannerView != null) {
                        AdsUtils.finishBannerView.setAdListener(adListener);
                    }
                }

                // The dialog cannot be dismissed by tapping outside. Its buttons and its cancel
                // path are each handled by a separate listener class that receives this activity.
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this)
                        .setIcon(R.mipmap.ic_launcher)
                        .setTitle(R.string.app_label)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogNoOpClickListener(this))
                        .setNegativeButton(android.R.string.cancel, new DialogIgnoreClickListener(this))
                        .setNeutralButton(R.string.default_help_rate, new DialogEmptyClickListener(this))
                        .setOnCancelListener(new CancelFinishListener(this))
                        .setView(finishAdsView);

                androidx.appcompat.app.AlertDialog alertDialog = builder.create();

                // The show listener gets both the activity and the dialog, so it can work on the
                // dialog once it is on screen.
                alertDialog.setOnShowListener(new AdDialogShowListener(this, alertDialog));

                // The dialog is not shown while the activity is finishing. A failure to show it is
                // reported through showErrorOnlyDebug instead of crashing.
                if (!alertDialog.isShowing() && !isFinishing()) {
                    try {
                        alertDialog.show();
                    } catch (Exception e) {
                        AppUtils.showErrorOnlyDebug(context, "showFinishAdsDialog ", e.getLocalizedMessage());
                    }
                }
            }
        } else {
            lastBackPressTime = currentTime;
            showExitToast();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: context and currentActivity are set first because everything below
        // reads them. Preferences are added before the wrapper becomes the content view.
        super.onCreate(savedInstanceState);
        context = this;
        currentActivity = this;
        isActivityFinished = false;

        addPreferencesFromResource(R.xml.settings);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The wrapper and the consent update happen only while the field is null. Consent answers
        // arrive later and load ads into this wrapper.
        if (settingsWrapperView == null) {

            // With no inflater the method returns before any content view, button or preference
            // state is set up.
            if (inflater == null) return;

            settingsWrapperView = inflater.inflate(R.layout.settings_wraper_layout, null);
            updateConsentInfo(false);
        }

        // Goes through the delegate override of setContentView, so the AppCompat toolbar in the
        // wrapper can work in this PreferenceActivity.
        setContentView(settingsWrapperView);

        /*
           플로팅버튼, Preferece의 상태값들을 설정한다.
         */
        setupFloatingButton();
        // initPreferenceStates binds the preferences and applies first-run defaults before
        // onOffBehavior reads them. setupFloatingButton runs before both so the button exists when
        // onOffBehavior changes its icon.
        initPreferenceStates();
        onOffBehavior(false);

        Bundle extras = getIntent().getExtras();
        int appWidgetId = 0;
        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // Checks the remote config for a required update
        LoggerHolder.LoggerBuilder holderBuilder = LoggerHolder.createBuilder(this);
        // The callback is this activity, so a newer version code found below ends in
        // onUpdateNeeded.
        holderBuilder.callback = this;
        LoggerHolder holder = new LoggerHolder(holderBuilder.context, holderBuilder.callback);
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        new StringBuilder("c.b.a.e.f").append("remote config check() remoteConfig.getBoolean(KEY_UPDATE_REQUIRED): ")
                .append(remoteConfig.getBoolean("force_update_required")).toString();
        // Reads whatever remote config values are currently active. No fetch happens here, so the
        // check uses values fetched earlier.
        if (remoteConfig.getBoolean("force_update_required")) {
            String currentVersion = remoteConfig.getString("force_update_current_version");
            int currentVersionCode = (int) remoteConfig.getLong("force_update_current_version_code");
            Context holderContext = holder.context;
            String oldVersion = "";
            try {
                oldVersion = holderContext.getPackageManager().getPackageInfo(holderContext.getPackageName(), 0).versionName;
                // Letters and hyphens are stripped from the version name. For example,
                // "2.1.3-beta" becomes "2.1.3". This cleaned name only feeds a log string.
                oldVersion = oldVersion.replaceAll("[a-zA-Z]|-", "");
            } catch (PackageManager.NameNotFoundException e) {
                new StringBuilder("c.b.a.e.f").append(e.getMessage()).toString();
            }
            Context versionContext = holder.context;
            int oldVersionCode;
            try {
                oldVersionCode = versionContext.getPackageManager().getPackageInfo(versionContext.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                new StringBuilder("c.b.a.e.f").append(e.getMessage()).toString();
                // If the package lookup fails, the installed version code is taken as 212 for the
                // comparison below.
                oldVersionCode = 212;
            }
            String storeUrl = remoteConfig.getString("force_update_store_url");
            new StringBuilder("c.b.a.e.fremote config currentVersionCode: ").append(currentVersionCode).toString();
            new StringBuilder("c.b.a.e.fremote config oldVersionCode: ").append(oldVersionCode).toString();
            new StringBuilder("c.b.a.e.fremote config oldVersion: ").append(oldVersion).toString();
            // Only a strictly higher remote code triggers the prompt. For example, installed 212
            // against remote 215 calls onUpdateNeeded with 215, while remote 212 does nothing.
            if (oldVersionCode < currentVersionCode) {
                LoggerHolder.OnUpdateNeededListener updateListener = holder.callback;
                if (updateListener != null) {
                    updateListener.onUpdateNeeded(currentVersion, storeUrl, currentVersionCode);
                }
            }
        }
    }

    /**
     * Tears down in this order: banner ads, TTS helpers, receivers, then the static references.
     * super.onDestroy runs last but one, and the finished flag is set only after it.
     */
    @Override
    public void onDestroy() {
        if (AdsUtils.bannerView != null) {
            new StringBuilder("[AppAds]").append("destroyBannerAd()").toString();
            AdsUtils.bannerView.destroy();
        }

        if (adView != null) {
            adView.destroy();
        }

        // The finally block nulls the preview even when destroyTts throws. The
        // NullPointerException is reported through showError.
        if (preview != null) {
            try {
                preview.destroyTts();
            } catch (NullPointerException e) {
                AppUtils.showError(context, "SettingsActivity onDestroy() 1 " + e.getMessage());
            } finally {
                preview = null;
            }
        }
        preview = null;

        // WidgetHourlyPro keeps a static TTS helper that is released and cleared here, so its
        // engine does not outlive this screen.
        if (WidgetHourlyPro.ttsHelper != null) {
            try {
                WidgetHourlyPro.releaseTts();
            } catch (NullPointerException e) {
                AppUtils.showError(context, "SettingsActivity onDestroy() 2 " + e.getMessage());
            } finally {
                WidgetHourlyPro.ttsHelper = null;
            }
        }
        WidgetHourlyPro.ttsHelper = null;

        if (SpeedSeekBarPreference.speedHelper != null) {
            try {
                SpeedSeekBarPreference.speedHelper.destroyTts();
            } catch (NullPointerException e) {
                AppUtils.showError(context, "SettingsActivity onDestroy() 3 " + e.getMessage());
            } finally {
                SpeedSeekBarPreference.speedHelper = null;
            }
        }

        // Both receivers are unregistered through the application context, the same context they
        // are passed here.
        TalkingClockUtils.unregisterHeadSetReceiver(context.getApplicationContext());
        TalkingClockUtils.unregisterBluetoothReceiver(context.getApplicationContext());

        // NotificationReceiver takes these as "the screen is alive"; once gone it acts itself.
        speakPreference = null;
        sensorPreference = null;
        powerKeyPreference = null;
        NotificationReceiver.settingsActivity = null;

        // Audio focus is given up only when the music control setting is 2 or higher.
        if (MusicControlPreference.getMusicControlValue(context) >= 2) {
            SpeakingTts.abandonAudioFocus(context);
        }

        super.onDestroy();
        // Set after super.onDestroy, so any code checking it sees true only once destruction is
        // complete.
        isActivityFinished = true;
    }

    /**
     * Most items return true once handled. The open-source, privacy and battery items fall through
     * to super and return its result instead.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        int id = item.getItemId();

        if (id == R.id.action_deskclock) {
            intent = new Intent(context, AlarmClock.class);
            startActivity(intent);
            return true;
        } else if (id == R.id.action_help) {
            ((MyDialogPreference) findPreference("key_dialog")).setForceYesLabel(true);
            ((MyDialogPreference) findPreference("key_dialog")).showHelpDialog(context);
            return true;
        } else if (id == R.id.action_share) {
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
            // The Play Store link for this package is appended to the localized share text, and a
            // chooser is shown.
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, context.getString(R.string.share_app_content) + "https://play.google.com/store/apps/details?id=com.evtavo.whattimeisit");
            shareIntent.setType("text/plain");
            startActivity(Intent.createChooser(shareIntent, context.getString(R.string.default_settings_share_title)));
            return true;
        } else if (id == R.id.action_rate) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.evtavo.whattimeisit"));
            // Without an app that handles market links, the ActivityNotFoundException is reported
            // through showError instead of crashing.
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                AppUtils.showError(context, "action_rate ");
            }
            return true;
        } else if (id == R.id.action_tts_engine) {
            TalkingClockUtils.showDelayedToast(100, getString(R.string.settings_check_tts_my_summary), Toast.LENGTH_LONG, context);
            // Uses request code 0, which onActivityResult shares with the TTS check. The system
            // settings screen does not send result 1000 back, so nothing is processed on return.
            startActivityForResult(new Intent("com.android.settings.TTS_SETTINGS"), 0);
            return true;
        } else if (id == R.id.action_other_apps) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://search?q=pub:ExamplePublisher"));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                AppUtils.showError(context, "action_other_apps ");
            }
            return true;
        } else if (id == R.id.action_opensource) {
            TalkingClockUtils.sendAnalyticsEvent(context, "[MENU]", "<OPEN SOURCE>", "go opensource");

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The license text comes from an inflated layout, shown in a cancelable dialog whose
            // negative button and dismiss are each given a listener class.
            View view = inflater.inflate(R.layout.z_opensource_license, null);

            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
            builder.setNegativeButton(context.getString(android.R.string.yes), new DialogCancelListener(this));
            builder.setCancelable(true);
            builder.setOnDismissListener(new DialogDismissListener(this));
            builder.setView(view);
            builder.show();
        } else if (id == R.id.action_privacy) {
            ConsentInformation consentInformation = ConsentInformation.getInstance(context);
            // Requests located in the EEA, or in an unknown place, reset the stored consent and
            // ask again. Everyone else is sent to the privacy policy web page.
            if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                updateConsentInfo(true);
            } else {
                try {
                    Intent uriIntent = new Intent(Intent.ACTION_VIEW);
                    uriIntent.setData(Uri.parse("https://shortlink.example/190"));
                    context.startActivity(uriIntent);
                } catch (ActivityNotFoundException e) {
                    AppUtils.showError(context, "action_privacy ");
                }
            }
        } else if (id == R.id.action_battery_saving) {
            // Forced showing: it ignores the "don't show again" flag and the battery check, and
            // below API 23 it opens the help page.
            showBatteryOptimizationDialog(context, true);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Pausing stops any speech preview, pauses both banner ads and resets the button icon to
        // play.
        super.onPause();

        if (AdsUtils.bannerView != null) {
            new StringBuilder("[AppAds]").append("pauseBannerAd()").toString();
            AdsUtils.bannerView.pause();
        }

        isActivityFinished = false;
        if (adView != null) {
            adView.pause();
        }

        if (preview != null) {
            preview.stopSpeedPreview();
        }

        if (SpeedSeekBarPreference.speedHelper != null) {
            SpeedSeekBarPreference.speedHelper.stopSpeedPreview();
        }

        if (fab != null) {
            fab.setImageResource(android.R.drawable.ic_media_play);   // 멈춤
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The delegate needs its own onPostCreate so the AppCompat state finishes setting up.
        getAppCompatDelegate().onPostCreate(savedInstanceState);

        if (getListView() != null) {
            // Both the divider and its height are cleared so preference rows sit without
            // separators.
            getListView().setDivider(null);
            getListView().setDividerHeight(0);
        }
    }

    @Override
    public void onPostResume() {
        // The toolbar is looked up and installed again on every resume, so the custom icons and
        // listeners are reapplied each time.
        super.onPostResume();
        getAppCompatDelegate().onPostResume();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ListView list = settingsWrapperView.findViewById(android.R.id.list);

        // Both drawables are cast to BitmapDrawable and rescaled to dimension resources. This
        // needs bitmap resources; a vector or other drawable type would make the cast throw.
        Bitmap overflowBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_overflow)).getBitmap();
        BitmapDrawable drawableOverflow = new BitmapDrawable(this.getResources(),
                Bitmap.createScaledBitmap(overflowBitmap, (int) this.getResources().getDimension(R.dimen.drawer_size), (int) this.getResources().getDimension(R.dimen.drawer_size), true));

        Bitmap iconBitmap = ((BitmapDrawable) getResources().getDrawable(R.mipmap.ic_launcher)).getBitmap();
        BitmapDrawable drawableIcon = new BitmapDrawable(this.getResources(),
                Bitmap.createScaledBitmap(iconBitmap, (int) this.getResources().getDimension(R.dimen.appbar_icon_size), (int) this.getResources().getDimension(R.dimen.appbar_icon_size), true));

        toolbar.setOverflowIcon(drawableOverflow);
        toolbar.setNavigationIcon(drawableIcon);

        // Installing the toolbar as the support action bar is what makes getActionBarCompat return
        // it in the lines below.
        getAppCompatDelegate().setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new DeskClockClickListener(this));

        if (toolbar != null) {
            titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
            titleView.setText(R.string.app_label_hourly);
            // Selecting the title view lets a marquee-style title scroll. Tapping it opens the
            // desk clock through its listener.
            titleView.setSelected(true);
            titleView.setOnClickListener(new DeskClockOpenListener(this));

            // The built-in title is cleared so only the custom title view is shown in the toolbar.
            toolbar.setTitle(null);
        }
        // display options of the support action bar
        getActionBarCompat().setDisplayHomeAsUpEnabled(true);
        getActionBarCompat().setDisplayShowHomeEnabled(true);
    }

    @Override
    public void onResume() {
        // The button icon is taken from the stored on/off state, because the state may have
        // changed while this screen was in the background.
        super.onResume();
        if (AdsUtils.bannerView != null) {
            new StringBuilder("[AppAds]").append("resumeBannerAd()").toString();
            AdsUtils.bannerView.resume();
        }

        if (TalkingClockUtils.isAppOn(context) == false) {
            if (fab != null) {
                fab.setImageResource(R.drawable.ic_fab_off);
            }
        } else {
            if (fab != null) {
                fab.setImageResource(android.R.drawable.ic_media_play);
            }
        }

        if (adView != null) {
            adView.resume();
        }

        isActivityFinished = false;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * All content-view calls go to the AppCompat delegate, because PreferenceActivity has no
     * AppCompat support of its own.
     */
    @Override
    public void setContentView(int layoutResID) {
        getAppCompatDelegate().setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        getAppCompatDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getAppCompatDelegate().setContentView(view, params);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        getAppCompatDelegate().addContentView(view, params);
    }

    @Override
    public MenuInflater getMenuInflater() {
        // The menu inflater also comes from the delegate, so the options menu fits the AppCompat
        // toolbar.
        return getAppCompatDelegate().getMenuInflater();
    }

    public static String getBatteryDialogKey() {
        // The key under which the "don't show again" choice for the battery dialog is saved.
        return "is_shown_battery_optimization_dialog";
    }

    /**
     * Requests read storage with code 1113 only when it is not yet granted. The rationale answer
     * is not used. It is reached after the write-storage result for code 1114.
     */
    public void requestReadStoragePermission() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_EXTERNAL_STORAGE);
            ActivityCompat.requestPermissions(currentActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1113);
        }
    }

    public final void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is added to the browser intent. A missing handler throws
        // ActivityNotFoundException to the caller.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public final void saveIntPreference(String key, int value) {
        // Each key is stored in a preferences file with the same name as the key, and commit
        // writes it synchronously. Readers must open that same file, as onOffBehavior does.
        SharedPreferences pref = getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    @Override
    public void onUpdateNeeded(String newVersion, String url, int code) {
        // The skipped version code defaults to 0. For example, if 215 is saved and the remote code
        // is 215, no dialog appears. A remote 216 shows it again.
        int skipVersion = TalkingClockUtils.getPreferenceInt("count_update_later", 0, context);
        new StringBuilder("[SettingsActivity] onUpdateNeeded() skipVersion: ").append(skipVersion).append(" newVersionCode: ").append(code).toString();
        if (skipVersion == code) return;    // Skip this update

        final int newVersionCode = code;
        String msg = context.getString(R.string.new_version_is_available_message) + " (v" + newVersion + ")";

        // Built with the framework AlertDialog, unlike the AppCompat dialogs used elsewhere in
        // this class.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(R.string.new_version_is_available)
                .setMessage(msg)
                .setPositiveButton(R.string.new_version_is_available_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openUrlFrom(SettingsActivity.this, url);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setNeutralButton(R.string.skip_this_version, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // "Skip this version" saves the offered code, so only that exact code is
                        // suppressed later.
                        TalkingClockUtils.savePreferenceInt("count_update_later", newVersionCode, context);
                        dialog.cancel();
                    }
                })
                .create();

        alertDialog.show();

    }


    /**
     * The codes form a chain. 1111 (phone state) leads to 1114 (write storage) unless storage is
     * skipped. 1114 always leads to 1113 (read storage). 1113 ends the chain. Any denial shows a
     * toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1111:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    // A denied phone-state permission unchecks the in-call switch, because that
                    // setting depends on it.
                    callPreference.setChecked(false);

                    TalkingClockUtils.showDelayedToast(0, getString(R.string.permission_not_allow_toast), Toast.LENGTH_LONG, context);
                }
                // The storage step runs whether or not phone state was granted. Only the skip flag
                // stops it.
                if (storageCheckSkipped == false) {
                    requestWriteStoragePermission();
                }
                break;
            case 1113:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    TalkingClockUtils.showDelayedToast(0, getString(R.string.permission_not_allow_toast), Toast.LENGTH_LONG, context);
                }
                break;
            case 1114:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    TalkingClockUtils.showDelayedToast(0, getString(R.string.permission_not_allow_toast), Toast.LENGTH_LONG, context);
                }
                // The read request follows whether or not write storage was granted.
                requestReadStoragePermission();
                break;
            default:
                new StringBuilder("[SettingsActivity] onRequestPermissionsResult() requestCode: ").append(requestCode).toString();
                break;
        }
    }

    /**
     * skipStorageCheck is stored as storageCheckSkipped. The storage request follows only when it
     * is false, both here and in the 1111 result.
     */
    public void checkReadPhonePermission(boolean skipStorageCheck) {
        storageCheckSkipped = skipStorageCheck;

        int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);

        new StringBuilder("[SettingsActivity] checkReadPhonePermission() result: ").append(permission).toString();

        // Without the grant, the request goes out and the chain continues in
        // onRequestPermissionsResult. With it already granted, the storage step is called
        // directly.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_PHONE_STATE);
            ActivityCompat.requestPermissions(currentActivity, new String[]{Manifest.permission.READ_PHONE_STATE}, 1111);
        } else {
            if (skipStorageCheck == false) requestWriteStoragePermission();
        }
    }


    // Request Storage Permission
    public void requestWriteStoragePermission() {

        // Only an ungranted write permission is requested. When it is already granted, nothing
        // follows, including the read request that the 1114 result would trigger.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ActivityCompat.requestPermissions(currentActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1114);
        }
    }

    /**
     * Destroys the preview and speed-preview TTS engines. Any exception is printed and swallowed,
     * and the finally blocks clear both references either way.
     */
    public void releasePreviews() {
        if (preview != null) {
            try {
                preview.destroyTts();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                preview = null;
            }
        }
        preview = null;

        if (SpeedSeekBarPreference.speedHelper != null) {
            try {
                SpeedSeekBarPreference.speedHelper.destroyTts();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                SpeedSeekBarPreference.speedHelper = null;
            }
        }
    }

    /**
     * Passing true resets stored consent first, so the update reports the status as new and the
     * form can be shown again.
     */
    public void updateConsentInfo(boolean forcePersonalizedCheck) {
        String publisherId = "pub-0000000000000000";

        String[] publisherIds = {publisherId};
        ConsentInformation consentInformation = ConsentInformation.getInstance(context);

        if (forcePersonalizedCheck) {
            consentInformation.reset();
        }

        // The consent update answers on a callback. Banner and interstitial ads are loaded only
        // inside the callbacks below, never directly here.
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {

                ConsentInformation consentInformation = ConsentInformation.getInstance(context);
                boolean isEea = consentInformation.isRequestLocationInEeaOrUnknown();
                new StringBuilder("[SettingsActivity] onConsentInfoUpdated() isEea: ").append(isEea).toString();
                new StringBuilder("[SettingsActivity] onConsentInfoUpdated() consentStatus: ").append(consentStatus).toString();
                if (isEea) {
                    // In the EEA, either stored choice sets the eeaNonPersonalized flag to true
                    // and loads both ads.
                    if (consentStatus == ConsentStatus.PERSONALIZED || consentStatus == ConsentStatus.NON_PERSONALIZED) {
                        AdsUtils.eeaNonPersonalized = true;
                        AdsUtils.loadBannerAd(settingsWrapperView);
                        AdsUtils.prepareInterstitialAd(context);
                        return;
                    }
                    // An unknown status in the EEA builds a form that offers both personalized and
                    // non-personalized ads.
                    if (consentStatus == ConsentStatus.UNKNOWN) {
                        URL privacyUrl = null;
                        try {
                            privacyUrl = new URL("https://shortlink.example/190");
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        // If the URL cannot be parsed, privacyUrl stays null and is still passed
                        // to the builder.
                        consentForm = new ConsentForm.Builder(context, privacyUrl)
                                .withListener(new ConsentFormListener() {
                                    @Override
                                    public void onConsentFormLoaded() {
                                        // Consent form loaded successfully.

                                        consentForm.show();
                                    }

                                    @Override
                                    public void onConsentFormError(String errorDescription) {
                                        // Consent form error.
                                        new StringBuilder("[SettingsActivity] ConsentForm() onConsentFormError: ").append(errorDescription).toString();
                                    }

                                    @Override
                                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {

                                        new StringBuilder("[SettingsActivity] ConsentForm() onConsentFormClosed consentStatus: ").append(consentStatus).append(" userPrefersAdFree: ").append(userPrefersAdFree).toString();

                                        // Closing the form loads ads the same way as an already
                                        // known status, whatever choice was made.
                                        AdsUtils.eeaNonPersonalized = true;
                                        AdsUtils.loadBannerAd(settingsWrapperView);
                                        AdsUtils.prepareInterstitialAd(context);
                                        // Consent form was closed.
                                    }


                                    @Override
                                    public void onConsentFormOpened() {
                                        // Consent form is opening.
                                    }
                                })
                                .withPersonalizedAdsOption()
                                .withNonPersonalizedAdsOption()
                                .build();

                        // Loading is asynchronous: onConsentFormLoaded shows the form when it is
                        // ready.
                        consentForm.load();
                        return;
                    }
                    AdsUtils.eeaNonPersonalized = false;
                    return;
                }
                // Outside the EEA the flag is cleared and both ad types are loaded straight away.
                AdsUtils.eeaNonPersonalized = false;
                AdsUtils.loadBannerAd(settingsWrapperView);
                AdsUtils.prepareInterstitialAd(context);
            }

            // On failure only a log string is built, so no ads are loaded from this callback.
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
                new StringBuilder("[SettingsActivity] ConsentInformation() onFailedToUpdateConsentInfo: ").append(errorDescription).toString();
            }
        });
    }

    public final AppCompatDelegate getAppCompatDelegate() {
        // Created on first use and given onCreate(null) then, so content-view calls made early in
        // onCreate already have a ready delegate.
        if (appCompatDelegate == null) {
            appCompatDelegate = AppCompatDelegate.create(this, null);
            appCompatDelegate.onCreate(null);
        }
        return appCompatDelegate;
    }

    public void setNewsSubscription(boolean isSubscribe) {
        if (isSubscribe) {
            // Subscribes to or unsubscribes from the "news" messaging topic. initPreferenceStates
            // always subscribes.
            FirebaseMessaging.getInstance().subscribeToTopic("news");
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("news");
        }
        new StringBuilder("[SettingsActivity] subscribed fcm msg 토큰: ").append(FirebaseInstanceId.getInstance().getToken()).toString();
    }

    // Open Text To Speech Settings
    public void openTtsSettings() {
        // Same steps as the TTS engine menu item: a delayed toast explains the screen, then system
        // TTS settings open under request code 0.
        TalkingClockUtils.showDelayedToast(100, getString(R.string.settings_check_tts_my_summary), Toast.LENGTH_LONG, context);
        startActivityForResult(new Intent("com.android.settings.TTS_SETTINGS"), 0);
    }

    /**
     * Looks each preference up by key and casts it to its own class, so a key whose XML type
     * differs throws ClassCastException. It is called from initPreferenceStates and again from
     * every onOffBehavior pass.
     */
    public final void bindPreferences() {
        speakPreference = (SwitchPreference) findPreference("key_settings_speak");
        speakTextPreference = (SentencePreference) findPreference("key_settings_speak_text_front");
        sensorPreference = (SensorSwitchPreference) findPreference("key_settings_sensor");
        powerKeyPreference = (PowerKeySwitchPreference) findPreference("key_settings_power");
        StickySwitchPreference notiSwitchPref = (StickySwitchPreference) findPreference("key_settings_battery_high");
        WidgetDialogPreference widgetDialogPreference = (WidgetDialogPreference) findPreference("key_settings_widget");
        RangePreference intervalPreference = (RangePreference) findPreference("key_setting_interval");

        amPmPreference = (AmPmSwitchPreference) findPreference("key_setting_am_pm");
        speakTimePreference = (TimeSwitchPreference) findPreference("key_setting_speak_time_all");

        SensorSmartCoverSwitchPreference sensorSmartCoverSwitchPreference = (SensorSmartCoverSwitchPreference) findPreference("key_settings_sensor_smart_cover");

        time24Preference = (Time24ModeSwitchPreference) findPreference("key_setting_24_clock");
        speakingStylePreference = (SpeakingTimeStylePreference) findPreference("key_settings_speaking_time_style");
        SeekBarPreference volumePreference = (SeekBarPreference) findPreference("key_settings_volume");
        SystemVolumeSwitchPreference systemVolumePreference = (SystemVolumeSwitchPreference) findPreference("key_setting_system_volume");

        useTimePreference = (UseTimePreference) findPreference("key_settings_multi_usetime");
        new StringBuilder("[SettingsActivity] isInstalled_ShortCut: ").append(isInstalledShortcut).toString();
        // The first call on a new install reads true and seeds the defaults below. The flag is
        // then saved as false, so later calls, including the one in onOffBehavior, set
        // isFirstEnter to false.
        isFirstEnter = TalkingClockUtils.getPreferenceBool("is_first_enter_213", true, context);

        if (isFirstEnter) {
            // Seeding the help counter with 1 means the first on-pass saves 2, and the first
            // automatic help dialog comes at count 4.
            saveIntPreference("never_show_dialog_show_count_213", 1);

            // Default spoken texts are saved for hours 8, 12 and 21 on each of the seven weekdays,
            // 21 strings in all.
            TalkingClockUtils.savePreferenceString("mon_hourly_text_8", context.getString(R.string.hourly_text_default_8_am), context);
            TalkingClockUtils.savePreferenceString("tue_hourly_text_8", context.getString(R.string.hourly_text_default_8_am), context);
            TalkingClockUtils.savePreferenceString("wed_hourly_text_8", context.getString(R.string.hourly_text_default_8_am), context);
            TalkingClockUtils.savePreferenceString("thu_hourly_text_8", context.getString(R.string.hourly_text_default_8_am), context);
            TalkingClockUtils.savePreferenceString("fri_hourly_text_8", context.getString(R.string.hourly_text_default_8_am), context);
            TalkingClockUtils.savePreferenceString("sat_hourly_text_8", context.getString(R.string.hourly_text_default_8_am), context);
            TalkingClockUtils.savePreferenceString("sun_hourly_text_8", context.getString(R.string.hourly_text_default_8_am), context);

            TalkingClockUtils.savePreferenceString("mon_hourly_text_12", context.getString(R.string.hourly_text_default_12_pm), context);
            TalkingClockUtils.savePreferenceString("tue_hourly_text_12", context.getString(R.string.hourly_text_default_12_pm), context);
            TalkingClockUtils.savePreferenceString("wed_hourly_text_12", context.getString(R.string.hourly_text_default_12_pm), context);
            TalkingClockUtils.savePreferenceString("thu_hourly_text_12", context.getString(R.string.hourly_text_default_12_pm), context);
            TalkingClockUtils.savePreferenceString("fri_hourly_text_12", context.getString(R.string.hourly_text_default_12_pm), context);
            TalkingClockUtils.savePreferenceString("sat_hourly_text_12", context.getString(R.string.hourly_text_default_12_pm), context);
            TalkingClockUtils.savePreferenceString("sun_hourly_text_12", context.getString(R.string.hourly_text_default_12_pm), context);

            TalkingClockUtils.savePreferenceString("mon_hourly_text_21", context.getString(R.string.hourly_text_default_9_pm), context);
            TalkingClockUtils.savePreferenceString("tue_hourly_text_21", context.getString(R.string.hourly_text_default_9_pm), context);
            TalkingClockUtils.savePreferenceString("wed_hourly_text_21", context.getString(R.string.hourly_text_default_9_pm), context);
            TalkingClockUtils.savePreferenceString("thu_hourly_text_21", context.getString(R.string.hourly_text_default_9_pm), context);
            TalkingClockUtils.savePreferenceString("fri_hourly_text_21", context.getString(R.string.hourly_text_default_9_pm), context);
            TalkingClockUtils.savePreferenceString("sat_hourly_text_21", context.getString(R.string.hourly_text_default_9_pm), context);
            TalkingClockUtils.savePreferenceString("sun_hourly_text_21", context.getString(R.string.hourly_text_default_9_pm), context);

            // The flag is cleared last, so if seeding fails partway it runs again on the next
            // entry.
            TalkingClockUtils.savePreferenceBool("is_first_enter_213", false, context);
        }

        vibrationPreference = (WidgetVibSwitchPreference) findPreference("key_setting_vibration");
        vibSpeakPreference = (VibSpeakSwitchPreference) findPreference("key_setting_vib_mode_speak");
        SilentSpeakSwitchPreference silentSpeakPreference = (SilentSpeakSwitchPreference) findPreference("key_setting_silence_mode_speak");
        callPreference = (CallSwitchPreference) findPreference("key_setting_in_call");

        useDaysPreference = (HourlyTextPreference) findPreference("key_settings_use_days");

        // The key begins with a space. onPreferenceTreeClick checks the same spaced key, so the
        // two must stay identical.
        TTSEngPreference ttsEngPreference = (TTSEngPreference) findPreference(" key_settings_tts_engine");

        // Only these two preferences report to onPreferenceChange. Other preferences handle their
        // own changes.
        speakPreference.setOnPreferenceChangeListener(this);
        useDaysPreference.setOnPreferenceChangeListener(this);
    }

    public final void disableHourlyAlarms() {
        // alarm ids 1 to 25
        for (int i = 0; i < 25; i++) {
            // The loop covers alarm ids 1 through 25: i runs from 0 to 24 and i + 1 is passed.
            AlarmHelper.setAlarmEnabledById(context, i + 1, false);
        }
    }

    public void initPreferenceStates() {
        try {
            // A failure in the topic subscription is printed and ignored, so preference setup goes
            // on.
            setNewsSubscription(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        /*
         * 사용자 기본 설정 사항을 초기화하는 작업.
         */
        bindPreferences();
        new StringBuilder("[SettingsActivity] setInitProcess() mIsFirstEnter: ").append(isFirstEnter).toString();
        // First run only: vibration and power key start off, while vibrate-mode speaking and the
        // sensor start on. Later runs keep the stored values.
        if (isFirstEnter) {
            vibrationPreference.setChecked(false);
            vibSpeakPreference.setChecked(true);
            sensorPreference.setChecked(true);
            powerKeyPreference.setChecked(false);
        } else {
            isFirstEnter = false;
        }

    }

    public void setupFloatingButton() {

        // Looked up once when the button is set up and captured by the click handler to refresh
        // its summary.
        final SentencePreference sentencePreference = (SentencePreference) findPreference("key_settings_speak_text_front");

        fab = (FloatingActionButton) findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the app is on, the first tap creates the shared SpeechPreview and opens a
                // progress screen with whichClass -1. Later taps call doPreview on that preview.
                if (TalkingClockUtils.isAppOn(context)) {
                    if (preview == null) {
                        SpeechPreview.instance = new SpeechPreview(context, fab, view);
                        new StringBuilder("[Preview] ").append("getInstance mPreview: ").append(SpeechPreview.instance).toString();
                        preview = SpeechPreview.instance;

                        Bundle args = new Bundle();
                        args.putInt("whichClass", -1);
                        startActivity(new Intent(context, ProgressDialogActivity.class).putExtras(args));
                    } else {
                        preview.doPreview();
                    }

                    sentencePreference.setSummary(sentencePreference.buildSummary());

                } else {
                    // Setting the switch from code does not call onPreferenceChange, so
                    // onOffBehavior(true) is called directly on the next line.
                    speakPreference.setChecked(true); // forced setting the speak preference as "on"

                    onOffBehavior(true);

                    // Do this code for updating Toggle Notification Display.
                    TalkingClockUtils.showNotification(context);

                    Handler handler = new Handler(Looper.getMainLooper());
                    // The button is shown again 500 ms later on the main thread, after the
                    // off-state show and the icon change made in onOffBehavior.
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            fab.show();
                            handler.removeCallbacks(this);
                        }
                    }, 500);

                }

            }
        });


    }

    public void showExitToast() {
        // The toast is kept in a field so the finish dialog can cancel it on the second press.
        toast = Toast.makeText(this, context.getString(R.string.app_closing_ment), Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflated with the delegate's inflater from the override above.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object val) {
        new StringBuilder("[SettingsActivity] onPreferenceChange pref = ").append(pref).append(" val: ").append(val).toString();
        try {
            // A null key would throw in the switch. The catch reports it through showError, and
            // the change is still accepted.
            switch (pref.getKey()) {
                case "key_settings_speak":
                    final boolean isVal = (boolean) val;

                    // onOffBehavior is posted 100 ms later on the main thread. That is after this
                    // method has returned true and the switch has stored its new value.
                    // onOffBehavior reads the state through isAppOn, so val itself is not used.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onOffBehavior(true);
                        }
                    }, 100);

                    break;
                case "key_settings_use_days":
                    // Changing the use-days setting makes that preference recompute its days.
                    useDaysPreference.refreshDays();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            AppUtils.showError(context, "onPreferenceChange() " + e.getMessage());
        }

        // Every change is accepted, including one whose handling threw.
        return true;
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Tapping the sentence preference is consumed here. While speaking is off, a toast only
        // says the text is not available.
        if ("key_settings_speak_text_front".equals(preference.getKey())) {
            SwitchPreference speakPreference = (SwitchPreference) findPreference("key_settings_speak");

            boolean isChecked = speakPreference.isChecked();
            if (!isChecked) {
                Toast.makeText(this, getString(R.string.default_speaking_text_not_available), Toast.LENGTH_SHORT).show();
            }

            return true;
        }

        else if ("key_settings_speak".equals(preference.getKey())) {
            final SwitchPreference speakPreference = (SwitchPreference) preference;

            // The on/off path of a tap on the speak switch is the delayed call from
            // onPreferenceChange, so it runs once.
            return true;
        }
        // Help
        else if ("key_dialog".equals(preference.getKey())) {
            // A help tap only sends a screen-view event and consumes the click.
            MyDialogPreference dialog = (MyDialogPreference) findPreference("key_dialog");
            TalkingClockUtils.sendScreenView("KEY_SETTINS_HELP_DIALOG", context);
            return true;
        }

        // Check Google Tts
        else if ("key_check_tts_google".equals(preference.getKey())
                || " key_settings_tts_engine".equals(preference.getKey())) {
            Preference pref;
            pref = findPreference("key_check_tts_google");
            // The TTS check screen is started for request code 0. Its result code 1000 and
            // is_checked extra are handled in onActivityResult.
            startActivityForResult(new Intent(this, CheckTts.class), 0);
            return true;
        } else if ("key_check_tts_my".equals(preference.getKey())) {
            Preference pref;
            pref = findPreference("key_check_tts_my");
            startActivityForResult(new Intent("com.android.settings.TTS_SETTINGS"), 0);
            return true;
        }

        // default
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    /**
     * Raw AsyncTask run on the thread pool from onOffBehavior's off path. It shows loading,
     * disables the hourly alarms off the UI thread, then on the UI thread stops the sensor and
     * power services and reloads the use-time preference.
     */
    public class UseTimeLoader extends AsyncTask {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (useTimePreference != null) {
                // onPreExecute runs on the UI thread before the background work, so the loading
                // message is up while the alarms are being disabled.
                useTimePreference.showLoading(TalkingClockUtils.getSettingsActivity(), context.getString(R.string.loading_prepare_hourly_alarm));
            }
        }

        @Override
        public Object doInBackground(Object[] params) {
            // Runs off the main thread and switches off alarm ids 1 to 25 through the static
            // bridge.
            SettingsActivity.disableHourlyAlarms(SettingsActivity.this);

            return null;
        }

        @Override
        public void onPostExecute(Object result) {

            UseTimePreference reboundPreference = (UseTimePreference) findPreference("key_settings_multi_usetime");

            // The sensor and power services are stopped only after the alarms are disabled, to
            // finish the off state.
            TalkingClockUtils.setStopSensorService(true, context);
            TalkingClockUtils.setStopPowerService(true, context);

            // The shared instance gets a weak reference to itself.
            WeakReference<UseTimePreference> useTimePreferenceRef = new WeakReference<>(UseTimePreference.getInstance(context, false));
            UseTimePreference pref = useTimePreferenceRef.get();
            pref.setSelfReference(useTimePreferenceRef);

            if (useTimePreference != null) {
                // Reloaded only when bindPreferences found the use-time preference.
                useTimePreference.reload(context);
            }

            super.onPostExecute(result);
        }
    }
}
