package app.alarm;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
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
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.PowerManager;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.util.Xml;
import android.view.InflateException;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.evtavo.whattimeisit.R;
import com.evtavo.whattimeisit.tools.AppApplication;

import app.alarm2.Alarm;
import app.util.CommonUtils;
import app.util2.TalkingClockUtils;
import app.util2.TimeFormatter;

import b.v.a.a.ArgbEvaluator;
import b.v.a.a.PathDataEvaluator;

import c.d.b.b.o.CircularRevealWidget;
import c.d.c.g.Component;
import c.d.d.c0.AppendableWriter;
import c.d.e.ByteString;
import c.d.e.FieldSet;
import c.d.e.GeneratedMessageLite;
import c.d.e.MessageLite;
import c.d.e.UnknownFieldSetLite;

import b.b.l.a.AppCompatResources;

import a.a.a.a.TypedArrayHelper;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import kotlin.KotlinVersion;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AlarmHelper {

    public static PowerManager.WakeLock alarmWakeLock;
    public static PowerManager.WakeLock cacheLock;
    public static boolean hasReflectedJobSchedulerMethods;
    public static Method reflectedJobSchedulerMethod;

    // ---------- public methods ----------

    public static final void registerShutdownHook(String name, ExecutorService executorService) {
        TimeUnit timeUnit = TimeUnit.SECONDS;
        Runtime.getRuntime().addShutdownHook(new Thread(
                new f.a.a.a.p.b.o(name, executorService, 2L, timeUnit),
                CommonUtils.concatStrings("Crashlytics Shutdown Hook for ", name)));
    }

    public static ContentValues toContentValues(Alarm alarm) {
        // 8 is only the initial capacity; the map grows to hold all 13 columns.
        ContentValues values = new ContentValues(8);

        // Repeating alarms store alarmtime 0, and readers compute the next time when they see 0.
        long time = 0;
        if (!alarm.daysOfWeek.isRepeating()) {
            time = calculateAlarmTime(alarm);
        }

        values.put("enabled", alarm.enabled ? 1 : 0);
        values.put("hour", alarm.hour);
        values.put("minutes", alarm.minutes);
        values.put("alarmtime", time);
        values.put("daysofweek", alarm.daysOfWeek.bits);
        values.put("vibrate", alarm.vibrate);
        values.put("message", alarm.message);
        values.put("range_daysofweek", alarm.rangeDaysOfWeek.bits);
        values.put("range_start_minutes", alarm.rangeStartMinutes);
        values.put("range_end_minutes", alarm.rangeEndMinutes);
        values.put("range_start_alarmtime", alarm.rangeStartAlarmTime);
        values.put("range_end_alarmtime", alarm.rangeEndAlarmTime);

        Uri alarmSound = alarm.alert;
        String str = "com.evtavo.whattimeisit.silent";
        // A null alert is stored as the silent marker string rather than as null.
        if (alarmSound != null) {
            str = alarmSound.toString();
        }
        values.put("alert", str);

        return values;
    }

    /**
     * Cancels the pending ALARM_ALERT broadcast, then broadcasts ALARM_CHANGED with alarmSet
     * false.
     */
    public static void cancelAlarmAlert(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService("alarm");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, 0,
                new Intent("com.evtavo.whattimeisit.ALARM_ALERT"),
                PendingIntent.FLAG_CANCEL_CURRENT);
        am.cancel(pendingIntent);

        Intent intent = new Intent("android.intent.action.ALARM_CHANGED");
        intent.putExtra("alarmSet", false);
        context.sendBroadcast(intent);
    }

    public static Notification buildForegroundNotification(Context context) {
        // Notification channels exist only from API 26. Older versions build the notification
        // without one.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService("notification");
            if (notificationManager != null) {
                NotificationChannel notificationChannel = new NotificationChannel(
                        "foreground_notification_channel",
                        "Foreground Notification", 0);
                NotificationChannelGroup notificationChannelGroup = new NotificationChannelGroup(
                        "Foreground Notification", "Foreground Notification");
                // The group is created before the channel refers to it by id.
                notificationManager.createNotificationChannelGroup(notificationChannelGroup);
                notificationChannel.setGroup("Foreground Notification");
                // No sound and a zero-length vibration pattern keep the channel quiet.
                notificationChannel.setSound(null, null);
                notificationChannel.setVibrationPattern(new long[]{0L, 0L});
                // Recreating an existing channel does not reset settings the user has changed.
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        b.h.e.h_2 builder = new b.h.e.h_2(context, "foreground_notification_channel");

        builder.N.icon = 2131231010;
        builder.a(AppApplication.appContext.getString(R.string.foreground_content));
        builder.I = "foreground_notification_channel";
        return builder.a();
    }

    /**
     * Arms the alert for the earliest upcoming alarm among the snoozed and enabled ones, disabling
     * any whose time has passed. When none remain, the alert is cancelled.
     */
    public static void scheduleNextAlarm(Context context) {
        long now = System.currentTimeMillis();
        SharedPreferences prefs = context.getSharedPreferences("AlarmClock", 0);

        Set<Alarm> alarms = new HashSet<Alarm>();
        Set<String> snoozed = prefs.getStringSet("snooze_ids", new HashSet<String>());
        // Snoozed alarms are loaded by id whether or not they are enabled. The ids were written
        // with Integer.toString, so parseInt reads them back.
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

        Alarm alarm = null;
        long minTime = Long.MAX_VALUE;

        for (Alarm a : alarms) {
            // A stored time of 0 marks a repeating alarm, as written by toContentValues. Here it
            // gets the range end time, unlike getNextAlarm, which uses calculateAlarmTime.
            if (a.alarmTime == 0L) {
                a.alarmTime = calculateRangeEndTime(a, context);
            }

            // A snooze time replaces the computed time, so the snooze is what gets scheduled.
            loadSnoozeTime(prefs, a);
            long current = a.alarmTime;

            // Alarms already in the past are disabled in the provider, not just skipped.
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
            enableAlert2(context, alarm, alarm.alarmTime);
        } else {
            cancelAlarmAlert(context);
        }
    }

    /**
     * Computes the next time one minute past the configured range end. Only hour and daysOfWeek
     * come from the alarm; the minute comes from the range_to_minutes preference, default 59.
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
        } else {
            // Example: hour 7 with range_to_minutes 30 gives 7:31.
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
        // A target at or before the current minute moves to tomorrow. Seconds are ignored, so at
        // 7:31:20 a 7:31 target lands on tomorrow.
        if (alarmHour < nowHour ||
                alarmHour == nowHour && alarmMinutes <= now_minute) {
            c.add(Calendar.DAY_OF_YEAR, 1);
            info = "calculateAlarmRangeEnd() if alarm is behind current time, advance one day" +
                    "  hour: " + alarmHour +
                    " nowHour: " + nowHour +
                    " end_minute: " + alarmMinutes +
                    " now_minute: " + now_minute;
        }

        c.set(Calendar.HOUR_OF_DAY, alarmHour);
        c.set(Calendar.MINUTE, alarmMinutes);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        // Advance to the next day of the week that is enabled for the alarm
        int addDays = daysOfWeek.getNextDayIndex(c);
        // A positive result from getNextDayIndex moves the date forward by that many days.
        if (addDays > 0) c.add(Calendar.DAY_OF_WEEK, addDays);

        return c.getTimeInMillis();
    }

    public static Component<?> buildComponent(final String name, final String version) {
        final c.d.c.p.a_2 libraryVersion = new c.d.c.p.a_2(name, version);
        final Component.Builder builder = Component.builder(c.d.c.p.e_2.class);
        builder.d = 1;
        builder.a(new c.d.c.g.c_2(libraryVersion));
        return builder.build();
    }

    /**
     * The Korean date is built by hand: the year followed by 년, the month by 월, the day by 일, then
     * the weekday and a comma. Other locales use getFormattedDate's short form.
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
                // Calendar.MONTH counts from 0, hence the + 1.
                str = CommonUtils.joinToBuilder(str, " ")
                        .append(calendar.get(Calendar.MONTH) + 1)
                        .append("월 ")
                        .append(calendar.get(Calendar.DATE))
                        .append("일").toString();
            }
            if (withDaysWeek) {
                str = CommonUtils.joinToBuilder(str, " ")
                        .append(getDayOfWeekString(context))
                        .append(", ").toString();
            }
        } else {
            str = getFormattedDate(context, false, withYear, withMonthDay, withDaysWeek);
        }
        return str;
    }

    public static Animator inflateAnimator(Context context, Resources resources, Resources.Theme theme, XmlPullParser xmlPullParser,
                                           AttributeSet attributeSet, AnimatorSet animatorSet, int ordering, float pathErrorScale) throws IOException, XmlPullParserException {
        int depth = xmlPullParser.getDepth();
        Animator animator = null;
        ArrayList<Animator> childAnimators = null;
        while (true) {
            int next = xmlPullParser.next();
            // Event 3 is END_TAG and 1 is END_DOCUMENT. The loop returns at the end tag that
            // closes this level, or at the end of the document.
            if ((next == 3 && xmlPullParser.getDepth() <= depth) || next == 1) {
                if (animatorSet != null && childAnimators != null) {
                    Animator[] animatorArr = new Animator[childAnimators.size()];
                    Iterator<Animator> it = childAnimators.iterator();
                    int index = 0;
                    while (it.hasNext()) {
                        animatorArr[index] = it.next();
                        index++;
                    }
                    // ordering 0 plays the children together. Any other value plays them in
                    // document order.
                    if (ordering == 0) {
                        animatorSet.playTogether(animatorArr);
                    } else {
                        animatorSet.playSequentially(animatorArr);
                    }
                }
                // Returns the last animator read at this level, which for a top-level call is the
                // root element's animator.
                return animator;
            }
            // Only start tags (2) are handled. Text and other events are skipped.
            if (next != 2) {
                continue;
            }
            // Property value holders are applied to the current animator and are not added as children
            boolean skipChild = false;
            String name = xmlPullParser.getName();
            if (name.equals("objectAnimator")) {
                animator = loadValueAnimator(context, resources, theme, attributeSet, new ObjectAnimator(), pathErrorScale, xmlPullParser);
            } else if (name.equals("animator")) {
                animator = loadValueAnimator(context, resources, theme, attributeSet, null, pathErrorScale, xmlPullParser);
            } else if (name.equals("set")) {
                AnimatorSet childSet = new AnimatorSet();
                TypedArray setAttributes = TypedArrayHelper.obtainAttributes(resources, theme, attributeSet, b.v.a.a.a_2.h);
                // A nested set reads its own ordering attribute and is inflated recursively. It is
                // then added here as a single child.
                inflateAnimator(context, resources, theme, xmlPullParser, attributeSet, childSet, TypedArrayHelper.getNamedInt(setAttributes, xmlPullParser, "ordering", 0, 0), pathErrorScale);
                setAttributes.recycle();
                animator = childSet;
            } else if (name.equals("propertyValuesHolder")) {
                // loadValueAnimator reads only attributes, so the parser still stands on this
                // start tag. animator still holds the element read just before, and that animator
                // receives these holders.
                AttributeSet holderAttributeSet = Xml.asAttributeSet(xmlPullParser);
                ArrayList<PropertyValuesHolder> holderList = null;
                while (true) {
                    int eventType = xmlPullParser.getEventType();
                    // Stops on the end tag that follows the last holder, which closes the
                    // enclosing animator element.
                    if (eventType == 3 || eventType == 1) {
                        break;
                    }
                    if (eventType != 2) {
                        xmlPullParser.next();
                        continue;
                    }
                    if (xmlPullParser.getName().equals("propertyValuesHolder")) {
                        TypedArray holderAttributes = TypedArrayHelper.obtainAttributes(resources, theme, holderAttributeSet, b.v.a.a.a_2.i);
                        String propertyName = TypedArrayHelper.getNamedString(holderAttributes, xmlPullParser, "propertyName", 3);
                        int valueType = TypedArrayHelper.getNamedInt(holderAttributes, xmlPullParser, "valueType", 2, 4);
                        int keyframeType = valueType;
                        ArrayList<Keyframe> keyframeList = null;
                        while (true) {
                            int keyframeEvent = xmlPullParser.next();
                            if (keyframeEvent == 3 || keyframeEvent == 1) {
                                break;
                            }
                            if (xmlPullParser.getName().equals("keyframe")) {
                                // The first keyframe settles an undefined valueType (4) for the
                                // whole holder: a color value gives 3, anything else 0. Later
                                // keyframes keep that choice.
                                if (keyframeType == 4) {
                                    TypedArray typeAttributes = TypedArrayHelper.obtainAttributes(resources, theme, Xml.asAttributeSet(xmlPullParser), b.v.a.a.a_2.j);
                                    TypedValue typeValue = TypedArrayHelper.peekNamedValue(typeAttributes, xmlPullParser, "value", 0);
                                    keyframeType = (typeValue != null && isColorType(typeValue.type)) ? 3 : 0;
                                    typeAttributes.recycle();
                                }
                                TypedArray keyframeAttributes = TypedArrayHelper.obtainAttributes(resources, theme, Xml.asAttributeSet(xmlPullParser), b.v.a.a.a_2.j);
                                // A missing fraction reads as -1 and is filled in once every
                                // keyframe has been read.
                                float fraction = TypedArrayHelper.getNamedFloat(keyframeAttributes, xmlPullParser, "fraction", 3, -1.0f);
                                TypedValue keyframeValue = TypedArrayHelper.peekNamedValue(keyframeAttributes, xmlPullParser, "value", 0);
                                boolean hasValue = keyframeValue != null;
                                int type = keyframeType;
                                if (keyframeType == 4) {
                                    type = (hasValue && isColorType(keyframeValue.type)) ? 3 : 0;
                                }
                                Keyframe keyframe = null;
                                if (hasValue) {
                                    switch (type) {
                                        case 0:
                                            keyframe = Keyframe.ofFloat(fraction, TypedArrayHelper.getNamedFloat(keyframeAttributes, xmlPullParser, "value", 0, 0.0f));
                                            break;
                                        case 1:
                                        case 3:
                                            keyframe = Keyframe.ofInt(fraction, TypedArrayHelper.getNamedInt(keyframeAttributes, xmlPullParser, "value", 0, 0));
                                            break;
                                    }
                                } else if (type == 0) {
                                    keyframe = Keyframe.ofFloat(fraction);
                                } else {
                                    keyframe = Keyframe.ofInt(fraction);
                                }
                                int interpolatorId = TypedArrayHelper.getNamedResourceId(keyframeAttributes, xmlPullParser, "interpolator", 1, 0);
                                if (interpolatorId > 0) {
                                    keyframe.setInterpolator(loadInterpolatorById(context, interpolatorId));
                                }
                                keyframeAttributes.recycle();
                                if (keyframe != null) {
                                    if (keyframeList == null) {
                                        keyframeList = new ArrayList<>();
                                    }
                                    keyframeList.add(keyframe);
                                }
                                // Steps onto the keyframe's end tag, so the next read reaches the
                                // following keyframe or the holder's end tag.
                                xmlPullParser.next();
                            }
                        }
                        PropertyValuesHolder holder = null;
                        int size;
                        if (keyframeList != null && (size = keyframeList.size()) > 0) {
                            Keyframe firstKeyframe = keyframeList.get(0);
                            Keyframe lastKeyframe = keyframeList.get(size - 1);
                            // The list is padded to span 0 to 1. An unset last fraction becomes 1,
                            // and a set one below 1 gets a value-less copy appended at 1. The
                            // start is handled the same way at 0. Example: a single keyframe at
                            // 0.5 becomes a copy at 0, then 0.5, then a copy at 1.
                            float lastFraction = lastKeyframe.getFraction();
                            if (lastFraction < 1.0f) {
                                if (lastFraction < 0.0f) {
                                    lastKeyframe.setFraction(1.0f);
                                } else {
                                    keyframeList.add(keyframeList.size(), cloneKeyframe(lastKeyframe, 1.0f));
                                    size++;
                                }
                            }
                            float firstFraction = firstKeyframe.getFraction();
                            if (firstFraction != 0.0f) {
                                if (firstFraction < 0.0f) {
                                    firstKeyframe.setFraction(0.0f);
                                } else {
                                    keyframeList.add(0, cloneKeyframe(firstKeyframe, 0.0f));
                                    size++;
                                }
                            }
                            // size counts the insertions above, so the array matches the list
                            // length.
                            Keyframe[] keyframeArr = new Keyframe[size];
                            keyframeList.toArray(keyframeArr);
                            for (int k = 0; k < size; k++) {
                                Keyframe current = keyframeArr[k];
                                if (current.getFraction() < 0.0f) {
                                    if (k == 0) {
                                        current.setFraction(0.0f);
                                    } else {
                                        int lastIndex = size - 1;
                                        if (k == lastIndex) {
                                            current.setFraction(1.0f);
                                        } else {
                                            // Spread a run of unset fractions evenly between their set neighbours
                                            int end = k;
                                            // The search stops before the last entry, which is
                                            // already non-negative, so keyframeArr[end + 1] always
                                            // holds a set fraction, and entries before k are
                                            // already filled.
                                            for (int j = k + 1; j < lastIndex && !(keyframeArr[j].getFraction() >= 0.0f); j++) {
                                                end = j;
                                            }
                                            // A run of unset fractions from k to end gets equal
                                            // steps between the set fractions on either side.
                                            // Example: fractions 0, -1, -1, 0.9, 1 give k = 1, end
                                            // = 2 and step = (0.9 - 0) / 3 = 0.3, so the run
                                            // becomes 0.3 and 0.6.
                                            float step = (keyframeArr[end + 1].getFraction()
                                                    - keyframeArr[k - 1].getFraction()) / (end - k + 2);
                                            for (int j = k; j <= end; j++) {
                                                keyframeArr[j].setFraction(keyframeArr[j - 1].getFraction() + step);
                                            }
                                        }
                                    }
                                }
                            }
                            holder = PropertyValuesHolder.ofKeyframe(propertyName, keyframeArr);
                            // Color keyframes hold packed ints, so the ARGB evaluator blends each
                            // channel instead of the raw int.
                            if (keyframeType == 3) {
                                holder.setEvaluator(ArgbEvaluator.getInstance());
                            }
                        }
                        // With no keyframes, the holder is built from the element's valueFrom and
                        // valueTo attributes.
                        if (holder == null) {
                            holder = createPropertyValuesHolder(holderAttributes, valueType, 0, 1, propertyName);
                        }
                        if (holder != null) {
                            if (holderList == null) {
                                holderList = new ArrayList<>();
                            }
                            holderList.add(holder);
                        }
                        holderAttributes.recycle();
                    }
                    xmlPullParser.next();
                }
                PropertyValuesHolder[] propertyValuesHolderArr = null;
                if (holderList != null) {
                    int holderCount = holderList.size();
                    propertyValuesHolderArr = new PropertyValuesHolder[holderCount];
                    for (int k = 0; k < holderCount; k++) {
                        propertyValuesHolderArr[k] = holderList.get(k);
                    }
                }
                // Holders apply only to a ValueAnimator. After a set they are dropped.
                if (propertyValuesHolderArr != null && (animator instanceof ValueAnimator)) {
                    ((ValueAnimator) animator).setValues(propertyValuesHolderArr);
                }
                skipChild = true;
            } else {
                StringBuilder startBuilder = CommonUtils.startBuilder("Unknown animator name: ");
                startBuilder.append(xmlPullParser.getName());
                throw new RuntimeException(startBuilder.toString());
            }
            if (animatorSet != null && !skipChild) {
                if (childAnimators == null) {
                    childAnimators = new ArrayList<>();
                }
                childAnimators.add(animator);
            }
        }
    }

    public static void snoozeAlarmByIdAndEnable(Context context, int id, boolean enable) {
        Alarm alarm = getAlarm(context.getContentResolver(), id);
        setAlarmEnabled(context, alarm, enable);
        rescheduleNextAlarm(context);
    }

    public static void enableAlert2(Context context, Alarm alarm, long atTimeInMillis) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        CommonUtils.startBuilder("[Alarms] *** enableAlert() id ").append(alarm.rowId).append(" m : ").append(alarm.minutes).append(" end m: ").append(alarm.rangeEndMinutes).append(" time ").append(alarm.rowId - 1).append(" atTime ").append(atTimeInMillis).toString();
        Intent intent = new Intent("com.evtavo.whattimeisit.ALARM_ALERT");
        intent.setPackage("com.evtavo.whattimeisit");

        // The Alarm travels as raw parcel bytes, so the extra is a plain byte array. The receiver
        // must unmarshall it in the layout writeToParcel wrote.
        Parcel parcelObtain = Parcel.obtain();
        alarm.writeToParcel(parcelObtain, 0);
        parcelObtain.setDataPosition(0);
        intent.putExtra("com.evtavo.whattimeisit.intent.extra.alarm_raw", parcelObtain.marshall());

        // Request code 0 with FLAG_UPDATE_CURRENT keeps a single pending alert, so a later call
        // replaces the extras and time of the earlier one.
        PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (alarmManager != null) {
            try {
                // setExactAndAllowWhileIdle (API 23 and later) lets the alert fire during Doze.
                // Older versions use setExact.
                if (Build.VERSION.SDK_INT >= 23) {
                    alarmManager.setExactAndAllowWhileIdle(0, atTimeInMillis, broadcast);
                } else {
                    alarmManager.setExact(0, atTimeInMillis, broadcast);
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

    /**
     * Escapes bytes as C-style text. Quote, apostrophe and backslash get a backslash, and 7 to 13
     * use named escapes. Any other byte outside 32 to 126 becomes a backslash and three octal
     * digits.
     */
    public static String escapeBytes(ByteString byteString) {
        StringBuilder sb = new StringBuilder(byteString.size());
        for (int i = 0; i < byteString.size(); i++) {
            int byteValue = byteString.byteAt(i);
            if (byteValue == 34) {
                sb.append("\\\"");
            } else if (byteValue == 39) {
                sb.append("\\'");
            } else if (byteValue != 92) {
                switch (byteValue) {
                    case 7:
                        sb.append("\\a");
                        break;
                    case 8:
                        sb.append("\\b");
                        break;
                    case 9:
                        sb.append("\\t");
                        break;
                    case 10:
                        sb.append("\\n");
                        break;
                    case 11:
                        sb.append("\\v");
                        break;
                    case 12:
                        sb.append("\\f");
                        break;
                    case 13:
                        sb.append("\\r");
                        break;
                    default:
                        // Non-printable bytes are written as three-digit octal escapes
                        if (byteValue < 32 || byteValue > 126) {
                            sb.append('\\');
                            sb.append((char) (((byteValue >>> 6) & 3) + 48));
                            sb.append((char) (((byteValue >>> 3) & 7) + 48));
                            sb.append((char) ((byteValue & 7) + 48));
                        } else {
                            sb.append((char) byteValue);
                        }
                        break;
                }
            } else {
                sb.append("\\\\");
            }
        }
        return sb.toString();
    }

    public static String formatTime(Context context, Calendar calendar) {
        String format = DateFormat.is24HourFormat(context) ? "kk:mm" : "h:mm aa";
        return calendar == null ? "" : (String) DateFormat.format(format, calendar);
    }

    /**
     * Builds a holder from the entries at valueFromId and valueToId. Path and int holders are null
     * when neither value is present.
     */
    public static PropertyValuesHolder createPropertyValuesHolder(TypedArray typedArray, int valueType, int valueFromId, int valueToId, String propertyName) {
        TypedValue tvValueFrom = typedArray.peekValue(valueFromId);
        boolean hasValueFrom = tvValueFrom != null;
        int valueFromType = hasValueFrom ? tvValueFrom.type : 0;
        TypedValue tvValueTo = typedArray.peekValue(valueToId);
        boolean hasValueTo = tvValueTo != null;
        int valueToType = hasValueTo ? tvValueTo.type : 0;
        // An undefined type (4) becomes 3 if either value is a color, else 0 (float).
        if (valueType == 4) {
            if ((hasValueFrom && isColorType(valueFromType)) || (hasValueTo && isColorType(valueToType))) {
                valueType = 3;
            } else {
                valueType = 0;
            }
        }
        boolean getFloats = valueType == 0;
        PropertyValuesHolder returnValue = null;
        if (valueType == 2) {
            String fromString = typedArray.getString(valueFromId);
            String toString = typedArray.getString(valueToId);
            b.h.g.b_2[] nodesFrom = TypedArrayHelper.createNodesFromPathData(fromString);
            b.h.g.b_2[] nodesTo = TypedArrayHelper.createNodesFromPathData(toString);
            // Two path values must be morphable, or inflation fails with InflateException. A
            // single path gives a one-value holder.
            if (nodesFrom != null || nodesTo != null) {
                if (nodesFrom != null) {
                    PathDataEvaluator evaluator = new PathDataEvaluator();
                    if (nodesTo != null) {
                        if (TypedArrayHelper.canMorph(nodesFrom, nodesTo)) {
                            returnValue = PropertyValuesHolder.ofObject(propertyName, evaluator, new Object[]{nodesFrom, nodesTo});
                        } else {
                            throw new InflateException(" Can't morph from " + fromString + " to " + toString);
                        }
                    } else {
                        returnValue = PropertyValuesHolder.ofObject(propertyName, evaluator, new Object[]{nodesFrom});
                    }
                } else if (nodesTo != null) {
                    returnValue = PropertyValuesHolder.ofObject(propertyName, new PathDataEvaluator(), new Object[]{nodesTo});
                }
            }
        } else {
            // Only color holders (type 3) get the ARGB evaluator.
            ArgbEvaluator argbEvaluator = valueType == 3 ? ArgbEvaluator.a : null;
            if (getFloats) {
                if (hasValueFrom) {
                    // Type 5 is TypedValue.TYPE_DIMENSION. It is read with getDimension, so units
                    // are converted to pixels; other values are read as plain floats.
                    float valueFromFloat = (valueFromType == 5) ? typedArray.getDimension(valueFromId, 0.0f) : typedArray.getFloat(valueFromId, 0.0f);
                    if (hasValueTo) {
                        returnValue = PropertyValuesHolder.ofFloat(propertyName, valueFromFloat,
                                valueToType == 5 ? typedArray.getDimension(valueToId, 0.0f) : typedArray.getFloat(valueToId, 0.0f));
                    } else {
                        returnValue = PropertyValuesHolder.ofFloat(propertyName, valueFromFloat);
                    }
                } else {
                    returnValue = PropertyValuesHolder.ofFloat(propertyName,
                            valueToType == 5 ? typedArray.getDimension(valueToId, 0.0f) : typedArray.getFloat(valueToId, 0.0f));
                }
            } else {
                if (hasValueFrom) {
                    // In int holders, dimensions are truncated to whole pixels and colors are read
                    // with getColor.
                    int valueFromInt = (valueFromType == 5) ? (int) typedArray.getDimension(valueFromId, 0.0f)
                            : isColorType(valueFromType) ? typedArray.getColor(valueFromId, 0) : typedArray.getInt(valueFromId, 0);
                    if (hasValueTo) {
                        returnValue = PropertyValuesHolder.ofInt(propertyName, valueFromInt,
                                valueToType == 5 ? (int) typedArray.getDimension(valueToId, 0.0f)
                                        : isColorType(valueToType) ? typedArray.getColor(valueToId, 0) : typedArray.getInt(valueToId, 0));
                    } else {
                        // A holder with one value treats it as the end value.
                        returnValue = PropertyValuesHolder.ofInt(propertyName, valueFromInt);
                    }
                } else if (hasValueTo) {
                    returnValue = PropertyValuesHolder.ofInt(propertyName,
                            valueToType == 5 ? (int) typedArray.getDimension(valueToId, 0.0f)
                                    : isColorType(valueToType) ? typedArray.getColor(valueToId, 0) : typedArray.getInt(valueToId, 0));
                }
            }
            if (returnValue != null && argbEvaluator != null) {
                returnValue.setEvaluator(argbEvaluator);
            }
        }
        return returnValue;
    }

    public static ValueAnimator loadValueAnimator(Context context, Resources resources, Resources.Theme theme, AttributeSet attributeSet, ValueAnimator source, float pathErrorScale, XmlPullParser parser) {
        TypedArray animatorAttributes = TypedArrayHelper.obtainAttributes(resources, theme, attributeSet, b.v.a.a.a_2.g);
        TypedArray pathAttributes = TypedArrayHelper.obtainAttributes(resources, theme, attributeSet, b.v.a.a.a_2.k);

        ValueAnimator animator;
        if (source == null) {
            animator = new ValueAnimator();
        } else {
            animator = source;
        }

        // These defaults apply when an attribute is absent: duration 300 ms, no start delay,
        // valueType 4 (inferred), no repeats, and repeatMode 1 (ValueAnimator.RESTART).
        long duration = TypedArrayHelper.getNamedInt(animatorAttributes, parser, "duration", 1, 300);
        int contourIndex = 0;
        long startDelay = TypedArrayHelper.getNamedInt(animatorAttributes, parser, "startOffset", 2, 0);
        int valueType = TypedArrayHelper.getNamedInt(animatorAttributes, parser, "valueType", 7, 4);
        // valueFrom and valueTo are read only when both are present. With just one of them, no
        // holder is set here.
        if (TypedArrayHelper.hasAttribute(parser, "valueFrom") && TypedArrayHelper.hasAttribute(parser, "valueTo")) {
            if (valueType == 4) {
                TypedValue fromValue = animatorAttributes.peekValue(5);
                boolean hasFrom = fromValue != null;
                int fromType = hasFrom ? fromValue.type : 0;
                TypedValue toValue = animatorAttributes.peekValue(6);
                boolean hasTo = toValue != null;
                int toType = hasTo ? toValue.type : 0;
                if ((hasFrom && isColorType(fromType)) || (hasTo && isColorType(toType))) {
                    valueType = 3;
                } else {
                    valueType = 0;
                }
            }
            // The holder gets an empty property name. For an ObjectAnimator, the name comes from
            // propertyName or the path property names below.
            PropertyValuesHolder holder = createPropertyValuesHolder(animatorAttributes, valueType, 5, 6, "");
            if (holder != null) {
                animator.setValues(holder);
            }
        }

        animator.setDuration(duration);
        animator.setStartDelay(startDelay);
        animator.setRepeatCount(TypedArrayHelper.getNamedInt(animatorAttributes, parser, "repeatCount", 3, 0));
        animator.setRepeatMode(TypedArrayHelper.getNamedInt(animatorAttributes, parser, "repeatMode", 4, 1));
        if (pathAttributes != null) {
            ObjectAnimator objectAnimator = (ObjectAnimator) animator;
            String pathData = TypedArrayHelper.getNamedString(pathAttributes, parser, "pathData", 1);
            if (pathData != null) {
                String propertyXName = TypedArrayHelper.getNamedString(pathAttributes, parser, "propertyXName", 2);
                String propertyYName = TypedArrayHelper.getNamedString(pathAttributes, parser, "propertyYName", 3);
                if (propertyXName == null && propertyYName == null) {
                    throw new InflateException(pathAttributes.getPositionDescription()
                            + " propertyXName or propertyYName is needed for PathData");
                }

                Path path = TypedArrayHelper.createPathFromPathData(pathData);
                // Sample spacing is 0.5 times pathErrorScale, and the point count is capped at
                // 100. Example: total length 20 at scale 1 gives error 0.5, 20 / 0.5 + 1 = 41
                // points and step 0.5. Length 1000 hits the cap, giving step 1000 / 99 ≈ 10.1.
                float error = 0.5F * pathErrorScale;
                PathMeasure lengthMeasure = new PathMeasure(path, false);
                // Cumulative length at the start of each contour
                ArrayList<Float> contourLengths = new ArrayList<>();
                contourLengths.add(Float.valueOf(0.0F));
                float totalLength = 0.0F;

                // Each pass adds one contour's length, so the list becomes 0, L1, L1 + L2, and so
                // on, with one more entry than there are contours.
                do {
                    totalLength += lengthMeasure.getLength();
                    contourLengths.add(Float.valueOf(totalLength));
                } while (lengthMeasure.nextContour());

                // A second PathMeasure is needed because the first was advanced through every
                // contour while measuring.
                PathMeasure pathMeasure = new PathMeasure(path, false);
                int numPoints = Math.min(100, (int) (totalLength / error) + 1);
                float[] xValues = new float[numPoints];
                float[] yValues = new float[numPoints];
                float[] position = new float[2];
                float step = totalLength / (numPoints - 1);
                float currentDistance = 0.0F;

                for (int i = 0; i < numPoints; i++) {
                    // getPosTan takes a distance within the current contour, so the contour's
                    // start offset is subtracted from the running distance.
                    pathMeasure.getPosTan(currentDistance - contourLengths.get(contourIndex), position, null);
                    xValues[i] = position[0];
                    yValues[i] = position[1];
                    currentDistance += step;
                    int nextContour = contourIndex + 1;
                    if (nextContour < contourLengths.size() && currentDistance > contourLengths.get(nextContour)) {
                        pathMeasure.nextContour();
                        contourIndex = nextContour;
                    }
                }

                PropertyValuesHolder xHolder;
                PropertyValuesHolder yHolder;
                if (propertyXName != null) {
                    xHolder = PropertyValuesHolder.ofFloat(propertyXName, xValues);
                } else {
                    xHolder = null;
                }

                if (propertyYName != null) {
                    yHolder = PropertyValuesHolder.ofFloat(propertyYName, yValues);
                } else {
                    yHolder = null;
                }

                // At least one holder is non-null here, because missing both names threw above.
                if (xHolder == null) {
                    objectAnimator.setValues(new PropertyValuesHolder[]{yHolder});
                } else if (yHolder == null) {
                    objectAnimator.setValues(new PropertyValuesHolder[]{xHolder});
                } else {
                    objectAnimator.setValues(new PropertyValuesHolder[]{xHolder, yHolder});
                }
            } else {
                objectAnimator.setPropertyName(TypedArrayHelper.getNamedString(pathAttributes, parser, "propertyName", 0));
            }
        }

        int interpolatorId = 0;
        // The interpolator id is read only when the attribute exists, and used only if positive.
        if (TypedArrayHelper.hasAttribute(parser, "interpolator")) {
            interpolatorId = animatorAttributes.getResourceId(0, 0);
        }

        if (interpolatorId > 0) {
            animator.setInterpolator(loadInterpolatorById(context, interpolatorId));
        }

        animatorAttributes.recycle();
        if (pathAttributes != null) {
            pathAttributes.recycle();
        }

        return animator;
    }

    /**
     * Writes one field on a new line indented by indent spaces, and a list repeats the name once
     * per element. Example: indent 2, name id and value 5 append a newline, two spaces and id: 5.
     */
    public static final void appendField(StringBuilder sb, int indent, String name, Object value) {
        if (value instanceof List) {
            for (Object element : (List<?>) value) {
                appendField(sb, indent, name, element);
            }
            return;
        }
        sb.append('\n');
        for (int i = 0; i < indent; i++) {
            sb.append(' ');
        }
        sb.append(name);
        if (value instanceof String) {
            sb.append(": \"");
            // Strings are escaped through their UTF-8 bytes, so non-ASCII characters come out as
            // octal escapes.
            sb.append(AlarmHelper.escapeBytes(ByteString.copyFromUtf8((String) value)));
            sb.append('"');
        } else if (value instanceof ByteString) {
            sb.append(": \"");
            sb.append(AlarmHelper.escapeBytes((ByteString) value));
            sb.append('"');
        } else if (value instanceof GeneratedMessageLite) {
            // A nested message opens a brace and prints its fields two spaces deeper. The closing
            // brace goes on its own line at the original indent.
            sb.append(" {");
            AlarmHelper.printMessageFields((GeneratedMessageLite) value, sb, indent + 2);
            sb.append("\n");
            for (int i = 0; i < indent; i++) {
                sb.append(' ');
            }
            sb.append("}");
        } else {
            sb.append(": ");
            sb.append(value.toString());
        }
    }

    // Writes the message's set fields as text, found through its getter, setter and has-methods
    public static void printMessageFields(MessageLite message, StringBuilder sb, int indent) {
        Map<String, Method> noArgMethods = new HashMap<>();
        Map<String, Method> allMethods = new HashMap<>();
        // A TreeSet orders getters by name, so fields print alphabetically by accessor, not by
        // field number.
        Set<String> getterNames = new TreeSet<>();
        for (Method declaredMethod : message.getClass().getDeclaredMethods()) {
            allMethods.put(declaredMethod.getName(), declaredMethod);
            if (declaredMethod.getParameterTypes().length == 0) {
                noArgMethods.put(declaredMethod.getName(), declaredMethod);
                if (declaredMethod.getName().startsWith("get")) {
                    getterNames.add(declaredMethod.getName());
                }
            }
        }
        for (String getterName : getterNames) {
            // replaceFirst strips the leading get, since every name in the set starts with it.
            String fieldName = getterName.replaceFirst("get", "");
            // getXxxList is printed as a repeated field named xxx, while getXxxOrBuilderList is
            // not treated as a list. Example: getFooBarList prints each element as foo_bar.
            if (fieldName.endsWith("List") && !fieldName.endsWith("OrBuilderList")) {
                String listName = fieldName.substring(0, 1).toLowerCase() + fieldName.substring(1, fieldName.length() - 4);
                Method listGetter = noArgMethods.get("get" + fieldName);
                if (listGetter != null) {
                    AlarmHelper.appendField(sb, indent, toSnakeCase(listName),
                            GeneratedMessageLite.invokeOrDie(listGetter, message));
                    continue;
                }
            }
            // Fields without a set method are skipped. So are xxxBytes accessors when getXxx
            // exists, so a string field prints once.
            if (allMethods.get("set" + fieldName) == null || fieldName.endsWith("Bytes")
                    && noArgMethods.containsKey(CommonUtils.startBuilder("get").append(fieldName.substring(0, fieldName.length() - 5)).toString())) {
                continue;
            }
            String camelName = fieldName.substring(0, 1).toLowerCase() + fieldName.substring(1);
            Method getter = noArgMethods.get("get" + fieldName);
            Method hasMethod = noArgMethods.get("has" + fieldName);
            if (getter != null) {
                Object fieldValue = GeneratedMessageLite.invokeOrDie(getter, message);
                boolean present;
                // Without a has-method, a field prints only when it differs from its default. The
                // defaults are false, 0, an empty string or bytes, the default message instance,
                // or enum ordinal 0.
                if (hasMethod == null) {
                    boolean isDefault;
                    if (fieldValue instanceof Boolean) {
                        isDefault = !(Boolean) fieldValue;
                    } else if (fieldValue instanceof Integer) {
                        isDefault = ((Integer) fieldValue).intValue() == 0;
                    } else if (fieldValue instanceof Float) {
                        isDefault = ((Float) fieldValue).floatValue() == 0.0f;
                    } else if (fieldValue instanceof Double) {
                        isDefault = ((Double) fieldValue).doubleValue() == 0.0d;
                    } else if (fieldValue instanceof String) {
                        isDefault = fieldValue.equals("");
                    } else if (fieldValue instanceof ByteString) {
                        isDefault = fieldValue.equals(ByteString.EMPTY);
                    } else if (fieldValue instanceof MessageLite) {
                        isDefault = fieldValue == ((MessageLite) fieldValue).getDefaultInstanceForType();
                    } else {
                        isDefault = fieldValue instanceof Enum && ((Enum<?>) fieldValue).ordinal() == 0;
                    }
                    present = !isDefault;
                } else {
                    present = (Boolean) GeneratedMessageLite.invokeOrDie(hasMethod, message);
                }
                if (present) {
                    AlarmHelper.appendField(sb, indent, toSnakeCase(camelName), fieldValue);
                }
            }
        }
        if (message instanceof GeneratedMessageLite.ExtendableMessage) {
            FieldSet extensions = ((GeneratedMessageLite.ExtendableMessage) message).extensions;
            Iterator iterator;
            if (extensions.c_4) {
                iterator = new c.d.e.s.c_2<>(extensions.fields.entrySet().iterator());
            } else {
                iterator = extensions.fields.entrySet().iterator();
            }
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                StringBuilder key = CommonUtils.startBuilder("[");
                // Extensions print under their field number in brackets, such as [100].
                key.append(((GeneratedMessageLite.ExtensionDescriptor) entry.getKey()).number);
                key.append("]");
                AlarmHelper.appendField(sb, indent, key.toString(), entry.getValue());
            }
        }
        UnknownFieldSetLite unknownFieldSetLite = ((GeneratedMessageLite) message).unknownFields;
        if (unknownFieldSetLite != null) {
            for (int i = 0; i < unknownFieldSetLite.count; i++) {
                // tags[i] >>> 3 drops the 3-bit wire type, leaving the field number. For example,
                // tag 26 prints as field 3.
                AlarmHelper.appendField(sb, indent, String.valueOf(unknownFieldSetLite.tags[i] >>> 3), unknownFieldSetLite.objects[i]);
            }
        }
    }

    /**
     * id -1 clears every snooze: the notification keyed by each alarm id, each snooze_time entry
     * and the id set. Any other id records a snooze at time. Either way the next alert is
     * rescheduled.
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
            // This key pairs with the id in snooze_ids. loadSnoozeTime and cancelSnoozesBefore
            // read it back through snoozeKey.
            editor.putLong(AlarmHelper.snoozeKey(Integer.toString(id)), time);
            editor.apply();
        }
        AlarmHelper.rescheduleNextAlarm(context);
    }

    public static boolean loadSnoozeTime(SharedPreferences prefs, Alarm alarm) {
        if (!AlarmHelper.isSnoozed(prefs, alarm.rowId)) {
            return false;
        }
        // A snoozed id without a stored time gives -1. Callers treat that as already past and
        // disable the alarm.
        alarm.alarmTime = prefs.getLong(AlarmHelper.snoozeKey(Integer.toString(alarm.rowId)), -1L);
        return true;
    }

    /**
     * A fraction of 0 returns start and 1 returns end; values outside 0 to 1 extrapolate. Example:
     * lerp(10, 20, 0.25) = 7.5 + 5 = 12.5.
     */
    public static float lerp(float start, float end, float fraction) {
        return ((1.0f - fraction) * start) + (end * fraction);
    }

    /**
     * hypot avoids overflow in the squared terms. Example: (0, 0) to (3, 4) is 5.
     */
    public static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /**
     * Saves the alarm and reschedules. Returns the range end time when the current minute is
     * inside the alarm's minute range, unless the range is the whole hour (0 to 59); otherwise
     * returns the next alarm time.
     */
    public static long updateAlarm(Context context, Alarm alarm) {
        ContentValues contentValues = AlarmHelper.toContentValues(alarm);
        context.getContentResolver().update(ContentUris.withAppendedId(Alarm.AlarmColumns.CONTENT_URI, (long) alarm.rowId), contentValues, null, null);
        Calendar calendarInstance = Calendar.getInstance();
        calendarInstance.setTimeInMillis(System.currentTimeMillis());
        int nowMinute = calendarInstance.get(Calendar.MINUTE);
        long rangeEndTime;
        // Only minutes are compared, so the window matches in every hour. Example: minutes 10 and
        // rangeEndMinutes 20 match from hh:10 to hh:20 for any hh.
        if (nowMinute >= alarm.minutes && nowMinute <= alarm.rangeEndMinutes) {
            if (TalkingClockUtils.isSensorOn(context)) {
                TalkingClockUtils.processTalkingClock(true, 1, true, context, false);
            }
            if (TalkingClockUtils.isPowerOn(context)) {
                TalkingClockUtils.processTalkingClock(true, 2, true, context, false);
            }
            // A 0 to 59 range covers the whole hour, so it uses the plain next alarm time.
            if (alarm.minutes != 0 || alarm.rangeEndMinutes != 59) {
                rangeEndTime = AlarmHelper.calculateRangeEndTime(alarm, context);
            } else {
                rangeEndTime = AlarmHelper.calculateAlarmTime(alarm);
            }
        } else {
            rangeEndTime = AlarmHelper.calculateAlarmTime(alarm);
        }

        // Enabling clears this alarm's own snooze and every snooze later than the new time.
        if (alarm.enabled) {
            AlarmHelper.cancelSnoozeIfSet(context, alarm.rowId);
            AlarmHelper.cancelSnoozesBefore(context, rangeEndTime);
        }
        String info = "[Alarms] setAlarm() nowMinute: " + nowMinute + " alarm.minutes: " + alarm.minutes + " alarm.range_end_minutes: " + alarm.rangeEndMinutes;

        // Outside the window, or for a whole-hour range, rescheduleNextAlarm fills time-0 alarms
        // with calculateAlarmTime. Inside the window, scheduleNextAlarm uses the range end
        // instead.
        if (nowMinute < alarm.minutes || nowMinute > alarm.rangeEndMinutes || (alarm.minutes == 0 && alarm.rangeEndMinutes == 59)) {
            AlarmHelper.rescheduleNextAlarm(context);
        } else {
            AlarmHelper.scheduleNextAlarm(context);
        }

        return rangeEndTime;
    }

    public static long calculateAlarmTime(Alarm alarm) {
        return AlarmHelper.computeNextAlarmTime(
                alarm.hour,
                alarm.minutes,
                alarm.daysOfWeek).getTimeInMillis();
    }

    /**
     * Runs the reveal-info property animation and the framework circular reveal together. The
     * widget must be a View that already holds a RevealInfo, and the reveal grows from its current
     * radius to endRadius.
     */
    public static Animator createCircularRevealAnimator(CircularRevealWidget circularRevealWidget, float centerX, float centerY, float endRadius) {
        ObjectAnimator objectAnimatorOfObject = ObjectAnimator.ofObject(circularRevealWidget, CircularRevealWidget.c_2.a, CircularRevealWidget.b_2.b_4, new CircularRevealWidget.RevealInfo[]{new CircularRevealWidget.RevealInfo(centerX, centerY, endRadius)});

        int sdkInt = Build.VERSION.SDK_INT;
        CircularRevealWidget.RevealInfo revealInfo = circularRevealWidget.getRevealInfo();
        if (revealInfo == null) {
            throw new IllegalStateException("Caller must set a non-null RevealInfo before calling this.");
        }
        // The center is truncated to whole pixels.
        Animator animatorCreateCircularReveal = ViewAnimationUtils.createCircularReveal((View) circularRevealWidget, (int) centerX, (int) centerY, revealInfo.radius, endRadius);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(new Animator[]{objectAnimatorOfObject, animatorCreateCircularReveal});
        return animatorSet;
    }

    /**
     * The copy keeps only the value type and the new fraction, with no value and no interpolator.
     * Types other than float and int become object keyframes.
     */
    public static Keyframe cloneKeyframe(Keyframe keyframe, float fraction) {
        Class type = keyframe.getType();
        return type == Float.TYPE ? Keyframe.ofFloat(fraction) : type == Integer.TYPE ? Keyframe.ofInt(fraction) : Keyframe.ofObject(fraction);
    }

    /**
     * Prefers the AppCompat lookup by resource id. Falls back to the typed array when there is no
     * id or that lookup returns null.
     */
    public static ColorStateList loadColorStateList(Context context, TypedArray typedArray, int index) {
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList colorStateListCompat = AppCompatResources.getColorStateList(context, resourceId);
                if (colorStateListCompat != null) {
                    return colorStateListCompat;
                }
            }
        }
        return typedArray.getColorStateList(index);
    }

    /**
     * enabled is stored as 1 or 0 by toContentValues and setAlarmEnabled.
     */
    public static Cursor queryEnabledAlarms(ContentResolver cr) {
        return cr.query(Alarm.AlarmColumns.CONTENT_URI, Alarm.AlarmColumns.COLUMNS, "enabled=1", null, null);
    }

    /**
     * Codes not listed return defaultMode.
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
     * Returns null when the query fails or the id has no row.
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
     * Picks the alarm the same way scheduleNextAlarm does, but fills time-0 alarms with
     * calculateAlarmTime. Expired alarms are still disabled along the way.
     */
    public static Alarm getNextAlarm(Context context, boolean limitIds) {
        long now = System.currentTimeMillis();
        SharedPreferences prefs = context.getSharedPreferences("AlarmClock", 0);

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
     * A Writer is returned as is, and any other Appendable is wrapped.
     */
    public static Writer toWriter(Appendable appendable) {
        return appendable instanceof Writer ? (Writer) appendable : new AppendableWriter(appendable);
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    /**
     * Returns null when the Kotlin runtime is absent, which shows up as NoClassDefFoundError.
     */
    public static String getKotlinVersion() {
        try {
            return KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError noClassDefFoundError) {
            return null;
        }
    }

    /**
     * Returns an empty string when no part is requested. A year without month and day is the year
     * number, optionally followed by formatDateTime with flag 2.
     */
    public static String getFormattedDate(Context context, boolean longForm, boolean withYear, boolean withMonthDay, boolean withDaysWeek) {
        if (!withYear && !withMonthDay && !withDaysWeek) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        int flags = 0;
        if (longForm) {
            flags = 131072;
        }
        if (withYear && !withMonthDay) {
            String result = CommonUtils.startBuilder("").append(calendar.get(Calendar.YEAR)).toString();
            if (withDaysWeek) {
                result = CommonUtils.joinToBuilder(result, " ")
                        .append(DateUtils.formatDateTime(context, calendar.getTimeInMillis(), 2)).toString();
            }
            return result;
        }
        // Otherwise each requested part adds a DateUtils flag, and a single formatDateTime call
        // renders them in the device locale.
        if (withYear) {
            flags |= 4;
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
     * Each capital becomes an underscore plus its lower case. fooBar gives foo_bar, and a leading
     * capital gives a leading underscore, so Foo gives _foo.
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
     * then shifted by getNextDayIndex. Example: at 08:30:10 an 08:30 alarm lands on tomorrow at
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
        int daysUntilNextAlarm = daysOfWeek.getNextDayIndex(calendarInstance);
        if (daysUntilNextAlarm > 0) {
            calendarInstance.add(Calendar.DAY_OF_WEEK, daysUntilNextAlarm);
        }
        return calendarInstance;
    }

    /**
     * Inserts a spacer at index 0, so list must be mutable. Example: A with delay 100 and duration
     * 200 plus B with duration 250 gives a 300 ms spacer; an empty list gives 0.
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
     * Creates and acquires the wake lock once. While alarmWakeLock is set, later calls do nothing.
     */
    public static void acquireWakeLock(Context context) {
        if (alarmWakeLock != null) {
            return;
        }
        alarmWakeLock = createWakeLock(context);
        alarmWakeLock.acquire();
    }

    public static void deleteAlarm(Context context, int alarmId) {
        // -1 means no alarm. The snooze is cleared before the row is deleted, and the alert is
        // rescheduled afterwards.
        if (alarmId == -1) return;
        ContentResolver cr = context.getContentResolver();
        cancelSnoozeIfSet(context, alarmId);
        cr.delete(ContentUris.withAppendedId(Alarm.AlarmColumns.CONTENT_URI, alarmId), "", null);
        rescheduleNextAlarm(context);
    }

    /**
     * Cancels every snooze whose stored time is later than timeToFire. An id with no stored time
     * reads as 0 and is kept.
     */
    public static void cancelSnoozesBefore(Context context, long timeToFire) {
        SharedPreferences prefs = context.getSharedPreferences("AlarmClock", 0);
        Set<String> snoozed = prefs.getStringSet("snooze_ids", new HashSet<String>());
        for (String idStr : snoozed) {
            long snoozeTime = prefs.getLong(snoozeKey(idStr), 0);
            if (timeToFire < snoozeTime) {
                cancelSnooze(context, prefs, Integer.parseInt(idStr));
            }
        }
    }

    public static void cancelSnooze(Context context, SharedPreferences prefs, int alarmId) {
        String alarmIdString = Integer.toString(alarmId);
        Set<String> snoozed = prefs.getStringSet("snooze_ids", new HashSet<String>());

        if (snoozed.contains(alarmIdString)) {
            NotificationManager nm =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Snooze notifications use the alarm id as their notification id.
            nm.cancel(alarmId);
        }

        SharedPreferences.Editor ed = prefs.edit();
        snoozed.remove(alarmIdString);
        // The set is written back even when the id was absent, and the time key is removed either
        // way.
        ed.putStringSet("snooze_ids", snoozed);
        ed.remove(snoozeKey(alarmIdString));
        ed.apply();
    }

    /**
     * Updates only the provider row, so callers must reschedule. A null alarm is ignored.
     */
    public static void setAlarmEnabled(Context context, Alarm alarm, boolean enabled) {
        if (alarm == null) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues(2);
        values.put("enabled", enabled ? 1 : 0);

        if (enabled) {
            // Enabling recomputes alarmtime, giving 0 for repeating alarms. Disabling keeps the
            // stored time and drops any snooze.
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
        Log.d(getLogTag(tag), String.format(format, arg));
    }

    public static void logError(String tag, String message, Throwable throwable) {
        Log.e(getLogTag(tag), message, throwable);
    }

    public static void logDebugFormatted(String tag, String format, Object... args) {
        Log.d(getLogTag(tag), String.format(format, args));
    }

    public static void checkArgument(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkState(boolean condition, String message) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }

    /**
     * 28 to 31 are TypedValue.TYPE_FIRST_COLOR_INT through TYPE_LAST_COLOR_INT.
     */
    public static boolean isColorType(int valueType) {
        return valueType >= 28 && valueType <= 31;
    }

    /**
     * When no set is stored, nothing counts as snoozed.
     */
    public static boolean isSnoozed(SharedPreferences prefs, int alarmId) {
        Set<String> snoozed = prefs.getStringSet("snooze_ids", null);
        String alarmIdString = Integer.toString(alarmId);
        return null != snoozed && snoozed.contains(alarmIdString);
    }

    /**
     * Example: 503 and 302 give 1, while 404 gives 0.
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

    public static PowerManager.WakeLock newAlarmWakeLock(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "[WhatTimeIsIt]");
    }

    public static <T> T checkNotNullQuiet(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static <T> T checkNotNullQuietWithMessage(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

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
     * One key per alarm: id 7 gives snooze_time7.
     */
    public static String snoozeKey(String alarmId) {
        return CommonUtils.concatStrings("snooze_time", alarmId);
    }

    public static void cancelSnoozeIfSet(Context context, int alarmId) {
        SharedPreferences prefs = context.getSharedPreferences("AlarmClock", 0);
        if (isSnoozed(prefs, alarmId)) {
            cancelSnooze(context, prefs, alarmId);
        }
    }

    public static void logInfo(String tag, String message) {
        Log.i(getLogTag(tag), message);
    }

    public static PowerManager.WakeLock createWakeLock(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService("power");
        return powerManager.newWakeLock(1, "[WhatTimeIsIt]");
    }

    public static Interpolator loadInterpolatorById(Context context, int id) {
        int sdkInt = Build.VERSION.SDK_INT;
        return AnimationUtils.loadInterpolator(context, id);
    }

    /**
     * tenMinutes must be as long as minute or one character longer, else IllegalArgumentException.
     * Characters alternate starting with tenMinutes, so abc and 12 give a1b2c.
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

    public static final ThreadFactory newNamedThreadFactory(String name) {
        return new f.a.a.a.p.b.n(name, new AtomicLong(1L));
    }

    /**
     * Every log tag is prefixed with TransportRuntime.
     */
    public static String getLogTag(String tag) {
        return CommonUtils.concatStrings("TransportRuntime.", tag);
    }

    public static void disableExpiredAlarms(Context context) {
        // Alarms with stored time 0 are never disabled here, and snooze times are not consulted.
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
        return getFormattedDate(context, true, false, false, true);
    }

    /**
     * Arms the earliest alarm from getNextAlarm, or cancels the alert when none is left.
     */
    public static void rescheduleNextAlarm(Context context) {
        Alarm alarm = getNextAlarm(context, false);
        if (alarm != null) {
            enableAlert2(context, alarm, alarm.alarmTime);
        } else {
            cancelAlarmAlert(context);
        }
    }
}
