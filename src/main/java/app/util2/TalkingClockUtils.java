/*
 * Static helpers for a talking clock: they decide from the ringer mode, Do Not Disturb and stored
 * switches whether speech is allowed now, start or stop SensorService and PowerKeyService, build
 * the status-bar notification, and compose time strings for display and for speech. Start requests
 * pass through processTalkingClock, processSensor or processPowerKey, which check the stored
 * switch, AppUtils.isAlertDays and canSpeakNow in that order before launching a service. Most
 * paths then call postDelayedTask, which runs a ColorNotificationChecker on the main thread 100 ms
 * later. The static notificationBuilder and notificationManager are shared by showNotification and
 * cancelAllNotifications, and the stop flags are set just before each stopService call.
 * Preferences live in two places: the default preferences file, and one private file per key named
 * after that key.
 */
package app.util2;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.EditText;
import android.widget.Toast;

import app.alarm.AlarmHelper;
import app.alarm2.Alarm;
import app.receiver.BluetoothReceiver;
import app.receiver.HeadSetReceiver;
import app.speech.SpeakingTts;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.evtavo.whattimeisit.R;
import com.evtavo.whattimeisit.preference.AmPmSwitchPreference;
import com.evtavo.whattimeisit.preference.HourlyTextPreference;
import com.evtavo.whattimeisit.preference.SensorScreenOnOffSwitchPreference;
import com.evtavo.whattimeisit.preference.Time24ModeSwitchPreference;
import com.evtavo.whattimeisit.receiver.NotificationReceiver;
import com.evtavo.whattimeisit.service.PowerKeyService;
import com.evtavo.whattimeisit.service.SensorService;
import com.evtavo.whattimeisit.tools.AppApplication;
import com.evtavo.whattimeisit.ui.SettingsActivity;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds no instance state; every member is static, so all callers share the same receivers,
 * handlers, notification builder and flags.
 */
public class TalkingClockUtils {

    /**
     * Set from the save argument of setStopPowerService and set true by setServiceStopFlags; every
     * call in this class passes true.
     */
    public static boolean powerStopRequested;
    /**
     * Set from the save argument of setStopSensorService and set true by setServiceStopFlags;
     * every call in this class passes true.
     */
    public static boolean sensorStopRequested;
    /**
     * Kept static so unregisterBluetoothReceiver can reach the same instance that
     * setBluetoothHeadSetReceiver registered; the unregister method nulls it in its finally block.
     */
    public static BluetoothReceiver bluetoothReceiver;
    /**
     * Cleared by unregisterHeadSetReceiver in its finally block, after the receiver is
     * unregistered or the attempt fails.
     */
    public static HeadSetReceiver secondaryReceiver;
    /**
     * This class only ever sets this to true, in showNotification when the speak switch is off;
     * while true, the notification shows the plain icon and the deactivated status in its ticker.
     */
    public static boolean speakOff;
    /**
     * Created lazily by showNotification and reused on later calls; cancelAllNotifications sets it
     * to null, so the next showNotification starts with a new builder.
     */
    public static NotificationCompat.Builder notificationBuilder;
    /**
     * Assigned by showNotification after it posts, and reused or fetched by
     * cancelAllNotifications, which then clears it.
     */
    public static NotificationManager notificationManager;

    public static Handler handler;
    /**
     * Replaced by postDelayedTask on every call; runnables posted earlier are not removed, so each
     * one still runs.
     */
    public static Handler delayHandler;
    public static Runnable delayRunnable;
    public static Runnable pendingRunnable;
    /**
     * toastHandler and toastRunnable are replaced by each showDelayedToast call, and toast is set
     * by showToast.
     */
    public static Handler toastHandler;
    public static Runnable toastRunnable;
    public static Toast toast;

    public static boolean pendingFlag = false;

    /**
     * Filled from AppApplication.getTracker() each time sendScreenView runs.
     */
    public static Tracker analyticsTracker;

    /**
     * Returns false and queues a long toast 100 ms later when speech is blocked: in Do Not Disturb
     * or silent ringer mode unless the silent-mode speak switch is on, and in vibrate mode unless
     * the vibrate-mode speak switch is on. Normal ringer mode with Do Not Disturb off returns
     * true. Do Not Disturb takes the silent branch even when the ringer itself is set to vibrate.
     */
    public static boolean canSpeakNow(Context context){
        int ringerMode = getRingerMode(context);
        int value = 0;
        try {
            int osApiLv = Build.VERSION.SDK_INT;
            // Settings.Global.getInt throws SettingNotFoundException when zen_mode is absent;
            // value then stays 0 and counts as Do Not Disturb off.
            value = Settings.Global.getInt(context.getContentResolver(), "zen_mode");
            String loc_tag = "Is DNDisturb Mode: " + value;
        } catch (Settings.SettingNotFoundException e) {
            String err_msg = "SettingNotFoundException: " + e.getMessage();
        }
        // Any positive zen_mode value counts as Do Not Disturb; for example 1 or 2 both give true,
        // and 0 gives false.
        boolean mIsDNDisturb = value > 0;

        // Do Not Disturb is treated like the silent ringer mode
        if(mIsDNDisturb || ringerMode == AudioManager.RINGER_MODE_SILENT){
            if(!isSilentModeSpeakOn(context)){
                showDelayedToast(100, context.getString(R.string.settings_speak_nothing_in_silent), Toast.LENGTH_LONG, context);
                return false;
            }
        }else if(ringerMode == AudioManager.RINGER_MODE_VIBRATE){
            if(!isVibModeSpeakOn(context)) {
                showDelayedToast(100, context.getString(R.string.settings_speak_nothing_in_vib), Toast.LENGTH_LONG, context);
                return false;
            }
        }
        return true;
    }

