/*
 * Holds one alarm's settings and moves them between a database cursor, a Parcel and the UI. An
 * Alarm is built with defaults, from a cursor row whose columns follow AlarmColumns.COLUMNS, or
 * from a Parcel written by writeToParcel, so writeToParcel and the Parcel constructor must keep
 * the same field order. DaysOfWeek wraps a seven-bit mask, with bit 0 for Monday through bit 6 for
 * Sunday, used for both the repeat days and the range days. It turns the mask into display text
 * and finds how many days remain until the next set day. Equality and hashing use rowId alone.
 */
package app.alarm2;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import com.evtavo.whattimeisit.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * 闹钟数据类
 */

public final class Alarm implements Parcelable {

    // 内容提供者授权
    public static final String AUTHORITY = "com.evtavo.whattimeisit";

    // 数据库
    public static class AlarmColumns implements BaseColumns {
        /**
         * 通过内容提供者获取数据库
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/alarm");

        /**
         * _id
         */
        public static final String _ID = "_id";
        
        /**
         * 小时
         */
        public static final String HOUR = "hour";

        /**
         * 分钟
         */
        public static final String MINUTES = "minutes";

        /**
         * 循环日期
         */
        public static final String DAYS_OF_WEEK = "daysofweek";

        /**
         * 何时触发
         */
        public static final String ALARM_TIME = "alarmtime";

        /**
         * 是否启用
         */
        public static final String ENABLED = "enabled";

        /**
         * 是否振动
         */
        public static final String VIBRATE = "vibrate";

        /**
         * 信息
         */
        public static final String MESSAGE = "message";

        /**
         * 通知
         */
        public static final String ALERT = "alert";

        /**
         * 范围循环日期
         */
        public static final String RANGE_DAYS_OF_WEEK = "range_daysofweek";

        /**
         * 范围最小时间
         */
        public static final String RANGE_START_MINUTES = "range_start_minutes";

        /**
         * 范围最大时间
         */
        public static final String RANGE_END_MINUTES = "range_end_minutes";

        /**
         * 范围最小时间
         */
        public static final String RANGE_START_ALARM_TIME = "range_start_alarmtime";

        /**
         * 范围最大时间
         */
        public static final String RANGE_END_ALARM_TIME = "range_end_alarmtime";

        /**
         * 闹钟数据表定义
         */
        public static final String[] COLUMNS = { _ID, HOUR, MINUTES, DAYS_OF_WEEK,
                ALARM_TIME, ENABLED, VIBRATE,
                MESSAGE, ALERT, RANGE_DAYS_OF_WEEK, RANGE_START_MINUTES, RANGE_END_MINUTES, RANGE_START_ALARM_TIME, RANGE_END_ALARM_TIME };
    }

    /**
     * 星期工具
     */
    public static final class DaysOfWeek {

        /**
         * Entry i is the Calendar day constant for mask bit i, so bit 0 is Monday and bit 6
         * Sunday; the values index the DateFormatSymbols weekday arrays, which are indexed by
         * Calendar day constants.
         */
        public static int[] DAY_INDEX_MAP = { Calendar.MONDAY,
                Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY,
                Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY };

        /**
         * Seven-bit day mask in the layout of DAY_INDEX_MAP; 0 means no day and 0x7F (127) means
         * every day.
         */
        public int mDays;

        /**
         * 用位掩码创建星期实例
         */
        public DaysOfWeek(int days) {
            mDays = days;
        }

