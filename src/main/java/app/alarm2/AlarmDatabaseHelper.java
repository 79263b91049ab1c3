/*
 * Creates and upgrades the SQLite database that stores alarms, in a table named alarms whose
 * columns are the names in Alarm.AlarmColumns. On first creation it builds the table and seeds it
 * with 25 disabled rows. Twenty-four of them cover hours 0 to 23 at minute 0 and repeat every day,
 * and the last has hour -1 and no repeat days. Upgrades from version 1 add the five range columns
 * inside one transaction, with defaults equal to the seed values. The context is kept only to
 * report an error if that upgrade fails.
 */
package app.alarm2;

import static app.alarm2.Alarm.AlarmColumns.*;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.util2.AppUtils;

public class AlarmDatabaseHelper extends SQLiteOpenHelper {
    /**
     * File name of the database that SQLiteOpenHelper opens, or creates on first use.
     */
    private static final String DATABASE_NAME = "whattimeisit_alarms.db";

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases; onUpgrade
     * only changes a database at version 1.
     */
    private static final int DATABASE_VERSION = 2;

    /**
     * Used by onUpgrade; onCreate spells out the table name in its own SQL.
     */
    private static final String TABLE_NAME = "alarms";

    /**
     * Kept for the error display in onUpgrade.
     */
    public Context context;

    public AlarmDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order matches AlarmColumns.COLUMNS; because _id is an INTEGER PRIMARY KEY, SQLite
        // assigns its value when an insert leaves it out.
        db.execSQL("CREATE TABLE alarms (" +
                _ID + " INTEGER PRIMARY KEY," +
                HOUR + " INTEGER, " +
                MINUTES + " INTEGER, " +
                DAYS_OF_WEEK + " INTEGER, " +
                ALARM_TIME + " INTEGER, " +
                ENABLED + " INTEGER, " +
                VIBRATE + " INTEGER, " +
                MESSAGE + " TEXT, " +
                ALERT + " TEXT, " +
                RANGE_DAYS_OF_WEEK + " INTEGER, " +
                RANGE_START_MINUTES + " INTEGER, " +
                RANGE_END_MINUTES + " INTEGER, " +
                RANGE_START_ALARM_TIME + " INTEGER, " +
                RANGE_END_ALARM_TIME + " INTEGER" +
                ")");

        // The insert omits _id, so on the fresh table the rows get ids in insert order; each
        // VALUES tuple below follows this column list.
        String initialEntryString = "INSERT INTO alarms (" +
                HOUR + ", " +
                MINUTES + ", " +
                DAYS_OF_WEEK + ", " +
                ALARM_TIME + ", " +
                ENABLED + ", " +
                VIBRATE + ",  " +
                MESSAGE + ", " +
                ALERT + ", " +
                RANGE_DAYS_OF_WEEK + ", " +
                RANGE_START_MINUTES + ", " +
                RANGE_END_MINUTES + ", " +
                RANGE_START_ALARM_TIME + ", " +
                RANGE_END_ALARM_TIME + ") VALUES ";

