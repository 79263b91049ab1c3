/*
 * Static helpers that store alarms through a content provider, keep snoozes in the "AlarmClock"
 * shared preferences, and give the earliest pending alarm to AlarmManager as one broadcast.
 * Writers such as updateAlarm, setAlarmEnabledById, deleteAlarm and snoozeAlarm first change the
 * provider or the snooze set, then call rescheduleNextAlarm or scheduleNextAlarm. Those two merge
 * snoozed and enabled alarms, disable the ones already past, and either arm enableAlert for the
 * soonest or cancel the pending alert. Snooze state is the "snooze_ids" string set plus one long
 * per id under the key built by snoozeKey. The class also holds date formatting for spoken dates,
 * wake-lock creation, and small animation, logging and precondition helpers.
 */
package app.alarm;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ValueAnimator;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.PowerManager;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.core.app.NotificationCompat;

import com.evtavo.whattimeisit.R;
import com.evtavo.whattimeisit.tools.AppApplication;

import app.alarm2.Alarm;
import app.util.CommonUtils;
import app.util2.TalkingClockUtils;
import app.util2.TimeFormatter;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AlarmHelper {

    /**
     * Process-wide lock set by acquireWakeLock; while it is non-null, later acquireWakeLock calls
     * do nothing.
     */
    public static PowerManager.WakeLock alarmWakeLock;
    public static PowerManager.WakeLock cachedWakeLock;
    public static boolean hasReflectedJobSchedulerMethods;
    public static Method reflectedJobSchedulerMethod;

    // ---------- public methods ----------

    public static ContentValues toContentValues(Alarm alarm) {
        // Builds the full row that updateAlarm writes back to the provider.
        ContentValues values = new ContentValues(8);

        // Only one-shot alarms store a concrete next time. Repeating alarms store 0, which
        // scheduleNextAlarm and getNextAlarm read as "compute the time now".
        long time = 0;
        if (!alarm.daysOfWeek.isRepeating()) {
            time = calculateAlarmTime(alarm);
        }

        values.put("enabled", alarm.enabled ? 1 : 0);
        values.put("hour", alarm.hour);
        values.put("minutes", alarm.minutes);
        values.put("alarmtime", time);
        values.put("daysofweek", alarm.daysOfWeek.mDays);
        values.put("vibrate", alarm.vibrate);
        values.put("message", alarm.message);
        values.put("range_daysofweek", alarm.rangeDaysOfWeek.mDays);
        values.put("range_start_minutes", alarm.rangeStartMinutes);
        values.put("range_end_minutes", alarm.rangeEndMinutes);
        values.put("range_start_alarmtime", alarm.rangeStartAlarmTime);
        values.put("range_end_alarmtime", alarm.rangeEndAlarmTime);

        Uri alarmSound = alarm.alert;
        // A null alert URI is stored as a fixed marker string, so the alert column always holds
        // text rather than null.
        String str = "com.evtavo.whattimeisit.silent";
        if (alarmSound != null) {
            str = alarmSound.toString();
        }
        values.put("alert", str);

        return values;
    }

    /**
     * Rebuilds a PendingIntent with the same action, package and request code 0 that enableAlert
     * registers, so AlarmManager matches it and drops the pending alert. After that it broadcasts
     * ALARM_CHANGED with alarmSet false.
     */
    public static void cancelAlarmAlert(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService("alarm");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, 0,
                new Intent("com.evtavo.whattimeisit.ALARM_ALERT").setPackage("com.evtavo.whattimeisit"),
                PendingIntent.FLAG_CANCEL_CURRENT);
        am.cancel(pendingIntent);

        Intent intent = new Intent("android.intent.action.ALARM_CHANGED");
        intent.putExtra("alarmSet", false);
        context.sendBroadcast(intent);
    }

    /**
     * On API 26 and later a notification must name a channel. So a no-importance channel with null
     * sound and an all-zero vibration pattern is created inside its own group before building. If
     * the NotificationManager lookup returns null, no channel is made but the notification is
     * still built.
     */
    public static Notification buildForegroundNotification(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService("notification");
            if (notificationManager != null) {
                NotificationChannel notificationChannel = new NotificationChannel(
                        "foreground_notification_channel",
                        "Foreground Notification", NotificationManager.IMPORTANCE_NONE);
                NotificationChannelGroup notificationChannelGroup = new NotificationChannelGroup(
                        "Foreground Notification", "Foreground Notification");
                notificationManager.createNotificationChannelGroup(notificationChannelGroup);
                notificationChannel.setGroup("Foreground Notification");
                notificationChannel.setSound(null, null);
                notificationChannel.setVibrationPattern(new long[]{0L, 0L});
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "foreground_notification_channel");

        builder.setSmallIcon(R.drawable.ic_stat_notify);
        // The title is read through the application context, not through the context passed in.
        builder.setContentTitle(AppApplication.appContext.getString(R.string.foreground_content));
        builder.setChannelId("foreground_notification_channel");
        return builder.build();
    }

    /**
     * Collects every snoozed alarm by id and every enabled row, keeps the one with the smallest
     * time that is not in the past, and arms it. When there is none, it cancels the pending alert.
     */
    public static void scheduleNextAlarm(Context context) {
        long now = System.currentTimeMillis();
        SharedPreferences prefs = context.getSharedPreferences("AlarmClock", Context.MODE_PRIVATE);

        Set<Alarm> alarms = new HashSet<Alarm>();
        Set<String> snoozed = prefs.getStringSet("snooze_ids", new HashSet<String>());
        for (String id : snoozed) {
            // Ids are stored as decimal strings by snoozeAlarm; an entry that is not a number
            // makes parseInt throw NumberFormatException.
            int alarmId = Integer.parseInt(id);
            alarms.add(getAlarm(context.getContentResolver(), alarmId));
        }

        Cursor cursor = queryEnabledAlarms(context.getContentResolver());
        if (cursor != null) {
            try {
                // The try/finally closes the cursor even if building an Alarm from a row throws.
                if (cursor.moveToFirst()) {
                    do {
                        alarms.add(new Alarm(cursor));
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }

        Alarm alarm = null;
        long minTime = Long.MAX_VALUE;

        for (Alarm a : alarms) {
            // A zero alarmTime marks a repeating alarm. Here its time is computed with
            // calculateRangeEndTime, so it competes at the minute after its range end, not at its
            // start. getNextAlarm uses the start instead.
            if (a.alarmTime == 0L) {
                a.alarmTime = calculateRangeEndTime(a, context);
            }

            // A stored snooze time replaces the computed time, so a snoozed alarm competes at its
            // snooze moment.
            loadSnoozeTime(prefs, a);
            long current = a.alarmTime;

            // Times before now disable the alarm in the provider instead of scheduling it; a time
            // equal to now is still a candidate. minTime starts at Long.MAX_VALUE, so any lower
            // future time replaces it.
            if (current < now) {
                CommonUtils.startBuilder("[Alarms] Disabling expired alarm set for ")
                        .append(TimeFormatter.formatTime(a.alarmTime)).toString();
                setAlarmEnabled(context, a, false);
            } else if (current < minTime) {
                minTime = current;
                alarm = a;
            }
        }

        if (alarm != null) {
            enableAlert(context, alarm, alarm.alarmTime);
        } else {
            cancelAlarmAlert(context);
        }
    }

    /**
     * Takes the hour from the alarm but the minute from the "range_to_minutes" preference (default
     * 59). It adds one minute and returns the next such moment on an allowed weekday, in epoch
     * millis.
     */
    public static long calculateRangeEndTime(Alarm alarm, Context context) {
        Calendar c;
        int alarmHour = alarm.hour;
        int alarmMinutes = TalkingClockUtils.getPreferenceInt("range_to_minutes", 59, context);

        // Move one minute past the configured range end, rolling over to the next hour
        if (alarmMinutes == 59) {
            if (alarmHour == 23)
                alarmHour = 0;
            else
                alarmHour += 1;
            alarmMinutes = 0;
        } else {
            alarmMinutes += 1;
        }
        final Alarm.DaysOfWeek daysOfWeek = alarm.daysOfWeek;

        String info = "[Alarms] calculateAlarmRangeEnd() hour: " + alarmHour + " end_minute: " + alarmMinutes;

        // Start with now and move ahead until we find the range end time
        c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());

        // If we are already past the alarm range end time, add a day
        int nowHour = c.get(Calendar.HOUR_OF_DAY);
        int now_minute = c.get(Calendar.MINUTE);
        // An equal minute counts as passed. At 07:31:20, a 07:31 target moves to tomorrow; at
        // 07:30:59 it stays today.
        if (alarmHour < nowHour ||
                alarmHour == nowHour && alarmMinutes <= now_minute) {
            c.add(Calendar.DAY_OF_YEAR, 1);
            info = "calculateAlarmRangeEnd() if alarm is behind current time, advance one day" +
                    "  hour: " + alarmHour +
                    " nowHour: " + nowHour +
                    " end_minute: " + alarmMinutes +
                    " now_minute: " + now_minute;
        }

        // The fields are set after the day bump, so the added day is kept. Seconds and
        // milliseconds are zeroed so the result falls exactly on the minute.
        c.set(Calendar.HOUR_OF_DAY, alarmHour);
        c.set(Calendar.MINUTE, alarmMinutes);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        // Advance to the next day of the week that is enabled for the alarm
        int addDays = daysOfWeek.getNextAlarm(c);
        // A positive result from getNextAlarm moves the date forward by that many days.
        if (addDays > 0) c.add(Calendar.DAY_OF_WEEK, addDays);

        return c.getTimeInMillis();
    }

    /**
     * For Korean it builds the text by hand from the current Calendar, adding the Korean year,
     * month and day markers. Other locales go to getFormattedDate with the non-numeric style. Only
     * withYear, withMonthDay and withDaysWeek add text.
     */
    public static String getSpokenDate(Context context, boolean withYear, boolean withDate, boolean withMonthDay, boolean withDaysWeek) {
        String str = "";
        if (TalkingClockUtils.isKorean(context)) {
            Calendar calendar = Calendar.getInstance();
            if (withYear) {
                str = CommonUtils.startBuilder(str)
                        .append(calendar.get(Calendar.YEAR))
                        .append("년").toString();
            }
            if (withMonthDay) {
                // Calendar months are zero-based, hence the +1: March is read as 2 and printed as
                // 3.
                str = CommonUtils.joinToBuilder(str, " ")
                        .append(calendar.get(Calendar.MONTH) + 1)
                        .append("월 ")
                        .append(calendar.get(Calendar.DATE))
                        .append("일").toString();
            }
            if (withDaysWeek) {
                // The weekday comes from getDayOfWeekString and is followed by a comma and a
                // space.
                str = CommonUtils.joinToBuilder(str, " ")
                        .append(getDayOfWeekString(context))
                        .append(", ").toString();
            }
        } else {
            str = getFormattedDate(context, false, withYear, withMonthDay, withDaysWeek);
        }
        return str;
    }

    /**
     * setAlarmEnabled does nothing when the id has no row. The pending alert is recomputed in
     * every case.
     */
    public static void setAlarmEnabledById(Context context, int id, boolean enable) {
        Alarm alarm = getAlarm(context.getContentResolver(), id);
        setAlarmEnabled(context, alarm, enable);
        rescheduleNextAlarm(context);
    }

    /**
     * Registers one exact RTC_WAKEUP broadcast carrying the alarm. The request code, action and
     * package match cancelAlarmAlert, so only one pending alert exists at a time.
     */
    public static void enableAlert(Context context, Alarm alarm, long atTimeInMillis) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        CommonUtils.startBuilder("[Alarms] *** enableAlert() id ").append(alarm.rowId).append(" m : ").append(alarm.minutes).append(" end m: ").append(alarm.rangeEndMinutes).append(" time ").append(alarm.rowId - 1).append(" atTime ").append(atTimeInMillis).toString();
        Intent intent = new Intent("com.evtavo.whattimeisit.ALARM_ALERT");
        intent.setPackage("com.evtavo.whattimeisit");

        // The alarm travels as raw Parcel bytes in an extra. The receiver has to unmarshall the
        // bytes and read them back with Alarm's parcel layout.
        Parcel parcelObtain = Parcel.obtain();
        alarm.writeToParcel(parcelObtain, 0);
        parcelObtain.setDataPosition(0);
        intent.putExtra("com.evtavo.whattimeisit.intent.extra.alarm_raw", parcelObtain.marshall());
        // recycle returns the Parcel to the pool; the byte array from marshall stays valid.
        parcelObtain.recycle();

        // FLAG_UPDATE_CURRENT replaces the extra of the existing PendingIntent. Setting an alarm
        // with the same PendingIntent replaces the earlier fire time, so the old alert does not
        // fire as well.
        PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (alarmManager != null) {
            try {
                // API 23 and later use setExactAndAllowWhileIdle so the alarm can fire during
                // Doze; older versions use setExact. Any exception, such as a SecurityException
                // when exact alarms are not permitted, is printed, and the method returns
                // normally.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, atTimeInMillis, broadcast);
                } else {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, atTimeInMillis, broadcast);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(atTimeInMillis);
        CommonUtils.discardConcat("[Alarms] enableAlert() timeString: ",
                (String) DateFormat.format(DateFormat.is24HourFormat(context) ?
                        "E kk:mm" : "E h:mm aa", calendar));
    }

    public static String formatTime(Context context, Calendar calendar) {
        String format = DateFormat.is24HourFormat(context) ? "kk:mm" : "h:mm aa";
        // A null calendar gives an empty string; otherwise the pattern follows the device's
        // 24-hour setting.
        return calendar == null ? "" : (String) DateFormat.format(format, calendar);
    }

    /**
     * An id of -1 clears every snooze: it cancels each snooze notification (its id equals the
     * alarm id), removes each stored time, then removes the id set. Any other id is added to the
     * set and its snooze time is stored. Either way the pending alert is recomputed, so a snooze
     * can become the next fire time.
     */
    public static void snoozeAlarm(Context context, int id, long time) {
        SharedPreferences prefs = context.getSharedPreferences("AlarmClock", Context.MODE_PRIVATE);
        if (id == -1) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
            Set<String> set = prefs.getStringSet("snooze_ids", new HashSet<String>());
            SharedPreferences.Editor edit = prefs.edit();
            Iterator<String> it = set.iterator();
            while (it.hasNext()) {
                String next = it.next();
                notificationManager.cancel(Integer.parseInt(next));
                edit.remove(AlarmHelper.snoozeKey(next));
            }
            edit.remove("snooze_ids");
            edit.apply();
        } else {
            Set<String> stringSet = prefs.getStringSet("snooze_ids", new HashSet<String>());

            stringSet.add(Integer.toString(id));
            SharedPreferences.Editor editor = prefs.edit();
            editor.putStringSet("snooze_ids", stringSet);
            editor.putLong(AlarmHelper.snoozeKey(Integer.toString(id)), time);
            editor.apply();
        }
        AlarmHelper.rescheduleNextAlarm(context);
    }

    /**
     * Returns false and leaves alarmTime unchanged when the id is not in the snooze set. Otherwise
     * it overwrites alarmTime with the stored snooze time, or with -1 if that key is missing,
     * which the schedulers then treat as past.
     */
    public static boolean loadSnoozeTime(SharedPreferences prefs, Alarm alarm) {
        if (!AlarmHelper.isSnoozed(prefs, alarm.rowId)) {
            return false;
        }
        alarm.alarmTime = prefs.getLong(AlarmHelper.snoozeKey(Integer.toString(alarm.rowId)), -1L);
        return true;
    }

    /**
     * A fraction of 0 gives start and 1 gives end; values outside 0..1 extrapolate. Example:
     * lerp(10, 20, 0.25) = 0.75*10 + 0.25*20 = 12.5.
     */
    public static float lerp(float start, float end, float fraction) {
        return ((1.0f - fraction) * start) + (end * fraction);
    }

    /**
     * Euclidean distance. hypot avoids overflow in the intermediate squares. Example: (0,0) to
     * (3,4) gives 5.
     */
    public static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /**
     * Writes the alarm, then compares the current minute of the hour with the alarm's window
     * [minutes, rangeEndMinutes]. That comparison decides which time is returned and which
     * rescheduler runs.
     */
    public static long updateAlarm(Context context, Alarm alarm) {
        ContentValues contentValues = AlarmHelper.toContentValues(alarm);
        context.getContentResolver().update(ContentUris.withAppendedId(Alarm.AlarmColumns.CONTENT_URI, alarm.rowId), contentValues, null, null);
        Calendar calendarInstance = Calendar.getInstance();
        calendarInstance.setTimeInMillis(System.currentTimeMillis());
        int nowMinute = calendarInstance.get(Calendar.MINUTE);
        long rangeEndTime;
        // Inside the window, talking-clock processing runs at once for sensor and power modes, and
        // the returned time is the range end. A window spanning the whole hour (0..59) returns the
        // next start instead. Example: a window of 10..20 at 09:15 takes the range-end branch.
        if (nowMinute >= alarm.minutes && nowMinute <= alarm.rangeEndMinutes) {
            if (TalkingClockUtils.isSensorOn(context)) {
                TalkingClockUtils.processTalkingClock(true, 1, true, context, false);
            }
            if (TalkingClockUtils.isPowerOn(context)) {
                TalkingClockUtils.processTalkingClock(true, 2, true, context, false);
            }
            if (alarm.minutes != 0 || alarm.rangeEndMinutes != 59) {
                rangeEndTime = AlarmHelper.calculateRangeEndTime(alarm, context);
            } else {
                rangeEndTime = AlarmHelper.calculateAlarmTime(alarm);
            }
        } else {
            rangeEndTime = AlarmHelper.calculateAlarmTime(alarm);
        }

        // For an enabled alarm, its own snooze is dropped, and so is any snooze stored for later
        // than the returned time.
        if (alarm.enabled) {
            AlarmHelper.cancelSnoozeIfSet(context, alarm.rowId);
            AlarmHelper.cancelSnoozesBefore(context, rangeEndTime);
        }
        String info = "[Alarms] setAlarm() nowMinute: " + nowMinute + " alarm.minutes: " + alarm.minutes + " alarm.range_end_minutes: " + alarm.rangeEndMinutes;

        // Outside the window, or with a whole-hour window, rescheduleNextAlarm runs and ranks
        // repeating alarms by their start. Inside a partial window, scheduleNextAlarm runs and
        // ranks them by their range end.
        if (nowMinute < alarm.minutes || nowMinute > alarm.rangeEndMinutes || (alarm.minutes == 0 && alarm.rangeEndMinutes == 59)) {
            AlarmHelper.rescheduleNextAlarm(context);
        } else {
            AlarmHelper.scheduleNextAlarm(context);
        }

        return rangeEndTime;
    }

    /**
     * Next start of the alarm in epoch millis, through computeNextAlarmTime.
     */
    public static long calculateAlarmTime(Alarm alarm) {
        return AlarmHelper.computeNextAlarmTime(
                alarm.hour,
                alarm.minutes,
                alarm.daysOfWeek).getTimeInMillis();
    }

    /**
     * Makes a keyframe of the same value type at a new fraction. The original's value and
     * interpolator are not carried over. Float and int types keep their primitive factories; any
     * other type becomes an object keyframe.
     */
    public static Keyframe cloneKeyframe(Keyframe keyframe, float fraction) {
        Class type = keyframe.getType();
        return type == Float.TYPE ? Keyframe.ofFloat(fraction) : type == Integer.TYPE ? Keyframe.ofInt(fraction) : Keyframe.ofObject(fraction);
    }

    public static Cursor queryEnabledAlarms(ContentResolver cr) {
        // Selects only rows whose enabled column is 1, in the provider's default order.
        return cr.query(Alarm.AlarmColumns.CONTENT_URI, Alarm.AlarmColumns.COLUMNS, "enabled=1", null, null);
    }

    /**
     * Any value other than the six listed returns defaultMode unchanged.
     */
    public static PorterDuff.Mode parsePorterDuffMode(int value, PorterDuff.Mode defaultMode) {
        if (value == 3) {
            return PorterDuff.Mode.SRC_OVER;
        }
        if (value == 5) {
            return PorterDuff.Mode.SRC_IN;
        }
        if (value == 9) {
            return PorterDuff.Mode.SRC_ATOP;
        }
        if (value == 14) {
            return PorterDuff.Mode.MULTIPLY;
        }
        if (value == 15) {
            return PorterDuff.Mode.SCREEN;
        }
        if (value == 16) {
            return PorterDuff.Mode.ADD;
        }
        return defaultMode;
    }

    /**
     * Returns null when the provider gives no cursor or no row for the id. setAlarmEnabled accepts
     * that null as a no-op.
     */
    public static Alarm getAlarm(ContentResolver contentResolver, int id) {
        Cursor cursor =
                contentResolver.query(ContentUris.withAppendedId(Alarm.AlarmColumns.CONTENT_URI, id),
                        Alarm.AlarmColumns.COLUMNS, null, null, null);
        Alarm alarm = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                alarm = new Alarm(cursor);
            }
            cursor.close();
        }
        return alarm;
    }

    /**
     * Picks the next alarm the same way scheduleNextAlarm does, but returns the winner instead of
     * arming it. It still disables past alarms along the way, and it times repeating alarms from
     * their start through calculateAlarmTime. With limitIds, an alarm with rowId 25 or higher is
     * skipped entirely, even when expired.
     */
    public static Alarm getNextAlarm(Context context, boolean limitIds) {
        long now = System.currentTimeMillis();
        SharedPreferences prefs = context.getSharedPreferences("AlarmClock", Context.MODE_PRIVATE);

        Set<Alarm> alarms = new HashSet<Alarm>();
        Set<String> snoozed = prefs.getStringSet("snooze_ids", new HashSet<String>());
        for (String id : snoozed) {
            int alarmId = Integer.parseInt(id);
            alarms.add(getAlarm(context.getContentResolver(), alarmId));
        }

        Cursor cursor = queryEnabledAlarms(context.getContentResolver());
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        alarms.add(new Alarm(cursor));
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
        long minTime = Long.MAX_VALUE;
        Alarm result = null;
        for (Alarm a : alarms) {
            // When limited, only alarms with an id up to 24 are considered
            if (!limitIds || a.rowId <= 24) {
                if (a.alarmTime == 0L) {
                    a.alarmTime = calculateAlarmTime(a);
                }
                loadSnoozeTime(prefs, a);

                long current = a.alarmTime;

                if (current < now) {
                    StringBuilder sb2 = CommonUtils.startBuilder("[Alarms] Disabling expired alarm set for ");
                    sb2.append(TimeFormatter.formatTime(a.alarmTime));
                    setAlarmEnabled(context, a, false);
                } else if (current < minTime) {
                    minTime = current;
                    result = a;
                }
            }
        }
        return result;
    }

    /**
     * Returns the argument unchanged, so the check can be used inline in an assignment or call.
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    /**
     * Same as the one-argument form, but the exception carries the given message.
     */
    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    /**
     * Returns an empty string when no part is requested. A year without month and day is the year
     * number, optionally followed by formatDateTime with FORMAT_SHOW_WEEKDAY.
     */
    public static String getFormattedDate(Context context, boolean numericDate, boolean withYear, boolean withMonthDay, boolean withDaysWeek) {
        if (!withYear && !withMonthDay && !withDaysWeek) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        int flags = 0;
        // numericDate only changes the formatDateTime path; the year-only branch below ignores it.
        if (numericDate) {
            flags = DateUtils.FORMAT_NUMERIC_DATE;
        }
        if (withYear && !withMonthDay) {
            String result = CommonUtils.startBuilder("").append(calendar.get(Calendar.YEAR)).toString();
            if (withDaysWeek) {
                result = CommonUtils.joinToBuilder(result, " ")
                        .append(DateUtils.formatDateTime(context, calendar.getTimeInMillis(), DateUtils.FORMAT_SHOW_WEEKDAY)).toString();
            }
            return result;
        }
        // The flags combine. Year, month/day and weekday together give FORMAT_SHOW_YEAR |
        // FORMAT_SHOW_DATE | FORMAT_SHOW_WEEKDAY, and the locale decides the layout.
        if (withYear) {
            flags |= DateUtils.FORMAT_SHOW_YEAR;
        }
        if (withMonthDay) {
            flags |= DateUtils.FORMAT_SHOW_DATE;
        }
        if (withDaysWeek) {
            flags |= DateUtils.FORMAT_SHOW_WEEKDAY;
        }
        return DateUtils.formatDateTime(context, calendar.getTimeInMillis(), flags);
    }

    /**
     * Each uppercase letter gets an underscore before it, the first one included, and is
     * lowercased. "fooBar" becomes "foo_bar", while "FooBar" becomes "_foo_bar". A null input
     * throws NullPointerException.
     */
    public static final String toSnakeCase(String str) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char charAt = str.charAt(i);
            if (Character.isUpperCase(charAt)) {
                sb.append("_");
            }
            sb.append(Character.toLowerCase(charAt));
        }
        return sb.toString();
    }

    /**
     * Returns the next hour:minute in the default time zone: today if still ahead, else tomorrow,
     * then shifted by getNextAlarm. Example: at 08:30:10 an 08:30 alarm lands on tomorrow at
     * 08:30:00, because an equal minute counts as passed.
     */
    public static Calendar computeNextAlarmTime(int hour, int minute, Alarm.DaysOfWeek daysOfWeek) {
        Calendar calendarInstance = Calendar.getInstance();
        calendarInstance.setTimeInMillis(System.currentTimeMillis());
        int nowHour = calendarInstance.get(Calendar.HOUR_OF_DAY);
        int nowMinute = calendarInstance.get(Calendar.MINUTE);
        if (hour < nowHour || (hour == nowHour && minute <= nowMinute)) {
            calendarInstance.add(Calendar.DAY_OF_YEAR, 1);
        }
        calendarInstance.set(Calendar.HOUR_OF_DAY, hour);
        calendarInstance.set(Calendar.MINUTE, minute);
        calendarInstance.set(Calendar.SECOND, 0);
        calendarInstance.set(Calendar.MILLISECOND, 0);
        int daysUntilNextAlarm = daysOfWeek.getNextAlarm(calendarInstance);
        if (daysUntilNextAlarm > 0) {
            calendarInstance.add(Calendar.DAY_OF_WEEK, daysUntilNextAlarm);
        }
        return calendarInstance;
    }

    /**
     * Takes the latest end among the children as start delay plus duration. For example, children
     * (delay 100, duration 200) and (delay 0, duration 250) give 300. The spacer is inserted at
     * index 0 of the caller's list, so that list must be mutable and is changed by the call.
     */
    public static void playAnimatorsTogether(AnimatorSet animatorSet, List<Animator> list) {
        int size = list.size();
        long maxEnd = 0;
        for (int i = 0; i < size; i++) {
            Animator animator = list.get(i);
            maxEnd = Math.max(maxEnd, animator.getStartDelay() + animator.getDuration());
        }
        // An empty animator spanning the longest child keeps the set running that long
        ValueAnimator spacer = ValueAnimator.ofInt(new int[]{0, 0});
        spacer.setDuration(maxEnd);
        list.add(0, spacer);
        animatorSet.playTogether(list);
    }

    /**
     * Creates and acquires the lock only when none is held yet. It is acquired with no timeout, so
     * it stays held until released.
     */
    public static void acquireWakeLock(Context context) {
        if (alarmWakeLock != null) {
            return;
        }
        alarmWakeLock = createWakeLock(context);
        alarmWakeLock.acquire();
    }

    /**
     * -1 means "no alarm" and is ignored. Snooze state is cleared before the row is deleted, and
     * the pending alert then moves to the next remaining alarm.
     */
    public static void deleteAlarm(Context context, int alarmId) {
        if (alarmId == -1) return;
        ContentResolver cr = context.getContentResolver();
        cancelSnoozeIfSet(context, alarmId);
        cr.delete(ContentUris.withAppendedId(Alarm.AlarmColumns.CONTENT_URI, alarmId), "", null);
        rescheduleNextAlarm(context);
    }

    /**
     * Cancels each snooze whose stored time is later than timeToFire; a missing time reads as 0
     * and is kept. Example: with timeToFire 1000 and snoozes at 900 and 1500, only the 1500 one is
     * cancelled.
     */
    public static void cancelSnoozesBefore(Context context, long timeToFire) {
        SharedPreferences prefs = context.getSharedPreferences("AlarmClock", Context.MODE_PRIVATE);
        Set<String> snoozed = prefs.getStringSet("snooze_ids", new HashSet<String>());
        for (String idStr : snoozed) {
            long snoozeTime = prefs.getLong(snoozeKey(idStr), 0);
            if (timeToFire < snoozeTime) {
                cancelSnooze(context, prefs, Integer.parseInt(idStr));
            }
        }
    }

    /**
     * Works on a copy of the stored set, because a set returned by getStringSet must not be
     * changed in place. The id and its time key are removed even when the id was not in the set;
     * the notification is cancelled only when it was.
     */
    public static void cancelSnooze(Context context, SharedPreferences prefs, int alarmId) {
        String alarmIdString = Integer.toString(alarmId);
        Set<String> snoozed = new HashSet<String>(prefs.getStringSet("snooze_ids", new HashSet<String>()));

        if (snoozed.contains(alarmIdString)) {
            NotificationManager nm =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(alarmId);
        }

        SharedPreferences.Editor ed = prefs.edit();
        snoozed.remove(alarmIdString);
        ed.putStringSet("snooze_ids", snoozed);
        ed.remove(snoozeKey(alarmIdString));
        ed.apply();
    }

    /**
     * A null alarm is a no-op. Enabling refreshes alarmtime: the next start for a one-shot alarm,
     * or 0 for a repeating one, matching toContentValues. Disabling leaves alarmtime as it is and
     * clears the alarm's snooze. Nothing is rescheduled here; callers do that.
     */
    public static void setAlarmEnabled(Context context, Alarm alarm, boolean enabled) {
        if (alarm == null) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues(2);
        values.put("enabled", enabled ? 1 : 0);

        if (enabled) {
            long time = 0;
            if (!alarm.daysOfWeek.isRepeating()) {
                time = calculateAlarmTime(alarm);
            }
            values.put("alarmtime", time);
        } else {
            cancelSnoozeIfSet(context, alarm.rowId);
        }
        resolver.update(ContentUris.withAppendedId(Alarm.AlarmColumns.CONTENT_URI, alarm.rowId), values,
                null, null);
    }

    public static void logDebug(String tag, String format, Object arg) {
        // The tag goes through getLogTag. format receives one argument, so a format needing more
        // throws MissingFormatArgumentException.
        Log.d(getLogTag(tag), String.format(format, arg));
    }

    public static void logError(String tag, String message, Throwable throwable) {
        Log.e(getLogTag(tag), message, throwable);
    }

    public static void logDebugFormatted(String tag, String format, Object... args) {
        Log.d(getLogTag(tag), String.format(format, args));
    }

    /**
     * Throws IllegalArgumentException with no message when the condition is false.
     */
    public static void checkArgument(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Throws IllegalStateException with the given message when the condition is false.
     */
    public static void checkState(boolean condition, String message) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }

    /**
     * True only within TypedValue's inclusive range of color data types.
     */
    public static boolean isColorType(int valueType) {
        return valueType >= TypedValue.TYPE_FIRST_COLOR_INT && valueType <= TypedValue.TYPE_LAST_COLOR_INT;
    }

    public static boolean isSnoozed(SharedPreferences prefs, int alarmId) {
        // The null default separates a missing key from an empty set; both mean "not snoozed".
        Set<String> snoozed = prefs.getStringSet("snooze_ids", null);
        String alarmIdString = Integer.toString(alarmId);
        return null != snoozed && snoozed.contains(alarmIdString);
    }

    /**
     * For example, 204 returns 0, 302 returns 1, 404 returns 0 and 503 returns 1. Codes outside
     * 200..499, such as 99 or 600, also return 1.
     */
    public static int isRetryableStatus(int statusCode) {
        // 2xx and 4xx map to 0, every other code to 1
        if (statusCode >= 200 && statusCode <= 299) {
            return 0;
        }
        if (statusCode >= 300 && statusCode <= 399) {
            return 1;
        }
        if (statusCode >= 400 && statusCode <= 499) {
            return 0;
        }
        return 1;
    }

    /**
     * Returns a new partial wake lock that is not acquired yet; the caller must acquire and
     * release it.
     */
    public static PowerManager.WakeLock newAlarmWakeLock(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "[WhatTimeIsIt]");
    }

    /**
     * Same contract as checkNotNull(T).
     */
    public static <T> T checkNotNullQuiet(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    /**
     * Same contract as checkNotNull(T, String).
     */
    public static <T> T checkNotNullQuietWithMessage(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    /**
     * Chooses the date parts from three boolean preferences, each defaulting to false. When all
     * three are off, both the Korean and the other path return an empty string. shortFormat only
     * affects the non-Korean path, as numericDate.
     */
    public static String getDateString(Context context, boolean shortFormat) {
        boolean speakYear = TalkingClockUtils.getPreferenceBool(
                "option_speak_year", false, context);

        boolean speakDay = TalkingClockUtils.getPreferenceBool(
                "option_speak_day", false, context);

        boolean speakDaysWeek = TalkingClockUtils.getPreferenceBool(
                "option_speak_days_week", false, context);

        String str;
        if (TalkingClockUtils.isKorean(context))
            str = getSpokenDate(context, speakYear, true, speakDay, speakDaysWeek);
        else
            str = getFormattedDate(context, shortFormat, speakYear, speakDay, speakDaysWeek);

        CommonUtils.discardConcat("DateUtilDateFormat 4 = ", str);

        return str;
    }

    /**
     * Per-alarm preference key for the snooze time, built from a fixed prefix and the id.
     * snoozeAlarm, loadSnoozeTime, cancelSnooze and cancelSnoozesBefore all build it here, so they
     * agree on the key.
     */
    public static String snoozeKey(String alarmId) {
        return CommonUtils.concatStrings("snooze_time", alarmId);
    }

    public static void cancelSnoozeIfSet(Context context, int alarmId) {
        SharedPreferences prefs = context.getSharedPreferences("AlarmClock", Context.MODE_PRIVATE);
        // Checks first, so the notification cancel and the preference write happen only for ids in
        // the snooze set.
        if (isSnoozed(prefs, alarmId)) {
            cancelSnooze(context, prefs, alarmId);
        }
    }

    public static void logInfo(String tag, String message) {
        Log.i(getLogTag(tag), message);
    }

    /**
     * Same as newAlarmWakeLock; acquireWakeLock uses this one.
     */
    public static PowerManager.WakeLock createWakeLock(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService("power");
        return powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "[WhatTimeIsIt]");
    }

    public static Interpolator loadInterpolatorById(Context context, int id) {
        int sdkInt = Build.VERSION.SDK_INT;
        // Delegates to AnimationUtils, which throws Resources.NotFoundException for an unknown id.
        return AnimationUtils.loadInterpolator(context, id);
    }

    /**
     * Alternates characters, starting with tenMinutes. tenMinutes must be as long as minute or one
     * character longer, otherwise IllegalArgumentException is thrown. Example: "135" and "24" give
     * "12345", while "ab" and "xyz" throw.
     */
    public static String interleave(String tenMinutes, String minute) {
        int interleavingStringMaxLength =
                tenMinutes.length() - minute.length();
        if (interleavingStringMaxLength < 0 || interleavingStringMaxLength > 1) {
            throw new IllegalArgumentException("Invalid input received");
        }
        StringBuilder result =
                new StringBuilder(tenMinutes.length() + minute.length());
        for (int i = 0; i < tenMinutes.length(); i++) {
            result.append(tenMinutes.charAt(i));
            if (minute.length() > i) {
                result.append(minute.charAt(i));
            }
        }
        return result.toString();
    }

    public static String getLogTag(String tag) {
        // Every log helper in this class builds its tag here, with a fixed prefix joined to the
        // tag.
        return CommonUtils.concatStrings("TransportRuntime.", tag);
    }

    /**
     * Unlike the schedulers, this ignores snoozes and repeating rows (alarmtime 0) and disables
     * only enabled one-shot alarms already past. There is no null check on the cursor, so
     * queryEnabledAlarms has to return one.
     */
    public static void disableExpiredAlarms(Context context) {
        Cursor cur = queryEnabledAlarms(context.getContentResolver());
        long now = System.currentTimeMillis();

        try {
            if (cur.moveToFirst()) {
                do {
                    Alarm a = new Alarm(cur);
                    // An alarm whose set time has already passed is expired
                    if (a.alarmTime != 0 && a.alarmTime < now) {
                        String ignoredAlarm = "[Alarms] Disabling expired alarm set for " +
                                TimeFormatter.formatTime(a.alarmTime);
                        setAlarmEnabled(context, a, false);
                    }
                } while (cur.moveToNext());
            }
        } finally {
            cur.close();
        }
    }

    public static String getDayOfWeekString(Context context) {
        // Weekday only, through getFormattedDate with the numeric-date flag.
        return getFormattedDate(context, true, false, false, true);
    }

    /**
     * Uses getNextAlarm without the id limit, so repeating alarms compete by their start time. It
     * then arms the winner or cancels the pending alert.
     */
    public static void rescheduleNextAlarm(Context context) {
        Alarm alarm = getNextAlarm(context, false);
        if (alarm != null) {
            enableAlert(context, alarm, alarm.alarmTime);
        } else {
            cancelAlarmAlert(context);
        }
    }
}
