/*
 * Stores notifications and messages in a local SQLite database through one shared helper. Callers
 * obtain the helper from getInstance, and every data method goes through getMyWritableDatabase,
 * which caches a writable handle in a static field and reopens it after close. Each schema upgrade
 * drops both tables and recreates them, so stored rows are lost. The update, delete, insert and
 * query methods pass table names, where clauses and arguments straight to SQLiteDatabase.
 */
package com.mivania.fifa.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.mivania.fifa.utils.LogManager;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "DatabaseHelper";

    private final Context myContext;
    private static SQLiteDatabase myWritableDb;
    private static DatabaseHelper mInstance;
    private static final int DB_VERSION = 5;
    private static final String DB_NAME = "volunteer";

    private DatabaseHelper(Context context){
        super(context, DB_NAME, null, DB_VERSION);
        this.myContext = context;
        Log.d(TAG, "initialising db...");
    }

    /**
     * The first call builds the helper with its context; later calls return that same helper and
     * ignore their context argument.
     */
    public static DatabaseHelper getInstance(Context context){

        if (mInstance == null){
            mInstance = new DatabaseHelper(context);
        }
        return mInstance;
    }

    public SQLiteDatabase getMyWritableDatabase(){

        // Reopens when no handle is cached yet or the cached one was closed, for example by
        // close().
        if (myWritableDb == null || !myWritableDb.isOpen()) {
            myWritableDb = this.getWritableDatabase();
        }

        return myWritableDb;
    }

    @Override
    public synchronized void close() {

        // Closes the helper's own databases, then the cached handle, and clears the field so the
        // next getMyWritableDatabase call opens a fresh one.
        super.close();
        if (myWritableDb != null) {
            myWritableDb.close();
            myWritableDb = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogManager.printLog(TAG, "creating tables in db...", true);
        db.execSQL("CREATE TABLE notifications(id TEXT PRIMARY KEY, " +
                " object_id TEXT," +
                "              type TEXT," +
                "              owner TEXT," +
                "              title TEXT," +
                "              date TEXT," +
                "              is_active INTEGER DEFAULT 0," +
                " is_read INTEGER DEFAULT 0," +
                " created_at TEXT)");

        db.execSQL("CREATE TABLE messages(id TEXT PRIMARY KEY, " +
                " message TEXT," +
                "              date TEXT," +
                "              type TEXT," +
                "              owner TEXT," +
                "              is_active INTEGER DEFAULT 0," +
                " is_read INTEGER DEFAULT 0," +
                " sticker_id TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogManager.printLog(TAG, "old version - " + oldVersion, true);
        LogManager.printLog(TAG, "new version - " + newVersion, true);

        // Every version change, such as 4 to 5, runs the full drop-and-recreate, so no rows carry
        // over.
        makeFullMigration(db);
    }

    public Context getMyContext(){
        return myContext;
    }

    private void makeFullMigration(SQLiteDatabase db){
        db.execSQL("DROP TABLE IF EXISTS notifications");
        db.execSQL("DROP TABLE IF EXISTS messages");
        onCreate(db);
    }

    public void updateData(String tableName, String extraWhere, String[] args, ContentValues values){
        // Unlike deleteData, this discards the affected-row count that update returns.
        getMyWritableDatabase().update(tableName, values, extraWhere, args);
    }

    public int deleteData(String tableName, String extraWhere, String[] args){
        return getMyWritableDatabase().delete(tableName, extraWhere, args);
    }

    public long insertData(String tableName, ContentValues values){
        // Returns the new row id, or -1 when SQLite rejects the row, for example a duplicate id
        // primary key.
        return getMyWritableDatabase().insert(tableName, null, values);
    }

    public Cursor getData(String tableName, String[] columns, String extraWhere, String[] args){
        // The caller owns the returned cursor and must close it.
        return getMyWritableDatabase().query(tableName, columns, extraWhere, args, null, null, null);
    }

    public int getCount(String tableName){
        int result = 0;
        // The table name goes straight into the SQL text, so only known table names belong here;
        // the row count comes from the cursor, and 0 is returned when no cursor comes back.
        String query = "SELECT * FROM " + tableName;
        SQLiteDatabase db = getMyWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null){
            result = cursor.getCount();
            cursor.close();
        }

        return result;
    }
}
