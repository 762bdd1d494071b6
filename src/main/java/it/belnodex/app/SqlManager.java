package it.belnodex.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Queue of the data waiting to be sent to the results service (PFPSync). Each row has a type
 * (5 user, 10 game, 30 score, 40 comment), its JSON data and the time it was queued. Every
 * instance (the activity and the service each make one) works on the same SQLite file through one
 * shared helper, so the service's sync thread and the UI thread use one connection pool.
 */
public class SqlManager {

    private static final String DATABASE_NAME = "pfpsync.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "pfp_data";

    private static DbHelper sharedHelper;
    private static Context sharedHelperContext;

    private final DbHelper helper;

    public SqlManager(Context context) {
        helper = getHelper(context.getApplicationContext());
    }

    /** One helper per application context (a test run gets a new application each time). */
    private static synchronized DbHelper getHelper(Context appContext) {
        if (sharedHelper == null || sharedHelperContext != appContext) {
            sharedHelper = new DbHelper(appContext);
            sharedHelperContext = appContext;
        }
        return sharedHelper;
    }

    /**
     * Queues one row and returns its id (-1 when the insert failed).
     */
    public long insert(int type, JSONObject data) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("data", data.toString());
        values.put("created_at", System.currentTimeMillis());
        return helper.getWritableDatabase().insert(TABLE, null, values);
    }

    /** Id of the first queued row of this type, or -1 when there is none. */
    public long getOldestID(int type) {
        return firstId(type, "id ASC");
    }

    /** Id of the last queued row of this type, or -1 when there is none. */
    public long getNewerID(int type) {
        return firstId(type, "id DESC");
    }

    private long firstId(int type, String order) {
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"id"},
                "type = ?", new String[]{String.valueOf(type)}, null, null, order, "1");
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }

    /** The JSON data of the row, or null when no row has this id. */
    public JSONObject readFromID(long id) {
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"data"},
                "id = ?", new String[]{String.valueOf(id)}, null, null, null);
        try {
            if (cursor.moveToFirst())
                return new JSONObject(cursor.getString(0));
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return null;
    }

    public void deleteFromID(long id) {
        helper.getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
    }

    /** Whether rows of this type are queued; type 0 means any type. */
    public boolean thereIsSomething(int type) {
        if (type == 0)
            return getRecordCount() > 0;
        return DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), TABLE,
                "type = ?", new String[]{String.valueOf(type)}) > 0;
    }

    /** Number of queued rows of every type. */
    public int getRecordCount() {
        return (int) DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), TABLE);
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " ("
                    + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "type INTEGER, "
                    + "data TEXT, "
                    + "created_at INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
