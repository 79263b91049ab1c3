/*
 * Serves the "alarms" table of AlarmDatabaseHelper as a content provider under authority
 * com.evtavo.whattimeisit. uriMatcher maps "alarm" to code 1, the whole table, and "alarm/#" to
 * code 2, a single row by _id. Each operation throws for URIs it does not handle. Writes call
 * notifyChange, and query registers its cursor for notifications on the requested URI.
 */
package com.evtavo.whattimeisit.alarm;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import app.alarm2.Alarm;
import app.alarm2.AlarmDatabaseHelper;
import app.util.CommonUtils;

public class AlarmProvider extends ContentProvider {
    public AlarmDatabaseHelper dbHelper;

    /**
     * Code 1 is the table URI and code 2 a row URI. "#" matches only digit strings, so segment 1
     * of a code-2 URI is always numeric.
     */
    public static final UriMatcher uriMatcher;
    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.evtavo.whattimeisit", "alarm", 1);
        uriMatcher.addURI("com.evtavo.whattimeisit", "alarm/#", 2);
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {

        // Only the table URI accepts inserts; a row URI such as alarm/5 throws.
        if (uriMatcher.match(uri) != 1) {
            throw new IllegalArgumentException("Cannot insert into URL: " + uri);
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // "message" is the null-column hack, so an empty ContentValues still inserts a row with
        // message NULL. insert returns -1 on failure, which the check below turns into
        // SQLException.
        long rowId = db.insert("alarms", "message", initialValues);
        if (rowId < 0) {
            throw new SQLException("Failed to insert row");
        }

        // The returned URI is built from Alarm.AlarmColumns.CONTENT_URI plus the new id, not from
        // the incoming uri.
        Uri newUIR = ContentUris.withAppendedId(Alarm.AlarmColumns.CONTENT_URI, rowId);
        getContext().getContentResolver().notifyChange(newUIR, null);
        return newUIR;
    }

    @Override
    public int delete(Uri url, String where, String[] whereArgs) {
        int count;
        long rowId = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        switch (uriMatcher.match(url)) {
        case 2:
            // Example: alarm/7 with where "enabled=1" becomes "_id=7 AND (enabled=1)", and with an
            // empty where just "_id=7". Then the code-1 delete runs with it.
            String segment = url.getPathSegments().get(1);
            rowId = Long.parseLong(segment);
            if (TextUtils.isEmpty(where)) {
                where = CommonUtils.concatStrings("_id=", segment);
            } else {
                where = "_id=" + segment + " AND (" + where + ")";
            }
            // fall through
        case 1:
            // For code 1 the caller's where and whereArgs are passed unchanged, so a null where
            // deletes every row.
            count = db.delete("alarms", where, whereArgs);
            break;
        default:
            throw new IllegalArgumentException("Cannot delete from URL: " + url);
        }

        // Observers of the given URI are notified even when count is 0.
        getContext().getContentResolver().notifyChange(url, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
        case 1:
            return "vnd.android.cursor.dir/alarms";

        case 2:
            return "vnd.android.cursor.item/alarms";

        default:
            throw new IllegalArgumentException("Unknown URL");
        }
    }

    @Override
    public boolean onCreate() {
        dbHelper = new AlarmDatabaseHelper(getContext());
        return (dbHelper == null) ? false : true;
    }

    @Override
    public Cursor query(Uri uri, String[] projectionIn, String selection,
            String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        switch (uriMatcher.match(uri)) {
        case 1:
            qb.setTables("alarms");
            break;
        case 2:
            qb.setTables("alarms");
            qb.appendWhere("_id=");
            // The id added here is combined with any caller selection using AND, so a row URI
            // never reaches other rows.
            qb.appendWhere(uri.getPathSegments().get(1));
            break;
        default:
            throw new IllegalArgumentException("Unknown URL " + uri);
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor c = qb.query(db, projectionIn, selection, selectionArgs, null, null, sortOrder);
        if (c != null) {
            // Registering on uri lets the returned cursor receive the notifyChange calls from
            // insert, delete and update.
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        int count = 0;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)) {
        case 2:
            String alarmId = uri.getPathSegments().get(1);

            long rowId = Long.parseLong(alarmId);
            // Only the id from the URI selects the row; where and whereArgs are not used. The
            // table URI throws UnsupportedOperationException, so there is no bulk update.
            count = db.update("alarms", values, "_id=" + rowId, null);

            String s0 = "*** update notifyChange() rowId: " + rowId
                    + " url " + uri;
            getContext().getContentResolver().notifyChange(uri, null);
            break;
        default:
            throw new UnsupportedOperationException("Cannot update URL: " + uri);
        }

        return count;
    }
}
