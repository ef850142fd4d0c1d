/*
 * Stores push messages per owner in the SQLite messages table and reads them back as Push objects.
 * insertMessages writes a batch inside one transaction, getMessages and getMessage rebuild Push
 * objects by column position, the two update methods change the is_read and is_active flags by id,
 * and the count methods filter on the same owner and flag columns. The readers rely on SELECT *
 * returning columns in the order CREATE_TABLE declares them.
 */
package com.mivania.fifa.data.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.mivania.fifa.data.api.response_entity.Push;
import com.mivania.fifa.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class TablePushMessage {

    public static final String MESSAGES = "messages";

    public static final String KEY_TEXT = "message";
    public static final String KEY_STICKER_ID = "sticker_id";
    public static final String KEY_ID = "id";
    public static final String KEY_DATE = "date";
    public static final String KEY_OWNER = "owner";
    public static final String KEY_IS_ACTIVE = "is_active";
    public static final String KEY_IS_READ = "is_read";

    public static final String KEY_TYPE = "type";

    /**
     * Column order here fixes the cursor indexes used below: id 0, message 1, date 2, type 3,
     * owner 4, is_active 5, is_read 6, sticker_id 7. Adding or moving a column shifts every
     * getString and getInt index in the readers. id is the only primary key, so one id maps to one
     * row across all owners.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + MESSAGES +
            "(" +
            KEY_ID + " TEXT PRIMARY KEY, " +
            " " + KEY_TEXT + " TEXT, " +
            "             " + KEY_DATE + " TEXT, " +
            "             " + KEY_TYPE + " TEXT, " +
            "             " + KEY_OWNER + " TEXT, " +
            "             " + KEY_IS_ACTIVE + " INTEGER DEFAULT 0, " +
            KEY_IS_READ + " INTEGER DEFAULT 0, " +
            KEY_STICKER_ID + " TEXT" +
            ")";


    /**
     * Writes the whole batch under userId in one transaction. Any exception is printed and
     * swallowed, which skips setTransactionSuccessful. endTransaction then rolls back the rows
     * already executed, so either all messages land or none do.
     */
    public static void insertMessages(DatabaseHelper databaseHelper, List<Push> messages, String userId) {
        SQLiteDatabase db = databaseHelper.getMyWritableDatabase();
        SQLiteStatement statement = null;

        try {
            db.beginTransaction();
            // INSERT OR REPLACE makes an existing id overwrite the whole old row, including
            // is_read and is_active. For example, a row marked read locally becomes unread again
            // if the batch carries isRead false.
            String sql = "INSERT OR REPLACE INTO " + MESSAGES + "(" +
                    KEY_ID + ", " +
                    KEY_TEXT + ", " +
                    KEY_DATE + ", " +
                    KEY_TYPE + ", " +
                    KEY_OWNER + ", " +
                    KEY_IS_ACTIVE + ", " +
                    KEY_IS_READ + ", " +
                    KEY_STICKER_ID +
                    ") values (?, ?, ?, ?, ?, ?, ?, ?)";

            statement = db.compileStatement(sql);

            int count = messages.size();
            for (int i = 0; i < count; i++) {
                Push message = messages.get(i);
                // bindString rejects null, so a null id or userId throws and rolls back the batch.
                // Text and stickerId are mapped to empty strings instead.
                statement.bindString(1, message.id);
                statement.bindString(2, message.text == null ? "" : message.text);
                statement.bindString(3, DateUtils.trimSeconds(message.dateTime));
                statement.bindLong(4, 1);
                statement.bindString(5, userId);
                statement.bindLong(6, message.isActive ? 1 : 0);
                statement.bindLong(7, message.isRead ? 1 : 0);
                statement.bindString(8, message.stickerId == null ? "" : message.stickerId);
                statement.execute();
                statement.clearBindings();
            }

            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (statement != null) {
                statement.close();
            }
            db.endTransaction();
        }
    }

    /**
     * Returns userId's active messages newest first, or an empty list when none match. date is
     * TEXT, so the order comes from string comparison. title is not stored and is set to an empty
     * string.
     */
    public static List<Push> getMessages(DatabaseHelper databaseHelper, String userId) {
        String selectQuery = "SELECT * FROM " + MESSAGES + " WHERE " + KEY_OWNER + " = ? AND "
                + KEY_IS_ACTIVE + " = 1 ORDER BY " + KEY_DATE + " DESC";
        SQLiteDatabase db = databaseHelper.getMyWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{userId});
        List<Push> messages = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                Push message = new Push();
                message.title = "";
                message.id = cursor.getString(0);
                message.text = cursor.getString(1);
                message.dateTime = cursor.getString(2);
                message.userId = cursor.getString(4);
                message.isActive = cursor.getInt(5) == 1;
                message.isRead = cursor.getInt(6) == 1;
                message.stickerId = cursor.getString(7);
                messages.add(message);
            } while (cursor.moveToNext());
            cursor.close();
            return messages;
        }
        cursor.close();
        return messages;
    }

    /**
     * Finds one message by id among userId's rows, whether or not it is active. Returns null when
     * nothing matches. Because id is the primary key, at most one row comes back.
     */
    public static Push getMessage(DatabaseHelper databaseHelper, String userId, String id) {
        String selectQuery = "SELECT * FROM " + MESSAGES + " WHERE " + KEY_OWNER + " = ? AND "
                + KEY_ID + " = ?";

        SQLiteDatabase db = databaseHelper.getMyWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{userId, id});

        if (cursor.moveToFirst()) {
            Push message = new Push();
            message.title = "";
            message.id = cursor.getString(0);
            message.text = cursor.getString(1);
            message.dateTime = cursor.getString(2);
            message.userId = cursor.getString(4);
            message.isActive = cursor.getInt(5) == 1;
            message.isRead = cursor.getInt(6) == 1;
            message.stickerId = cursor.getString(7);
            cursor.close();
            return message;
        }

        cursor.close();
        return null;
    }


    /**
     * Matches on id alone, across any owner. The readers treat only 1 as read, and the unread
     * count matches only 0. So a value such as 2 shows as unread in getMessages but is not counted
     * by getUnreadCount.
     */
    public static void updateReadStatus(DatabaseHelper databaseHelper, String id, int isRead) {
        SQLiteDatabase db = databaseHelper.getMyWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put(TablePushMessage.KEY_IS_READ, isRead);
        db.update(TablePushMessage.MESSAGES, cv, KEY_ID + " = ? ", new String[]{id});
    }

    /**
     * Matches on id alone. Writing 0 hides the row from getMessages, getActiveCount and
     * getUnreadCount, while getMessage and getTotalCount still see it.
     */
    public static void updateVisibility(DatabaseHelper databaseHelper, String id, int isActive) {
        SQLiteDatabase db = databaseHelper.getMyWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put(TablePushMessage.KEY_IS_ACTIVE, isActive);
        db.update(TablePushMessage.MESSAGES, cv, KEY_ID + " = ? ", new String[]{id});
    }

    /**
     * COUNT(*) always yields one row, so the result is the number of userId's active rows, and 0
     * when there are none.
     */
    public static int getActiveCount(DatabaseHelper databaseHelper, String userId) {
        SQLiteDatabase db = databaseHelper.getMyWritableDatabase();
        String countQuery = "SELECT COUNT(*) FROM " + MESSAGES + " WHERE " + KEY_OWNER + " = ? AND " + KEY_IS_ACTIVE + " = 1";
        Cursor cursor = db.rawQuery(countQuery, new String[]{userId});
        int count = 0;
        if (null != cursor && cursor.moveToFirst()) {
            count = cursor.getInt(0);
            cursor.close();
        }
        return count;
    }

    /**
     * Inactive rows never count as unread, even when their is_read is 0.
     */
    public static int getUnreadCount(DatabaseHelper databaseHelper, String userId) {
        SQLiteDatabase db = databaseHelper.getMyWritableDatabase();
        String countQuery = "SELECT COUNT(*) FROM " + MESSAGES + " WHERE " + KEY_OWNER + " = ? AND " + KEY_IS_ACTIVE + " = 1 AND "
                + KEY_IS_READ + " = 0";
        Cursor cursor = db.rawQuery(countQuery, new String[]{userId});

        int count = 0;
        if (null != cursor && cursor.moveToFirst()) {
            count = cursor.getInt(0);
            cursor.close();
        }

        return count;
    }

    /**
     * Counts every row of userId, whatever its flags.
     */
    public static int getTotalCount(DatabaseHelper databaseHelper, String userId) {
        SQLiteDatabase db = databaseHelper.getMyWritableDatabase();
        String countQuery = "SELECT COUNT(*) FROM " + MESSAGES + " WHERE " + KEY_OWNER + " = ?";
        Cursor cursor = db.rawQuery(countQuery, new String[]{userId});

        int count = 0;
        if (null != cursor && cursor.moveToFirst()) {
            count = cursor.getInt(0);
            cursor.close();
        }

        return count;
    }

    /**
     * The delete has no where clause, so it empties the whole table, rows of every owner included.
     */
    public static void deleteAll(DatabaseHelper databaseHelper, String userId) {
        SQLiteDatabase db = databaseHelper.getMyWritableDatabase();
        db.delete(TablePushMessage.MESSAGES, null, null);
    }

}