        // Bits set for daysOfWeek :   1111111 = 127
        // Bits set for rangesDaysOfWeek :   1111111 = 127
        String initialEntry = initialEntryString + "(0,  00, 127, 0, 0, 0, '', '', 127, 00, 59, 0, 0);";
        // Each tuple gives the hour, minutes 0, repeat mask 127, alarmtime 0, enabled 0, vibrate
        // 0, empty message and alert, range mask 127, range minutes 0 to 59 and range alarm times
        // 0; only the hour changes from row to row.
        db.execSQL(initialEntry);
        initialEntry = initialEntryString + "(1,  00, 127, 0, 0, 0, '', '', 127, 00, 59, 0, 0);";
        db.execSQL(initialEntry);
        initialEntry = initialEntryString + "(2,  00, 127, 0, 0, 0, '', '', 127, 00, 59, 0, 0);";
        db.execSQL(initialEntry);
        initialEntry = initialEntryString + "(3,  00, 127, 0, 0, 0, '', '', 127, 00, 59, 0, 0);";
        db.execSQL(initialEntry);
        initialEntry = initialEntryString + "(4,  00, 127, 0, 0, 0, '', '', 127, 00, 59, 0, 0);";
        db.execSQL(initialEntry);
        initialEntry = initialEntryString + "(5,  00, 127, 0, 0, 0, '', '', 127, 00, 59, 0, 0);";
        db.execSQL(initialEntry);
        initialEntry = initialEntryString + "(6,  00, 127, 0, 0, 0, '', '', 127, 00, 59, 0, 0);";
        db.execSQL(initialEntry);
        initialEntry = initialEntryString + "(7,  00, 127, 0, 0, 0, '', '', 127, 00, 59, 0, 0);";
        db.execSQL(initialEntry);
        initialEntry = initialEntryString + "(8,  00, 127, 0, 0, 0, '', '', 127, 00, 59, 0, 0);";
        db.execSQL(initialEntry);
        initialEntry = initialEntryString + "(9,  00, 127, 0, 0, 0, '', '', 127, 00, 59, 0, 0);";
        db.execSQL(initialEntry);
        initialEntry = initialEntryString + "(10, 00, 127, 0, 0, 0, '', '', 127, 00, 59, 0, 0);";
        db.execSQL(initialEntry);
        initialEntry = initialEntryString + "(11, 00, 127, 0, 0, 0, '', '', 127, 00, 59, 0, 0);";
        db.execSQL(initialEntry);
        initialEntry = initialEntryString + "(12, 00, 127, 0, 0, 0, '', '', 127, 00, 59, 0, 0);";
        db.execSQL(initialEntry);
        initialEntry = initialEntryString + "(13, 00, 127, 0, 0, 0, '', '', 127, 00, 59, 0, 0);";
        db.execSQL(initialEntry);
        initialEntry = initialEntryString + "(14, 00, 127, 0, 0, 0, '', '', 127, 00, 59, 0, 0);";
        db.execSQL(initialEntry);
        initialEntry = initialEntryString + "(15, 00, 127, 0, 0, 0, '', '', 127, 00, 59, 0, 0);";
        db.execSQL(initialEntry);
        initialEntry = initialEntryString + "(16, 00, 127, 0, 0, 0, '', '', 127, 00, 59, 0, 0);";
        db.execSQL(initialEntry);
        initialEntry = initialEntryString + "(17, 00, 127, 0, 0, 0, '', '', 127, 00, 59, 0, 0);";
        db.execSQL(initialEntry);
        initialEntry = initialEntryString + "(18, 00, 127, 0, 0, 0, '', '', 127, 00, 59, 0, 0);";
        db.execSQL(initialEntry);
        initialEntry = initialEntryString + "(19, 00, 127, 0, 0, 0, '', '', 127, 00, 59, 0, 0);";
        db.execSQL(initialEntry);
        initialEntry = initialEntryString + "(20, 00, 127, 0, 0, 0, '', '', 127, 00, 59, 0, 0);";
        db.execSQL(initialEntry);
        initialEntry = initialEntryString + "(21, 00, 127, 0, 0, 0, '', '', 127, 00, 59, 0, 0);";
        db.execSQL(initialEntry);
        initialEntry = initialEntryString + "(22, 00, 127, 0, 0, 0, '', '', 127, 00, 59, 0, 0);";
        db.execSQL(initialEntry);
        initialEntry = initialEntryString + "(23, 00, 127, 0, 0, 0, '', '', 127, 00, 59, 0, 0);";
        db.execSQL(initialEntry);

        // The last seed row has hour -1 and a repeat mask of 0, so it has no repeat days; its
        // other values match the hourly rows.
        initialEntry = initialEntryString + "(-1, 00,   0, 0, 0, 0, '', '', 127, 00, 59, 0, 0);";
        db.execSQL(initialEntry);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int currentVersion) {
        String message = "Upgrading alarms database from version " +
                oldVersion + " to " + currentVersion +
                ", which will destroy all old data";
        // Only a version 1 database is changed; any other old version leaves the schema as it is.
        if (oldVersion == 1) {
            try {
                // The five ALTER statements run in one transaction, so either all the range
                // columns are added or none are.
                db.beginTransaction();
                // Each default equals the seed value in onCreate, so existing rows get range mask
                // 127, range minutes 0 to 59 and range times 0.
                String sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN "
                        + RANGE_DAYS_OF_WEEK + " Integer DEFAULT 127";
                db.execSQL(sql);
                sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN "
                        + RANGE_START_MINUTES + " Integer DEFAULT 00";
                db.execSQL(sql);
                sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN "
                        + RANGE_END_MINUTES + " Integer DEFAULT 59";
                db.execSQL(sql);
                sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN "
                        + RANGE_START_ALARM_TIME +  " Integer DEFAULT 0";
                db.execSQL(sql);
                sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN "
                        + RANGE_END_ALARM_TIME + " Integer DEFAULT 0";
                db.execSQL(sql);
                // Marked successful only after all five statements have run; without this mark,
                // endTransaction rolls back.
                db.setTransactionSuccessful();
            } catch (IllegalStateException e) {
                // The exception is reported and not rethrown, so when it is caught the transaction
                // is not marked successful and the new columns are rolled back.
                AppUtils.showErrorOnlyDebug(context, e.getMessage(), e.getMessage());

            } finally {
                // Commits if the transaction was marked successful and otherwise rolls back; it
                // runs on both paths.
                db.endTransaction();
            }
        }
    }
}
