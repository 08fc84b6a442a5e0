package com.quadavan.activitymanager;

import android.content.ContentValues;
import android.content.Context;

import com.quadavan.database.operations.ActivityDbOperations;

/**
 * Records how a shown activity ended in the SDK's database.
 */
public class ActivityLauncher {
    private final ActivityDbOperations dataStore;

    public ActivityLauncher(Context context) {
        dataStore = new ActivityDbOperations(context);
    }

    /**
     * Marks the activity completed; with noRepeat its repeat count drops to 0 as well, so it is
     * not shown again.
     */
    public void completeActivity(String activityId, String campaignId, boolean noRepeat) {
        ContentValues values = new ContentValues();
        values.put(ActivityDbOperations.COLUMN_STATUS, ActivityDbOperations.STATUS_COMPLETED);
        if (noRepeat) {
            values.put(ActivityDbOperations.COLUMN_REPEAT_COUNT, 0);
        }
        dataStore.updateActivity(campaignId, activityId, values);
    }

    public void disableActivity(String activityId, String campaignId) {
        ContentValues values = new ContentValues();
        values.put(ActivityDbOperations.COLUMN_STATUS, ActivityDbOperations.STATUS_DISABLED);
        dataStore.updateActivity(campaignId, activityId, values);
    }

    /**
     * Completed, or skipped when the user left before the end.
     */
    public void updateActivityStatus(String activityId, int activityType, boolean skipped) {
        dataStore.updateStatus(activityId, activityType,
                skipped ? ActivityDbOperations.STATUS_SKIPPED : ActivityDbOperations.STATUS_COMPLETED);
    }
}
