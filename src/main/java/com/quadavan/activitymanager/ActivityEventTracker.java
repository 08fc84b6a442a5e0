package com.quadavan.activitymanager;

import com.quadavan.BKManager;
import com.quadavan.BKProperties;

import java.util.HashMap;

/**
 * Activity events: tracked with an id, sent at once or held until flushed.
 */
public class ActivityEventTracker {
    public static String trackEvent(int subType, HashMap<String, Object> params, boolean hold) {
        return BKManager.trackEvent(BKProperties.BKEventType.BK_EVENT_ACTIVITY, subType, params, hold);
    }

    public static void flushEvent(String eventId) {
        BKManager.flushEvent(eventId);
    }
}
