package com.quadavan.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Opens the SDK's database and creates its tables from the definitions it is given.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "quadavan.db";
    public static final int DATABASE_VERSION = 1;
    public static final String TABLE_ACTIVITIES = "Activities";
    public static final String TABLE_USER_INFO = "UserInfo";
    /**
     * The SDK's own tables: the campaign activities the screens show, and the user's fields
     * that syncUserInfo and upsertAll keep.
     */
    public static final String[] SDK_TABLES = {
            "CREATE TABLE IF NOT EXISTS " + TABLE_ACTIVITIES + " (CampaignID TEXT NOT NULL, ActivityID TEXT NOT NULL,"
                    + " ActivityType INTEGER NOT NULL, ActivityData TEXT, RepeatCount INTEGER DEFAULT 1,"
                    + " Status INTEGER DEFAULT 0, DeviceToken TEXT, PRIMARY KEY (CampaignID, ActivityID))",
            "CREATE TABLE IF NOT EXISTS " + TABLE_USER_INFO + " (fieldKey TEXT NOT NULL, appuid TEXT NOT NULL,"
                    + " fieldType INTEGER, fieldDataType INTEGER, fieldValue, serverUploadTime INTEGER,"
                    + " updatedTime INTEGER, PRIMARY KEY (fieldKey, appuid))"
    };

    private final String[] tableDefinitions;

    public DatabaseHelper(Context context, String databaseName, int databaseVersion, String[] tableDefinitions) {
        super(context, databaseName, null, databaseVersion);
        this.tableDefinitions = tableDefinitions;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String definition : tableDefinitions) {
            db.execSQL(definition);
        }
    }

    /**
     * The definitions only create what is missing, so an upgrade adds new tables and keeps the
     * rows of the old ones.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    /**
     * One ContentValues per row, each column kept with its stored type.
     */
    public ArrayList<ContentValues> toContentValuesList(Cursor cursor) {
        ArrayList<ContentValues> rows = new ArrayList<ContentValues>();
        while (cursor.moveToNext()) {
            ContentValues row = new ContentValues();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                String column = cursor.getColumnName(i);
                switch (cursor.getType(i)) {
                    case Cursor.FIELD_TYPE_INTEGER:
                        row.put(column, cursor.getLong(i));
                        break;
                    case Cursor.FIELD_TYPE_FLOAT:
                        row.put(column, cursor.getDouble(i));
                        break;
                    case Cursor.FIELD_TYPE_BLOB:
                        row.put(column, cursor.getBlob(i));
                        break;
                    case Cursor.FIELD_TYPE_NULL:
                        row.putNull(column);
                        break;
                    default:
                        row.put(column, cursor.getString(i));
                        break;
                }
            }
            rows.add(row);
        }
        return rows;
    }
}