    /**
     * Starts SensorService only when ActivityManager does not already list it, and posts the
     * delayed check in every case. Both services' foregroundStarted flags are cleared before the
     * launch. From Android O on, startForegroundService requires the started service to call
     * startForeground within a few seconds.
     */
    public static void startSensorService(Context context){
        String className = SensorService.class.getName();
        if(!isServiceRunning(className, context)) {
            Intent intent = new Intent(context, SensorService.class);
            intent.setPackage("com.evtavo.whattimeisit");
            SensorService.foregroundStarted = false;
            PowerKeyService.foregroundStarted = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ContextCompat.startForegroundService(context, intent);
            }else{
                context.startService(intent);
            }
        }
        postDelayedTask(context);
    }

    /**
     * With AM/PM on in English at 14:05, the 12-hour time gives "2" + ":05" + "PM" = "2:05PM",
     * with no space before the marker. For Korean, Japanese or Chinese the marker comes first,
     * followed by a space. The hour part still follows the separate 24-hour switch inside
     * getTimeString, so both switches can be on together.
     */
    public static String getFullTimeText(Context context) {
        String amStr = "";
        String tfStr = "";
        if(AmPmSwitchPreference.isAmPm(context)){
            if(isAsianLanguage(context)){
                amStr = getAmPmString() + " ";
                tfStr = getTimeString(context) + getMinuteString(context);
            }else{
                amStr = "";
                tfStr = getTimeString(context) + getMinuteString(context) + "" + getAmPmString();
            }
        }else{
            tfStr = getTimeString(context) + (getMinuteString(context));
        }

        final String textTime = amStr + tfStr;
        return textTime;

    }

    /**
     * Builds the single status notification and posts it under ID 10001, so each call replaces the
     * one shown before. The title lists the use-time state and the sensor, driving-shortcut, power
     * and widget switches. The content text shows the next hour's hourly message, and the subtext
     * shows the next alert time and the reminder interval. Two or three action buttons, the
     * ongoing flag and, from Android O on, a silent minimum-importance channel are applied to the
     * shared builder.
     */
    public static void showNotification(Context context){
        // Empty when speaking is off or AlarmHelper.getNextAlarm finds no alarm, so the subtext
        // then ends in " ~ " followed by the interval.
        String textTime = getNextAlertDate(context);
        // Read from the per-key preference file named range_to_minutes, not from the default
        // preferences; it falls back to 59 when the key is unset.
        int timeValue = getPreferenceInt("range_to_minutes", 59, context);

        String timeReminder = timeValue + "";

        Intent notifyIntent = new Intent(context, SettingsActivity.class);
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notifyIntent.putExtra("FROM_NOTIFICATION", true);

        // FLAG_UPDATE_CURRENT keeps one PendingIntent for request code 10001 and replaces its
        // extras on each call, so the FROM_NOTIFICATION extra stays current.
        PendingIntent pIntent = PendingIntent.getActivity(context, 10001, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        String contentTitle = context.getString(R.string.noti_message_titile);
        final String alert_app_str = context.getString(R.string.noti_message_titile);
        //CHANNEL
        String chId = "notification_channel_id";

        String driving_str;
        String speak_str;
        String power_str;

        // driving_str follows the speak switch, and further down it is shown under the widget
        // label.
        if(isSpeakEnabled(context)){
            if(!isSensorOn(context)){
                isPowerOn(context);
            }
            driving_str = context.getString(R.string.current_status_activated);
        }else{
            driving_str = context.getString(R.string.current_status_deActivated);
        }

        if(isSensorOn(context)) {
            speak_str = context.getString(R.string.current_status_activated);
        }else{
            speak_str = context.getString(R.string.current_status_deActivated);
        }

        boolean isShortCutSensorScreen = false;
        String shortcut_driving_str = "";

        if(SensorScreenOnOffSwitchPreference.isScreenOnOffEnabled(context)) {
            isShortCutSensorScreen = true;
            shortcut_driving_str = context.getString(R.string.current_status_activated);
        }else{
            isShortCutSensorScreen = false;
            shortcut_driving_str = context.getString(R.string.current_status_deActivated);
        }
        if(isPowerOn(context)) {
            power_str = context.getString(R.string.current_status_activated);
        }else{
            power_str = context.getString(R.string.current_status_deActivated);
        }

        String usetimeSettingStr = "";

        // usetimeSettingStr gains a "not in use time" line only when AppUtils.isAlertDays rejects
        // the current hour; otherwise it stays empty and the title starts with the sensor status.
        if(!AppUtils.isAlertDays(TalkingClockUtils.getCurrentHour(), context)) {
            usetimeSettingStr = usetimeSettingStr + context.getString(R.string.current_status) + ": " + context.getString(R.string.settings_use_time_not) + "\n";
        }else{
            if(AppUtils.isAlertDays(TalkingClockUtils.getCurrentHour(), context)) {
            }else{
                usetimeSettingStr = usetimeSettingStr + context.getString(R.string.current_status) + ": " + context.getString(R.string.settings_use_time_not) + "\n";
            }
        }

        String driving_extra_string = "";

        // The driving-shortcut segment appears only while the sensor switch is on, because the
        // matching action button is added only in that case too.
        if(!isSensorOn(context)){

        }else{
            driving_extra_string = context.getString(R.string.settings_sensor_screen_driving) + ":" + shortcut_driving_str + ", ";

        }

        // With everything on inside the use time, the title reads roughly "Sensor: Activated,
        // Driving:Activated, Power: Activated, Widget: Activated", each label and state coming
        // from string resources.
        String alert_status_str = usetimeSettingStr + context.getString(R.string.settings_sensor) + ": " + speak_str + ", "
                + driving_extra_string
                +context.getString(R.string.settings_power) +": "+power_str + ", "
                +context.getString(R.string.widget) +": "+driving_str;

        // The builder is created once and reused, so settings from earlier calls stay on it unless
        // overwritten below.
        if(notificationBuilder == null) {
            notificationBuilder = new NotificationCompat.Builder(context, chId);
        }
        // Icon shown in the status bar
        if(isAppOn(context)) {
            if(!TalkingClockUtils.isAppOn(context)){
                speakOff = true;
            }
            if(speakOff == false) {
                notificationBuilder.setSmallIcon(R.drawable.ic_stat_app_silent_on_ic_1abd);
            }else{
                notificationBuilder.setSmallIcon(R.drawable.ic_stat_app_silent_on);
            }

        }else{
            notificationBuilder.setSmallIcon(R.drawable.ic_stat_app_silent_on);
        }
        Bitmap hugeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher_512);
        int osApiLv = Build.VERSION.SDK_INT;
        notificationBuilder.setLargeIcon(hugeIcon);

        // At 23:xx, (23 + 1) % 24 gives 0, so getHourlyTextAt reads alarm row 1, and the label
        // below also shows hour 0.
        String nextHourlyTxt = getHourlyTextAt(context, (getCurrentHour()+1) % 24);
        int currentHour = getCurrentHour();
        int nextHour;
        if(currentHour == 23){
            nextHour = 0;
        }else{
            nextHour = currentHour + 1;
        }

        String nextHourStr = context.getString(R.string.h, ""+nextHour);
        // An empty hourly message is replaced by the none_text resource, so the bracketed hour is
        // never followed by nothing.
        if(TextUtils.isEmpty(nextHourlyTxt)) nextHourlyTxt = context.getString(R.string.none_text);
        final String bigStr = context.getString(R.string.hourly_reminder_next_hourly_message) + "[" + nextHourStr + "] " + nextHourlyTxt;
        notificationBuilder.setContentText(bigStr);

        notificationBuilder.setContentTitle(alert_status_str);

        final String reminderMinuteNextText = context.getString(R.string.next_reminder) + " "
                + context.getString(R.string.custom_interval) + ": "+ textTime + " ~ " + context.getString(R.string.m, timeReminder);

        notificationBuilder.setSubText(reminderMinuteNextText);
        notificationBuilder.setContentIntent(pIntent);
        // PRIORITY_MAX only affects devices before Android O; from O on, the channel's
        // IMPORTANCE_MIN set below decides how the notification is shown.
        notificationBuilder.setPriority(Notification.PRIORITY_MAX);

        // The LED default comes from the default preferences file, unlike the interval value read
        // above from a per-key file.
        boolean isNotiBarLED = PreferenceManager.getDefaultSharedPreferences(context).
                getBoolean("key_setting_noti_bar_led", false);
        if(isNotiBarLED){
            notificationBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
        }

        // This check runs again after the icon block so the ticker status also reflects a speak
        // switch that is off.
        if(!TalkingClockUtils.isAppOn(context)){
            speakOff = true;
        }
        String str = context.getString(speakOff? R.string.current_status_deActivated : R.string.current_status_activated);
        String currentStatusStr = context.getString(R.string.current_status) + ": " + str;
        currentStatusStr += "\n";
        currentStatusStr += alert_status_str;
        notificationBuilder.setTicker(currentStatusStr);

        // Sensor on adds two buttons (sensor off and the driving toggle whose label follows the
        // screen on/off switch); sensor off adds one. The power button follows, so each call adds
        // two or three actions.
        if(isSensorOn(context)){
            notificationBuilder.addAction(R.drawable.ic_dnd_forwardslash_white, context.getString(R.string.go_deactivate_sensor), getSensorOffPendingIntent(context));
            if(isShortCutSensorScreen) {
                notificationBuilder.addAction(R.drawable.ic_drive_eta_white_24dp, context.getString(R.string.go_deactivate_sensor_screen_on_off), getDrivingSensorPendingIntent(context));
            }else{
                notificationBuilder.addAction(R.drawable.ic_drive_eta_white_24dp, context.getString(R.string.go_activate_sensor_screen_on_off), getDrivingSensorPendingIntent(context));
            }
        }else{
            notificationBuilder.addAction(R.drawable.ic_speaker_notes_white_24dp, context.getString(R.string.go_activate_sensor), getSensorOffPendingIntent(context));
        }

        if(isPowerOn(context)){
            notificationBuilder.addAction(R.drawable.ic_power_white_18dp, context.getString(R.string.go_deactivate_power), getPowerOffPendingIntent(context));
        }else{
            notificationBuilder.addAction(R.drawable.ic_power_off, context.getString(R.string.go_activate_power), getPowerOffPendingIntent(context));
        }

        // When true, the notification is ongoing and the user cannot swipe it away.
        boolean notClearable = getDefaultPreferenceBool(
                "key_setting_noti_bar_not_clear",
                false,
                context);
        if(notClearable){
            notificationBuilder.setOngoing(true);
        } else {
            notificationBuilder.setOngoing(false);
        }

        // Creating a channel that already exists with the same ID does not change its importance,
        // so after the first run, repeat calls here only refresh the channel's name and group.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create channel to show notifications.
            String channelId  = "notification_channel_id";
            String channelName = "Notification";
            // This local variable hides the static field inside the block; the static field is
            // assigned separately after the block.
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            int importance = NotificationManager.IMPORTANCE_MIN;

            NotificationChannel notificationChannel = new NotificationChannel(channelId,
                    channelName, importance);

            NotificationChannelGroup group = new NotificationChannelGroup("Notification", "Notification");
            if(notificationManager != null)
                notificationManager.createNotificationChannelGroup(group);
            notificationChannel.setGroup("Notification");

            // The null sound and the all-zero vibration pattern keep the periodic status updates
            // from making any sound or vibration.
            notificationChannel.setSound(null, null);
            notificationChannel.setVibrationPattern(new long[]{0, 0});


            if(notificationManager != null) notificationManager.createNotificationChannel(notificationChannel);

            // Channel ID
            notificationBuilder.setChannelId(channelId);
        }

        // Stored in the static field so cancelAllNotifications can cancel through the same
        // manager.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if(notificationManager != null) {
            // Builds the notification and issues it.
            notificationManager.notify(10001, notificationBuilder.build());
        }
    }
    /**
     * Treats the power switch being off as a stop request. A start outside AppUtils.isAlertDays
     * stops a running PowerKeyService and returns, silently when fromAlarm and with a short toast
     * otherwise. A start while speech is blocked returns after canSpeakNow's toast. Each early
     * return skips postDelayedTask. Stop requests call setStopPowerService whether or not the
     * service is running.
     */
    public static void processPowerKey(boolean doStart, boolean fromAlarm, Context context, boolean doPendingTask){
        if(!isPowerOn(context)){
            doStart = false;
        }
        if(doStart) {
            if(!AppUtils.isAlertDays(TalkingClockUtils.getCurrentHour(), context)) {
                if(isServiceRunning(PowerKeyService.class.getName(), context)) {
                    setStopPowerService(true, context);
                }
                if(fromAlarm){
                    return;
                }
                String NOT_ACTIVATE_AUTO_DAYS_ED = context.getString(R.string.talking_auto_days_activated);
                showDelayedToast(100, NOT_ACTIVATE_AUTO_DAYS_ED, Toast.LENGTH_SHORT, context);
                return;
            }else{
                if(!AppUtils.isAlertDays(TalkingClockUtils.getCurrentHour(), context)) {
                    if(isServiceRunning(PowerKeyService.class.getName(), context)) {
                        setStopPowerService(true, context);
                    }
                    if(fromAlarm){
                        return;
                    }
                    String NOT_ACTIVATE_AUTO_TIME_ED = context.getString(R.string.talking_auto_time_activated);

                    showDelayedToast(100, NOT_ACTIVATE_AUTO_TIME_ED, Toast.LENGTH_SHORT, context);
                    return;
                }else{
                    // Reached only when AppUtils.isAlertDays accepts the current hour; canSpeakNow
                    // shows its own toast when it returns false.
                    boolean skip = !canSpeakNow(context);
                    if(skip){
                        return;
                    }
                    String className = PowerKeyService.class.getName();
                    // The running check keeps a second start from reaching a live service; on
                    // Android O and later a start goes through startForegroundService.
                    if (!isServiceRunning(className, context)) {
                        Intent intent = new Intent(context, PowerKeyService.class);
                        intent.setPackage("com.evtavo.whattimeisit");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            ContextCompat.startForegroundService(context, intent);
                        }else{
                            context.startService(intent);
                        }
                    }
                }
            }
        }else{
            setStopPowerService(true, context);
        }
        if(doPendingTask) {
            postDelayedTask(context);
        }

    }
    /**
     * Points alarm row 25 at the next hour whose row (ID 1 to 24) is disabled, wrapping to
     * tomorrow when all such hours have passed. For example, at 14:xx with disabled hours 9, 13
     * and 18 in cursor order, it picks 18. With only 9 and 13, it falls back to the first one
     * scanned, 9. When none of rows 1 to 24 is disabled, row 25 is disabled and the next alarm is
     * rescheduled. Row 25 always gets vibrate set and the weekdays of the first enabled alarm that
     * has vibrate set.
     */
    public static void makeTwentyFiveHourAlarm(Context context) {
        int[] hour_buff = new int[25];
        int currentHour = getCurrentHour();
        int hourTomorrow = -1;
        boolean hasAlarm = false;
        // true when every disabled hour has passed today, so the first one is used
        boolean useFirstHour = false;
        Set<Integer> uniqueSet = new HashSet<>();
        uniqueSet.clear();
        ContentResolver contentResolver = context.getContentResolver();

        // No sort order is passed, so "first" and "next" follow the provider's default row order.
        Cursor cursor = contentResolver.query(
                Alarm.AlarmColumns.CONTENT_URI, Alarm.AlarmColumns.COLUMNS, "enabled=0", null, null);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int i = 0;
                    do {
                        Alarm alarm = new Alarm(cursor);
                        int alarmId = alarm.rowId;
                        // Rows above 24 end the scan; if such a row comes first, hasAlarm stays
                        // false and row 25 is disabled below.
                        if (alarmId > 24) {
                            break;
                        }
                        // The first disabled hour later than the current hour wins, and the loop
                        // stops there with useFirstHour cleared.
                        if (alarm.hour > currentHour) {
                            hourTomorrow = alarm.hour;
                            hasAlarm = true;
                            useFirstHour = false;
                            break;
                        }
                        // Collects hours that are not after the current hour; only index 0 is
                        // read, as the wrap-around choice.
                        hour_buff[i] = alarm.hour;
                        i++;
                        hourTomorrow = alarm.hour;
                        hasAlarm = true;
                        useFirstHour = true;
                    } while (cursor.moveToNext());
                    if (useFirstHour) {
                        hourTomorrow = hour_buff[0];
                    }
                }
            } finally {
                cursor.close();
            }
        }

        if(!hasAlarm){
            // The shared ContentResolver is fetched again here; this path ends the method after
            // rescheduling.
            Alarm a25Old = AlarmHelper.getAlarm(context.getContentResolver(), 25);
            AlarmHelper.setAlarmEnabled(context, a25Old, false);
            AlarmHelper.rescheduleNextAlarm(context);
            return;
        }

        // The hour computed above replaces row 25's stored hour, and its days are rebuilt below
        // from an empty set.
        Alarm alarm = AlarmHelper.getAlarm(context.getContentResolver(), 25);
        alarm.rowId = 25;
        alarm.vibrate = true;
        alarm.hour = hourTomorrow;
        // A DaysOfWeek built from 0 has no day set until the seven copies below.
        Alarm.DaysOfWeek daysOfWeek = new Alarm.DaysOfWeek(0);

        // Starts as row 25 itself, so row 25 keeps its own days when no enabled alarm exists.
        Alarm everyday = alarm;

        Cursor cursorDays = queryEnabledAlarms(context.getContentResolver());

        if (cursorDays != null) {
            try {
                // The loop stops at the first enabled alarm with vibrate set. When none has it,
                // everyday ends as the last enabled row; with no enabled row, row 25 keeps its days.
                if (cursorDays.moveToFirst()) {
                    do {
                        everyday = new Alarm(cursorDays);
                    } while (!everyday.vibrate && cursorDays.moveToNext());
                }
            } finally {
                cursorDays.close();
            }
        }

        // All seven flags are copied one index at a time into the fresh DaysOfWeek, index 0
        // through 6.
        boolean[] weeks = everyday.daysOfWeek.toBooleanArray();

        daysOfWeek.set(0, weeks[0]);
        daysOfWeek.set(1, weeks[1]);
        daysOfWeek.set(2, weeks[2]);
        daysOfWeek.set(3, weeks[3]);
        daysOfWeek.set(4, weeks[4]);
        daysOfWeek.set(5, weeks[5]);
        daysOfWeek.set(6, weeks[6]);

        alarm.daysOfWeek = daysOfWeek;
        // One update saves the new hour, vibrate flag and days for row 25.
        AlarmHelper.updateAlarm(context, alarm);
    }

    /**
     * Runs a ColorNotificationChecker on the main thread after 100 ms.
     */
    public static void postDelayedTask(Context context) {
        // Each call makes a new Handler and checker; a run posted earlier is not cancelled, so
        // quick repeat calls each run their own check.
        delayHandler = new Handler(Looper.getMainLooper());
        delayRunnable = new ColorNotificationChecker(context);
        if(delayHandler != null) {
            delayHandler.postDelayed(delayRunnable, 100);
        }
    }

    /**
     * Returns an empty string when speaking is off or no repeating next alarm exists. In 24-hour
     * mode it formats "E kk:mm". In 12-hour mode an alert on today's weekday shows only the time,
     * for example "9:05 AM", and other weekdays get the weekday prefix. The Korean patterns put
     * the AM/PM marker before the hour.
     */
    public static String getNextAlertDate(Context context) {

        String nextAlertText = "";

        boolean isSpeakOn = isSpeakEnabled(context);
        if(isSpeakOn){
            boolean isRepeat = true;

            Alarm next = AlarmHelper.getNextAlarm(context, isRepeat);
            if (next != null) {
                final Calendar c = Calendar.getInstance();
                long alertTimeInMillis = next.alarmTime;
                c.setTimeInMillis(alertTimeInMillis);
                int nowDayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                String fmt = "";

                boolean is24h = Time24ModeSwitchPreference.isTime24hMode(context, false);
                if(is24h){
                    fmt = "E kk:mm";
                }else {
                    int nextAlertDayOfWeek = c.get(Calendar.DAY_OF_WEEK);
                    boolean isKorean = isKorean(context);
                    // Only the weekday is compared, so an alert exactly seven days ahead also
                    // drops the weekday prefix.
                    if (nowDayOfWeek == nextAlertDayOfWeek) {
                        if (isKorean) {
                            fmt = "aa h:mm";
                        } else {
                            fmt = "h:mm aa";
                        }
                    } else {
                        if (isKorean) {
                            fmt = "E aa h:mm";
                        } else {
                            fmt = "E h:mm aa";
                        }
                    }
                }

                CharSequence dateString = DateFormat.format(fmt, c);
                nextAlertText = dateString + "";
            }
        }

        return nextAlertText;
    }

    /**
     * Joins the front message and a space (left out when the front message is empty), the date
     * string from AlarmHelper and a space, then the hourly text when requested, then the back
     * message with no space between them. The front and back messages come from their own per-key
     * preference files, with string-resource defaults. The hourly text is read live from
     * HourlyTextPreference's EditText for its selected hour, and only while that map exists.
     */
    public static String getSpeechText(Context mContext, boolean toFullTTs_time_text) {
        String front = getPreferenceString("front_message", mContext.getString(R.string.default_speaking_text_summary), mContext);
        String backMessage = getPreferenceString("back_message", mContext.getString(R.string.default_speaking_text_back_summary), mContext);

        String speechText = front.equalsIgnoreCase("") ? "" : front + " ";
        String timeString = speechText + AlarmHelper.getDateString(mContext, false)+" ";

        String hourlyText = "";
        if(toFullTTs_time_text){
            HourlyTextPreference hp = HourlyTextPreference.getInstance(mContext);
            int hour = hp.selectedHour;
            ConcurrentHashMap<Integer, EditText> map = hp.mHourEditTexts;
            if(map != null) {
                EditText edit = map.get(hour);
                hourlyText = edit.getText().toString();
            }
        }

        timeString = timeString + hourlyText +backMessage;

        return timeString;
    }

    /**
     * Records the flag before calling stopService; stopService on a service that is not running
     * just returns false.
     */
    public static void setStopSensorService(boolean save, Context mContext) {
        sensorStopRequested = save;
        final Intent intent = new Intent(mContext, SensorService.class);
        mContext.stopService(intent);
    }

    /**
     * Records the flag before calling stopService, so the flag is already set when the service is
     * stopped.
     */
    public static void setStopPowerService(boolean save, Context mContext) {
        powerStopRequested = save;
        final Intent intent = new Intent(mContext, PowerKeyService.class);
        mContext.stopService(intent);
    }

    /**
     * Writes value unless the default preferences already hold it; an absent key is written. Unlike
     * savePreferenceBool, this writes to the default preferences file, not a per-key file.
     */
    public static void savePreferenceBoolIfChanged(String key, boolean value, Context context) {
        if (context == null) {
            return;
        } else {
            // The default passed here is !value, so an absent key reads as different and gets
            // written.
            boolean preferenceValue = getDefaultPreferenceBool(key, !value, context);

            if (preferenceValue != value) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
            }
        }
    }

    /**
     * Starts or stops the sensor service.
     */
    public static void processSensor(boolean doStart, boolean fromAlarm, Context mContext, boolean doPendingTask) {

        String className = SensorService.class.getName();

        if(!isSensorOn(mContext)){
            doStart = false;
        }
        if(doStart) {
            if(!AppUtils.isAlertDays(TalkingClockUtils.getCurrentHour(), mContext)) {
                if(isServiceRunning(className, mContext)) {
                    setStopSensorService(true, mContext);
                }
                if(fromAlarm){
                    return;
                }
                String NOT_ACTIVATE_AUTO_DAYS_ED = mContext.getString(R.string.talking_auto_days_activated);
                // Show Toast Message
                showDelayedToast(100, NOT_ACTIVATE_AUTO_DAYS_ED, Toast.LENGTH_SHORT, mContext);
                return;
            }else{
                if(!AppUtils.isAlertDays(TalkingClockUtils.getCurrentHour(), mContext)) {
                    if(isServiceRunning(className, mContext)) {
                        setStopSensorService(true, mContext);
                    }
                    if(fromAlarm){
                        return;
                    }
                    String NOT_ACTIVATE_AUTO_TIME_ED = mContext.getString(R.string.talking_auto_time_activated);
                    // Show Toast Message
                    showDelayedToast(100, NOT_ACTIVATE_AUTO_TIME_ED, Toast.LENGTH_SHORT, mContext);
                    return;
                }else{
                    boolean skip = !canSpeakNow(mContext);
                    if(skip){
                        return;
                    }
                    if (!isServiceRunning(className, mContext)) {
                        Intent intent = new Intent(mContext, SensorService.class);
                        intent.setPackage("com.evtavo.whattimeisit");
                        SensorService.foregroundStarted = false;
                        PowerKeyService.foregroundStarted = false;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            ContextCompat.startForegroundService(mContext, intent);
                        }else{
                            mContext.startService(intent);
                        }
                    }
                }
            }
        }else{
            setStopSensorService(true, mContext);
        }
        if(doPendingTask) {
            postDelayedTask(mContext);
        }
    }

    /**
     * True when speaking is enabled and the current hour is inside the use-time window.
     */
    public static boolean isTimeActivated(Context mContext) {
        boolean speakIsOn = TalkingClockUtils.isSpeakEnabled(mContext);
        if(speakIsOn){
            if(!AppUtils.isAlertDays(AppUtils.getCurrentHourOfDay(), mContext)) {
                return false;
            }else{
                return true;
            }
        }else{
            return false;
        }
    }

    /**
     * Like isTimeActivated, but also checks whether speaking is allowed in the current ringer mode.
     */
    public static boolean isDaysActivated(Context mContext) {
        boolean speakIsOn = TalkingClockUtils.isSpeakEnabled(mContext);
        if(speakIsOn){
            if(!AppUtils.isAlertDays(AppUtils.getCurrentHourOfDay(), mContext)) {
                return false;
            }else{
                boolean b = false;
                int ringerMode = getRingerMode(mContext);
                if(ringerMode == AudioManager.RINGER_MODE_SILENT){
                    b = TalkingClockUtils.isSilentModeSpeakOn(mContext);
                }else if(ringerMode == AudioManager.RINGER_MODE_VIBRATE){
                    b = TalkingClockUtils.isVibModeSpeakOn(mContext);
                }else{
                    b = true;
                }
                return b;
            }
        }else{
            return false;
        }
    }

    /**
     * A missing AudioManager is reported as silent, so the callers then apply the silent-mode
     * switch.
     */
    public static int getRingerMode(Context mContext){
        int ringerMode;
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        ringerMode = audioManager != null ? audioManager.getRingerMode() : AudioManager.RINGER_MODE_SILENT;
        return ringerMode;
    }
    /**
     * Each key lives in its own private preferences file named after the key, not in the default
     * preferences; a null context returns defValue.
     */
    public static String getPreferenceString(String key, String defValue, Context context) {
        if (context == null) {
            return defValue;
        }
        return context.getSharedPreferences(key, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static int getPreferenceInt(String key, int defValue, Context context) {
        if (context == null) {
            return defValue;
        }
        return context.getSharedPreferences(key, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    /**
     * Any exception from AlarmHelper.getNextAlarm is reported through showErrorOnlyDebug and
     * becomes null.
     */
    public static Alarm getAlarmOrNull(Context mContext) {
        try {
            return AlarmHelper.getNextAlarm(mContext, true);
        } catch (Exception e) {
            AppUtils.showErrorOnlyDebug(mContext, e.getMessage(), e.getMessage());
            return null;
        }
    }

    /**
     * commit writes synchronously to the per-key file named after the key, so a read right after
     * sees the value.
     */
    public static void savePreferenceBool(String key, boolean value, Context context) {
        if (context == null) {
            return;
        } else {
            SharedPreferences.Editor editor = context.getSharedPreferences(key, Context.MODE_PRIVATE).edit();
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    public static boolean getPreferenceBool(String key, boolean defValue, Context context) {
        if (context == null) {
            return defValue;
        } else {
            return context.getSharedPreferences(key, Context.MODE_PRIVATE).getBoolean(key, defValue);
        }
    }

    public static int getCurrentMinute() {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        return calendar.get(Calendar.MINUTE);
    }

    /**
     * Returns HOUR_OF_DAY, 0 to 23, for the current local time.
     */
    public static int getCurrentHour() {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Reads alarm row hour + 1, so hour 0 maps to row 1 and hour 23 to row 24. It loads the text
     * for today's Monday-based weekday and for that row's own stored hour. A missing row or any
     * exception gives an empty string.
     */
    public static String getHourlyTextAt(Context mContext, int hour) {
        String hourlyText = "";
        try {
            Alarm a = AlarmHelper.getAlarm(mContext.getContentResolver(), hour+1);
            if(a != null){
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(System.currentTimeMillis());
                int day = c.get(Calendar.DAY_OF_WEEK);
                int day_of_week = convertDayOfWeek(day);
                hourlyText = HourlyTextPreference.loadHourlyText(day_of_week, a.hour, mContext);
            }
        } catch (Exception e) {
            AppUtils.showErrorOnlyDebug(mContext, e.getMessage(), e.getMessage());
        }
        return hourlyText;
    }

    /**
     * Reads row getCurrentHour() + 1, the same row that getHourlyTextAt(context, getCurrentHour())
     * reads. The alarm argument is filled through getAlarmOrNull when null, and any exception
     * leaves an empty result.
     */
    public static String getNextHourlyText(Context mContext, Alarm alarm) {
        String hourlyText = "";
        try {
            if(alarm == null){
                alarm = getAlarmOrNull(mContext);
            }
            int hour = getCurrentHour();
            Alarm a = AlarmHelper.getAlarm(mContext.getContentResolver(), hour+1);

            if(a != null){
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(System.currentTimeMillis());
                int day = c.get(Calendar.DAY_OF_WEEK);
                int day_of_week = convertDayOfWeek(day);
                hourlyText = HourlyTextPreference.loadHourlyText(day_of_week, a.hour, mContext);
            }
        } catch (Exception e) {
            AppUtils.showErrorOnlyDebug(mContext, e.getMessage(), e.getMessage());
        }
        return hourlyText;
    }

    /**
     * Maps Calendar's SUNDAY (1) through SATURDAY (7) to Monday 0 through Sunday 6, for example 2
     * (Monday) to 0 and 1 (Sunday) to 6; any value outside 1 to 7 comes back unchanged.
     */
    public static int convertDayOfWeek(int day_of_week){
        switch (day_of_week){
            case 1:
                day_of_week = 6; // Sun->lastDay
                break;
            case 2:
                day_of_week = 0;
                break;
            case 3:
                day_of_week = 1;
                break;
            case 4:
                day_of_week = 2;
                break;
            case 5:
                day_of_week = 3;
                break;
            case 6:
                day_of_week = 4;
                break;
            case 7:
                day_of_week = 5;
                break;
        }
        return day_of_week;
    }

    /**
     * @return day of week with Monday as 0 and Sunday as 6
     */
    public static int getToday(){
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        int d_o_w = c.get(Calendar.DAY_OF_WEEK);
        int t = convertDayOfWeek(d_o_w);
        return t;
    }

    /**
     * This works on 24 hour mode as well as 12 hour mode.
     */
    public static String getMinuteString(Context mContext) {
        Calendar c = Calendar.getInstance();
        final int mMinute = c.get(Calendar.MINUTE);
        boolean isKorean = isKorean(mContext);
        String timeStringPlus = "";
        if(isKorean){
            if(mMinute != 0) {
                timeStringPlus = mMinute + "분 ";
            }
            return timeStringPlus;
        }else{
            timeStringPlus += ((mMinute < 10)? ":0"+mMinute : ":"+mMinute)+"";
            return timeStringPlus;
        }
    }

    /**
     * Display form of the hour; getSpokenTimeText is the speech form.
     */
    public static String getTimeString(Context context) {
        return getTimeSpeechString(context, false);
    }

    public static String getSpokenTimeText(Context context) {
        return getTimeSpeechString(context, true);
    }

    /**
     * In 12-hour mode, Calendar.HOUR 0 becomes 12, so noon and midnight read "12"; in 24-hour
     * mode, HOUR_OF_DAY is used as is. Non-Korean output is the bare number, such as "2" or "14".
     * The Korean display form adds the hour suffix and a space. The Korean speech branch spells 8
     * (8 AM and 8 PM) in a form that depends on the default TTS engine. In 24-hour mode it then
     * overwrites that with the HOUR_OF_DAY number, so 20:00 is spoken as "20" plus the suffix.
     */
    public static String getTimeSpeechString(Context mContext, boolean isSpeak) {
        String timeStringPlus = "";
        Calendar calendar = Calendar.getInstance();
        int mHour12 = calendar.get(Calendar.HOUR);

        boolean is24h = Time24ModeSwitchPreference.isTime24hMode(mContext, false);
        if (is24h) {
            mHour12 = calendar.get(Calendar.HOUR_OF_DAY);
        } else {
            if (mHour12 == 0) mHour12 = 12;
        }

        boolean isKorean = isKorean(mContext);
        if(isKorean){
            if(isSpeak) {
                final Calendar c = Calendar.getInstance();
                int hour = c.get(Calendar.HOUR);

                // eight o'clock is spelled differently for the Google TTS engine
                if (hour == 8) {
                    String engine = "com.google.android.tts";
                    try{
                        // If SpeakingTts.instance or its tts field is null, the
                        // NullPointerException is swallowed and engine keeps the preset name, so
                        // the first spelling is used.
                        engine = SpeakingTts.instance.tts.getDefaultEngine();
                    }catch (NullPointerException e){
                    }
                    if(engine.equalsIgnoreCase("com.google.android.tts")){
                        timeStringPlus = "여덜 시 ";
                    }else {
                        timeStringPlus = "여덟시 ";
                    }
                } else {
                    if(hour == 0){
                        hour = 12;
                    }
                    timeStringPlus = hour +"시 ";
                }

                if (Time24ModeSwitchPreference.isTime24hMode(mContext, false)) {
                    int hour2 = c.get(Calendar.HOUR_OF_DAY);
                    timeStringPlus = hour2 +"시 ";
                }
                return timeStringPlus;
            }

            timeStringPlus = mHour12 + "시 ";

        } else {

            timeStringPlus += mHour12+"";
        }
        return timeStringPlus;
    }

    /**
     * Same as getMinuteString except that non-Korean minute 0 gives a single space instead of
     * ":00", so speech says only the hour on the hour.
     */
    public static String getSpokenMinuteText(Context mContext) {

        Calendar c = Calendar.getInstance();
        final int mMinute = c.get(Calendar.MINUTE);

        boolean isKorean = isKorean(mContext);
        String minuteStringPlus = "";
        if(isKorean){
            if(mMinute != 0) {
                minuteStringPlus = mMinute + "분 ";
            }
            return minuteStringPlus;
        }else{
            if(mMinute == 0){
                minuteStringPlus = " ";
            }else {
                minuteStringPlus += ((mMinute < 10) ? ":0" + mMinute : ":" + mMinute) + "";
            }
            return minuteStringPlus;
        }
    }

    /**
     * Uses the JVM's default locale for the AM/PM symbols, not the context's resources;
     * Calendar.AM_PM is 0 or 1 and indexes that two-entry array.
     */
    public static String getAmPmString() {

        final Calendar c = Calendar.getInstance();
        return new DateFormatSymbols().getAmPmStrings()[c.get(Calendar.AM_PM)];
    }

    /**
     * Matches only the language codes ko, ja and zh, ignoring case and region, so both Traditional
     * and Simplified Chinese count.
     */
    public static boolean isAsianLanguage(Context context) {
        String isoLang = context.getResources().getConfiguration().locale.getLanguage();

        boolean isAsianLang = (isoLang.equalsIgnoreCase("ko") // ko Korean, ja Japanese, zh Chinese

                || isoLang.equalsIgnoreCase("ja") || isoLang.equalsIgnoreCase("zh"));
        return isAsianLang;
    }

    /**
     * Converts an hour of day to the 12 hour clock.
     */
    public static String formatHour(int hour, Context context) {
        int h = hour;
        if (hour >= 0 && hour < 12) {
            String am = context.getString(R.string.am);
            if (hour == 0) {
                h = 12;
                return h + "";
            }
        } else {
            String pm = context.getString(R.string.pm);
            switch (hour) {
                case 13:
                    h = 1;
                    break;
                case 14:
                    h = 2;
                    break;
                case 15:
                    h = 3;
                    break;
                case 16:
                    h = 4;
                    break;
                case 17:
                    h = 5;
                    break;
                case 18:
                    h = 6;
                    break;
                case 19:
                    h = 7;
                    break;
                case 20:
                    h = 8;
                    break;
                case 21:
                    h = 9;
                    break;
                case 22:
                    h = 10;
                    break;
                case 23:
                    h = 11;
                    break;
            }
            return h + "";
        }
        return h + "";
    }
    /**
     * Hands each new toast to ToastHolder.replaceToast before showing it, and keeps it in the
     * static toast field.
     */
    public static void showToast(Context mContext, int resId, boolean isShort) {
        int duration = (isShort)? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;
        toast = Toast.makeText(mContext, resId, duration);
        ToastHolder.replaceToast(toast);
        toast.show();
    }
    /**
     * All three broadcast PendingIntents use request code 10001, but their actions differ, so
     * Intent.filterEquals keeps them as separate PendingIntents that each target
     * NotificationReceiver.
     */
    public static PendingIntent getSensorOffPendingIntent(Context context) {
        int osApiLv = Build.VERSION.SDK_INT;

        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.setAction("com.evtavo.whattimeisit.OFF_SENSOR");
        return PendingIntent.getBroadcast(context, 10001, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent getPowerOffPendingIntent(Context context) {
        int osApiLv = Build.VERSION.SDK_INT;

        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.setAction("com.evtavo.whattimeisit.OFF_POWER");
        return PendingIntent.getBroadcast(context, 10001, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    public static PendingIntent getDrivingSensorPendingIntent(Context context) {
        int osApiLv = Build.VERSION.SDK_INT;

        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.setAction("com.evtavo.whattimeisit.ON_DRIVING_SENSOR");
        return PendingIntent.getBroadcast(context, 10001, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    // which: 0 = sensor and power key, 1 = sensor only, 2 = power key only
    public static void processTalkingClock(boolean doTestStart, int which, boolean fromAlarm, Context mContext, boolean doPendingTask) {
        switch(which){
            case 1:
            {
                if (doTestStart) {
                    processSensor(doTestStart, fromAlarm, mContext, doPendingTask);
                }else{
                    String className = SensorService.class.getName();
                    if(isServiceRunning(className, mContext)) {
                        setStopSensorService(true, mContext);
                    }
                    if(doPendingTask) {
                        postDelayedTask(mContext);
                    }
                }
                break;
            }

            case 2:
            {
                if (doTestStart) {
                    processPowerKey(doTestStart, fromAlarm, mContext, doPendingTask);
                }else{
                    String className = PowerKeyService.class.getName();
                    if(isServiceRunning(className, mContext)) {
                        setStopPowerService(true, mContext);
                    }
                    if(doPendingTask) {
                        postDelayedTask(mContext);
                    }
                }
                break;
            }

            case 0:
            {
                if (doTestStart) {
                    processSensor(doTestStart, fromAlarm, mContext, doPendingTask);
                    processPowerKey(doTestStart, fromAlarm, mContext, doPendingTask);
                }else{
                    String className_sensor = SensorService.class.getName();
                    if(isServiceRunning(className_sensor, mContext)) {
                        setStopSensorService(true, mContext);
                    }
                    String className_power = PowerKeyService.class.getName();
                    if(isServiceRunning(className_power, mContext)) {
                        setStopPowerService(true, mContext);
                    }

                    if(doPendingTask) {
                        postDelayedTask(mContext);
                    }
                }
                // all stop
                break;
            }
        }//switch
    }


    public static boolean isKorean(Context context) {
        String isoLang = context.getResources().getConfiguration().locale.getLanguage();
        boolean isKor = isoLang.equalsIgnoreCase("ko");
        return isKor;
    }

    public static boolean isJapanese(Context context) {
        String isoLang = context.getResources().getConfiguration().locale.getLanguage();
        return isoLang.equalsIgnoreCase("ja");
    }

    /**
     * PowerManager.isInteractive is true while the device is awake and ready to interact,
     * including when the screen is on but still locked.
     */
    public static boolean isScreenInteractive(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        int osApiLv = Build.VERSION.SDK_INT;
        return powerManager.isInteractive();
    }

    /**
     * An older receiver is unregistered first, so only one instance stays live. The one instance
     * is registered under three ACL filters; a single unregisterReceiver call removes all three
     * registrations. After a successful start it returns before the error report. On failure, the
     * error goes to showErrorOnlyDebug, and the field keeps the new instance.
     */
    public static void setBluetoothHeadSetReceiver(Context context) {
        String message;
        String detail;
        try {
            if (bluetoothReceiver != null) {
                unregisterBluetoothReceiver(context);
            }
            bluetoothReceiver = new BluetoothReceiver(context);
            IntentFilter connectedFilter = new IntentFilter("android.bluetooth.device.action.ACL_CONNECTED");
            IntentFilter disconnectedFilter = new IntentFilter("android.bluetooth.device.action.ACL_DISCONNECTED");
            IntentFilter disconnectRequestedFilter = new IntentFilter("android.bluetooth.device.action.ACL_DISCONNECT_REQUESTED");
            context.registerReceiver(bluetoothReceiver, connectedFilter);
            context.registerReceiver(bluetoothReceiver, disconnectedFilter);
            context.registerReceiver(bluetoothReceiver, disconnectRequestedFilter);
            return;
        } catch (IllegalArgumentException e) {
            message = e.getMessage();
            detail = e.getMessage();
        } catch (Exception e) {
            message = e.getMessage();
            detail = e.getMessage();
        }
        AppUtils.showErrorOnlyDebug(context, message, detail);
    }

    /**
     * The finally block clears the field even when unregisterReceiver throws, for example
     * IllegalArgumentException for a receiver that was never registered.
     */
    public static void unregisterBluetoothReceiver(Context context) {
        try {
            if (bluetoothReceiver != null) {
                context.unregisterReceiver(bluetoothReceiver);
            }
        } catch (Exception e) {
            AppUtils.showErrorOnlyDebug(context, e.getMessage(), e.getMessage());
        } finally {
            bluetoothReceiver = null;
        }
    }

    public static void unregisterHeadSetReceiver(Context context) {
        try {
            if (secondaryReceiver != null) {
                context.unregisterReceiver(secondaryReceiver);
            }
        } catch (Exception e) {
            AppUtils.showErrorOnlyDebug(context, e.getMessage(), e.getMessage());
        } finally {
            secondaryReceiver = null;
        }
    }

    /**
     * Casts SettingsActivity.currentActivity, so the result is null whenever that field is null.
     */
    public static synchronized SettingsActivity getSettingsActivity() {
        return (SettingsActivity) SettingsActivity.currentActivity;
    }

    /**
     * Reads the same key_settings_speak switch as isSpeakEnabled, but a null context returns false
     * here instead of failing.
     */
    public static boolean isAppOn(Context context) {
        boolean isApp = getDefaultPreferenceBool("key_settings_speak", false, context);
        return isApp;
    }

    /**
     * The preference getters below read the default preferences file and treat a missing key as
     * false.
     */
    public static boolean isSensorOn(Context context) {
        boolean bDrivingMode = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("key_settings_sensor", false);
            return bDrivingMode;
    }

    /**
     * @return Power Mode
     */
    public static boolean isPowerOn(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("key_settings_power", false);
    }

    public static boolean isSilentModeSpeakOn(Context mContext){
        return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("key_setting_silence_mode_speak", false);
    }
    public static boolean isVibModeSpeakOn(Context mContext){
        return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("key_setting_vib_mode_speak", false);
    }
    public static boolean isVibrationModeOn(Context context) {
        boolean bVibrationMode = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("key_setting_vibration", false);
            return bVibrationMode;
    }

    public static boolean isSpeakEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("key_settings_speak", false);
    }

    public static boolean isBatteryHighEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("key_settings_battery_high", false);
    }

    public static boolean isSystemVolumeOn(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("key_setting_system_volume", false);
    }

    /**
     * Returns a cursor the caller must close, as makeTwentyFiveHourAlarm does in its finally
     * block; no sort order is given.
     */
    public static Cursor queryEnabledAlarms(ContentResolver contentResolver) {
        return contentResolver.query(
                                      Alarm.AlarmColumns.CONTENT_URI, Alarm.AlarmColumns.COLUMNS,
                                      "enabled=1",
                                      null, null);
    }

    /**
     * Matches the full class name. From Android O on, getRunningServices returns only the caller's
     * own services, which covers SensorService and PowerKeyService.
     */
    public static boolean isServiceRunning(String serviceName, Context mContext) {
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        if(manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceName.equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    // 알람서비스 종료
    public static void setServiceStopFlags() {

        TalkingClockUtils.sensorStopRequested = true;
        TalkingClockUtils.powerStopRequested = true;
    }

    /**
     * Stores the tracker in the static field, turns on advertising-ID collection, then sends a
     * screen view under the given name. Any exception, including a failed cast to AppApplication,
     * is dropped without a report.
     */
    public static void sendScreenView(String fromFile, Context context) {
        try {
            AppApplication application = (AppApplication) context.getApplicationContext();
            analyticsTracker = application.getTracker();

            // Enabling AdvertisingId
            analyticsTracker.enableAdvertisingIdCollection(true);
            // Setting the screen name
            analyticsTracker.setScreenName(fromFile);

            // Sending the data to Google Analytics
            analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }catch (Exception e){}
    }

    /**
     * Unlike sendScreenView, this sends an event hit without storing the tracker, and it prints
     * the stack trace of any failure.
     */
    public static void sendAnalyticsEvent(Context context, String category, String action, String label){
        try{
            AppApplication application = (AppApplication) context.getApplicationContext();
            application.getTracker().send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .build());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows a toast on the main thread after the given delay.
     */
    public static void showDelayedToast(long delayMillis, String message, int duration, Context mContext) {
        // delayMillis is the delay in milliseconds passed to postDelayed. Earlier posted toasts are
        // not removed when the static fields are replaced, so each call still shows its toast.
        toastHandler = new Handler(Looper.getMainLooper());
        // The Runnable captures the arguments, so the toast is made on the main thread when the
        // delay ends, not at call time.
        toastRunnable = new Runnable() {
            public void run() {
                Toast toast = Toast.makeText(mContext, message, duration);
                ToastHolder.replaceToast(toast);
                toast.show();
            }
        };
        if(toastHandler != null) {
            toastHandler.postDelayed(toastRunnable, delayMillis);
        }
    }

    /**
     * NotificationManager.cancelAll removes every notification this app has posted. Both static
     * fields are then cleared, so the next showNotification fetches a manager and builds from a
     * new builder.
     */
    public static void cancelAllNotifications(Context mContext){
        if(notificationManager != null){
            notificationManager.cancelAll();
        }else{
            notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if(notificationManager != null) {
                notificationManager.cancelAll();
            }
        }
        notificationManager = null;
        notificationBuilder = null;
    }

    /**
     * Needs the vibration-effect switch on and a ringer mode other than silent; it gives a single
     * 150 ms pulse.
     */
    public static void vibrateOnce(Context mContext){
        boolean enabled = getDefaultPreferenceBool("key_setting_vibration_effect", false, mContext);
        if(!enabled){
            return;
        }

        if (getRingerMode(mContext) != AudioManager.RINGER_MODE_SILENT) {
            Vibrator v = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(150);
        }
    }
    public static void vibrateTwice(Context mContext){
        boolean enabled = getDefaultPreferenceBool("key_setting_vibration_effect", false, mContext);
        if(!enabled){
            return;
        }

        if (getRingerMode(mContext) != AudioManager.RINGER_MODE_SILENT) {
            // Get instance of Vibrator from current Context
            Vibrator v = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrate 2 times for 100ms with interval 50ms
            long VIBRATE_PATTERN[] = {0, 100, 50, 100};
            // A repeat index of -1 plays the pattern once.
            v.vibrate(VIBRATE_PATTERN, -1);
        }
    }
    /**
     * Not gated by the vibration-effect switch or the ringer mode: three 100 ms pulses with 50 ms
     * gaps, played once.
     */
    public static void vibrateAlert(Context mContext){
        // Get instance of Vibrator from current Context
        Vibrator v = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        long VIBRATE_PATTERN[] = {0, 100, 50, 100, 50, 100};

        v.vibrate(VIBRATE_PATTERN, -1 );

    }
    /**
     * Gated only by the ringer mode, not by the vibration-effect switch: four pulses of 50, 80, 50
     * and 400 ms, 670 ms in total, played once.
     */
    public static void vibrateAppOff(Context mContext){
        if (getRingerMode(mContext) != AudioManager.RINGER_MODE_SILENT) {
            // Get instance of Vibrator from current Context
            Vibrator v = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            long VIBRATE_PATTERN[] = {0, 50, 10, 80, 30, 50, 50, 400};
            v.vibrate(VIBRATE_PATTERN, -1 );
        }
    }
    /**
     * Writes synchronously to the per-key file named after the key, matching getPreferenceInt.
     */
    public static void savePreferenceInt(String key, int value, Context context) {
            if (context == null) {
                return;
            } else {
                SharedPreferences.Editor editor = context.getSharedPreferences(key, Context.MODE_PRIVATE).edit();
                editor.putInt(key, value);
                editor.commit();
            }

    }
    /**
     * Writes synchronously to the per-key file named after the key, matching getPreferenceString.
     */
    public static void savePreferenceString(String key, String value, Context context) {
            if (context == null) {
                return;
            } else {
                SharedPreferences.Editor editor = context.getSharedPreferences(key, Context.MODE_PRIVATE).edit();
                editor.putString(key, value);
                editor.commit();
            }
    }
    //DEFAULT PREFERENCE
    public static boolean getDefaultPreferenceBool(String key, boolean defValue, Context context) {
        if (context == null) {
            return defValue;
        }
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
    }
    /**
     * Writes the key_settings_sensor switch that isSensorOn, processSensor and showNotification
     * read.
     */
    public static void saveSensorMode(boolean save, Context mContext) {

        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        e.putBoolean("key_settings_sensor", save);
        e.commit();
    }


    /**
     * Writes the key_settings_power switch that isPowerOn, processPowerKey and showNotification
     * read.
     */
    public static void savePowerMode(boolean save, Context mContext) {
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        e.putBoolean("key_settings_power", save);
        e.commit();
    }

}