        /**
         * 获取星期文本
         */
        public String getDaysText(Context context, boolean showNever) {
            int days = mDays;
            StringBuilder ret = new StringBuilder();

            // 如果没有日期，则返回“永不”字符串
            if (days == 0) {
                return (showNever ?
                        context.getText(R.string.never).toString() : "");
            }

            // 每一天？
            if (days == 0x7F) {
                return context.getText(R.string.every_day).toString();
            }

            // 计算选择日数
            int count = 0;
            // Counts set bits by shifting the local copy right; for mask 0b0000101 (Monday and
            // Wednesday) count ends at 2.
            for (; days > 0; days >>= 1) {
                if ((days & 1) == 1) {
                    count++;
                }
            }
            
            // 短一点还是长一点？
            DateFormatSymbols dfs = new DateFormatSymbols();
            // With two or more days the abbreviated names are used, and a single day gets its full
            // name.
            String[] dayList = (count > 1)
                    ? dfs.getShortWeekdays() : dfs.getWeekdays();

            // 找出哪一天选择并把它们附加到结果中
            for (int i = 0, bit = 1; i < 7; i++, bit <<= 1) {
                // Tests mDays rather than the local copy, which the counting loop has already
                // shifted down to 0.
                if ((mDays & bit) != 0) {
                    ret.append(dayList[DAY_INDEX_MAP[i]]);
                    count -= 1;
                    // count now holds the days still to append, so the separator goes only between
                    // names: for Monday and Wednesday it follows Monday but not Wednesday.
                    if (count > 0) {
                        ret.append(context.getText(R.string.day_concat));
                    }
                }
            }
            return ret.toString();
        }

        private boolean isSet(int day) {
            // day is a bit index, 0 for Monday to 6 for Sunday, not a Calendar constant.
            return ((mDays & (1 << day)) > 0);
        }

        public void set(int day, boolean set) {
            if (set) {
                // Sets or clears only bit day and leaves the other days as they were.
                mDays |= (1 << day);
            } else {
                mDays &= ~(1 << day);
            }
        }

        public void set(DaysOfWeek dow) {
            // Copies the int mask, so later changes to dow do not affect this instance.
            mDays = dow.mDays;
        }

        public boolean isRepeating() {
            return mDays != 0;
        }

        /**
         * 返回距离下一个闹钟日的天数
         */
        public int getNextAlarm(Calendar c) {
            // A mask of 0 means no repeat, which is signalled by -1.
            if (mDays == 0) {
                return -1;
            }

            // Maps Calendar's DAY_OF_WEEK (Sunday 1 to Saturday 7) onto the mask's bit index:
            // Monday 2 gives 0, Thursday 5 gives 3, and Sunday 1 gives 6.
            int today = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;

            int day = 0;
            int dayCount = 0;
            // Walks forward from today and wraps after Sunday; with only Monday set and today
            // Thursday (3), it checks 3, 4, 5, 6, 0 and stops with dayCount 4.
            for (; dayCount < 7; dayCount++) {
                day = (today + dayCount) % 7;
                if (isSet(day)) {
                    break;
                }
            }
            // 0 means today is set; if the mask is non-zero but none of its low seven bits is set,
            // the loop runs out and 7 is returned.
            return dayCount;
        }

        /**
         * 把星期字段分解成布尔数组
         */
        public boolean[] toBooleanArray() {
            boolean[] ret = new boolean[7];
            for (int i = 0; i < 7; i++) {
                // Index i matches bit i, so ret[0] is Monday and ret[6] Sunday.
                ret[i] = ((mDays & (1 << i)) > 0);
            }
            return ret;
        }
    }

    /**
     * Id of the database row; equals and hashCode compare only this value.
     */
    public int rowId;
    public int hour;
    public int minutes;
    public DaysOfWeek daysOfWeek;
    public long alarmTime;
    public boolean enabled;
    public boolean vibrate;
    public String message;
    /**
     * Ringtone Uri; it stays null when the row's alert value marks the alarm as silent.
     */
    public Uri alert;
    public boolean silent;
    /**
     * Same bit layout as daysOfWeek.
     */
    public DaysOfWeek rangeDaysOfWeek;
    public int rangeStartMinutes;
    public int rangeEndMinutes;
    public long rangeStartAlarmTime;
    public long rangeEndAlarmTime;

    @Override
    public void writeToParcel(Parcel p, int flags) {
        // The write order here must match the read order in Alarm(Parcel); booleans are written as
        // 1 or 0.
        p.writeInt(rowId);
        p.writeInt(vibrate ? 1 : 0);
        p.writeInt(hour);
        p.writeInt(minutes);
        // Both DaysOfWeek fields must be non-null here; every constructor sets them.
        p.writeInt(daysOfWeek.mDays);
        p.writeLong(alarmTime);
        p.writeInt(enabled ? 1 : 0);
        p.writeString(message);
        p.writeParcelable(alert, flags);
        p.writeInt(silent ? 1 : 0);
        p.writeInt(rangeDaysOfWeek.mDays);
        p.writeInt(rangeStartMinutes);
        p.writeInt(rangeEndMinutes);
        p.writeLong(rangeStartAlarmTime);
        p.writeLong(rangeEndAlarmTime);
    }

