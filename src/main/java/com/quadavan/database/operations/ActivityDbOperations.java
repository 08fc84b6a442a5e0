/*
 * Builds the queries and ContentValues for the Activities table and hands them to a shared
 * DbAdapter, with a request code and listener for the result. Instances built from the same
 * application context share one adapter, kept in static fields and replaced when the context
 * changes.
 */
package com.quadavan.database.operations;

import android.content.ContentValues;
import android.content.Context;

import com.quadavan.database.DatabaseHelper;
import com.quadavan.database.DbAdapter;
import com.quadavan.database.ResultListener;

/**
 * The SDK's stored activities, read and written through one DbAdapter per application.
 */
public class ActivityDbOperations {
    public static final String COLUMN_STATUS = "Status";
    public static final String COLUMN_REPEAT_COUNT = "RepeatCount";
    /**
     * These codes are stored in the Status column, where a new row defaults to 0 (active).
     */
    public static final int STATUS_ACTIVE = 0;
    public static final int STATUS_COMPLETED = 1;
    public static final int STATUS_SKIPPED = 2;
    public static final int STATUS_DISABLED = 3;

    private static Context adapterContext;
    private static DbAdapter adapter;
    /**
     * Fixed at construction, so it stays this instance's adapter even if the static one is later
     * replaced.
     */
    private final DbAdapter dbAdapter;

    public ActivityDbOperations(Context context) {
        // The application context keeps the cache key the same for every screen of one app.
        dbAdapter = getAdapter(context.getApplicationContext());
    }

    /**
     * The adapter delivers results on the thread that made it, so the first caller's thread
     * (the main thread) makes it; a new application gets a new one.
     */
    private static synchronized DbAdapter getAdapter(Context appContext) {
        if (adapter == null || adapterContext != appContext) {
            adapterContext = appContext;
            adapter = new DbAdapter(appContext, DatabaseHelper.DATABASE_NAME, DatabaseHelper.DATABASE_VERSION,
                    DatabaseHelper.SDK_TABLES);
        }
        return adapter;
    }

    /**
     * The active activities of one type, oldest first.
     */
    public void selectActivitiesOfType(int activityType, int requestCode, ResultListener listener) {
        // Both values are bound as text arguments, and the INTEGER columns' affinity makes them
        // compare as numbers.
        dbAdapter.select("SELECT * FROM " + DatabaseHelper.TABLE_ACTIVITIES + " WHERE ActivityType = ? AND Status = ?"
                        + " ORDER BY rowid",
                new String[]{String.valueOf(activityType), String.valueOf(STATUS_ACTIVE)}, requestCode, listener);
    }

    public void selectActivity(String campaignId, String activityId, int requestCode, ResultListener listener) {
        // Matches the table's primary key (CampaignID, ActivityID), so at most one row comes back.
        dbAdapter.select("SELECT * FROM " + DatabaseHelper.TABLE_ACTIVITIES + " WHERE CampaignID = ? AND ActivityID = ?",
                new String[]{campaignId, activityId}, requestCode, listener);
    }

    public void updateActivityData(String campaignId, String activityId, String activityData, String deviceToken,
            int requestCode, ResultListener listener) {
        // Only the payload and device token change, while status and repeat count are left as they
        // were.
        ContentValues values = new ContentValues();
        values.put("ActivityData", activityData);
        values.put("DeviceToken", deviceToken);
        dbAdapter.update(DatabaseHelper.TABLE_ACTIVITIES, "CampaignID = ? AND ActivityID = ?",
                new String[]{campaignId, activityId}, values, requestCode, listener);
    }

    /**
     * Passes request code 0 and no listener, so the caller gets no result back.
     */
    public void updateActivity(String campaignId, String activityId, ContentValues values) {
        dbAdapter.update(DatabaseHelper.TABLE_ACTIVITIES, "CampaignID = ? AND ActivityID = ?",
                new String[]{campaignId, activityId}, values, 0, null);
    }

    /**
     * Matches by activity id and type, not campaign, so an activity id stored under several
     * campaigns gets the new status in each of them.
     */
    public void updateStatus(String activityId, int activityType, int status) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_STATUS, status);
        dbAdapter.update(DatabaseHelper.TABLE_ACTIVITIES, "ActivityID = ? AND ActivityType = ?",
                new String[]{activityId, String.valueOf(activityType)}, values, 0, null);
    }
}
