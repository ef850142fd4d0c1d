/*
 * Defines the SQLite notifications table and the static helpers DbDataSource uses for service
 * alerts. They cover a batched insert-or-replace inside one transaction, a per-owner read ordered
 * by date, updates of the read and active flags by id, and counts of active or active-unread rows.
 * Every helper opens the database through DatabaseHelper.getMyWritableDatabase. Booleans are
 * stored as integers 1 or 0, and rows are mapped to ServiceNotification by column position.
 */
package com.mivania.fifa.data.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public class TableNotification {
    public static final String NOTIFICATION = "notifications";

    public static final String KEY_ID = "id";
    public static final String KEY_OBJECT_ID = "object_id";
    public static final String KEY_TYPE = "type";
    /**
     * Holds ServiceNotification.userId; every per-user query filters on this column.
     */
    public static final String KEY_OWNER = "owner";
    public static final String KEY_TITLE = "title";
    public static final String KEY_DATE = "date";
    public static final String KEY_IS_ACTIVE = "is_active";
    public static final String KEY_IS_READ = "is_read";
    public static final String KEY_CREATED_AT = "created_at";

    /**
     * The TEXT primary key on id is what makes INSERT OR REPLACE overwrite a row with the same id.
     * The column order here fixes the cursor indices 0 to 8 that getNotifications reads after
     * SELECT *.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + NOTIFICATION +
            "(" + KEY_ID + " TEXT PRIMARY KEY, " +
             KEY_OBJECT_ID + " TEXT, " +
             KEY_TYPE + " TEXT, " +
             KEY_OWNER + " TEXT, " +
             KEY_TITLE + " TEXT, " +
             KEY_DATE + " TEXT, " +
             KEY_IS_ACTIVE + " INTEGER DEFAULT 0, " +
             KEY_IS_READ + " INTEGER DEFAULT 0, " +
             KEY_CREATED_AT + " TEXT)";

    public static void insertNotifications(DatabaseHelper dbHelper, List<ServiceNotification> list) {
        SQLiteDatabase db = dbHelper.getMyWritableDatabase();
        SQLiteStatement statement = null;
        try {
            // All rows of the batch commit together; if one fails, the exception skips
            // setTransactionSuccessful and endTransaction rolls back the whole batch. The
            // exception is only printed, so the caller sees no error.
            db.beginTransaction();

            String sql = "INSERT OR REPLACE INTO " + NOTIFICATION
                    + "("
                    + KEY_ID + ", "
                    + KEY_OBJECT_ID + ", "
                    + KEY_TYPE + ", "
                    + KEY_OWNER + ", "
                    + KEY_TITLE + ", "
                    + KEY_DATE + ", "
                    + KEY_IS_ACTIVE + ", "
                    + KEY_IS_READ + ", "
                    + KEY_CREATED_AT
                    + ")" +
                    " values (?, ?, ?, ?, ?, ?, ?, ?, ?)";

            // Compiled once and reused for every row, with parameters rebound per item.
            statement = db.compileStatement(sql);
            int size = list.size();
            for (int i = 0; i < size; i++) {

                ServiceNotification item = list.get(i);

                statement.bindString(1, item.id);
                // Only objectId may be null; bindString rejects null with
                // IllegalArgumentException, so the other string fields must be set or the batch
                // rolls back.
                if (item.objectId == null) statement.bindNull(2);
                else statement.bindString(2, item.objectId);
                statement.bindString(3, item.type);
                statement.bindString(4, item.userId);
                statement.bindString(5, item.title);
                statement.bindString(6, item.date);
                statement.bindLong(7, item.isActive ? 1 : 0);
                statement.bindLong(8, item.isRead ? 1 : 0);
                statement.bindString(9, item.createdAt);

                statement.execute();
                statement.clearBindings();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and failure alike; endTransaction commits only when the transaction
            // was marked successful.
            if (statement != null) statement.close();
            db.endTransaction();
        }
    }

    /**
     * Returns every row for the owner whatever its active or read flag, ordered by the date column
     * compared as text; an empty list when there are none.
     */
    public static List<ServiceNotification> getNotifications(DatabaseHelper dbHelper, String userId) {
        SQLiteDatabase db = dbHelper.getMyWritableDatabase();
        String query = "SELECT * FROM " + NOTIFICATION + " WHERE " + KEY_OWNER + " = ? " +
                " ORDER BY " + KEY_DATE + " DESC";
        Cursor cursor = db.rawQuery(query, new String[] {userId});
        List<ServiceNotification> result = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                ServiceNotification notification = new ServiceNotification();
                notification.id = cursor.getString(0);
                notification.objectId = cursor.getString(1);
                notification.type = cursor.getString(2);
                notification.userId = cursor.getString(3);
                notification.title = cursor.getString(4);
                notification.date = cursor.getString(5);
                // Any stored value other than 1 reads as false.
                notification.isActive = cursor.getInt(6) == 1;
                notification.isRead = cursor.getInt(7) == 1;
                notification.createdAt = cursor.getString(8);

                result.add(notification);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Matches by id alone, not by owner; an unknown id updates no row.
     */
    public static void updateReadStatus(DatabaseHelper dbHelper, String id, int isRead) {
        SQLiteDatabase db = dbHelper.getMyWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(KEY_IS_READ, isRead);
        db.update(NOTIFICATION, cv, KEY_ID + " = ? ", new String[]{id});
    }

    /**
     * Sets is_active, which decides whether a row is included in both counts below.
     */
    public static void updateVisibility(DatabaseHelper dbHelper, String id, int isVisible) {
        SQLiteDatabase db = dbHelper.getMyWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(KEY_IS_ACTIVE, isVisible);
        db.update(NOTIFICATION, cv, KEY_ID + " = ? ", new String[]{id});
    }

    /**
     * Counts the owner's active rows whether read or not; returns 0 when the cursor has no row.
     */
    public static int getActiveCount(DatabaseHelper dbHelper, String userId) {
        int result = 0;
        SQLiteDatabase db = dbHelper.getMyWritableDatabase();
        String query = "SELECT COUNT(*) FROM " + NOTIFICATION + " WHERE " + KEY_OWNER + " = ? " +
                " AND " + KEY_IS_ACTIVE + " = 1";
        Cursor cursor = db.rawQuery(query, new String[] {userId});
        if (cursor != null && cursor.moveToFirst()) {
            result = cursor.getInt(0);
            cursor.close();
        }
        return result;
    }

    /**
     * Counts rows that are both active and unread; DbDataSource adds this as the alert term of the
     * badge total.
     */
    public static int getUnreadCount(DatabaseHelper dbHelper, String userId) {
        int result = 0;
        SQLiteDatabase db = dbHelper.getMyWritableDatabase();
        String query = "SELECT COUNT(*) FROM " + NOTIFICATION + " WHERE " + KEY_OWNER + " = ? " +
                " AND " + KEY_IS_ACTIVE + " = 1" + " AND " + KEY_IS_READ + " = 0";
        Cursor cursor = db.rawQuery(query, new String[] {userId});
        if (cursor != null && cursor.moveToFirst()) {
            result = cursor.getInt(0);
            cursor.close();
        }
        return result;
    }

    /**
     * Deletes every row in the table.
     */
    public static void deleteAll(DatabaseHelper dbHelper, String userId) {
        SQLiteDatabase db = dbHelper.getMyWritableDatabase();
        db.delete(NOTIFICATION, null, null);
    }
}