    /**
     * 创建Alarm.
     */
    public Alarm() {
        // A new alarm starts with rowId -1, the current hour and minute, enabled, no repeat days
        // and the default alarm ringtone; vibrate, message and the range values keep their Java
        // defaults.
        rowId = -1;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        hour = cal.get(Calendar.HOUR_OF_DAY);
        minutes = cal.get(Calendar.MINUTE);
        enabled = true;
        daysOfWeek = new DaysOfWeek(0);
        alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        rangeDaysOfWeek = new DaysOfWeek(0);
    }

    public Alarm(Cursor c) {
        // Indexes follow AlarmColumns.COLUMNS (0 _id, 1 hour, 2 minutes, 3 daysofweek, 4
        // alarmtime, 5 enabled, 6 vibrate, 7 message, 8 alert, 9 to 13 the range columns), so the
        // cursor must be queried with that projection.
        rowId = c.getInt(0);
        vibrate = c.getInt(6) == 1;
        hour = c.getInt(1);
        minutes = c.getInt(2);
        daysOfWeek = new DaysOfWeek(c.getInt(3));
        alarmTime = c.getLong(4);
        enabled = c.getInt(5) == 1;
        message = c.getString(7);
        String alertString = c.getString(8);
        rangeDaysOfWeek = new DaysOfWeek(c.getInt(9));
        rangeStartMinutes = c.getInt(10);
        rangeEndMinutes= c.getInt(11);
        rangeStartAlarmTime = c.getLong(12);
        rangeEndAlarmTime= c.getLong(13);
        // This marker string in the alert column makes the alarm silent and leaves alert null.
        if ("com.evtavo.whattimeisit.silent".equals(alertString)) {
            silent = true;
        } else {
            // A null or empty alert value, such as the '' in the rows seeded by
            // AlarmDatabaseHelper, falls back to the default alarm ringtone.
            if (alertString != null && alertString.length() != 0) {
                alert = Uri.parse(alertString);
            }
            if (alert == null) {
                alert = RingtoneManager.getDefaultUri(
                        RingtoneManager.TYPE_ALARM);
            }
        }
    }

    public Alarm(Parcel p) {
        // Reads the fields in exactly the order writeToParcel writes them.
        rowId = p.readInt();
        vibrate = p.readInt() == 1;
        hour = p.readInt();
        minutes = p.readInt();
        daysOfWeek = new DaysOfWeek(p.readInt());
        alarmTime = p.readLong();
        enabled = p.readInt() == 1;
        message = p.readString();
        alert = p.readParcelable(null);
        silent = p.readInt() == 1;
        rangeDaysOfWeek = new DaysOfWeek(p.readInt());
        rangeStartMinutes = p.readInt();
        rangeEndMinutes= p.readInt();
        rangeStartAlarmTime = p.readLong();
        rangeEndAlarmTime = p.readLong();
    }

    public String getLabel(Context context) {
        // An empty message counts as no message, so both null and an empty string give the default
        // label.
        if (message != null && message.length() != 0) {
            return message;
        } else {
            return context.getString(R.string.default_label);
        }
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object that) {
        if (!(that instanceof Alarm)) {
            return false;
        }
        // Only rowId is compared, so two alarms made with the default constructor, both with rowId
        // -1, are equal.
        return (rowId == ((Alarm) that).rowId);
    }

    @Override
    public int hashCode() {
        // Consistent with equals, which also uses only rowId.
        return rowId;
    }

    /**
     * Used by Android to rebuild Alarm objects from a Parcel through Alarm(Parcel).
     */
    public static final Creator<Alarm> CREATOR =
        new Creator<Alarm>() {
            public Alarm createFromParcel(Parcel p) {
                return new Alarm(p);
            }

            public Alarm[] newArray(int size) {
                return new Alarm[size];
            }
        };
}
